/*
 * Menu action that opens the plugin's merge dialog and keeps it in step with plugin events. The
 * dialog is built once, on first use, and reused after that; until then, events are ignored.
 * Opening or closing a model refreshes its tree of open models, and any model event lets it update
 * its species list dialog.
 */
package jp.garsaza.celldesigner.ext.plugins.diffmerge.merge;

import java.awt.event.ActionEvent;

import jp.garsaza.celldesigner.MainWindow;
import jp.garsaza.celldesigner.ext.plugins.diffmerge.DiffMergePlugin;
import jp.garsaza.celldesigner.plugin.PluginAction;

import plugin.util.event.PluginEvent;
import plugin.util.event.PluginEventType;
import plugin.util.event.PluginListener;

public class MergeAction extends PluginAction implements PluginListener {
  private static final long serialVersionUID = 8752916674993215576L;
  
  private DiffMergePlugin plugin ;
  private MergeDialog mainDialog;
  
  public MergeAction(DiffMergePlugin plugin) {
    this.plugin = plugin;
  }
  
  public void myActionPerformed(ActionEvent e) {
    
    // Any failure, errors included, is printed and swallowed so it does not escape the menu
    // action.
    try {
      showMainDialog();
    }
    catch(Throwable e1) {
      e1.printStackTrace();
    }
  }
  
  public MergeDialog getMainDialog() {
    
    // The first call parents the dialog on the last main window, registers it with the plugin's
    // manager and keeps it on top.
    if(mainDialog == null) {
      mainDialog = new MergeDialog(MainWindow.getLastInstance(), plugin);
      plugin.getPluginManager().registerWindow(mainDialog);
      mainDialog.setAlwaysOnTop(true);
    }
    return mainDialog;
  }

  /**
   * Shows plugin main window.
   */
  public void showMainDialog() {
    getMainDialog();
    mainDialog.toFront();
    mainDialog.setVisible(true);
  }

  public void eventOccurred(PluginEvent e) {
    if(mainDialog == null) {
      return;
    }
    if( (PluginEventType.MODEL_OPENED == e.getType()) || (PluginEventType.MODEL_CLOSED == e.getType()) ) {
      mainDialog.updateTreeOpenModels();
    }
    if(e.isModelEvnet()) {
      mainDialog.controlSpeciesListDialog();
    }
  }
}
