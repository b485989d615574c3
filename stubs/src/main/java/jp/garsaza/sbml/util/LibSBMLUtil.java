// Stand-in of the host editor, written from the diff/merge plug-in's calls only.
package jp.garsaza.sbml.util;

import org.sbml.libsbml.Compartment;
import org.sbml.libsbml.Reaction;
import org.sbml.libsbml.SBase;
import org.sbml.libsbml.Species;

import jp.garsaza.celldesigner.SBModel;

/** Finds the diagram annotation of a libSBML element. */
public class LibSBMLUtil {
    public static Object getAnnotation(SBModel model, SBase sb, Object unused) {
        if (sb instanceof Species) return model.getSpeciesAnnotation(sb.getId());
        if (sb instanceof Reaction) return model.getReactionAnnotation(sb.getId());
        if (sb instanceof Compartment) return model.getCompartmentAnnotation(sb.getId());
        return null;
    }

    /** Looks the element's model up among the open models. */
    public static Object getAnnotation(SBase sb, Object unused) {
        SBModel m = sb == null ? null : SBModel.of(sb);
        return m == null ? null : getAnnotation(m, sb, unused);
    }
}
