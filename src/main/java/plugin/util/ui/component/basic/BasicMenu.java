package plugin.util.ui.component.basic;

import java.awt.Graphics;

import javax.swing.Action;
import javax.swing.JMenu;

/**
 * @file BasicMenu.java<br>
 *        Basic Menu<br>
 *
 */
public class BasicMenu extends JMenu implements TransparencyComponent {
	private static final long serialVersionUID = -8840724498451772205L;

	/**
	 * BasicMenu constructor.
	 */
	public BasicMenu() {
	}

	/**
	 * BasicMenu constructor.
	 * 
	 * @param s
	 */
	public BasicMenu(String s) {
		super(s);
	}

	/**
	 * BasicMenu constructor.
	 * 
	 * @param a
	 */
	public BasicMenu(Action a) {
		super(a);
	}

	/**
	 * BasicMenu constructor.
	 * 
	 * @param s
	 * @param b
	 */
	public BasicMenu(String s, boolean b) {
		super(s, b);
	}

	/**
	 * Fixed at false, so paint never makes the extra children pass in this class.
	 */
	private boolean isLinux = false;
	private long timeMills_paint;
	private long timeMills_children;

	@Override
	public void paint(Graphics g) {
		// Stamped before super.paint; a children pass through the override below stamps an equal
		// or later time.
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
		// With opaqueGuranteed set, the menu repaints itself; otherwise only when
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
