/*
 * Swing combo box that, when not marked opaque-guaranteed, asks BasicComponentHelper to repaint an
 * opaque ancestor rather than only itself. On Linux, when not opaque, it draws its children itself
 * if a paint pass skipped paintChildren. The check relies on paint writing its stamp before
 * delegating and paintChildren writing its own stamp.
 */
package plugin.util.ui.component.basic;

import java.awt.Graphics;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

import plugin.util.PluginEnv;

public class BasicComboBox extends JComboBox implements TransparencyComponent {
	private static final long serialVersionUID = -1035187606383348140L;

	public BasicComboBox() {
		super();
	}

	public BasicComboBox(ComboBoxModel aModel) {
		super(aModel);
	}

	public BasicComboBox(Object[] items) {
		super(items);
	}

	public BasicComboBox(Vector<?> items) {
		super(items);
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
		if (isLinux && !isOpaque() && this.timeMills_children < this.timeMills_paint) {
			// paint()被调用而paintChildren()未被调用时，补绘子组件
			super.paintChildren(g);
		}
	}

	@Override
	protected void paintChildren(Graphics g) {
		// Written before delegating, so a paintChildren call made inside super.paint leaves this
		// stamp no earlier than timeMills_paint.
		this.timeMills_children = System.currentTimeMillis();
		super.paintChildren(g);
	}

	@Override
	public void repaint(long tm, int x, int y, int width, int height) {
		// When the flag is set through setOpaqueGuranteed, the ancestor lookup is skipped
		// entirely.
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
