/*
 * A JSpinner that implements TransparencyComponent and pushes opacity and background changes down
 * into its editor. setOpaque and setBackground apply the same value to the spinner, its editor,
 * the editor's text field and that field's parent. Painting uses two recorded times: when the
 * isLinux flag is set and the spinner is not opaque, the children are painted again after paint if
 * that pass did not already paint them. repaint is offered to BasicComponentHelper.repaintAncestor
 * first, unless opaqueGuranteed is set.
 */
package plugin.util.ui.component.basic;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;

import plugin.util.PluginEnv;

public class BasicSpinner extends JSpinner implements TransparencyComponent {

	private static final long serialVersionUID = -6099183928108077560L;
	
	public BasicSpinner() {
		super();
	}

	public BasicSpinner(SpinnerModel model) {
		super(model);
	}

	public void setOpaque(boolean isOpaque) {
		super.setOpaque(isOpaque);
		// The cast needs the current editor to be a JSpinner.DefaultEditor; with any other editor
		// it throws ClassCastException, in both setOpaque and setBackground.
		JSpinner.DefaultEditor editor = (JSpinner.DefaultEditor) getEditor();
		editor.setOpaque(isOpaque);
		editor.getTextField().setOpaque(isOpaque);
		((JComponent)editor.getTextField().getParent()).setOpaque(isOpaque);
	}

	public void setBackground(Color bg) {
		super.setBackground(bg);
		JSpinner.DefaultEditor editor = (JSpinner.DefaultEditor) getEditor();
		editor.setBackground(bg);
		editor.getTextField().setBackground(bg);
		((JComponent)editor.getTextField().getParent()).setBackground(bg);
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

	private boolean opaqueGuranteed = false;

	public boolean isOpaqueGuranteed() {
		return opaqueGuranteed;
	}

	public void setOpaqueGuranteed(boolean opaqueGuranteed) {
		this.opaqueGuranteed = opaqueGuranteed;
	}
}
