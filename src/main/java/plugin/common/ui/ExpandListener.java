/*
 * Collapses a window to the height of its expand strip and later restores it, driven by events
 * whose source is a string. Collapsing saves the window's size and its minimum, preferred and
 * maximum sizes, shrinks them to the strip height and hides menus through the LookController.
 * Expanding puts the saved sizes back and shows the menus again. The expanded flag makes a
 * repeated collapse or expand return early.
 */
package plugin.common.ui;

import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ComponentEvent;
import java.util.EventObject;

import plugin.common.Listener;
import plugin.util.PluginEnv;
import plugin.util.ui.UIHelper;

/**
 * 扩展窗口监听器，用于处理菜单面板的隐藏展开
 * 
 */
class ExpandListener implements Listener {
	OneTouchExpandPanel instance;

	private LookController menuController;

	private SizeListener sizeListener;

	private boolean enabled;

	private boolean expanded;

	private Dimension oldMin;

	private Dimension oldPreferred;

	private Dimension oldMax;

	/**
	 * Window size saved at the last collapse; it is null until the first collapse, so an expand
	 * before any collapse does nothing.
	 */
	private Dimension oldD;

	private final Window window;

	/**
	 * 
	 * @param instance
	 * @param menuController
	 * @param window
	 */
	public ExpandListener(OneTouchExpandPanel instance,
			LookController menuController, Window window) {

		this.window = window;

		enabled = true;
		expanded = true;
		this.instance = instance;
		this.menuController = menuController;
	}

	/**
	 * @see plugin.common.Listener#eventOccurred(java.util.EventObject)
	 */
	public void eventOccurred(EventObject e) {

		Dimension size = window.getSize();
		Dimension min = window.getMinimumSize();
		Dimension pre = window.getPreferredSize();
		Dimension max = window.getMaximumSize();

		// Only "expand" and "expand:program" expand; any other source, such as "collapse",
		// collapses. A ":program" suffix marks an event raised by code rather than by a click on
		// the anchor.
		boolean expand = ("expand".equals(e.getSource()) || "expand:program"
				.equals(e.getSource()));
		boolean fromProgram = e.getSource().toString().endsWith(":program");

		Dimension mind, pred, maxd, d;
		if (expand) { // 扩展
			if (isExpanded()) {
				return;
			}

			if (oldD == null) {
				return;
			}

			mind = oldMin;
			pred = oldPreferred;
			maxd = oldMax;
			d = oldD;

			if (!menuController.isExpanded()) {
				menuController.execute();
			}
		} else {// 折叠
			if (!isExpanded()) {
				return;
			}

			// The collapsed height is the window's top and bottom insets plus the strip's visible
			// height; insets of 30 and 8 with a 12 px strip give 50. The minimum height is only
			// lowered to it and the maximum only raised, so 50 always lies within the bounds.
			int HEIGHT = window.getInsets().top + window.getInsets().bottom
					+ instance.getVisibleRect().height;

			d = (Dimension) size.clone();
			d.height = HEIGHT;
			mind = (Dimension) min.clone();
			if (mind.height > HEIGHT) {
				mind.height = HEIGHT;
			}
			pred = (Dimension) pre.clone();
			pred.height = HEIGHT;
			maxd = (Dimension) max.clone();
			if (maxd.height < HEIGHT) {
				maxd.height = HEIGHT;
			}

			if (menuController.isExpanded()) {
				menuController.execute();
			}

			oldMin = min;
			oldPreferred = pre;
			oldMax = max;
			oldD = size;
		}

		Runnable run = new Runnable() {
			public void run() {
				window.setMinimumSize(mind);
				window.setPreferredSize(pred);
				window.setMaximumSize(maxd);
				window.setSize(d);

				instance.revalidate();
				window.invalidate();
				window.validate();
				window.repaint();
				if (PluginEnv.isLinux()) {
					window.dispatchEvent(new ComponentEvent(window,
							ComponentEvent.COMPONENT_RESIZED));
				}
			}

		};

		UIHelper.runInEventDispathThread(run, true);

		setExpanded(expand);

		// A click already flips the anchor's own flag, so the arrow is only resynced when code
		// raised the event.
		if (fromProgram) {
			instance.jPanelAnchor.setExpanded(expand);
		}
	}

	/**
	 * @return the sizeListener
	 */
	public SizeListener getSizeListener() {
		return sizeListener;
	}

	/**
	 * @param sizeListener
	 *            the sizeListener to set
	 */
	public void setSizeListener(SizeListener sizeListener) {
		this.sizeListener = sizeListener;
	}

	/**
	 * @return the enabled
	 */
	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * @param enabled
	 *            the enabled to set
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		instance.jPanelAnchor.setVisible(enabled);
	}

	/**
	 * @return the expanded
	 */
	public boolean isExpanded() {
		return expanded;
	}

	/**
	 * @param expanded
	 *            the expanded to set
	 */
	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

}
