/*
 * Cell that holds a list of plugin reactions and displays their ids joined by semicolons.
 */
package jp.garsaza.celldesigner.ext.plugins.diffmerge.merge;

import java.util.List;

import jp.garsaza.celldesigner.plugin.PluginReaction;

class ReactionCell extends UniversalCell_<PluginReaction> {
	private final String DELIM = "; ";

	public ReactionCell() {
		super();
	}

	public ReactionCell(List<PluginReaction> list) {
		super(list);
	}

	public ReactionCell(PluginReaction e) {
		super(e);
	}

	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		for (PluginReaction reaction : getList()) {
			buf.append(reaction.getId()).append(DELIM);
		}
		// Strips the trailing separator. For example, ids r1 and r2 give "r1; r2", and an empty
		// list gives an empty string.
		if (buf.length() != 0) {
			buf.delete(buf.length() - DELIM.length(), buf.length());
		}
		return buf.toString();
	}
}
