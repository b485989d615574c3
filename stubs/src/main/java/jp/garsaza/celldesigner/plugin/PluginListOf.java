// Stand-in of the host editor, written from the diff/merge plug-in's calls only.
package jp.garsaza.celldesigner.plugin;

import java.util.ArrayList;
import java.util.List;

/** A list of plug-in views. */
public class PluginListOf extends PluginSBase {
    private final List<PluginSBase> items = new ArrayList<>();

    public PluginListOf() {
    }

    public void append(PluginSBase b) { items.add(b); }
    public PluginSBase get(int i) { return items.get(i); }
    public void remove(PluginSBase b) { items.remove(b); }
    public int size() { return items.size(); }
    public PluginSBase[] toArray() { return items.toArray(new PluginSBase[0]); }
}
