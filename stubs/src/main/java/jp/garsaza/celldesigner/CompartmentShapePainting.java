// Stand-in of the host editor, written from the diff/merge plug-in's calls only.
package jp.garsaza.celldesigner;

import java.awt.Color;

/** How a compartment is painted. */
public class CompartmentShapePainting {
    private final Object membrane;
    private final Color lineColor;
    private final Object paintScheme;

    public CompartmentShapePainting(Object membrane, Color lineColor, Object paintScheme) {
        this.membrane = membrane;
        this.lineColor = lineColor;
        this.paintScheme = paintScheme;
    }

    public CompartmentShapePainting(CompartmentShapePainting p) { this(p.membrane, p.lineColor, p.paintScheme); }

    public Object getMembrane() { return membrane; }
    public Color getLineColor() { return lineColor; }
    public Object getPaintScheme() { return paintScheme; }
}
