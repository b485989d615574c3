package plugin.util.ui.component.basic;

import java.awt.Graphics;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenuItem;

import plugin.util.PluginEnv;

/**
 * @file BasicMenuItem.java<br>
 *        Basic Menu Item<br>
 *
 */
public class BasicMenuItem extends JMenuItem implements TransparencyComponent {
	private static final long serialVersionUID = -7025613912972488972L;

	/**
	 * constructor
	 * 
	 * @see javax.swing.JMenuItem#JMenuItem()
	 */
	public BasicMenuItem() {
		super();
	}

	/**
	 * constructor
	 * 
	 * @param icon
	 * @see javax.swing.JMenuItem#JMenuItem(Icon)
	 */
	public BasicMenuItem(Icon icon) {
		super(icon);
	}

	/**
	 * constructor
	 * 
	 * @param text
	 * @see javax.swing.JMenuItem#JMenuItem(String)
	 */
	public BasicMenuItem(String text) {
		super(text);
	}

	/**
	 * constructor
	 * 
	 * @param a
	 * @see javax.swing.JMenuItem#JMenuItem(Action)
	 */
	public BasicMenuItem(Action a) {
		super(a);
	}

	/**
	 * constructor
	 * 
	 * @param text
	 * @param icon
	 * @see javax.swing.JMenuItem#JMenuItem(String, Icon)
	 */
	public BasicMenuItem(String text, Icon icon) {
		super(text, icon);
	}

	/**
	 * constructor
	 * 
	 * @param text
	 * @param mnemonic
	 * @see javax.swing.JMenuItem#JMenuItem(String, int)
	 */
	public BasicMenuItem(String text, int mnemonic) {
		super(text, mnemonic);
	}

	/**
	 * Read once per item, when the field initializers run after the JMenuItem constructor returns.
	 */
	private boolean isLinux = PluginEnv.isLinux();
	private long timeMills_paint;
	private long timeMills_children;

	@Override
	public void paint(Graphics g) {
		// Stamped before super.paint, so a children pass made inside it leaves timeMills_children
		// at or after this value.
		timeMills_paint = System.currentTimeMillis();
		super.paint(g);
		// The test is strict, so a children pass stamped in the same millisecond counts as done.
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
		// Only passes through this override are stamped; the extra pass in paint leaves the stamp
		// unchanged.
		timeMills_children = System.currentTimeMillis();
		super.paintChildren(g);
	}

	/**
	 * @see java.awt.Component#repaint(long, int, int, int, int)
	 */
	@Override
	public void repaint(long tm, int x, int y, int width, int height) {
		// With opaqueGuranteed set, the item repaints itself; otherwise only when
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
