// Stand-in of the host editor, written from the diff/merge plug-in's calls only.
package jp.garsaza.celldesigner;

/** The shape of a species alias. */
public class SpeciesShape {
    protected final SpeciesAlias alias;
    public SpeciesShape(SpeciesAlias alias) { this.alias = alias; }
    public SpeciesProperty getProperty() { return new MonoSpeciesProperty(alias.getSpeciesName()); }
}
