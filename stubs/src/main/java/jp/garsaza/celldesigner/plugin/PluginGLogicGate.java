// Stand-in of the host editor, written from the diff/merge plug-in's calls only.
package jp.garsaza.celldesigner.plugin;

import java.util.Vector;

/** A logic gate joining several modifiers of a reaction. */
public class PluginGLogicGate extends PluginSBase {
    private final String type, modificationType;
    private final Vector<PluginSpeciesAlias> aliases;

    public PluginGLogicGate(String type, String modificationType, Vector<PluginSpeciesAlias> aliases) {
        this.type = type;
        this.modificationType = modificationType;
        this.aliases = aliases;
    }

    public String getGLogicGateType() { return type; }
    public String getModificationType() { return modificationType; }
    public Vector getSpeciesAliases() { return aliases; }
}
