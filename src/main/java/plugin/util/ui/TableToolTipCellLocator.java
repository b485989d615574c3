package plugin.util.ui;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

import plugin.util.exception.PluginUtilException;

class TableToolTipCellLocator extends TableToolTipLocator {

	private int lastRow = -1;
	private int lastY = -1;

	@Override
	public Point getToolTipLocation(MouseEvent event, int rowAtPoint)
			throws PluginUtilException {
		JComponent comp = (JComponent) event.getSource();
		int y = event.getY();
		// Within the same row the earlier y is reused, so the tooltip stays put while the mouse
		// moves along the row.
		if (lastRow == rowAtPoint && lastY != -1) {
			y = lastY;
		}

		Point framePoint = comp.getLocationOnScreen();
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Positions past the screen width are folded back, e.g. x 2000 on a 1920-wide screen gives
		// 80.
		int x = framePoint.x > screenSize.width ? framePoint.x % screenSize.width : framePoint.x;
		boolean isLeft = x < screenSize.getWidth() / 2.0;

		Rectangle scrollRect = comp.getVisibleRect();
		// In the left half of the screen the tooltip goes just right of the visible area;
		// otherwise it goes 400 px left of it.
		Point location = new Point((int)(scrollRect.getX() + (isLeft ? scrollRect.getWidth() : -400.0)), y);
		lastRow = rowAtPoint;
		lastY = y;
		return location;
	}

}
