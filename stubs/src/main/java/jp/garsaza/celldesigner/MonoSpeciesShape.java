// Stand-in of the host editor, written from the diff/merge plug-in's calls only.
package jp.garsaza.celldesigner;

import java.awt.Color;

/** The shape of a single species; its painting decides the fill colour. */
public class MonoSpeciesShape extends SpeciesShape {
    private SpeciesShapePainting painting = new SpeciesShapePainting(1f, new Color(204, 255, 204), "PLAIN");

    public MonoSpeciesShape(SpeciesAlias alias) { super(alias); }

    public SpeciesShapePainting getSpeciesShapePainting() { return painting; }
    public void setSpeciesShapePainting(SpeciesShapePainting p) { painting = p; }
}
