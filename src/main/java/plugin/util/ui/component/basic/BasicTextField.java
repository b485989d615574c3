/*
 * A JTextField that implements TransparencyComponent. A TextFocusListener and an on/off switch
 * decide when repaint goes through BasicComponentHelper.repaintAncestor. Each constructor turns
 * the switch on and registers the listener after the JTextField constructor returns. With the
 * switch on, only the first repaint after focus is gained reaches the helper. With it off, every
 * repaint not covered by opaqueGuranteed does.
 */
package plugin.util.ui.component.basic;

import java.awt.Graphics;

import javax.swing.JTextField;
import javax.swing.text.Document;

import plugin.util.PluginEnv;

public class BasicTextField extends JTextField implements TransparencyComponent {
	
	private static final long serialVersionUID = -1378483549849194079L;
	
	public BasicTextField() {
		super();
		initialize();
	}

	public BasicTextField(String text) {
		super(text);
		initialize();
	}

	public BasicTextField(int columns) {
		super(columns);
		initialize();
	}

	public BasicTextField(String text, int columns) {
		super(text, columns);
		initialize();
	}

	public BasicTextField(Document doc, String text, int columns) {
		super(doc, text, columns);
		initialize();
	}

	private void initialize() {
		this.TextFocusListenerEnabled = true;
		addFocusListener(textFocusListener = new TextFocusListener());
	}

	private boolean TextFocusListenerEnabled;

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
		if(isOpaqueGuranteed() == true){
			super.repaint(tm, x, y, width, height);
			return;
		}
		
		// Before initialize runs the switch is still false, so repaints made inside the JTextField
		// constructor reach the helper. With the switch on, this branch returns without calling
		// notifyRepainted, so the count stays at 1 after the first helper repaint.
		if (TextFocusListenerEnabled == true && (textFocusListener == null || textFocusListener.isFirstRepaintAfterFocusGained() == false)) {
			super.repaint(tm, x, y, width, height);
			return;
		}

		// If the helper returns false, the field repaints itself, so the region is always
		// repainted by one of the two.
		if (BasicComponentHelper.repaintAncestor(this, tm, x, y, width, height) == false) {
			super.repaint(tm, x, y, width, height);
		}

		if (this.textFocusListener != null) {
			this.textFocusListener.notifyRepainted();
		}
	}

	private boolean opaqueGuranteed = false;

	public boolean isOpaqueGuranteed() {
		return opaqueGuranteed;
	}

	public void setOpaqueGuranteed(boolean opaqueGuranteed) {
		this.opaqueGuranteed = opaqueGuranteed;
	}

	public void setTextFocusListenerEnabled(boolean enabled) {
		if (TextFocusListenerEnabled == enabled) {
			return;
		}
		TextFocusListenerEnabled = enabled;
		// The no-argument repaint passes through the override above, so the new switch value
		// decides how this repaint is handled.
		super.repaint();
	}
}
