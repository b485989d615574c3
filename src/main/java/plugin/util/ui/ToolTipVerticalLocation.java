/*
 * Computes a tooltip point in the event source's coordinates at the mouse's Y, moved sideways out
 * of the component. When the component's left edge lies in the left half of its screen, X is the
 * visible width, just right of the component. Otherwise X is minus the visible width, or for a
 * scroll pane minus its view's visible width.
 */
package plugin.util.ui;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JViewport;

import plugin.util.exception.PluginUtilException;

/**
 * Componentからはみ出して縦方向に表示領域を移動します。
 *
 */
class ToolTipVerticalLocation extends ToolTipLocator {

	private JViewport targetComponent;

	//内部管理データ
	@SuppressWarnings("unused")
	private int lastRow = -1;

	private int lastY = -1;


	/**
	 * {@inheritDoc}
	 */
	@Override
	public Point getToolTipLocation(MouseEvent e) throws PluginUtilException {
		JComponent comp = (JComponent) e.getSource();
		int y = e.getY();

		Point framePoint = comp.getLocationOnScreen();

		// The half-screen test compares an X measured from the device's own origin with the width
		// of the device's default configuration bounds.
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

		lastY = y;

		return location;
	}

	@Override
	public void setTargetComponent(JViewport targetComponent) throws PluginUtilException {
		this.targetComponent = targetComponent;
	}
}
