package plugin.util.ui.component.basic;

import java.awt.Graphics;

import javax.swing.JMenuBar;

import plugin.util.PluginEnv;

/**
 * @file BasicMenuBar.java<br>
 *        Basic Menu Bar<br>
 *
 */
public class BasicMenuBar extends JMenuBar implements TransparencyComponent {
	private static final long serialVersionUID = 188868769631981076L;

	/**
	 * constructor
	 * 
	 * @see javax.swing.JMenuBar#JMenuBar()
	 */
	public BasicMenuBar() {
		super();
	}

	/**
	 * Read once per menu bar, after the JMenuBar constructor returns.
	 */
	private boolean isLinux = PluginEnv.isLinux();
	private long timeMills_paint;
	private long timeMills_children;

	@Override
	public void paint(Graphics g) {
		// Stamped before super.paint; a children pass made inside it stamps an equal or later
		// time, which skips the extra pass.
		timeMills_paint = System.currentTimeMillis();
		super.paint(g);
		if (isLinux && !isOpaque() && (timeMills_children < timeMills_paint)) {
			// For Linux OS.
			// - paint the children again when super.paint did not paint them
			// and this component is not opaque
			super.paintChildren(g);
		}
	}

	/**
	 * @see java.awt.Container#paintChildren(java.awt.Graphics)
	 */
	@Override
	protected void paintChildren(Graphics g) {
		timeMills_children = System.currentTimeMillis();
		super.paintChildren(g);
	}

	/**
	 * @see java.awt.Component#repaint(long, int, int, int, int)
	 */
	@Override
	public void repaint(long tm, int x, int y, int width, int height) {
		// With opaqueGuranteed set, the bar repaints itself; otherwise only when
		// BasicComponentHelper.repaintAncestor returns false.
		if (isOpaqueGuranteed()
				|| !BasicComponentHelper.repaintAncestor(this, tm, x, y, width, height)) {
			super.repaint(tm, x, y, width, height);
		}
	}

	private boolean opaqueGuranteed = false;

	/**
	 * For Non-Opaque.
	 * 
	 * @return Returns the 'OpaqueGuranteed' value.
	 */
	public boolean isOpaqueGuranteed() {
		return opaqueGuranteed;
	}

	/**
	 * For Non-Opaque.
	 * 
	 * @param opaqueGuranteed
	 *            The Transparency to set.
	 */
	public void setOpaqueGuranteed(boolean opaqueGuranteed) {
		this.opaqueGuranteed = opaqueGuranteed;
	}
}
