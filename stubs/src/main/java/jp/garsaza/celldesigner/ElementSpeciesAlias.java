// Stand-in of the host editor, written from the diff/merge plug-in's calls only.
package jp.garsaza.celldesigner;

/** The alias of a plain (non-complex) species. */
public class ElementSpeciesAlias extends SpeciesAlias {
    public ElementSpeciesAlias(SBModel owner, String aliasId, String speciesId) { super(owner, aliasId, speciesId); }
}
