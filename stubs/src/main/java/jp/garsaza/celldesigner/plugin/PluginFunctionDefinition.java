// Stand-in of the host editor, written from the diff/merge plug-in's calls only.
package jp.garsaza.celldesigner.plugin;

/** A plug-in view of a libSBML FunctionDefinition. */
public class PluginFunctionDefinition extends PluginSBase {
    public PluginFunctionDefinition(String id) {
    }

    public PluginFunctionDefinition(org.sbml.libsbml.FunctionDefinition sb) { this.sb = sb; }

    /** Takes over every attribute of src, the id included. */
    public void update(PluginFunctionDefinition src) { copySBase(src); }
}
