// Stand-in of the host editor, written from the diff/merge plug-in's calls only.
package jp.garsaza.celldesigner.plugin;

/** A reaction participant: the alias it is drawn from. */
public class PluginSimpleSpeciesReference extends PluginSBase {
    private PluginSpeciesAlias alias;

    public PluginSimpleSpeciesReference(PluginSpeciesAlias alias) { this.alias = alias; }

    public PluginSpeciesAlias getAlias() { return alias; }
    public void setAlias(PluginSpeciesAlias alias) { this.alias = alias; }
    public String getSpecies() { return alias.getSpecies().getId(); }
}
