/*
 * Paints and repaints the scroll pane through two shared millisecond stamps and one flag. paint
 * and paintChildren each record when they run, so paint can tell afterwards whether the children
 * were drawn. Repaint requests go to an ancestor through BasicComponentHelper unless
 * opaqueGuranteed is set.
 */
package plugin.util.ui.component.basic;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JScrollPane;
import javax.swing.JViewport;

import plugin.util.PluginEnv;

/**
 * Scroll pane with the shared transparency repaint and Linux children-paint handling. Its
 * viewport is a BasicViewport.
 */
public class BasicScrollPane extends JScrollPane implements TransparencyComponent {

	private static final long serialVersionUID = -6072913349658201530L;

	public BasicScrollPane() {
		super();
	}

	public BasicScrollPane(Component view) {
		super(view);
	}

	public BasicScrollPane(int vsbPolicy, int hsbPolicy) {
		super(vsbPolicy, hsbPolicy);
	}

	public BasicScrollPane(Component view, int vsbPolicy, int hsbPolicy) {
		super(view, vsbPolicy, hsbPolicy);
	}

	@Override
	protected JViewport createViewport() {
		// JScrollPane's constructors call this to build the viewport.
		return new BasicViewport();
	}

	private boolean isLinux = PluginEnv.isLinux();

	private long timeMills_paint;

	private long timeMills_children;

	@Override
	public void paint(Graphics g) {
		// Stamped before super.paint, so a paintChildren call inside it gets an equal or later
		// stamp and the extra pass below is skipped.
		timeMills_paint = System.currentTimeMillis();
		super.paint(g);
		if (this.isLinux && isOpaque() == false && timeMills_children < timeMills_paint) {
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
		// Returns only when an ancestor was marked for repaint; otherwise the pane repaints
		// itself.
		if(isOpaqueGuranteed() == false && BasicComponentHelper.repaintAncestor(this, tm, x, y, width, height) == true) return ;
		super.repaint(tm, x, y, width, height);
	}

	private boolean opaqueGuranteed = false;

	public boolean isOpaqueGuranteed() {
		return opaqueGuranteed;
	}

	public void setOpaqueGuranteed(boolean opaqueGuranteed) {
		this.opaqueGuranteed = opaqueGuranteed;
	}
}
