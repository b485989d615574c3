// Stand-in of the host editor, written from the diff/merge plug-in's calls only.
package jp.garsaza.celldesigner.plugin;

/** A modifier with its modification type (e.g. CATALYSIS). */
public class PluginModifierSpeciesReference extends PluginSimpleSpeciesReference {
    private final String modificationType;

    public PluginModifierSpeciesReference(PluginSpeciesAlias alias, String modificationType) {
        super(alias);
        this.modificationType = modificationType;
    }

    public String getModificationType() { return modificationType; }
}
