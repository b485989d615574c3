// Stand-in of the host editor, written from the diff/merge plug-in's calls only.
package jp.garsaza.celldesigner.plugin;

/** A plug-in view of a libSBML InitialAssignment. */
public class PluginInitialAssignment extends PluginSBase {
    public PluginInitialAssignment(String symbol) {
    }

    public PluginInitialAssignment(org.sbml.libsbml.InitialAssignment sb) { this.sb = sb; }

    public String getSymbol() { return sb == null ? null : ((org.sbml.libsbml.InitialAssignment) sb).getSymbol(); }
    /** Takes over every attribute of src, the id included. */
    public void update(PluginInitialAssignment src) { copySBase(src); }
}
