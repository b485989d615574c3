package plugin.util.ui.component.basic;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Window;

import javax.swing.JComponent;
import javax.swing.JDialog;

/**
 * Dialog whose content pane is a BasicPanelEx with five replaceable regions. The content pane
 * is painted by paintContentPane.
 */
public class BasicDialogEx extends JDialog {

	private static final long serialVersionUID = 5169473381265409717L;

	private BasicPanelEx contentPanel;

	public BasicDialogEx(Frame owner) {
		super(owner);
		initContentPane();
	}

	public BasicDialogEx(Dialog owner) {
		super(owner);
		initContentPane();
	}

	public BasicDialogEx(Window owner) {
		super(owner);
		initContentPane();
	}

	private void initContentPane() {
		contentPanel = new BasicPanelEx() {

			private static final long serialVersionUID = -3340941574419565002L;

			@Override
			protected void paintComponent(Graphics g) {
				paintContentPane(g);
			}
		};
		setContentPane(contentPanel);
	}

	/**
	 * Paints the content pane. By default an opaque content pane is filled with the dialog
	 * background.
	 */
	protected void paintContentPane(Graphics g) {
		if (contentPanel.isOpaque()) {
			g.setColor(getBackground());
			g.fillRect(0, 0, contentPanel.getWidth(), contentPanel.getHeight());
		}
	}

	/**
	 * Sets the opacity of the content pane.
	 */
	public void setOpaque(boolean isOpaque) {
		contentPanel.setOpaque(isOpaque);
	}

	/**
	 * Sets the opacity of the region components laid over the content pane.
	 */
	public void setUpperOpaque(boolean isOpaque) {
		contentPanel.setUpperOpaque(isOpaque);
	}

	public void updateNorthPanel(JComponent panel) {
		contentPanel.updateNorthPanel(panel);
	}

	public void updateSouthPanel(JComponent panel) {
		contentPanel.updateSouthPanel(panel);
	}

	public void updateEastPanel(JComponent panel) {
		contentPanel.updateEastPanel(panel);
	}

	public void updateWestPanel(JComponent panel) {
		contentPanel.updateWestPanel(panel);
	}

	public void updateCenterPanel(JComponent panel) {
		contentPanel.updateCenterPanel(panel);
	}

	public void updateEastPanelByStrut(int size, boolean opaque) {
		contentPanel.updateEastPanelByStrut(size, opaque);
	}

	public void updateWestPanelByStrut(int size, boolean opaque) {
		contentPanel.updateWestPanelByStrut(size, opaque);
	}
}
