package plugin.util.ui;

import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Keeps a child window docked under its parent window. A child whose top-left corner lies
 * within (x, y) of the parent's bottom-left corner is docked and follows the parent when the
 * parent moves or is resized.
 */
public class WindowDockAdapter {

	private Window parent;

	private int x;

	private int y;

	private DockChildContainerInterface child;

	/** parent bounds at the last event */
	private Rectangle lastBounds;

	/**
	 * @param parent parent window
	 * @param x horizontal tolerance of a docked child
	 * @param y vertical tolerance of a docked child
	 * @param child provides the current child; asked on every event, it may return null
	 */
	public WindowDockAdapter(Window parent, int x, int y, DockChildContainerInterface child) {
		this.parent = parent;
		this.x = x;
		this.y = y;
		this.child = child;
	}

	/**
	 * Starts following the parent.
	 */
	public void start() {
		lastBounds = parent.getBounds();
		parent.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentMoved(ComponentEvent e) {
				dock();
			}

			@Override
			public void componentResized(ComponentEvent e) {
				dock();
			}
		});
	}

	private void dock() {
		Rectangle bounds = parent.getBounds();
		Container container = child.getChild();
		// docked to the parent as it was before this event
		if (container != null && Math.abs(container.getX() - lastBounds.x) <= x
				&& Math.abs(container.getY() - (lastBounds.y + lastBounds.height)) <= y) {
			container.setLocation(bounds.x, bounds.y + bounds.height);
		}
		lastBounds = bounds;
	}
}
