// Stand-in of the host editor, written from the diff/merge plug-in's calls only.
package jp.garsaza.celldesigner.plugin;

import java.util.HashMap;
import java.util.Map;

import org.sbml.libsbml.Model;

import jp.garsaza.celldesigner.CompartmentAlias;
import jp.garsaza.celldesigner.SBModel;
import jp.garsaza.celldesigner.SpeciesAlias;

/**
 * A plug-in view of a frame's model, read from its libSBML model and diagram. Edits of the
 * view reach the frame through CellDesignerPlugin.notifySBase*.
 */
public class PluginModel extends PluginSBase {
    private final PluginListOf compartments = new PluginListOf(), compartmentTypes = new PluginListOf(),
            speciesTypes = new PluginListOf(), species = new PluginListOf(), aliases = new PluginListOf(),
            reactions = new PluginListOf(), parameters = new PluginListOf(), rules = new PluginListOf(),
            events = new PluginListOf(), functionDefinitions = new PluginListOf(),
            initialAssignments = new PluginListOf(), constraints = new PluginListOf();

    public PluginModel(SBModel m) {
        owner = m;
        Model model = m.getModel();
        sb = model;
        for (int i = 0; i < model.getNumCompartments(); i++) {
            String id = model.getCompartment(i).getId();
            CompartmentAlias ca = m.getCompartmentAlias(id);
            add(compartments, ca == null ? new PluginCompartment(model.getCompartment(i), null, 0, 0, 0, 0, null)
                    : new PluginCompartment(model.getCompartment(i), "SQUARE", ca.x, ca.y, ca.w, ca.h, m.getLineColor(ca)));
        }
        Map<String, PluginSpeciesAlias> byAliasId = new HashMap<>();
        for (int i = 0; i < model.getNumSpecies(); i++) {
            PluginSpecies ps = PluginSBaseConverter.convertToPluginSpecies(model.getSpecies(i), null);
            add(species, ps);
            for (Object o : m.getSpeciesAnnotation(ps.getId()).getReferingAliases()) {
                PluginSpeciesAlias psa = PluginSBaseConverter.convertToPluginSpeciesAlias((SpeciesAlias) o, ps);
                add(aliases, psa);
                byAliasId.put(psa.getAliasID(), psa);
            }
        }
        for (int i = 0; i < model.getNumReactions(); i++) {
            String id = model.getReaction(i).getId();
            add(reactions, PluginSBaseConverter.convertToPluginReaction(model.getReaction(i), m.getLink(id), byAliasId));
        }
        for (int i = 0; i < model.getNumCompartmentTypes(); i++) add(compartmentTypes, new PluginCompartmentType(model.getCompartmentType(i)));
        for (int i = 0; i < model.getNumSpeciesTypes(); i++) add(speciesTypes, new PluginSpeciesType(model.getSpeciesType(i)));
        for (int i = 0; i < model.getNumParameters(); i++) add(parameters, new PluginParameter(model.getParameter(i)));
        for (int i = 0; i < model.getNumRules(); i++) add(rules, new PluginRule(model.getRule(i)));
        for (int i = 0; i < model.getNumEvents(); i++) add(events, new PluginEvent(model.getEvent(i)));
        for (int i = 0; i < model.getNumFunctionDefinitions(); i++) add(functionDefinitions, new PluginFunctionDefinition(model.getFunctionDefinition(i)));
        for (int i = 0; i < model.getNumInitialAssignments(); i++) add(initialAssignments, new PluginInitialAssignment(model.getInitialAssignment(i)));
        for (int i = 0; i < model.getNumConstraints(); i++) add(constraints, new PluginConstraint(model.getConstraint(i)));
    }

    private void add(PluginListOf l, PluginSBase b) {
        b.owner = owner;
        l.append(b);
    }

    public PluginListOf getListOfCompartments() { return compartments; }
    public PluginListOf getListOfCompartmentTypes() { return compartmentTypes; }
    public PluginListOf getListOfSpeciesTypes() { return speciesTypes; }
    public PluginListOf getListOfSpecies() { return species; }
    public PluginListOf getListOfAllSpeciesAlias() { return aliases; }
    public PluginListOf getListOfParameters() { return parameters; }
    public PluginListOf getListOfRules() { return rules; }
    public PluginListOf getListOfEvents() { return events; }
    public PluginListOf getListOfFunctionDefinitions() { return functionDefinitions; }
    public PluginListOf getListOfInitialAssignments() { return initialAssignments; }
    public PluginListOf getListOfConstraints() { return constraints; }

    public int getNumSpecies() { return species.size(); }
    public PluginSpecies getSpecies(int i) { return (PluginSpecies) species.get(i); }
    public int getNumReactions() { return reactions.size(); }
    public PluginReaction getReaction(int i) { return (PluginReaction) reactions.get(i); }

    public PluginCompartment getCompartment(String id) {
        for (PluginSBase b : compartments.toArray()) if (id != null && id.equals(b.getId())) return (PluginCompartment) b;
        return null;
    }

    public void addCompartment(PluginCompartment x) { add(compartments, x); }
    public void addCompartmentType(PluginCompartmentType x) { add(compartmentTypes, x); }
    public void addSpeciesType(PluginSpeciesType x) { add(speciesTypes, x); }
    public void addParameter(PluginParameter x) { add(parameters, x); }
    public void addRule(PluginRule x) { add(rules, x); }
    public void addEvent(PluginEvent x) { add(events, x); }
    public void addFunctionDefinition(PluginFunctionDefinition x) { add(functionDefinitions, x); }
    public void addInitialAssignment(PluginInitialAssignment x) { add(initialAssignments, x); }
    public void addConstraint(PluginConstraint x) { add(constraints, x); }

    public void removeCompartment(PluginCompartment x) { compartments.remove(x); }
    public void removeCompartmentType(PluginCompartmentType x) { compartmentTypes.remove(x); }
    public void removeSpeciesType(PluginSpeciesType x) { speciesTypes.remove(x); }
    public void removeParameter(PluginParameter x) { parameters.remove(x); }
    public void removeRule(PluginRule x) { rules.remove(x); }
    public void removeEvent(PluginEvent x) { events.remove(x); }
    public void removeFunctionDefinition(PluginFunctionDefinition x) { functionDefinitions.remove(x); }
    public void removeInitialAssignment(PluginInitialAssignment x) { initialAssignments.remove(x); }
    public void removeConstraint(PluginConstraint x) { constraints.remove(x); }
    public void removeReaction(PluginReaction x) { reactions.remove(x); }

    /** Removes the species with this id and its aliases from the view. */
    public void removeSpecies(String id) {
        for (PluginSBase b : species.toArray()) {
            if (!b.getId().equals(id)) continue;
            species.remove(b);
            for (PluginSpeciesAlias a : ((PluginSpecies) b).aliases) aliases.remove(a);
        }
    }
}
