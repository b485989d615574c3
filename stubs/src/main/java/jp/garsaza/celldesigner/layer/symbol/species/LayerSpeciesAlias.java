// Stand-in of the host editor, written from the diff/merge plug-in's calls only.
package jp.garsaza.celldesigner.layer.symbol.species;

import jp.garsaza.celldesigner.SBModel;
import jp.garsaza.celldesigner.SpeciesAlias;

/** A species alias drawn on a user layer. */
public class LayerSpeciesAlias extends SpeciesAlias {
    public LayerSpeciesAlias(SBModel owner, String aliasId, String speciesId) { super(owner, aliasId, speciesId); }
}
