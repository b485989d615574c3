/*
 * A JSlider that implements TransparencyComponent and adds extra steps to painting and repainting.
 * paint records a start time and lets JSlider paint, and the paintChildren override records its
 * own time. When the isLinux flag is set and the slider is not opaque, the children are painted a
 * second time if their recorded time is older than the start time. repaint first offers the region
 * to BasicComponentHelper.repaintAncestor, unless opaqueGuranteed is set.
 */
package plugin.util.ui.component.basic;

import java.awt.Graphics;

import javax.swing.BoundedRangeModel;
import javax.swing.JSlider;

import plugin.util.PluginEnv;

public class BasicSlider extends JSlider implements TransparencyComponent {

	private static final long serialVersionUID = -6956522120362607982L;
	
	public BasicSlider() {
		super();
	}

	public BasicSlider(int orientation) {
		super(orientation);
	}

	public BasicSlider(BoundedRangeModel brm) {
		super(brm);
	}

	public BasicSlider(int min, int max) {
		super(min, max);
	}

	public BasicSlider(int min, int max, int value) {
		super(min, max, value);
	}

	public BasicSlider(int orientation, int min, int max, int value) {
		super(orientation, min, max, value);
	}

	/**
	 * Set once per instance after the JSlider constructor returns, so it is still false while that
	 * constructor runs.
	 */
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
