// Stand-in of the host editor, written from the diff/merge plug-in's calls only.
package jp.garsaza.celldesigner;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import org.sbml.libsbml.Reaction;

import jp.fric.graphics.draw.GLink;

/** The drawn link of one reaction: lists of the alias ids of its reactants, products and modifiers. */
public class ReactionLink extends GLink {
    private final SBModel owner;
    String reactionId;
    String type = "STATE_TRANSITION";
    final List<String> reactants = new ArrayList<>(), products = new ArrayList<>(), modifiers = new ArrayList<>();
    final List<String> modificationTypes = new ArrayList<>();

    public ReactionLink(SBModel owner, String reactionId) {
        this.owner = owner;
        this.reactionId = reactionId;
    }

    public Reaction getParentReaction() { return owner.getModel().getReaction(reactionId); }
    public boolean isBaseLink() { return true; }
    public String getReactionType() { return type; }
    public List<String> getReactantAliases() { return reactants; }
    public List<String> getProductAliases() { return products; }
    public List<String> getModifierAliases() { return modifiers; }
    public List<String> getModificationTypes() { return modificationTypes; }

    boolean uses(String aliasId) {
        return reactants.contains(aliasId) || products.contains(aliasId) || modifiers.contains(aliasId);
    }

    private List<Point2D> centres(List<String> aliasIds) {
        List<Point2D> l = new ArrayList<>();
        for (String id : aliasIds) {
            SpeciesAlias a = owner.getAlias(id);
            if (a != null) l.add(new Point2D.Double(a.x + a.w / 2, a.y + a.h / 2));
        }
        return l;
    }

    /** The midpoint between the reactants and the products; also sets this link's bounds. */
    private Point2D middle() {
        List<Point2D> ps = centres(reactants);
        ps.addAll(centres(products));
        if (ps.isEmpty()) return new Point2D.Double(x, y);
        Rectangle2D r = new Rectangle2D.Double(ps.get(0).getX(), ps.get(0).getY(), 0, 0);
        double mx = 0, my = 0;
        for (Point2D p : ps) { mx += p.getX(); my += p.getY(); r.add(p); }
        x = r.getX(); y = r.getY(); w = r.getWidth(); h = r.getHeight();
        return new Point2D.Double(mx / ps.size(), my / ps.size());
    }

    public void paint(Graphics2D g, boolean selected) {
        Point2D m = middle();
        g.setColor(selected ? Color.MAGENTA : Color.BLACK);
        g.setStroke(new BasicStroke(selected ? 3f : 1.2f));
        for (Point2D p : centres(reactants)) g.draw(new Line2D.Double(p, m));
        for (String id : products) {
            SpeciesAlias s = owner.getAlias(id);
            if (s == null) continue;
            Point2D p = new Point2D.Double(s.x + s.w / 2, s.y + s.h / 2);
            g.draw(new Line2D.Double(m, p));
            double a = Math.atan2(p.getY() - m.getY(), p.getX() - m.getX());
            double edge = Math.min(s.w / 2 / Math.max(1e-9, Math.abs(Math.cos(a))), s.h / 2 / Math.max(1e-9, Math.abs(Math.sin(a))));
            double tx = p.getX() - Math.cos(a) * edge, ty = p.getY() - Math.sin(a) * edge;
            g.draw(new Line2D.Double(tx, ty, tx - 10 * Math.cos(a - 0.4), ty - 10 * Math.sin(a - 0.4)));
            g.draw(new Line2D.Double(tx, ty, tx - 10 * Math.cos(a + 0.4), ty - 10 * Math.sin(a + 0.4)));
        }
        // Every modifier gets the same dashed line, whatever its modification type, and paint
        // never reads type. CellDesigner draws the reaction types with their own symbols and gives
        // catalysis, inhibition and the other modifications different line ends.
        g.setStroke(new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[] {4f, 4f}, 0f));
        for (Point2D p : centres(modifiers)) g.draw(new Line2D.Double(p, m));
        g.fill(new Rectangle2D.Double(m.getX() - 4, m.getY() - 4, 8, 8));
    }
}
