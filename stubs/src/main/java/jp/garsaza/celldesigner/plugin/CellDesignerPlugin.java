// Stand-in of the host editor, written from the diff/merge plug-in's calls only.
package jp.garsaza.celldesigner.plugin;

import jp.garsaza.celldesigner.MainWindow;
import jp.garsaza.celldesigner.SBModelFrame;

/** The base of a plug-in: menus, the selected model, and edits told to the host. */
public abstract class CellDesignerPlugin {
    private boolean started;

    public CellDesignerPlugin() {
    }

    public void addCellDesignerPluginMenu(PluginMenu menu) { MainWindow.getLastInstance().addPluginMenu(menu); }

    /** The view of the current model. */
    public PluginModel getSelectedModel() {
        SBModelFrame f = MainWindow.getLastInstance().getCurrentModel();
        return f == null ? null : f.getSBModel().getPluginModel();
    }

    public boolean isStarted() { return started; }
    public void setStarted(boolean started) { this.started = started; }

    /** Applies an element added to a view to its model, then tells every plug-in. */
    public void notifySBaseAdded(PluginSBase b) {
        b.owner.applyAdded(b);
        MainWindow.getLastInstance().tellPlugins(CellDesignerPlugin::SBaseAdded, b);
    }

    public void notifySBaseChanged(PluginSBase b) {
        b.owner.applyChanged(b);
        MainWindow.getLastInstance().tellPlugins(CellDesignerPlugin::SBaseChanged, b);
    }

    public void notifySBaseDeleted(PluginSBase b) {
        b.owner.applyDeleted(b);
        MainWindow.getLastInstance().tellPlugins(CellDesignerPlugin::SBaseDeleted, b);
    }

    public abstract void addPluginMenu();
    public abstract void SBaseAdded(PluginSBase sbase);
    public abstract void SBaseChanged(PluginSBase sbase);
    public abstract void SBaseDeleted(PluginSBase sbase);
    public abstract void modelOpened(PluginSBase sbase);
    public abstract void modelClosed(PluginSBase sbase);
    public abstract void modelSelectChanged(PluginSBase sbase);
}
