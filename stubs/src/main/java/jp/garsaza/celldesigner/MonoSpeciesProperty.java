// Stand-in of the host editor, written from the diff/merge plug-in's calls only.
package jp.garsaza.celldesigner;

public class MonoSpeciesProperty extends SpeciesProperty {
    private final String name;
    public MonoSpeciesProperty(String name) { this.name = name; }
    public String getName() { return name; }
}
