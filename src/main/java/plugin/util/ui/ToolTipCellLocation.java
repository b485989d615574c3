/*
 * Places a tooltip beside the cell under the mouse, in the event source's coordinates. A viewport
 * is chosen in this order: the one given to setTargetComponent, then the source's own scroll pane
 * viewport, then the source's parent viewport, else none. Its scroll offset is then added so the
 * point tracks the visible area. The tooltip goes right of the visible area when the viewport
 * starts in the left half of its screen device. Otherwise it goes left of it by the tooltip width
 * or, with no size, by the visible width.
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
 * セル単位のToolTipの位置を計算するLocatorです。
 * 現在のマウス位置にあるセルの横に表示するようにします。
 */
class ToolTipCellLocation extends ToolTipLocator {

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
	public ToolTipCellLocation(Dimension toolTipSize) {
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
		int transx;
		if (targetComponent != null) {
			view = targetComponent;
			JComponent viewComponent = (JComponent) targetComponent.getView();
			Rectangle rect = viewComponent.getVisibleRect();
			// Example: source at (50, 30) inside the view component, visible rect x 100 width 400,
			// view position (100, 0). The width becomes 350, so X is 350 + 100 = 450, which is 500
			// in view coordinates, the visible right edge. Y is -30, the view component's top.
			scrollRect = new Rectangle(rect.x, rect.y, rect.width - SwingUtilities.convertPoint(comp, 0, 0, viewComponent).x, rect.height);
			w = (int) viewComponent.getVisibleRect().getWidth();
			y = -SwingUtilities.convertPoint(comp, 0, 0, viewComponent).y;
			transx = SwingUtilities.convertPoint(comp, 0, 0, viewComponent).x;
		} else if (comp instanceof JScrollPane) {
			view = ((JScrollPane) comp).getViewport();
			w = (int) ((JComponent) view.getView()).getVisibleRect().getWidth();
			transx = 0;
		} else if (inViewport) {
			view = (JViewport) comp.getParent();
			w = (int) ((JComponent) view.getView()).getVisibleRect().getWidth();
			transx = 0;
		} else {
			view = null;
			w = (int) scrollRect.getWidth();
			transx = 0;
		}

		Point framePoint = (view == null) ? comp.getLocationOnScreen() : view.getLocationOnScreen();
		Rectangle deviceBounds = UIHelper.getCurrentGraphicsDeviceBounds(comp);
		int x = framePoint.x - deviceBounds.x;

		boolean isLeft = (x < deviceBounds.getWidth() / 2.0);
		int scrollX;
		int scrollY;
		if (view == null) {
			scrollX = 0;
			scrollY = 0;
		} else {
			scrollX = view.getViewPosition().x;
			scrollY = view.getViewPosition().y;
		}

		// On the right half with tooltip width 200, the same numbers give -200 - 50 + 100 = -150,
		// which is -100 in view coordinates, so the tooltip ends exactly at the visible left edge
		// of 100.
		Point location = new Point((int) (isLeft ? scrollRect.getWidth() + scrollX : (toolTipSize == null) ? -w - transx + scrollX
				: -toolTipSize.width - transx + scrollX), y + scrollY);

		lastY = y;

		return location;
	}

	@Override
	public void setTargetComponent(JViewport targetComponent) throws PluginUtilException {
		this.targetComponent = targetComponent;
	}
}
