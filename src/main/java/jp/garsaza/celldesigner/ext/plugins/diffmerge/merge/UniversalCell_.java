package jp.garsaza.celldesigner.ext.plugins.diffmerge.merge;

import java.util.ArrayList;
import java.util.List;

/**
 * Table cell holding several values. Subclasses give the text by toString.
 */
class UniversalCell_<E> {

	private List<E> list;

	public UniversalCell_() {
		this.list = new ArrayList<E>();
	}

	public UniversalCell_(List<E> list) {
		this.list = list;
	}

	public UniversalCell_(E e) {
		this();
		this.list.add(e);
	}

	public List<E> getList() {
		return list;
	}
}
