// Stand-in of the host editor, written from the diff/merge plug-in's calls only.
package jp.garsaza.celldesigner.plugin;

/** A reactant or product. */
public class PluginSpeciesReference extends PluginSimpleSpeciesReference {
    public PluginSpeciesReference(PluginSpeciesAlias alias) { super(alias); }
}
