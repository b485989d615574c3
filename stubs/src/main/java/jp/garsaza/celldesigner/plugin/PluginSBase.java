// Stand-in of the host editor, written from the diff/merge plug-in's calls only.
package jp.garsaza.celldesigner.plugin;

import org.sbml.libsbml.SBase;

import jp.garsaza.celldesigner.SBModel;

/**
 * A plug-in view of one element of a frame's model. owner is the model the view was read from
 * or added to; sb, where set, is the libSBML element (live in owner's model, or a detached copy
 * before it is added).
 */
public class PluginSBase {
    public SBModel owner;
    public SBase sb;

    /** Copies the source's libSBML element into this detached view. */
    protected void copySBase(PluginSBase src) { sb = src.sb == null ? null : src.sb.cloneObject(); }

    public String getId() { return sb == null ? null : sb.getId(); }

    public String toSBML() { return sb == null ? "" : sb.toSBML(); }
}
