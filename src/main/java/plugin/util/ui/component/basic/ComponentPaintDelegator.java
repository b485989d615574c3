/*
 * Abstract helper that holds a component and checks, by recorded times, whether paintComponent,
 * paintBorder and paintChildren each ran; subclasses supply the hooks that call the component's
 * superclass methods. paint records a start time, prints it to standard output and calls
 * paintSuper. The three wrappers record their own times before calling their hooks. When the
 * component is not opaque, any step whose recorded time is older than the start time is drawn
 * again through its hook.
 */
package plugin.util.ui.component.basic;

import java.awt.Component;
import java.awt.Graphics;

abstract class ComponentPaintDelegator {

	private Component component;

	public ComponentPaintDelegator(Component component) {
		this.component = component;
	}

	private long timeMills_paint;

	private long timeMills_component;

	private long timeMills_border;

	private long timeMills_children;

	public void paint(Graphics g) {
		timeMills_paint = System.currentTimeMillis();
		System.out.println("timeMills_paint:" + timeMills_paint);

		paintSuper(g);

		// Unlike the component classes, this check has no isLinux condition and covers the
		// background, the border and the children.
		if (this.component.isOpaque() == false) {
			if (timeMills_component < timeMills_paint) {
				paintComponentSuper(g);
			}
			if (timeMills_border < timeMills_paint) {
				paintBorderSuper(g);
			}
			if (timeMills_children < timeMills_paint) {
				paintChildrenSuper(g);
			}
		}
	}

	protected abstract void paintSuper(Graphics g);

	protected abstract void paintComponentSuper(Graphics g);

	protected abstract void paintBorderSuper(Graphics g);

	protected abstract void paintChildrenSuper(Graphics g);

	protected abstract void repaintSuper(long tm, int x, int y, int width, int height);

	protected void paintComponent(Graphics g) {
		this.timeMills_component = System.currentTimeMillis();
		paintComponentSuper(g);
	}

	// 绘制边框
	protected void paintBorder(Graphics g) {
		this.timeMills_border = System.currentTimeMillis();
		paintBorderSuper(g);
	}

	protected void paintChildren(Graphics g) {
		this.timeMills_children = System.currentTimeMillis();
		paintChildrenSuper(g);
	}

	public void repaint(long tm, int x, int y, int width, int height) {
		// When the helper returns false, the request goes to the component's own repaint overload,
		// not to repaintSuper.
		if (BasicComponentHelper.repaintAncestor(this.component, tm, x, y, width, height) == true) return ;
		this.component.repaint(tm, x, y, width, height);
	}
}
