/*
 * Base for the merge table's reaction columns. It holds the model frame, a reaction container and
 * an optional array of libSBML reactions, and subclasses turn these into display text. When the
 * array is present, each non-null reaction is converted into a plugin reaction with its
 * annotation; when it is null, the container's own plugin reaction stands in. Conversion calls the
 * converter directly on newer CellDesigner environments and through reflection otherwise.
 * uniq_listToString gives every subclass a sorted, deduplicated join.
 */
package jp.garsaza.celldesigner.ext.plugins.diffmerge.merge;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import jp.garsaza.celldesigner.SBModelFrame;
import jp.garsaza.celldesigner.ext.plugins.diffmerge.merge.engine.ReactionContainer;
import jp.garsaza.celldesigner.plugin.PluginReaction;
import jp.garsaza.celldesigner.plugin.PluginSBaseConverter;
import jp.garsaza.celldesigner.sbmlExtension.ReactionAnnotation;
import jp.garsaza.sbml.util.LibSBMLUtil;

import org.sbml.libsbml.Reaction;

import plugin.util.PluginEnv;

abstract class ReactionContainerColumn {
	SBModelFrame frame;
	ReactionContainer rc;
	/**
	 * Null, not empty, selects the container fallback in the subclasses. An empty array yields
	 * empty text.
	 */
	Reaction[] reaction;

	public ReactionContainerColumn(SBModelFrame frame, ReactionContainer rc,
			Reaction... r) {
		this.frame = frame;
		this.rc = rc;
		reaction = r;
	}

	SBModelFrame getFrame() {
		return frame;
	}

	Reaction[] getReaction() {
		return reaction;
	}

	/**
	 * Returns one entry per non-null reaction, so the result can be shorter than the array. The
	 * fallback path always returns exactly one element.
	 */
	PluginReaction[] getPluginReaction() {
		PluginReaction[] prs;
		if (reaction != null) {
			List<PluginReaction> prList = new ArrayList<PluginReaction>();
			for (Reaction r : reaction)
				if (r != null)
					prList.add(convertToPluginReaction(r, (ReactionAnnotation) LibSBMLUtil.getAnnotation(frame.getSBModel(), r, null)));
			prs = prList.toArray(new PluginReaction[prList.size()]);
		} else {
			prs = new PluginReaction[] { rc.getPr() };
		}
		return prs;
	}

	Class getConverterClass() {
		try {
			return Class.forName("jp.garsaza.celldesigner.plugin.PluginSBaseConverter");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return null;
	}
	PluginReaction convertToPluginReaction(Reaction reaction, ReactionAnnotation annotation) {

		if (PluginEnv.isCDVersion_41OrLater()) {
			return PluginSBaseConverter.convertToPluginReaction(reaction, annotation);
		}

		// Older environments reach the converter method reflectively and force access to it. Each
		// reflective failure is printed, and the method returns null.
		Class c = getConverterClass();
		try {
			Method method = c.getDeclaredMethod("convertToPluginReaction", new Class[] { Reaction.class, ReactionAnnotation.class });
			method.setAccessible(true);
			return (PluginReaction) method.invoke(null, new Object[] { reaction, annotation });
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Joins the non-null strings in natural sort order without duplicates. For example, "b", null,
	 * "a", "b" gives "a, b". Null input returns null, and all-null input returns an empty buffer.
	 */
	StringBuffer uniq_listToString(String delim, String... strings) {
		if (strings == null)
			return null;
		StringBuffer buf = new StringBuffer();
		Set<String> list = new TreeSet<String>();
		for (String string : strings) {
			if (string != null && !list.contains(string)) {
				list.add(string);
			}
		}
		for (String string : list) {
			buf.append(string).append(delim);
		}
		if (buf.length() > 0) {
			buf.delete(buf.length() - delim.length(), buf.length());
		}
		return buf;
	}
}
