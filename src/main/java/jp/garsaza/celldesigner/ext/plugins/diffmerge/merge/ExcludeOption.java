/*
 * Check box that also carries an integer type code, fixed at construction and returned by getType.
 */
package jp.garsaza.celldesigner.ext.plugins.diffmerge.merge;

import plugin.util.ui.component.basic.BasicCheckBox;

class ExcludeOption extends BasicCheckBox {
  
  int type;
  
  ExcludeOption(String text, int type) {
    super(text);
    this.type = type;
  }

  int getType() {
    return type;
  }
}
