package plugin.util.ui.component.basic;

import java.awt.Graphics;
import java.awt.LayoutManager;

import javax.swing.JPanel;

import plugin.util.PluginEnv;

/**
 * A JPanel that implements TransparencyComponent. paint and paintChildren share two recorded
 * times, so that a non-opaque panel with the isLinux flag set draws its children again when a
 * paint pass did not reach paintChildren. repaint drops a request whenever
 * BasicComponentHelper.repaintAncestor returns true, unless opaqueGuranteed has been set.
 */
public class TransparencyPanel extends JPanel implements TransparencyComponent {

	private static final long serialVersionUID = 6600461015098974636L;

	public TransparencyPanel() {
		super();
	}

	public TransparencyPanel(LayoutManager layout) {
		super(layout);
	}

	public TransparencyPanel(boolean isDoubleBuffered) {
		super(isDoubleBuffered);
	}

	public TransparencyPanel(LayoutManager layout, boolean isDoubleBuffered) {
		super(layout, isDoubleBuffered);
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
		if(isOpaqueGuranteed() == false && BasicComponentHelper.repaintAncestor(this, tm, x, y, width, height) == true) return ;
		super.repaint(tm, x, y, width, height);
	}

	/**
	 * Setting this to true makes every repaint go straight to JPanel without asking the ancestor
	 * helper.
	 */
	private boolean opaqueGuranteed = false;

	public boolean isOpaqueGuranteed() {
		return opaqueGuranteed;
	}

	public void setOpaqueGuranteed(boolean opaqueGuranteed) {
		this.opaqueGuranteed = opaqueGuranteed;
	}
}
