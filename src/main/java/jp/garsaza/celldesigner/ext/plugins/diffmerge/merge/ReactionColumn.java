/*
 * Column value that shows the names of the reactions in one merge row, sorted and deduplicated.
 */
package jp.garsaza.celldesigner.ext.plugins.diffmerge.merge;

import jp.garsaza.celldesigner.SBModelFrame;
import jp.garsaza.celldesigner.ext.plugins.diffmerge.merge.engine.ReactionContainer;

import org.sbml.libsbml.Reaction;

class ReactionColumn extends ReactionContainerColumn {

	public ReactionColumn(SBModelFrame frame, ReactionContainer rc,
			Reaction... r) {
		super(frame, rc, r);
	}

	@Override
	public String toString() {
		try {
			// A null array means the row has no explicit libSBML reactions, so the container's
			// plugin reaction supplies the name.
			if (reaction == null) {
				return rc.getPr().getName();
			}

			final String DELIM = ", ";
			String[] values = new String[reaction.length];
			for (int i = 0; i < values.length; i++) {
				// Null entries stay null here and are dropped by uniq_listToString.
				values[i] = reaction[i] == null ? null : reaction[i].getName();
			}

			return uniq_listToString(DELIM, values).toString();
		} catch (Throwable e) {
			String message = "Could not get reaction name";
			System.out.println(message);
			e.printStackTrace();
			return message;
		}
	}
}
