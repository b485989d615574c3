/*
 * A JViewport that implements TransparencyComponent, built only through its implicit no-argument
 * constructor. paint records a start time, lets JViewport paint, and paints the children again for
 * a non-opaque viewport when the isLinux flag is set and paintChildren left an older time. repaint
 * first offers the region to BasicComponentHelper.repaintAncestor, unless opaqueGuranteed is set.
 */
package plugin.util.ui.component.basic;

import java.awt.Graphics;

import javax.swing.JViewport;

import plugin.util.PluginEnv;

public class BasicViewport extends JViewport implements TransparencyComponent {

	private static final long serialVersionUID = 4465133140296092587L;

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
