// Stand-in of the host editor, written from the diff/merge plug-in's calls only.
package jp.garsaza.celldesigner.plugin;

import java.awt.Color;

import org.sbml.libsbml.Compartment;

/** A plug-in view of a compartment and its drawn box; compartmentType is the box shape, null when not drawn. */
public class PluginCompartment extends PluginSBase {
    private String compartmentType;
    private double x, y, w, h;
    private Color lineColor = Color.ORANGE;

    public PluginCompartment(String compartmentType) { this.compartmentType = compartmentType; }

    public PluginCompartment(Compartment c, String compartmentType, double x, double y, double w, double h, Color lineColor) {
        this(compartmentType);
        this.sb = c;
        this.x = x; this.y = y; this.w = w; this.h = h;
        this.lineColor = lineColor;
    }

    public String getCompartmentType() { return compartmentType; }
    public String getName() { return ((Compartment) sb).getName(); }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getWidth() { return w; }
    public double getHeight() { return h; }
    public void setX(double x) { this.x = x; }
    public void setY(double y) { this.y = y; }
    public Color getLineColor() { return lineColor; }

    public void update(PluginCompartment src) {
        copySBase(src);
        compartmentType = src.compartmentType;
        x = src.x; y = src.y; w = src.w; h = src.h;
        lineColor = src.lineColor;
    }
}
