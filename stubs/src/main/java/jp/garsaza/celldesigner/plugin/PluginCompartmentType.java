// Stand-in of the host editor, written from the diff/merge plug-in's calls only.
package jp.garsaza.celldesigner.plugin;

/** A plug-in view of a libSBML CompartmentType. */
public class PluginCompartmentType extends PluginSBase {
    public PluginCompartmentType(String id) {
    }

    public PluginCompartmentType(org.sbml.libsbml.CompartmentType sb) { this.sb = sb; }

    /** Takes over every attribute of src, the id included. */
    public void update(PluginCompartmentType src) { copySBase(src); }
}
