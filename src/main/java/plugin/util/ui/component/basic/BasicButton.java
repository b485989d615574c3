/*
 * Swing button that, unless setOpaqueGuranteed(true) was called, sends each repaint request first
 * to BasicComponentHelper.repaintAncestor so an opaque ancestor is redrawn behind it. It falls
 * back to a normal repaint when that call returns false. paint and paintChildren share two
 * millisecond stamps so that a paint pass that skipped the children can draw them.
 */
package plugin.util.ui.component.basic;

import java.awt.Graphics;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;

import plugin.util.PluginEnv;

public class BasicButton extends JButton implements TransparencyComponent {
	private static final long serialVersionUID = 2650571287154162296L;

	public BasicButton() {
		super();
	}

	public BasicButton(Icon icon) {
		super(icon);
	}

	public BasicButton(String text) {
		super(text);
	}

	public BasicButton(Action a) {
		super(a);
	}

	public BasicButton(String text, Icon icon) {
		super(text, icon);
	}

	/**
	 * linux环境下的“透明容器的组件不重绘”
	 */

	private boolean isLinux = PluginEnv.isLinux();
	/**
	 * Set at the start of every paint call. It is compared with timeMills_children, which stays 0
	 * until paintChildren first runs.
	 */
	private long timeMills_paint;
	private long timeMills_children;

	@Override
	public void paint(Graphics g) {
		this.timeMills_paint = System.currentTimeMillis();
		super.paint(g);
		if (isLinux && !isOpaque() && this.timeMills_children < this.timeMills_paint) {
			// paint()被调用而paintChildren()未被调用时，补绘子组件
			super.paintChildren(g);
		}
	}

	@Override
	protected void paintChildren(Graphics g) {
		this.timeMills_children = System.currentTimeMillis();
		super.paintChildren(g);
	}

	@Override
	public void repaint(long tm, int x, int y, int width, int height) {
		if (this.isOpaqueGuranteed()) {
			super.repaint(tm, x, y, width, height);
		} else {
			// A false result means no ancestor repaint was queued, so the button repaints its own
			// region instead.
			if (!BasicComponentHelper.repaintAncestor(this, tm, x, y, width, height)) {
				super.repaint(tm, x, y, width, height);
			}
		}
	}

	private boolean opaqueGuranteed = false;

	public boolean isOpaqueGuranteed() {
		return opaqueGuranteed;
	}

	public void setOpaqueGuranteed(boolean opaqueGuranteed) {
		this.opaqueGuranteed = opaqueGuranteed;
	}
}
