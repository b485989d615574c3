/*
 * Repaints the layered pane once more after a painting on Windows or Linux, using a flag so each
 * extra request is made only once.
 */
package plugin.util.ui.component.basic;

import java.awt.Graphics;

import javax.swing.JLayeredPane;

import plugin.util.PluginEnv;

/**
 * @file BasicLayeredPane.java<br>
 *        Basic Layered Pane<br>
 *
 */
public class BasicLayeredPane extends JLayeredPane {
	private static final long serialVersionUID = 4781352633505325028L;

	private boolean isRepaintRequired = PluginEnv.isWindows() || PluginEnv.isLinux();
	private boolean repaintCalled = false;

	/**
	 * (non-Javadoc)
	 * 
	 * @see java.awt.Container#paint(java.awt.Graphics)
	 * @see BasicMenuBar#paint(Graphics)
	 */
	@Override
	public void paint(Graphics g) {
		super.paint(g);
		// The paint caused by the queued repaint sees the flag set and clears it instead of
		// queueing another, so repaints never loop.
		if (isRepaintRequired && !repaintCalled) {
			super.repaint();
			repaintCalled = true;
		} else {
			repaintCalled = false;
		}
	}

}
