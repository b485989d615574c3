// Stand-in of the host editor, written from the diff/merge plug-in's calls only.
package jp.garsaza.celldesigner.plugin;

/** A plug-in view of a species alias: its id, species and position. */
public class PluginSpeciesAlias extends PluginSBase {
    private final String aliasId;
    private final PluginSpecies species;
    private final double x, y;
    private final int numCVTerms;

    public PluginSpeciesAlias(String aliasId, PluginSpecies species, double x, double y, int numCVTerms) {
        this.aliasId = aliasId;
        this.species = species;
        this.x = x;
        this.y = y;
        this.numCVTerms = numCVTerms;
        species.aliases.add(this);
    }

    public String getAliasID() { return aliasId; }
    public String getName() { return species.getName(); }
    public PluginSpecies getSpecies() { return species; }
    public double getX() { return x; }
    public double getY() { return y; }
    public int getHomodimer() { return 1; }
    public boolean getHypothetical() { return false; }
    public boolean isActive() { return false; }
    public int getNumCVTerms() { return numCVTerms; }
    public PluginListOf getModifications() { return new PluginListOf(); }
    public PluginListOf getPluginListOfStructuralStates() { return new PluginListOf(); }
}
