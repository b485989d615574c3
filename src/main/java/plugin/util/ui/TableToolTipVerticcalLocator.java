/*
 * Computes where a table tooltip appears, in the event source's coordinates. When the component
 * starts in the left half of the screen, the tooltip sits just right of the visible area;
 * otherwise it is placed one visible width to the left. The Y of the first event seen in the
 * current row is kept.
 */
package plugin.util.ui;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

import plugin.util.exception.PluginUtilException;

/**
 * テーブル用ToolTipの位置を計算するLocatorです。
 *
 */
class TableToolTipVerticcalLocator extends TableToolTipLocator {

	private int lastRow = -1;

	private int lastY = -1;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Point getToolTipLocation(MouseEvent e, int rowAtPoint) throws PluginUtilException {
		JComponent comp = (JComponent) e.getSource();
		int y = e.getY();
		
		// 同じ行にいる間は前回のY座標を使い続ける
		if (lastRow == rowAtPoint && lastY != -1) {
			y = lastY;
		}

		Point framePoint = comp.getLocationOnScreen();

		Dimension screenSize = UIHelper.getCurrentGraphicsDevice(comp).getDefaultConfiguration().getBounds().getSize();
		Rectangle deviceBounds = UIHelper.getCurrentGraphicsDeviceBounds(comp);
		int x = framePoint.x - deviceBounds.x;
		
		boolean isLeft = (x < screenSize.getWidth() / 2.0);

		Rectangle scrollRect = comp.getVisibleRect();

		int w;
		if (comp instanceof JScrollPane) {
			w = (int) ((JComponent) ((JScrollPane) comp).getViewport().getView()).getVisibleRect().getWidth();
		} else {
			w = (int) scrollRect.getWidth();
		}
		
		Point location = new Point((int) (isLeft ? scrollRect.getWidth() : -w), y);
		
		lastRow = rowAtPoint;
		lastY = y;

		return location;
	}

}
