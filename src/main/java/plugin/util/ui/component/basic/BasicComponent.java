/*
 * Lightweight JComponent base that sends repaints to an opaque ancestor through
 * BasicComponentHelper unless opaqueGuranteed is set. When PluginEnv.isLinux() returned true and
 * it is not opaque, it paints its children if a paint pass skipped paintChildren.
 */
package plugin.util.ui.component.basic;

import java.awt.Graphics;

import javax.swing.JComponent;

import plugin.util.PluginEnv;

public class BasicComponent extends JComponent implements TransparencyComponent {
	private static final long serialVersionUID = 2193645789782557786L;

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
		// The strict less-than means that if the previous paintChildren fell in the same
		// millisecond this paint began, the children are not drawn again. The initial stamp of 0
		// makes a first paint without paintChildren draw them.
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

	private boolean opaqueGuranteed = false;

	public boolean isOpaqueGuranteed() {
		return opaqueGuranteed;
	}

	public void setOpaqueGuranteed(boolean opaqueGuranteed) {
		this.opaqueGuranteed = opaqueGuranteed;
	}
}
