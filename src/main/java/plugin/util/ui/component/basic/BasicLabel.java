package plugin.util.ui.component.basic;

import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JLabel;

import plugin.util.PluginEnv;

/**
 * @file BasicLabel.java<br>
 *        Basic Label<br>
 *
 */
public class BasicLabel extends JLabel implements TransparencyComponent {
	private static final long serialVersionUID = 8435763593520190715L;

	/**
	 * constructor
	 * 
	 * @see JLabel#JLabel()
	 */
	public BasicLabel() {
		super();
	}

	/**
	 * constructor
	 * 
	 * @param text
	 * @see JLabel#JLabel(String)
	 */
	public BasicLabel(String text) {
		super(text);
	}

	/**
	 * constructor
	 * 
	 * @param image
	 * @see JLabel#JLabel(Icon)
	 */
	public BasicLabel(Icon image) {
		super(image);
	}

	/**
	 * constructor
	 * 
	 * @param text
	 * @param horizontalAlignment
	 * @see JLabel#JLabel(String, int)
	 */
	public BasicLabel(String text, int horizontalAlignment) {
		super(text, horizontalAlignment);
	}

	/**
	 * constructor
	 * 
	 * @param image
	 * @param horizontalAlignment
	 * @see JLabel#JLabel(Icon, int)
	 */
	public BasicLabel(Icon image, int horizontalAlignment) {
		super(image, horizontalAlignment);
	}

	/**
	 * constructor
	 * 
	 * @param text
	 * @param icon
	 * @param horizontalAlignment
	 * @see JLabel#JLabel(String, Icon, int)
	 */
	public BasicLabel(String text, Icon icon, int horizontalAlignment) {
		super(text, icon, horizontalAlignment);
	}

	/**
	 * Read once per label, when the field initializers run after the JLabel constructor returns.
	 */
	private boolean isLinux = PluginEnv.isLinux();
	private long timeMills_paint;
	private long timeMills_children;

	/**
	 * (non-Javadoc)
	 * 
	 * @see java.awt.Container#paint(java.awt.Graphics)
	 */
	@Override
	public void paint(Graphics g) {
		// Stamped before super.paint, so a children pass made inside it leaves timeMills_children
		// at or after this value.
		timeMills_paint = System.currentTimeMillis();
		super.paint(g);
		// The test is strict, so a children pass stamped in the same millisecond counts as done
		// and no second pass is made.
		if (isLinux && !isOpaque() && (timeMills_children < timeMills_paint)) {
			// For Linux OS.
			// - paint the children again when super.paint did not paint them
			// and this component is not opaque
			super.paintChildren(g);
		}
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see java.awt.Container#paintChildren(java.awt.Graphics)
	 */
	@Override
	protected void paintChildren(Graphics g) {
		// Only passes through this override are stamped; the extra pass in paint calls
		// super.paintChildren and leaves the stamp unchanged.
		timeMills_children = System.currentTimeMillis();
		super.paintChildren(g);
	}

	/**
	 * @see java.awt.Component#repaint(long, int, int, int, int)
	 */
	@Override
	public void repaint(long tm, int x, int y, int width, int height) {
		// With opaqueGuranteed set, the label repaints itself; otherwise it does so only when
		// BasicComponentHelper.repaintAncestor returns false.
		if (isOpaqueGuranteed()
				|| !BasicComponentHelper.repaintAncestor(this, tm, x, y, width, height)) {
			super.repaint(tm, x, y, width, height);
		}
	}

	private boolean opaqueGuranteed = false;

	/**
	 * For Non Opaque.
	 * 
	 * @return Returns the 'OpaqueGuranteed' value.
	 */
	public boolean isOpaqueGuranteed() {
		return opaqueGuranteed;
	}

	/**
	 * For Non Opaque.
	 * 
	 * @param opaqueGuranteed
	 *            The 'OpaqueGuranteed' value to set.
	 */
	public void setOpaqueGuranteed(boolean opaqueGuranteed) {
		this.opaqueGuranteed = opaqueGuranteed;
	}
}
