// Stand-in of the host editor, written from the diff/merge plug-in's calls only.
package jp.garsaza.celldesigner.plugin;

import javax.swing.JMenu;

/** A plug-in's menu. */
public class PluginMenu extends JMenu {
    public PluginMenu(String title) { super(title); }
    public void add(PluginMenuItem item) { super.add(item); }
}
