/*
 * A JTextArea that implements TransparencyComponent. It uses a TextFocusListener to decide when a
 * repaint goes to its ancestors. Only the first repaint after focus is gained goes through
 * BasicComponentHelper.repaintAncestor; every other case uses the plain JTextArea repaint. paint
 * and paintChildren share two recorded times so that children are painted again for a non-opaque
 * area when the isLinux flag is set.
 */
package plugin.util.ui.component.basic;

import java.awt.Graphics;

import javax.swing.JTextArea;
import javax.swing.text.Document;

import plugin.util.PluginEnv;

public class BasicTextArea extends JTextArea implements TransparencyComponent {

	private static final long serialVersionUID = 3347114835935373097L;

	public BasicTextArea() {
		super();
		initialize();
	}

	public BasicTextArea(String text) {
		super(text);
		initialize();
	}

	public BasicTextArea(Document doc) {
		super(doc);
		initialize();
	}

	public BasicTextArea(int rows, int columns) {
		super(rows, columns);
		initialize();
	}

	public BasicTextArea(String text, int rows, int columns) {
		super(text, rows, columns);
		initialize();
	}

	public BasicTextArea(Document doc, String text, int rows, int columns) {
		super(doc, text, rows, columns);
		initialize();
	}

	private void initialize() {
		addFocusListener(textFocusListener = new TextFocusListener());
	}

	private TextFocusListener textFocusListener;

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
		if (isOpaqueGuranteed() == true) {
			super.repaint(tm, x, y, width, height);
			return;
		}

		// The listener is null while the JTextArea constructor runs, because initialize is called
		// only after that constructor returns.
		if (textFocusListener == null) {
			super.repaint(tm, x, y, width, height);
			return;
		}

		if (textFocusListener.isFirstRepaintAfterFocusGained() == false) {
			super.repaint(tm, x, y, width, height);
			textFocusListener.notifyRepainted();
			return;
		}

		// Example: gaining focus sets the listener count to 0, so this repaint asks the helper,
		// and notifyRepainted raises the count to 1. Later repaints take the plain branch above
		// until focus is lost and gained again.
		if (BasicComponentHelper.repaintAncestor(this, tm, x, y, width, height) == false) {
			super.repaint(tm, x, y, width, height);
		}

		textFocusListener.notifyRepainted();
	}

	private boolean opaqueGuranteed = false;

	public boolean isOpaqueGuranteed() {
		return opaqueGuranteed;
	}

	public void setOpaqueGuranteed(boolean opaqueGuranteed) {
		this.opaqueGuranteed = opaqueGuranteed;
	}
}
