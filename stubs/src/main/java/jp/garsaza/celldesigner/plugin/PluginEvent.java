// Stand-in of the host editor, written from the diff/merge plug-in's calls only.
package jp.garsaza.celldesigner.plugin;

/** A plug-in view of a libSBML Event. */
public class PluginEvent extends PluginSBase {
    public PluginEvent(String id) {
    }

    public PluginEvent(org.sbml.libsbml.Event sb) { this.sb = sb; }

    /** Takes over every attribute of src, the id included. */
    public void update(PluginEvent src) { copySBase(src); }
}
