// Stand-in of the host editor, written from the diff/merge plug-in's calls only.
package jp.garsaza.celldesigner;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.RoundRectangle2D;

import jp.fric.graphics.draw.GElement;

/** The drawn box of a compartment. */
public class CompartmentAlias extends GElement {
    private final String compartmentId;
    private final CompartmentSymbol symbol;

    public CompartmentAlias(String compartmentId, Color lineColor) {
        this.compartmentId = compartmentId;
        this.symbol = new CompartmentSymbol(new CompartmentShapePainting(1.0, lineColor, "PLAIN"));
    }

    public String getCompartmentId() { return compartmentId; }
    public Object getSymbol() { return symbol; }
    Color getLineColor() { return symbol.getComparmentShapePainting().getLineColor(); }

    public void paint(Graphics2D g, boolean selected) {
        RoundRectangle2D r = new RoundRectangle2D.Double(x, y, w, h, 30, 30);
        g.setColor(new Color(255, 255, 230));
        g.fill(r);
        g.setColor(getLineColor());
        // Only one outline is stroked, and the membrane value in the painting is never used,
        // whereas CellDesigner draws a compartment's membrane as a thick outer line with a thinner
        // inner line.
        g.setStroke(new BasicStroke(selected ? 6f : 4f));
        g.draw(r);
        g.setColor(Color.DARK_GRAY);
        g.drawString(compartmentId, (float) x + 12, (float) (y + h) - 10);
    }
}
