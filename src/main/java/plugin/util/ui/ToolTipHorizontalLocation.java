/*
 * Places a tooltip horizontally outside the visible area, at the mouse's Y and in the source
 * component's coordinates. The viewport comes from setTargetComponent first, then the source's
 * scroll pane, then its parent viewport, else none. Only its horizontal scroll offset is added. In
 * the left half of the screen device the tooltip starts at the visible right edge. Otherwise it is
 * shifted left by the tooltip width or, with no size given, by the visible width.
 */
package plugin.util.ui;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

import plugin.util.exception.PluginUtilException;

/**
 * Componentからはみ出して横方向に表示領域を移動します。
 *
 */
class ToolTipHorizontalLocation extends ToolTipLocator {

	/**　ToolTipの大きさ */
	private Dimension toolTipSize;

	private JViewport targetComponent;

	//内部管理データ
	private int lastRow = -1;

	@SuppressWarnings("unused")
	private int lastY = -1;

	/**
	 * コンストラクタです。
	 *
	 * @param toolTipSize ToolTipの大きさ
	 */
	public ToolTipHorizontalLocation(Dimension toolTipSize) {
		super();
		this.toolTipSize = toolTipSize;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Point getToolTipLocation(MouseEvent e) throws PluginUtilException {
		JComponent comp = (JComponent) e.getSource();
		int y = e.getY();

		Rectangle scrollRect = comp.getVisibleRect();
		boolean inViewport = comp.getParent() instanceof JViewport;

		int w;
		JViewport view;
		if (targetComponent != null) {
			view = targetComponent;
			JComponent viewComponent = (JComponent) targetComponent.getView();
			Rectangle rect = viewComponent.getVisibleRect();
			// Subtracting the source's X offset inside the view component makes the right edge
			// land on the view's visible edge rather than on the source's own edge.
			scrollRect = new Rectangle(rect.x, rect.y, rect.width - SwingUtilities.convertPoint(comp, 0, 0, viewComponent).x, rect.height);
			w = (int) viewComponent.getVisibleRect().getWidth();
		} else if (comp instanceof JScrollPane) {
			view = ((JScrollPane) comp).getViewport();
			w = (int) ((JComponent) view.getView()).getVisibleRect().getWidth();
		} else if (inViewport) {
			view = (JViewport) comp.getParent();
			w = (int) ((JComponent) view.getView()).getVisibleRect().getWidth();
		} else {
			view = null;
			w = (int) scrollRect.getWidth();
		}

		Point framePoint = (view == null) ? comp.getLocationOnScreen() : view.getLocationOnScreen();
		Rectangle deviceBounds = UIHelper.getCurrentGraphicsDeviceBounds(comp);
		int x = framePoint.x - deviceBounds.x;

		boolean isLeft = (x < deviceBounds.getWidth() / 2.0);
		int scrollX = (view == null) ? 0 : view.getViewPosition().x;

		// Example: right half of the screen, tooltip width 200, view position x 100 gives X = -200
		// + 100 = -100, while Y stays the mouse's.
		Point location = new Point((int) (isLeft ? scrollRect.getWidth() + scrollX : (toolTipSize == null) ? -w + scrollX : -toolTipSize.width + scrollX), y);

		lastY = y;

		return location;
	}

	@Override
	public void setTargetComponent(JViewport targetComponent) throws PluginUtilException {
		this.targetComponent = targetComponent;
	}
}
