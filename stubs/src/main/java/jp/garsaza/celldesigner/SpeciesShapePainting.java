// Stand-in of the host editor, written from the diff/merge plug-in's calls only.
package jp.garsaza.celldesigner;

import java.awt.Color;

/** How a species shape is painted: line width, fill colour and paint scheme. */
public class SpeciesShapePainting {
    private final float lineWidth;
    private final Color color;
    private final Object paintScheme;

    public SpeciesShapePainting(float lineWidth, Color color, Object paintScheme) {
        this.lineWidth = lineWidth;
        this.color = color;
        this.paintScheme = paintScheme;
    }

    public float getLineWidth() { return lineWidth; }
    public Color getColor() { return color; }
    public Object getPaintScheme() { return paintScheme; }
}
