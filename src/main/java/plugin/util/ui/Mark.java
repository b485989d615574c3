/*
 * Holds the set of marked table row indices together with the foreground and background colors
 * used for them.
 */
package plugin.util.ui;

import java.awt.Color;
import java.util.List;

class Mark {
	private int[] markRows;

	private Color markForegroundColor;
	private Color markBackgroundColor;

	public int[] getMarkRows() {
		return markRows;
	}

	public void setMarkRows(int[] markRows) {
		// The caller's array is stored directly, so later changes to it show through.
		this.markRows = markRows;
	}

	public void setMarkRows(List<Integer> markRowList) {
		// A fresh array is filled from the list. A null element throws when it is unboxed.
		this.markRows = new int[markRowList.size()];
		for (int i = 0; i < markRows.length; i++) {
			markRows[i] = markRowList.get(i);
		}
	}

	public Color getMarkForegroundColor() {
		return markForegroundColor;
	}

	public void setMarkForegroundColor(Color markForegroundColor) {
		this.markForegroundColor = markForegroundColor;
	}

	public Color getMarkBackgroundColor() {
		return markBackgroundColor;
	}

	public void setMarkBackgroundColor(Color markBackgroundColor) {
		this.markBackgroundColor = markBackgroundColor;
	}
}
