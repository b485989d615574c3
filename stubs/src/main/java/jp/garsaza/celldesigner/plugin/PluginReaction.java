// Stand-in of the host editor, written from the diff/merge plug-in's calls only.
package jp.garsaza.celldesigner.plugin;

import org.sbml.libsbml.Reaction;

/** A plug-in view of a reaction: its attributes and its participants' aliases. */
public class PluginReaction extends PluginSBase {
    private final String id, name, reactionType;
    private final boolean reversible, fast;
    private final PluginKineticLaw kineticLaw;
    private PluginListOf reactants = new PluginListOf(), products = new PluginListOf(),
            modifiers = new PluginListOf(), gates = new PluginListOf();

    public PluginReaction(Reaction r, String reactionType) {
        id = r.getId();
        name = r.getName();
        this.reactionType = reactionType;
        reversible = r.getReversible();
        fast = r.getFast();
        kineticLaw = r.isSetKineticLaw() ? new PluginKineticLaw(r.getKineticLaw().getFormula()) : null;
    }

    public String getId() { return id; }
    public String getName() { return name; }
    public String getReactionType() { return reactionType; }
    public boolean getReversible() { return reversible; }
    public boolean getFast() { return fast; }
    public PluginKineticLaw getKineticLaw() { return kineticLaw; }

    public PluginListOf getListOfReactants() { return reactants; }
    public PluginListOf getListOfProducts() { return products; }
    public PluginListOf getListOfModifiers() { return modifiers; }
    public PluginListOf getListOfGLogicGates() { return gates; }
    public void setListOfReactants(PluginListOf l) { reactants = l; }
    public void setListOfProducts(PluginListOf l) { products = l; }
    public void setListOfModifiers(PluginListOf l) { modifiers = l; }
    public void setListOfGLogicGates(PluginListOf l) { gates = l; }

    public int getNumReactants() { return reactants.size(); }
    public int getNumProducts() { return products.size(); }
    public int getNumModifiers() { return modifiers.size(); }
    public PluginSpeciesReference getReactant(int i) { return (PluginSpeciesReference) reactants.get(i); }
    public PluginSpeciesReference getProduct(int i) { return (PluginSpeciesReference) products.get(i); }
    public PluginModifierSpeciesReference getModifier(int i) { return (PluginModifierSpeciesReference) modifiers.get(i); }
}
