// Stand-in of the host editor, written from the diff/merge plug-in's calls only.
package jp.garsaza.celldesigner.plugin;

/** A plug-in view of a libSBML Rule. */
public class PluginRule extends PluginSBase {
    public PluginRule() {
    }

    public PluginRule(org.sbml.libsbml.Rule sb) { this.sb = sb; }

    /** Takes over every attribute of src, the id included. */
    public void update(PluginRule src) { copySBase(src); }
}
