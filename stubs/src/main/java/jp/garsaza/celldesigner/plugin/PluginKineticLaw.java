// Stand-in of the host editor, written from the diff/merge plug-in's calls only.
package jp.garsaza.celldesigner.plugin;

/** The kinetic law of a reaction. */
public class PluginKineticLaw extends PluginSBase {
    private final String formula;
    public PluginKineticLaw(String formula) { this.formula = formula; }
    public String getFormula() { return formula; }
}
