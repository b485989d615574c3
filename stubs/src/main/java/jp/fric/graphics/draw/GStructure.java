// Stand-in of the host editor, written from the diff/merge plug-in's calls only.
package jp.fric.graphics.draw;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.util.Vector;

import jp.garsaza.celldesigner.ComplexSpeciesAlias;
import jp.garsaza.celldesigner.SpeciesAlias;
import jp.garsaza.celldesigner.layer.LayerManager;

/** The diagram of one model: its elements in drawing order, the selection and the layers. */
public class GStructure {
    private final Vector<GElement> elements = new Vector<>();
    private final Vector<GElement> selecteds = new Vector<>();
    private final Vector<LayerManager> layers = new Vector<>();
    private final Runnable changed, repaint;

    /** changed is run after every edit of the diagram, repaint after a change of the selection. */
    public GStructure(Runnable changed, Runnable repaint) {
        this.changed = changed;
        this.repaint = repaint;
    }

    public Vector<GElement> getElements() { return elements; }

    public void remove(GElement e) { elements.remove(e); selecteds.remove(e); changed.run(); }

    public Vector getAtoms() {
        Vector<GElement> v = new Vector<>();
        for (GElement e : elements) if (e instanceof SpeciesAlias && !(e instanceof ComplexSpeciesAlias)) v.add(e);
        return v;
    }

    public Vector getContainableAtoms() {
        Vector<GElement> v = new Vector<>();
        for (GElement e : elements) if (e instanceof ComplexSpeciesAlias) v.add(e);
        return v;
    }

    public Vector getLinks() {
        Vector<GElement> v = new Vector<>();
        for (GElement e : elements) if (e instanceof GLink) v.add(e);
        return v;
    }

    public Vector getLayers() { return layers; }

    public void removeLayer(LayerManager lm) { layers.remove(lm); changed.run(); }

    public static Point2D.Double getPosition(GElement e) { return new Point2D.Double(e.x, e.y); }

    public Vector getSelecteds() { return new Vector<>(selecteds); }

    public boolean isSelected(GElement e) { return selecteds.contains(e); }

    public void select(GElement e, boolean on, boolean b2, boolean b3) {
        if (on && !selecteds.contains(e)) selecteds.add(e);
        if (!on) selecteds.remove(e);
        repaint.run();
    }

    /** Selects the species aliases and the reaction links. */
    public void selectAll() {
        selecteds.clear();
        for (GElement e : elements) if (e instanceof SpeciesAlias || e instanceof GLink) selecteds.add(e);
        repaint.run();
    }

    public void deselectAll() { selecteds.clear(); repaint.run(); }

    /** Moves the selected species aliases; links follow the aliases they join. */
    public void moveSelecteds2(double dx, double dy, boolean b) {
        for (GElement e : selecteds) if (!(e instanceof GLink)) { e.x += dx; e.y += dy; }
        changed.run();
    }

    public void move(GElement e, double dx, double dy, boolean b) { e.x += dx; e.y += dy; changed.run(); }

    public void paint(Graphics2D g) {
        for (GElement e : elements) if (!(e instanceof SpeciesAlias || e instanceof GLink)) e.paint(g, isSelected(e));
        for (GElement e : elements) if (e instanceof GLink) e.paint(g, isSelected(e));
        for (GElement e : elements) if (e instanceof SpeciesAlias) e.paint(g, isSelected(e));
    }
}
