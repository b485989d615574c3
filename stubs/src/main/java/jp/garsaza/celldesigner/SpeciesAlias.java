// Stand-in of the host editor, written from the diff/merge plug-in's calls only.
package jp.garsaza.celldesigner;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.RoundRectangle2D;

import org.sbml.libsbml.Species;

import jp.fric.graphics.draw.GElement;

/** A drawn box of one species; getName() is the alias id. */
public abstract class SpeciesAlias extends GElement {
    protected final SBModel owner;
    private final String aliasId;
    private final String speciesId;
    private final MonoSpeciesShape shape = new MonoSpeciesShape(this);

    protected SpeciesAlias(SBModel owner, String aliasId, String speciesId) {
        this.owner = owner;
        this.aliasId = aliasId;
        this.speciesId = speciesId;
    }

    public String getName() { return aliasId; }
    public String getSpeciesId() { return speciesId; }
    public Species getOriginalSpecies() { return owner.getModel().getSpecies(speciesId); }
    public boolean isIncludedInComplex() { return false; }
    public SpeciesShape getGFramedShape() { return shape; }
    public Point2D.Double getFrameSize() { return new Point2D.Double(w, h); }
    public Point2D.Double getFramePosition() { return new Point2D.Double(x, y); }

    String getSpeciesName() {
        Species s = getOriginalSpecies();
        return s == null ? speciesId : (s.isSetName() ? s.getName() : s.getId());
    }

    public void paint(Graphics2D g, boolean selected) {
        SpeciesShapePainting p = shape.getSpeciesShapePainting();
        RoundRectangle2D r = new RoundRectangle2D.Double(x, y, w, h, 12, 12);
        g.setColor(p.getColor());
        g.fill(r);
        g.setColor(selected ? Color.MAGENTA : Color.DARK_GRAY);
        g.setStroke(new BasicStroke(selected ? 3f : p.getLineWidth()));
        g.draw(r);
        g.setColor(Color.BLACK);
        String n = getSpeciesName();
        int tw = g.getFontMetrics().stringWidth(n);
        g.drawString(n, (float) (x + (w - tw) / 2), (float) (y + h / 2 + 4));
    }
}
