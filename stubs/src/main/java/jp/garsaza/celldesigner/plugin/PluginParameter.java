// Stand-in of the host editor, written from the diff/merge plug-in's calls only.
package jp.garsaza.celldesigner.plugin;

/** A plug-in view of a libSBML Parameter. */
public class PluginParameter extends PluginSBase {
    public PluginParameter(PluginModel model) {
    }

    public PluginParameter(org.sbml.libsbml.Parameter sb) { this.sb = sb; }

    /** Takes over every attribute of src, the id included. */
    public void update(PluginParameter src) { copySBase(src); }
}
