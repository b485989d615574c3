/*
 * Redirects a transparent component's repaint to an opaque ancestor by marking that ancestor
 * dirty. It returns true only after queuing or requesting that ancestor's repaint, which tells
 * callers to skip their own repaint.
 */
package plugin.util.ui.component.basic;

import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.RepaintManager;

import plugin.util.ui.UIHelper;

class BasicComponentHelper {

	private BasicComponentHelper() {
	}

	/**
	 * 重绘祖先容器
	 * @param component 组件
	 * @param tm Millisecond
	 * @param x left
	 * @param y top
	 * @param width
	 * @param height
	 * @return true: 重绘了祖先容器; false: 未重绘
	 */
	static final boolean repaintAncestor(Component component, long tm, int x, int y, int width, int height) {
		// A hidden component, or one with no parent or a hidden parent, gets false, so the caller
		// repaints normally.
		if (!component.isVisible()) {
			return false;
		}
		Component parent = component.getParent();
		if (parent == null || !parent.isVisible()) {
			return false;
		}
		// 有parent, 且parent与this可见
		if (component instanceof JComponent && parent instanceof JComponent) {
			// 获得component的可见区域呈现在parent的箱域
			JComponent jcomponent = (JComponent) component;
			JComponent jparent = (JComponent) parent;
			// This is the component's visible rectangle in the parent's coordinates. If the
			// parent's pending dirty region already contains it, false is returned.
			Rectangle rect = UIHelper.computeBoundsOnParent(jcomponent, jcomponent.getVisibleRect());
			// parent的脏区域已包含该区域时不重绘祖先
			if (RepaintManager.currentManager(jparent).getDirtyRegion(jparent).contains(rect)) {
				return false;
			}
		}
		Component ancestor = UIHelper.getOpaqueParent(component);
		if (ancestor == null) {
			return false;
		}
		// 将不透明祖先容器的可见区域标记为需重绘
		if (ancestor instanceof JComponent) {
			JComponent jancestor = (JComponent) ancestor;
			Rectangle rect = jancestor.getVisibleRect();
			// The ancestor's whole visible rectangle is marked dirty, not the requested x, y,
			// width and height.
			RepaintManager.currentManager(jancestor).addDirtyRegion(jancestor, rect.x, rect.y, rect.width, rect.height);
		} else {
			ancestor.repaint();
		}
		return true;
	}
}
