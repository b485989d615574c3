// Stand-in of the host editor, written from the diff/merge plug-in's calls only.
package jp.garsaza.celldesigner.layer.symbol.species;

import jp.garsaza.celldesigner.MonoSpeciesShape;
import jp.garsaza.celldesigner.SpeciesAlias;

/** The shape of a species alias on a user layer. */
public class LayerMonoSpeciesShape extends MonoSpeciesShape {
    public LayerMonoSpeciesShape(SpeciesAlias alias) { super(alias); }
    public int getLayerTextFontSize() { return 11; }
}
