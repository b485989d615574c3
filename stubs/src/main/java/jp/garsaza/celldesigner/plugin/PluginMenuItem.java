// Stand-in of the host editor, written from the diff/merge plug-in's calls only.
package jp.garsaza.celldesigner.plugin;

import javax.swing.JMenuItem;

/** A plug-in menu item that runs its action. */
public class PluginMenuItem extends JMenuItem {
    public PluginMenuItem(String label, PluginAction action) {
        super(action);
        setText(label);
    }
}
