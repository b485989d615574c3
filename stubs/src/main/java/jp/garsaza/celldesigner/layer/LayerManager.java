// Stand-in of the host editor, written from the diff/merge plug-in's calls only.
package jp.garsaza.celldesigner.layer;

/** A named drawing layer of a diagram. */
public class LayerManager {
    private final String name;
    public LayerManager(String name) { this.name = name; }
    public String getName() { return name; }
}
