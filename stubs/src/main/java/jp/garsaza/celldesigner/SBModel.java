// Stand-in of the host editor, written from the diff/merge plug-in's calls only.
package jp.garsaza.celldesigner;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.sbml.libsbml.Compartment;
import org.sbml.libsbml.ListOf;
import org.sbml.libsbml.Model;
import org.sbml.libsbml.Reaction;
import org.sbml.libsbml.SBMLDocument;
import org.sbml.libsbml.SBMLReader;
import org.sbml.libsbml.SBMLWriter;
import org.sbml.libsbml.SBase;
import org.sbml.libsbml.Species;
import org.sbml.libsbml.XMLNode;
import org.sbml.libsbml.libsbml;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import jp.fric.graphics.draw.GElement;
import jp.fric.graphics.draw.GStructure;
import jp.garsaza.celldesigner.plugin.*;
import jp.garsaza.celldesigner.sbmlExtension.CompartmentAnnotation;
import jp.garsaza.celldesigner.sbmlExtension.ReactionAnnotation;
import jp.garsaza.celldesigner.sbmlExtension.SpeciesAnnotation;

/**
 * One open model: the libSBML document (species, reactions and the rest) and its diagram
 * (GStructure: compartment boxes, one or more aliases per species, one link per reaction).
 * The diagram is saved in a model annotation of this stand-in's own (element "hostdiagram").
 */
public class SBModel {
    static final String NS = "urn:standin:host-editor:diagram";
    private static final List<SBModel> OPEN = new ArrayList<>();

    private final SBMLDocument doc;
    private final Model model;
    private final GStructure gs = new GStructure(this::changed, this::repaint);
    private Dimension size;
    private PluginModel view;
    SBModelFrame frame;
    public boolean isPastedFromOtherSBModel;

    public static SBModel read(String xml) {
        SBMLDocument d = new SBMLReader().readSBMLFromString(xml);
        if (d.getModel() == null) throw new IllegalArgumentException("No SBML model: " + d.getErrorLog().toString());
        return new SBModel(d);
    }

    private SBModel(SBMLDocument doc) {
        this.doc = doc;
        this.model = doc.getModel();
        if (!readDiagram()) layout();
        OPEN.add(this);
    }

    /** The open model that holds this libSBML element. */
    public static SBModel of(SBase sb) {
        for (SBModel m : OPEN) if (m.model.equals(sb.getModel())) return m;
        return null;
    }

    void closed() { OPEN.remove(this); }

    public Model getModel() { return model; }
    public GStructure getGStructure() { return gs; }
    public String getModelName() { return model.isSetName() ? model.getName() : model.getId(); }
    public Dimension getModelSize() { return new Dimension(size); }

    public void changeModelInformation(String name, Dimension size) {
        model.setName(name);
        this.size = new Dimension(size);
        changed();
    }

    /** The plug-in view of this model; the same object until the model changes. */
    public PluginModel getPluginModel() {
        if (view == null) view = new PluginModel(this);
        return view;
    }

    private void changed() {
        view = null;
        repaint();
    }

    private void repaint() {
        if (frame != null) frame.repaint();
    }

    public void paint(Graphics2D g) { gs.paint(g); }

    // ---- diagram lookups ----

    public SpeciesAlias getAlias(String aliasId) {
        for (GElement e : gs.getElements()) if (e instanceof SpeciesAlias && ((SpeciesAlias) e).getName().equals(aliasId)) return (SpeciesAlias) e;
        return null;
    }

    public ReactionLink getLink(String reactionId) {
        for (GElement e : gs.getElements()) if (e instanceof ReactionLink && ((ReactionLink) e).reactionId.equals(reactionId)) return (ReactionLink) e;
        return null;
    }

    public CompartmentAlias getCompartmentAlias(String compartmentId) {
        for (GElement e : gs.getElements()) if (e instanceof CompartmentAlias && ((CompartmentAlias) e).getCompartmentId().equals(compartmentId)) return (CompartmentAlias) e;
        return null;
    }

    public Color getLineColor(CompartmentAlias ca) { return ca.getLineColor(); }

    public SpeciesAnnotation getSpeciesAnnotation(String speciesId) {
        Vector<SpeciesAlias> v = new Vector<>();
        for (GElement e : gs.getElements()) if (e instanceof SpeciesAlias && ((SpeciesAlias) e).getSpeciesId().equals(speciesId)) v.add((SpeciesAlias) e);
        return new SpeciesAnnotation(v);
    }

    public ReactionAnnotation getReactionAnnotation(String reactionId) {
        ReactionLink l = getLink(reactionId);
        return l == null ? null : new ReactionAnnotation(this, l);
    }

    public CompartmentAnnotation getCompartmentAnnotation(String compartmentId) {
        Vector<CompartmentAlias> v = new Vector<>();
        CompartmentAlias ca = getCompartmentAlias(compartmentId);
        if (ca != null) v.add(ca);
        return new CompartmentAnnotation(v);
    }

    // ---- painting changes ----

    public void changeSpeciesShapePainting(SpeciesAlias sa, Dimension d, SpeciesShapePainting p, int fontSize, int i,
            boolean b1, boolean b2, boolean b3, boolean b4, boolean b5) {
        ((MonoSpeciesShape) sa.getGFramedShape()).setSpeciesShapePainting(p);
        if (d.width > 0 && d.height > 0) { sa.w = d.width; sa.h = d.height; }
        repaint();
    }

    public void changeCompartmentShapePainting(CompartmentAlias ca, CompartmentShapePainting p, int i) {
        ((CompartmentSymbol) ca.getSymbol()).setPainting(p);
        changed();
    }

    // ---- notes ----

    private static final Set<String> BLOCKS = Set.of("p", "div", "br", "li", "pre", "h1", "h2", "h3", "tr");

    /** The notes of an element as plain text lines, "" when it has none. */
    public static String getNotesText(SBase sb) {
        if (!sb.isSetNotes()) return "";
        StringBuilder b = new StringBuilder();
        collectText(sb.getNotes(), b);
        StringBuilder out = new StringBuilder();
        for (String line : b.toString().split("\n")) {
            if (line.strip().isEmpty()) continue;
            if (out.length() > 0) out.append('\n');
            out.append(line.strip());
        }
        return out.toString();
    }

    private static void collectText(XMLNode n, StringBuilder b) {
        if (n.isText()) { b.append(n.getCharacters()); return; }
        for (int i = 0; i < n.getNumChildren(); i++) collectText(n.getChild(i), b);
        if (BLOCKS.contains(n.getName())) b.append('\n');
    }

    static void setNotesText(SBase sb, String text) {
        if (text == null || text.isEmpty()) { sb.unsetNotes(); return; }
        StringBuilder b = new StringBuilder("<body xmlns=\"http://www.w3.org/1999/xhtml\">");
        for (String line : text.split("\n")) b.append("<p>").append(escape(line)).append("</p>");
        sb.setNotes(b.append("</body>").toString());
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---- reading and writing the diagram ----

    /** Places the aliases where the file's diagram annotation says; false when it has none. */
    private boolean readDiagram() {
        String ann = model.getAnnotationString();
        if (ann == null || !ann.contains(NS)) return false;
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            Element root = f.newDocumentBuilder().parse(new ByteArrayInputStream(ann.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
            Element d = (Element) root.getElementsByTagNameNS(NS, "hostdiagram").item(0);
            size = new Dimension(Integer.parseInt(d.getAttribute("width")), Integer.parseInt(d.getAttribute("height")));
            NodeList l = d.getChildNodes();
            for (int i = 0; i < l.getLength(); i++) {
                if (!(l.item(i) instanceof Element)) continue;
                Element e = (Element) l.item(i);
                GElement g;
                switch (e.getLocalName()) {
                case "compartment":
                    g = new CompartmentAlias(e.getAttribute("id"), Color.decode(e.getAttribute("color")));
                    break;
                case "species":
                    SpeciesAlias sa = new ElementSpeciesAlias(this, e.getAttribute("alias"), e.getAttribute("species"));
                    ((MonoSpeciesShape) sa.getGFramedShape()).setSpeciesShapePainting(
                            new SpeciesShapePainting(1f, Color.decode(e.getAttribute("color")), "PLAIN"));
                    g = sa;
                    break;
                default:
                    ReactionLink rl = new ReactionLink(this, e.getAttribute("id"));
                    rl.type = e.getAttribute("type");
                    split(e.getAttribute("reactants"), rl.reactants);
                    split(e.getAttribute("products"), rl.products);
                    split(e.getAttribute("modifiers"), rl.modifiers);
                    split(e.getAttribute("modificationTypes"), rl.modificationTypes);
                    g = rl;
                }
                g.x = dbl(e, "x"); g.y = dbl(e, "y"); g.w = dbl(e, "w"); g.h = dbl(e, "h");
                gs.getElements().add(g);
            }
            return true;
        } catch (Exception ex) {
            throw new IllegalArgumentException("Bad diagram annotation", ex);
        }
    }

    private static double dbl(Element e, String a) { return e.hasAttribute(a) ? Double.parseDouble(e.getAttribute(a)) : 0; }

    private static void split(String s, List<String> to) {
        for (String t : s.split(" ")) if (!t.isEmpty()) to.add(t);
    }

    /** Lays a model without a diagram out: one alias per species, grouped in a box per compartment, one link per reaction. */
    private void layout() {
        Map<String, List<Species>> byCompartment = new LinkedHashMap<>();
        for (int i = 0; i < model.getNumCompartments(); i++) byCompartment.put(model.getCompartment(i).getId(), new ArrayList<>());
        for (int i = 0; i < model.getNumSpecies(); i++) byCompartment.computeIfAbsent(model.getSpecies(i).getCompartment(), k -> new ArrayList<>()).add(model.getSpecies(i));
        double top = 30, right = 300;
        int n = 0;
        for (Map.Entry<String, List<Species>> c : byCompartment.entrySet()) {
            boolean box = !"default".equals(c.getKey()) && model.getCompartment(c.getKey()) != null;
            double x0 = box ? 60 : 30, y0 = top + (box ? 40 : 0);
            List<Species> ss = c.getValue();
            for (int i = 0; i < ss.size(); i++) {
                SpeciesAlias sa = new ElementSpeciesAlias(this, "sa" + (++n), ss.get(i).getId());
                sa.x = x0 + (i % 4) * 130; sa.y = y0 + (i / 4) * 90; sa.w = 90; sa.h = 40;
                gs.getElements().add(sa);
            }
            int rows = (ss.size() + 3) / 4, cols = Math.min(4, ss.size());
            double bottom = y0 + Math.max(rows, 1) * 90 - 50, rightEdge = x0 + Math.max(cols, 1) * 130 - 40;
            if (box) {
                CompartmentAlias ca = new CompartmentAlias(c.getKey(), Color.ORANGE);
                ca.x = 30; ca.y = top; ca.w = rightEdge + 30 - 30; ca.h = bottom + 30 - top;
                gs.getElements().add(0, ca);
                bottom += 30;
                rightEdge += 30;
            }
            if (box || !ss.isEmpty()) top = bottom + 40;
            right = Math.max(right, rightEdge + 30);
        }
        for (int i = 0; i < model.getNumReactions(); i++) {
            Reaction r = model.getReaction(i);
            ReactionLink l = new ReactionLink(this, r.getId());
            for (int j = 0; j < r.getNumReactants(); j++) l.reactants.add(firstAlias(r.getReactant(j).getSpecies()));
            for (int j = 0; j < r.getNumProducts(); j++) l.products.add(firstAlias(r.getProduct(j).getSpecies()));
            for (int j = 0; j < r.getNumModifiers(); j++) {
                l.modifiers.add(firstAlias(r.getModifier(j).getSpecies()));
                l.modificationTypes.add("CATALYSIS");
            }
            gs.getElements().add(l);
        }
        size = new Dimension((int) right, (int) Math.max(200, top));
    }

    private String firstAlias(String speciesId) {
        Vector v = getSpeciesAnnotation(speciesId).getReferingAliases();
        return ((SpeciesAlias) v.get(0)).getName();
    }

    /** Writes the model as SBML with the diagram in its annotation. */
    public void write(File file) throws IOException {
        StringBuilder b = new StringBuilder("<sd:hostdiagram xmlns:sd=\"" + NS + "\" width=\"" + size.width + "\" height=\"" + size.height + "\">");
        for (GElement g : gs.getElements()) {
            String geo = " x=\"" + g.x + "\" y=\"" + g.y + "\" w=\"" + g.w + "\" h=\"" + g.h + "\"";
            if (g instanceof CompartmentAlias) {
                CompartmentAlias ca = (CompartmentAlias) g;
                b.append("<sd:compartment id=\"").append(ca.getCompartmentId()).append("\" color=\"").append(hex(ca.getLineColor())).append('"').append(geo).append("/>");
            } else if (g instanceof SpeciesAlias) {
                SpeciesAlias sa = (SpeciesAlias) g;
                Color c = ((MonoSpeciesShape) sa.getGFramedShape()).getSpeciesShapePainting().getColor();
                b.append("<sd:species alias=\"").append(sa.getName()).append("\" species=\"").append(sa.getSpeciesId()).append("\" color=\"").append(hex(c)).append('"').append(geo).append("/>");
            } else if (g instanceof ReactionLink) {
                ReactionLink l = (ReactionLink) g;
                b.append("<sd:reaction id=\"").append(l.reactionId).append("\" type=\"").append(l.type)
                        .append("\" reactants=\"").append(String.join(" ", l.reactants))
                        .append("\" products=\"").append(String.join(" ", l.products))
                        .append("\" modifiers=\"").append(String.join(" ", l.modifiers))
                        .append("\" modificationTypes=\"").append(String.join(" ", l.modificationTypes)).append("\"/>");
            }
        }
        model.removeTopLevelAnnotationElement("hostdiagram", NS);
        model.appendAnnotation(b.append("</sd:hostdiagram>").toString());
        if (!new SBMLWriter().writeSBMLToFile(doc, file.getPath())) throw new IOException("Could not write " + file);
    }

    private static String hex(Color c) { return String.format("#%06x", c.getRGB() & 0xffffff); }

    // ---- copy and paste ----

    private static class AliasCopy {
        String aliasId; Species species; double x, y, w, h; SpeciesShapePainting painting;
    }

    private static class LinkCopy {
        Reaction reaction; ReactionLink link;
    }

    /** Copies of the selected species aliases (with their species) and reaction links (with their reactions). */
    public Vector<Object> copySelecteds() {
        Vector<Object> v = new Vector<>();
        for (Object o : gs.getSelecteds()) {
            if (o instanceof SpeciesAlias) {
                SpeciesAlias sa = (SpeciesAlias) o;
                AliasCopy c = new AliasCopy();
                c.aliasId = sa.getName();
                c.species = sa.getOriginalSpecies().cloneObject();
                c.x = sa.x; c.y = sa.y; c.w = sa.w; c.h = sa.h;
                c.painting = ((MonoSpeciesShape) sa.getGFramedShape()).getSpeciesShapePainting();
                v.add(c);
            } else if (o instanceof ReactionLink) {
                LinkCopy c = new LinkCopy();
                c.link = (ReactionLink) o;
                c.reaction = c.link.getParentReaction().cloneObject();
                v.add(c);
            }
        }
        return v;
    }

    /**
     * Adds copies to this model at their copied positions. A species id that exists here is kept
     * and the new alias joins that species; aliases and reactions get new ids. Afterwards exactly
     * the pasted elements are selected.
     */
    public void paste(Vector<?> copies) {
        gs.deselectAll();
        Map<String, String> newAliasIds = new LinkedHashMap<>();
        for (Object o : copies) {
            if (!(o instanceof AliasCopy)) continue;
            AliasCopy c = (AliasCopy) o;
            if (model.getSpecies(c.species.getId()) == null) model.addSpecies(c.species);
            SpeciesAlias sa = new ElementSpeciesAlias(this, newId("sa"), c.species.getId());
            sa.x = c.x; sa.y = c.y; sa.w = c.w; sa.h = c.h;
            ((MonoSpeciesShape) sa.getGFramedShape()).setSpeciesShapePainting(c.painting);
            gs.getElements().add(sa);
            gs.select(sa, true, false, false);
            newAliasIds.put(c.aliasId, sa.getName());
        }
        for (Object o : copies) {
            if (!(o instanceof LinkCopy)) continue;
            LinkCopy c = (LinkCopy) o;
            ReactionLink from = c.link;
            List<String> all = new ArrayList<>(from.reactants);
            all.addAll(from.products);
            all.addAll(from.modifiers);
            if (!newAliasIds.keySet().containsAll(all)) continue;
            Reaction r = c.reaction.cloneObject();
            if (model.getReaction(r.getId()) != null) r.setId(newId("re"));
            model.addReaction(r);
            ReactionLink l = new ReactionLink(this, r.getId());
            l.type = from.type;
            for (String a : from.reactants) l.reactants.add(newAliasIds.get(a));
            for (String a : from.products) l.products.add(newAliasIds.get(a));
            for (String a : from.modifiers) l.modifiers.add(newAliasIds.get(a));
            l.modificationTypes.addAll(from.modificationTypes);
            gs.getElements().add(l);
            gs.select(l, true, false, false);
        }
        changed();
    }

    /** A new id "prefix"N not used by any alias or SBML element of this model. */
    private String newId(String prefix) {
        for (int n = 1;; n++) {
            String id = prefix + n;
            if (getAlias(id) == null && model.getElementBySId(id) == null) return id;
        }
    }

    // ---- edits made through the plug-in views ----

    public void applyAdded(PluginSBase b) {
        if (b.sb == null) return;
        if (b instanceof PluginCompartment) {
            PluginCompartment pc = (PluginCompartment) b;
            if (model.getCompartment(pc.getId()) != null) return;
            model.addCompartment((Compartment) pc.sb);
            if (getCompartmentAlias(pc.getId()) == null && "SQUARE".equals(pc.getCompartmentType())) {
                CompartmentAlias ca = new CompartmentAlias(pc.getId(), pc.getLineColor());
                ca.x = pc.getX(); ca.y = pc.getY(); ca.w = pc.getWidth(); ca.h = pc.getHeight();
                gs.getElements().add(0, ca);
            }
        } else {
            ListOf l = listOf(b);
            String id = b.sb.getId();
            for (int i = 0; i < l.size(); i++) if (!id.isEmpty() && id.equals(l.get(i).getId())) return;
            l.append(b.sb);
        }
        changed();
    }

    public void applyChanged(PluginSBase b) {
        if (b instanceof PluginSpecies) {
            Species s = model.getSpecies(b.getId());
            if (s != null) setNotesText(s, ((PluginSpecies) b).getNotesString());
        } else if (b instanceof PluginCompartment) {
            CompartmentAlias ca = getCompartmentAlias(b.getId());
            if (ca != null) { ca.x = ((PluginCompartment) b).getX(); ca.y = ((PluginCompartment) b).getY(); }
        } else if (b instanceof PluginReaction) {
            relink((PluginReaction) b);
        }
        changed();
    }

    /** Points the reaction's link and its libSBML species references at the view's participants. */
    private void relink(PluginReaction pr) {
        ReactionLink l = getLink(pr.getId());
        Reaction r = model.getReaction(pr.getId());
        if (l == null || r == null) return;
        l.reactants.clear(); l.products.clear(); l.modifiers.clear(); l.modificationTypes.clear();
        for (PluginSBase s : pr.getListOfReactants().toArray()) l.reactants.add(((PluginSimpleSpeciesReference) s).getAlias().getAliasID());
        for (PluginSBase s : pr.getListOfProducts().toArray()) l.products.add(((PluginSimpleSpeciesReference) s).getAlias().getAliasID());
        for (PluginSBase s : pr.getListOfModifiers().toArray()) {
            l.modifiers.add(((PluginModifierSpeciesReference) s).getAlias().getAliasID());
            l.modificationTypes.add(((PluginModifierSpeciesReference) s).getModificationType());
        }
        setSpecies(r.getListOfReactants(), l.reactants, r::createReactant);
        setSpecies(r.getListOfProducts(), l.products, r::createProduct);
        setSpecies(r.getListOfModifiers(), l.modifiers, r::createModifier);
    }

    private void setSpecies(ListOf refs, List<String> aliasIds, java.util.function.Supplier<? extends org.sbml.libsbml.SimpleSpeciesReference> create) {
        while (refs.size() > aliasIds.size()) refs.remove(refs.size() - 1);
        for (int i = 0; i < aliasIds.size(); i++) {
            org.sbml.libsbml.SimpleSpeciesReference ref = i < refs.size() ? (org.sbml.libsbml.SimpleSpeciesReference) refs.get(i) : create.get();
            ref.setSpecies(getAlias(aliasIds.get(i)).getSpeciesId());
        }
    }

    public void applyDeleted(PluginSBase b) {
        if (b instanceof PluginSpecies) {
            model.removeSpecies(b.getId());
            for (Object sa : getSpeciesAnnotation(b.getId()).getReferingAliases()) removeAlias((SpeciesAlias) sa);
        } else if (b instanceof PluginSpeciesAlias) {
            SpeciesAlias sa = getAlias(((PluginSpeciesAlias) b).getAliasID());
            if (sa != null) removeAlias(sa);
        } else if (b instanceof PluginReaction) {
            removeReaction(b.getId());
        } else if (b instanceof PluginCompartment) {
            model.removeCompartment(b.getId());
            CompartmentAlias ca = getCompartmentAlias(b.getId());
            if (ca != null) gs.remove(ca);
        } else if (b.sb != null) {
            ListOf l = listOf(b);
            for (int i = 0; i < l.size(); i++) if (l.get(i).equals(b.sb)) { l.remove(i); break; }
        }
        changed();
    }

    /** Removes an alias and the reactions drawn from it. */
    private void removeAlias(SpeciesAlias sa) {
        for (Object o : gs.getLinks()) if (((ReactionLink) o).uses(sa.getName())) removeReaction(((ReactionLink) o).reactionId);
        gs.remove(sa);
    }

    private void removeReaction(String id) {
        model.removeReaction(id);
        ReactionLink l = getLink(id);
        if (l != null) gs.remove(l);
    }

    private ListOf listOf(PluginSBase b) {
        if (b instanceof PluginParameter) return model.getListOfParameters();
        if (b instanceof PluginRule) return model.getListOfRules();
        if (b instanceof PluginEvent) return model.getListOfEvents();
        if (b instanceof PluginFunctionDefinition) return model.getListOfFunctionDefinitions();
        if (b instanceof PluginInitialAssignment) return model.getListOfInitialAssignments();
        if (b instanceof PluginConstraint) return model.getListOfConstraints();
        if (b instanceof PluginSpeciesType) return model.getListOfSpeciesTypes();
        if (b instanceof PluginCompartmentType) return model.getListOfCompartmentTypes();
        throw new IllegalArgumentException("Not a list element: " + b);
    }
}
