// Stand-in of the host editor, written from the diff/merge plug-in's calls only.
package jp.garsaza.celldesigner.plugin;

/** A plug-in view of a libSBML SpeciesType. */
public class PluginSpeciesType extends PluginSBase {
    public PluginSpeciesType(String id) {
    }

    public PluginSpeciesType(org.sbml.libsbml.SpeciesType sb) { this.sb = sb; }

    /** Takes over every attribute of src, the id included. */
    public void update(PluginSpeciesType src) { copySBase(src); }
}
