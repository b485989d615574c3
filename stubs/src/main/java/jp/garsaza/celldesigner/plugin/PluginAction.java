// Stand-in of the host editor, written from the diff/merge plug-in's calls only.
package jp.garsaza.celldesigner.plugin;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** A plug-in menu action. */
public abstract class PluginAction extends AbstractAction {
    public void actionPerformed(ActionEvent e) { myActionPerformed(e); }
    public abstract void myActionPerformed(ActionEvent e);
}
