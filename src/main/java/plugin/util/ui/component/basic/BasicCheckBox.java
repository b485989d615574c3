/*
 * Swing check box with transparency handling. Unless opaqueGuranteed is set, repaint is redirected
 * through BasicComponentHelper to an opaque ancestor. When PluginEnv.isLinux() returned true and
 * the box is not opaque, a paint pass that never reached paintChildren is completed by calling it
 * directly.
 */
package plugin.util.ui.component.basic;

import java.awt.Graphics;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JCheckBox;

import plugin.util.PluginEnv;

public class BasicCheckBox extends JCheckBox implements TransparencyComponent {
	private static final long serialVersionUID = -8965422708546928009L;

	public BasicCheckBox() {
		super();
	}

	public BasicCheckBox(Icon icon) {
		super(icon);
	}

	public BasicCheckBox(String text) {
		super(text);
	}

	public BasicCheckBox(Action a) {
		super(a);
	}

	public BasicCheckBox(Icon icon, boolean selected) {
		super(icon, selected);
	}

	public BasicCheckBox(String text, boolean selected) {
		super(text, selected);
	}

	public BasicCheckBox(String text, Icon icon) {
		super(text, icon);
	}

	public BasicCheckBox(String text, Icon icon, boolean selected) {
		super(text, icon, selected);
	}

	/**
	 * linux环境下的“透明容器的组件不重绘”
	 */

	private boolean isLinux = PluginEnv.isLinux();
	private long timeMills_paint;
	private long timeMills_children;

	@Override
	public void paint(Graphics g) {
		this.timeMills_paint = System.currentTimeMillis();
		super.paint(g);
		// Example: paint stamps 1000 ms and the last paintChildren stamp is 950, so 950 < 1000 and
		// the children are drawn here. If paintChildren ran during this pass, its stamp is at
		// least 1000 and nothing extra is drawn.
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
			if (!BasicComponentHelper.repaintAncestor(this, tm, x, y, width, height)) {
				super.repaint(tm, x, y, width, height);
			}
		}
	}

	/**
	 * When true, repaint skips the ancestor lookup and repaints only this box. It is false by
	 * default.
	 */
	private boolean opaqueGuranteed = false;

	public boolean isOpaqueGuranteed() {
		return opaqueGuranteed;
	}

	public void setOpaqueGuranteed(boolean opaqueGuranteed) {
		this.opaqueGuranteed = opaqueGuranteed;
	}
}
