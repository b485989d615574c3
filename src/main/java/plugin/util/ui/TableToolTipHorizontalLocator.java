package plugin.util.ui;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JViewport;

import plugin.util.exception.PluginUtilException;

class TableToolTipHorizontalLocator extends TableToolTipLocator {

	private Dimension toolTipSize;
	private int lastRow = -1;
	private int lastY = -1;
	
	public TableToolTipHorizontalLocator(Dimension toolTipSize) {
		this.toolTipSize = toolTipSize;
	}
	
	@Override
	public Point getToolTipLocation(MouseEvent event, int rowAtPoint) throws PluginUtilException {
		JComponent comp = (JComponent) event.getSource();
		int y = event.getY();
		// Within the same row the earlier y is reused, so the tooltip does not follow the mouse
		// along the row.
		if (lastRow == rowAtPoint && lastY != -1) {
			y = lastY;
		}
		
		Rectangle scrollRect = comp.getVisibleRect();
		boolean inViewport = comp.getParent() instanceof JViewport;
		JViewport view;
		int w;
		// Inside a scroll pane or viewport, w is the visible width of the viewed component, not of
		// this component.
		if (comp instanceof JScrollPane) {
			view = ((JScrollPane)comp).getViewport();
			w = ((JComponent)view.getView()).getVisibleRect().width;
		} else if (inViewport) {
			view = (JViewport)comp.getParent();
			w = ((JComponent)view.getView()).getVisibleRect().width;
		} else {
			view = null;
			w = scrollRect.width;
		}
		Point framePoint = view == null ? comp.getLocationOnScreen() : view.getLocationOnScreen();

		Rectangle deviceBounds = UIHelper.getCurrentGraphicsDeviceBounds(comp);
		// x is measured from the left edge of the screen device showing the component, so the
		// half-screen test also works on secondary screens.
		int x = framePoint.x - deviceBounds.x;
		
		boolean isLeft = x < deviceBounds.getWidth() / 2.0;

		// The horizontal scroll offset shifts the point. E.g. with the view scrolled 50 px right and
		// a visible width of 300, a left-half tooltip lands at x 350. y is already in component
		// coordinates, so it needs no such shift.
		int scrollX = view == null ? 0 : view.getViewPosition().x;
		// On the right half the tooltip is placed its own width to the left, or the visible width
		// when no size was given.
		Point location = new Point((int) (isLeft ? scrollRect.getWidth() + scrollX
				: (toolTipSize == null ? -w + scrollX : -toolTipSize.width + scrollX)), y);
		lastRow = rowAtPoint;
		lastY = y;
		return location;
	}

}
