// Stand-in of the host editor, written from the diff/merge plug-in's calls only.
package jp.garsaza.celldesigner;

import java.util.Vector;

import jp.fric.graphics.draw.GContainableAtom;

/** The alias of a complex species; its targets are the inner aliases. */
public class ComplexSpeciesAlias extends SpeciesAlias implements GContainableAtom {
    private final Vector<SpeciesAlias> targets = new Vector<>();
    public ComplexSpeciesAlias(SBModel owner, String aliasId, String speciesId) { super(owner, aliasId, speciesId); }
    public Vector getTargets() { return targets; }
}
