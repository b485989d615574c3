/*
 * Renders the modifier species of one or more reactions as the text of a table column cell.
 * toString() takes its reactions either from the stored SBML reactions, each converted together
 * with its annotation from the frame's model, or, when none are stored, from the reaction
 * container. It then passes one "name(id)" string per modifier, with a ", " delimiter, to
 * uniq_listToString.
 */
package jp.garsaza.celldesigner.ext.plugins.diffmerge.merge;

import java.util.ArrayList;
import java.util.List;

import jp.garsaza.celldesigner.SBModelFrame;
import jp.garsaza.celldesigner.ext.plugins.diffmerge.merge.engine.ReactionContainer;
import jp.garsaza.celldesigner.plugin.PluginModifierSpeciesReference;
import jp.garsaza.celldesigner.plugin.PluginReaction;
import jp.garsaza.celldesigner.plugin.PluginSpecies;
import jp.garsaza.celldesigner.sbmlExtension.ReactionAnnotation;
import jp.garsaza.sbml.util.LibSBMLUtil;

import org.sbml.libsbml.Reaction;

class ModifiersColumn extends ReactionContainerColumn {

    public ModifiersColumn(final SBModelFrame frame, final ReactionContainer rc, final Reaction ... r) {
        super(frame, rc, r);
    }

    public String toString() {
        try {
            final StringBuffer buf = new StringBuffer();
            final List<PluginReaction> prList = new ArrayList<PluginReaction>();
            // Null entries in the reaction array are skipped rather than converted.
            if (this.reaction != null) {
                for (final Reaction r : this.reaction) {
                    if (r != null) {
                        prList
                                .add(convertToPluginReaction(
                                        r, (ReactionAnnotation) LibSBMLUtil
                                                .getAnnotation(
                                                        this.frame.getSBModel(),
                                                        r, null)));
                    }
                }
            } else {
                // When no SBML reactions are given, it falls back to the plugin reaction held by
                // the container.
                prList.add(this.rc.getPr());
            }
            final String DELIM = ", ";
            final List<String> values = new ArrayList<String>();
            for (final PluginReaction pr : prList) {
                for (int i = 0; i < pr.getNumModifiers(); i++) {
                    final PluginModifierSpeciesReference pmsr = pr
                            .getModifier(i);
                    final PluginSpecies ps = pmsr.getAlias().getSpecies();
                    // For example, a modifier species named ATP with id s3 contributes "ATP(s3)";
                    // one entry is added for every modifier reference across all of the reactions.
                    values.add(ps.getName() + "(" + ps.getId() + ")");
                }
                if (buf.length() != 0) {
                    buf.delete(buf.length() - DELIM.length(), buf.length());
                }
            }
            return uniq_listToString(DELIM, values.toArray(new String[values
                    .size()])).toString();
        } catch (final Throwable e) {
            final String message = "Could not get modifiers";
            System.out.println(message);
            e.printStackTrace();
            return message;
        }
    }
}
