package plugin.util.ui.component.basic;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.LayoutManager;

import javax.swing.Box;
import javax.swing.JComponent;

/**
 * Panel with five replaceable BorderLayout regions. The region methods assume the
 * BorderLayout set by the no-arg constructor.
 */
public class BasicPanelEx extends TransparencyPanel {

	private static final long serialVersionUID = -2297215436462318546L;

	private Component northPanel;

	private Component southPanel;

	private Component eastPanel;

	private Component westPanel;

	private Component centerPanel;

	public BasicPanelEx() {
		super(new BorderLayout());
	}

	public BasicPanelEx(LayoutManager layout) {
		super(layout);
	}

	/**
	 * Wraps center with struts of the given sizes as margins.
	 */
	public BasicPanelEx(Component center, int top, int left, int bottom, int right) {
		this();
		updateNorthPanelByStrut(top, false);
		updateWestPanelByStrut(left, false);
		updateSouthPanelByStrut(bottom, false);
		updateEastPanelByStrut(right, false);
		centerPanel = updatePanel(centerPanel, center, BorderLayout.CENTER);
	}

	public void updateNorthPanel(JComponent panel) {
		northPanel = updatePanel(northPanel, panel, BorderLayout.NORTH);
	}

	public void updateSouthPanel(JComponent panel) {
		southPanel = updatePanel(southPanel, panel, BorderLayout.SOUTH);
	}

	public void updateEastPanel(JComponent panel) {
		eastPanel = updatePanel(eastPanel, panel, BorderLayout.EAST);
	}

	public void updateWestPanel(JComponent panel) {
		westPanel = updatePanel(westPanel, panel, BorderLayout.WEST);
	}

	public void updateCenterPanel(JComponent panel) {
		centerPanel = updatePanel(centerPanel, panel, BorderLayout.CENTER);
	}

	/**
	 * @param size strut height
	 * @param opaque opacity of the strut
	 */
	public void updateNorthPanelByStrut(int size, boolean opaque) {
		updateNorthPanel(createStrut(Box.createVerticalStrut(size), opaque));
	}

	public void updateSouthPanelByStrut(int size, boolean opaque) {
		updateSouthPanel(createStrut(Box.createVerticalStrut(size), opaque));
	}

	/**
	 * @param size strut width
	 * @param opaque opacity of the strut
	 */
	public void updateEastPanelByStrut(int size, boolean opaque) {
		updateEastPanel(createStrut(Box.createHorizontalStrut(size), opaque));
	}

	public void updateWestPanelByStrut(int size, boolean opaque) {
		updateWestPanel(createStrut(Box.createHorizontalStrut(size), opaque));
	}

	public void setCenterPanelOpaque(boolean isOpaque) {
		if (centerPanel instanceof JComponent) {
			((JComponent) centerPanel).setOpaque(isOpaque);
		}
	}

	/**
	 * Sets the opacity of the region components laid over this panel.
	 */
	public void setUpperOpaque(boolean isOpaque) {
		for (Component comp : new Component[] { northPanel, southPanel, eastPanel, westPanel, centerPanel }) {
			if (comp instanceof JComponent) {
				((JComponent) comp).setOpaque(isOpaque);
			}
		}
	}

	// Replaces the component of one region and returns the new one.
	private Component updatePanel(Component oldPanel, Component newPanel, String constraints) {
		if (oldPanel != null) {
			remove(oldPanel);
		}
		add(newPanel, constraints);
		revalidate();
		repaint();
		return newPanel;
	}

	// Box struts are Box.Filler, a JComponent.
	private static JComponent createStrut(Component strut, boolean opaque) {
		JComponent comp = (JComponent) strut;
		comp.setOpaque(opaque);
		return comp;
	}
}
