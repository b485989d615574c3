/*
 * A JTabbedPane that implements TransparencyComponent. It paints the children again for a
 * non-opaque pane when the isLinux flag is set and paint did not reach paintChildren. Before its
 * own repaint runs, it asks BasicComponentHelper.repaintAncestor to take the region.
 */
package plugin.util.ui.component.basic;

import java.awt.Graphics;

import javax.swing.JTabbedPane;

import plugin.util.PluginEnv;

public class BasicTabbedPane extends JTabbedPane implements TransparencyComponent {

	private static final long serialVersionUID = 2133175477308713004L;
	
	public BasicTabbedPane() {
		super();
	}

	public BasicTabbedPane(int tabPlacement) {
		super(tabPlacement);
	}

	public BasicTabbedPane(int tabPlacement, int tabLayoutPolicy) {
		super(tabPlacement, tabLayoutPolicy);
	}

	private boolean isLinux = PluginEnv.isLinux();

	private long timeMills_paint;

	private long timeMills_children;

	@Override
	public void paint(Graphics g) {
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
		// When opaqueGuranteed is false and the helper returns true, the request is dropped here
		// and JTabbedPane does not schedule its own repaint. In every other case the normal
		// repaint runs.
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
