// Stand-in of the host editor, written from the diff/merge plug-in's calls only.
package jp.garsaza.celldesigner.plugin;

/** A plug-in view of a libSBML Constraint. */
public class PluginConstraint extends PluginSBase {
    public PluginConstraint(String math) {
    }

    public PluginConstraint(org.sbml.libsbml.Constraint sb) { this.sb = sb; }

    public String getMath() { return sb == null ? null : org.sbml.libsbml.libsbml.formulaToString(((org.sbml.libsbml.Constraint) sb).getMath()); }
    /** Takes over every attribute of src, the id included. */
    public void update(PluginConstraint src) { copySBase(src); }
}
