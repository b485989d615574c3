// Stand-in of the host editor, written from the diff/merge plug-in's calls only.
package jp.fric.graphics.draw;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/** A drawn element of a diagram, placed at (x, y) with size (w, h) in model coordinates. */
public abstract class GElement {
    public double x, y, w, h;

    public Rectangle2D getFrameBounds() { return new Rectangle2D.Double(x, y, w, h); }

    public abstract void paint(Graphics2D g, boolean selected);
}
