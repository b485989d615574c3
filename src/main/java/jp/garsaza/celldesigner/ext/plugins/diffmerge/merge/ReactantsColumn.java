/*
 * Renders the reactants of one or more reactions as a single cell string. Each reactant species is
 * listed as name(id), and the list is sorted with duplicates removed.
 */
package jp.garsaza.celldesigner.ext.plugins.diffmerge.merge;

import java.util.ArrayList;
import java.util.List;

import jp.garsaza.celldesigner.SBModelFrame;
import jp.garsaza.celldesigner.ext.plugins.diffmerge.merge.engine.ReactionContainer;
import jp.garsaza.celldesigner.plugin.PluginReaction;
import jp.garsaza.celldesigner.plugin.PluginSpecies;
import jp.garsaza.celldesigner.plugin.PluginSpeciesReference;
import jp.garsaza.celldesigner.sbmlExtension.ReactionAnnotation;
import jp.garsaza.sbml.util.LibSBMLUtil;

import org.sbml.libsbml.Reaction;

class ReactantsColumn extends ReactionContainerColumn {

	public ReactantsColumn(SBModelFrame frame, ReactionContainer rc,
			Reaction... r) {
		super(frame, rc, r);
	}

	@Override
	public String toString() {
		try {
			StringBuffer buf = new StringBuffer();
			List<PluginReaction> prList = new ArrayList<PluginReaction>();
			// With explicit libSBML reactions, each non-null one is converted together with its
			// annotation. When the array is null, the container's own plugin reaction is the only
			// source.
			if (reaction != null) {
				for (Reaction r : reaction)
					if (r != null)
						prList.add(convertToPluginReaction(r, (ReactionAnnotation) LibSBMLUtil.getAnnotation(frame.getSBModel(), r, null)));
			} else {
				prList.add(rc.getPr());
			}

			final String DELIM = ", ";
			List<String> values = new ArrayList<String>();
			for (PluginReaction pr : prList) {
				// Reactants are gathered across every reaction before deduplication. For example,
				// glucose(s1) consumed by two reactions appears once.
				for (int i = 0; i < pr.getNumReactants(); i++) {
					PluginSpeciesReference psr = pr.getReactant(i);
					PluginSpecies ps = psr.getAlias().getSpecies();
					values.add(ps.getName() + "(" + ps.getId() + ")");
				}
				if (buf.length() != 0) {
					buf.delete(buf.length() - DELIM.length(), buf.length());
				}
			}

			return uniq_listToString(DELIM, values.toArray(new String[values.size()])).toString();
		} catch (Throwable e) {
			String message = "Could not get reactants";
			System.out.println(message);
			e.printStackTrace();
			return message;
		}
	}
}
