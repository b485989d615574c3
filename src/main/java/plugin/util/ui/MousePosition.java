/*
 * Tracks which JTable cell the mouse is over so renderers can ask isMouseOver. Each move or exit
 * repaints the table. The event source must be a JTable.
 */
package plugin.util.ui;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.event.MouseInputAdapter;

class MousePosition extends MouseInputAdapter {
	/**
	 * マウスがある位置の行
	 */
	private int row = -1;
	/**
	 * マウスがある位置の列
	 */
	private int col = -1;

	public boolean isMouseOver(int row, int column) {
		if ((this.row == row) && (col == column)) {
			return true;
		}
		return false;
	}

	public boolean isMouseOver(int row) {
		if (this.row == row) {
			return true;
		}
		return false;
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		JTable t = (JTable)e.getSource();
		Point pt = e.getPoint();
		row = t.rowAtPoint(pt);
		col = t.columnAtPoint(pt);

		// If either index is outside the table, both become -1, so isMouseOver(row) never matches
		// a row when the pointer is past the last column.
		if (row < 0 || col < 0) {
			row = -1;
			col = -1;
		}
		t.repaint();
	}

	@Override
	public void mouseExited(MouseEvent e) {
		JTable t = (JTable)e.getSource();
		row = -1;
		col = -1;
		t.repaint();
	}
}
