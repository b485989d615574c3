// Stand-in of the host editor, written from the diff/merge plug-in's calls only.
package jp.garsaza.celldesigner;

/** The symbol drawn for a compartment alias. */
public class CompartmentSymbol {
    private CompartmentShapePainting painting;
    public CompartmentSymbol(CompartmentShapePainting p) { painting = p; }
    public CompartmentShapePainting getComparmentShapePainting() { return painting; }
    void setPainting(CompartmentShapePainting p) { painting = p; }
}
