/*
 * A preference page offering two mutually exclusive radio buttons, "Double click" and "Single
 * click", whose choice is kept in the int field click (0 for double click, any other value for
 * single) and stored under section "General", key "Click" of the shared PreferenceProperties. The
 * constructors build the whole component tree at once: the top and bottom spacer panels, then a
 * center panel holding a titled "Behavior" box placed with SpringLayout. apply copies the button
 * state into click and prop, restoreDefaults resets click and the buttons, and panelSelected
 * redraws the buttons from click. apply, restoreDefaults and panelSelected all rely on the buttons
 * that construction has already created.
 */
package plugin.common.preference;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SpringLayout;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import plugin.common.exception.CellDesignerPluginException;
import plugin.util.PluginEnv;

public class GeneralPanel extends AbstractPreferencePanel {
	private static final long serialVersionUID = 1L;

	/**
	 * Value that restoreDefaults puts back, meaning double click.
	 */
	private int defaultClick = 0;
	/**
	 * 0 selects double click and any other value selects single click, while apply only ever
	 * writes 0 or 1.
	 */
	private int click;

	private JPanel jPanelTop = null;
	private JPanel jPanelButtom = null;
	private JPanel jPanelCenter = null;
	private JPanel jPanelContent = null;
	private JRadioButton jRadioButtonDoubleClick = null;
	private JRadioButton jRadioButtonSingleClick = null;
	private JPanel jPanelContentClick = null;
	private JLabel jLabelClick = null;

	public GeneralPanel(PreferenceProperties<Object> prop) {
		super(prop);
		initialize();
	}

	public GeneralPanel(PreferenceProperties<Object> prop, LayoutManager layout) {
		super(prop, layout);
		initialize();
	}

	private void initialize() {
		this.setSize(300, 200);
		this.setName("General");

		// The NORTH and SOUTH panels each have a preferred height of 3, so they act as thin gaps
		// above and below the content.
		this.setLayout(new BorderLayout());
		this.add(getJPanelTop(), BorderLayout.NORTH);
		this.add(Box.createVerticalStrut(3), BorderLayout.WEST);
		this.add(getJPanelCenter(), BorderLayout.CENTER);
		this.add(Box.createVerticalStrut(3), BorderLayout.EAST);
		this.add(getJPanelButtom(), BorderLayout.SOUTH);
	}

	private JPanel getJPanelTop() {
		if(jPanelTop == null) {
			jPanelTop = new JPanel();
			// BorderLayout stretches a NORTH component across the full width, so only the height
			// of 3 matters here.
			jPanelTop.setPreferredSize(new Dimension(0, 3));

			jPanelTop.setLayout(new BorderLayout());
		}

		return jPanelTop;
	}

	private JPanel getJPanelButtom() {
		if(jPanelButtom == null) {
			jPanelButtom = new JPanel();
			jPanelButtom.setPreferredSize(new Dimension(0, 3));

			jPanelButtom.setLayout(new BorderLayout());
		}

		return jPanelButtom;
	}

	private JPanel getJPanelCenter() {
		if(jPanelCenter == null) {
			jPanelCenter = new JPanel();

			jPanelCenter.setLayout(new BorderLayout());
			// CENTER lets the content panel take all the space the outer layout leaves.
			jPanelCenter.add(getJPanelContent(), BorderLayout.CENTER);
		}

		return jPanelCenter;
	}

	private JPanel getJPanelContent() {
		if(jPanelContent == null) {
			SpringLayout layout = new SpringLayout();

			jPanelContent = new JPanel();

			jPanelContent.setLayout(layout);

			// The box is pinned 10 pixels below the top edge and 5 pixels in from the left,
			// because SpringLayout puts unconstrained components at the origin.
			jPanelContent.add(getJPanelContentClick());

			layout.putConstraint(SpringLayout.NORTH, jPanelContentClick, 10, SpringLayout.NORTH, jPanelContent);
			layout.putConstraint(SpringLayout.WEST, jPanelContentClick, 5, SpringLayout.WEST, jPanelContent);
		}

		return jPanelContent;
	}

	private JRadioButton getJRadioButtonDoubleClick() {
		if(jRadioButtonDoubleClick == null) {
			jRadioButtonDoubleClick = new JRadioButton();
			jRadioButtonDoubleClick.setText("Double click");
			jRadioButtonDoubleClick.setName("DoubleClick");

			// The starting selection follows whatever click holds when the button is first built.
			jRadioButtonDoubleClick.setSelected(click == 0);
		}

		return jRadioButtonDoubleClick;
	}

	private JRadioButton getJRadioButtonSingleClick() {
		if(jRadioButtonSingleClick == null) {
			jRadioButtonSingleClick = new JRadioButton();
			jRadioButtonSingleClick.setText("Single click");
			jRadioButtonSingleClick.setName("SingleClick");

			jRadioButtonSingleClick.setSelected(click != 0);
		}

		return jRadioButtonSingleClick;
	}

	private JPanel getJPanelContentClick() {
		if(jPanelContentClick == null) {
			SpringLayout layout = new SpringLayout();
			jPanelContentClick = new JPanel();

			// Linux on a runtime older than 1.6, by PluginEnv's checks, gets a box 130 pixels tall
			// instead of 100.
			if (PluginEnv.isLinux() && !PluginEnv.isJRE_16OrLater())
				jPanelContentClick.setPreferredSize(new Dimension(300, 130));
			else
				jPanelContentClick.setPreferredSize(new Dimension(300, 100));

			jPanelContentClick.setLayout(layout);
			// A 3-pixel empty margin surrounds a lowered etched border titled "Behavior" at the
			// top left.
			jPanelContentClick.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3), new TitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), "Behavior", TitledBorder.LEFT, TitledBorder.TOP)));

			jPanelContentClick.add(getJRadioButtonDoubleClick());
			jPanelContentClick.add(getJRadioButtonSingleClick());

			// The group makes selecting one button clear the other.
			ButtonGroup buttonGroup = new ButtonGroup();

			buttonGroup.add(jRadioButtonDoubleClick);
			buttonGroup.add(jRadioButtonSingleClick);

			// The double-click button sits 10 pixels below the top of the box, and the
			// single-click button 5 pixels below the double-click button's bottom edge, both 5
			// pixels from the left.
			layout.putConstraint(SpringLayout.NORTH, jRadioButtonDoubleClick, 10, SpringLayout.NORTH, jPanelContentClick);
			layout.putConstraint(SpringLayout.WEST, jRadioButtonDoubleClick, 5, SpringLayout.WEST, jPanelContentClick);

			layout.putConstraint(SpringLayout.NORTH, jRadioButtonSingleClick, 5, SpringLayout.SOUTH, jRadioButtonDoubleClick);
			layout.putConstraint(SpringLayout.WEST, jRadioButtonSingleClick, 5, SpringLayout.WEST, jPanelContentClick);
		}

		return jPanelContentClick;
	}

	private JLabel getJLabelClick() {
		if(jLabelClick == null) {
			jLabelClick = new JLabel();
			jLabelClick.setText("Behavior");
		}

		return jLabelClick;
	}

	@Override
	protected void load() throws CellDesignerPluginException {
		// Hands loading to loadPreference with section "General", key "Click" and the field name
		// "click".
		loadPreference(prop, "General", "Click", "click");
	}

	public void apply() throws CellDesignerPluginException {
		// Writes an Integer under the key "General::Click", for example 1 when single click is
		// selected.
		click = jRadioButtonDoubleClick.isSelected() ? 0 : 1;
		prop.put("General", "Click", click);
	}

	public void restoreDefaults() throws CellDesignerPluginException {
		// Only click and the buttons change here, and nothing is written to prop, so the default
		// is stored only once apply runs.
		click = defaultClick;
		boolean doubleClick = (click == 0) ? true : false;
		jRadioButtonDoubleClick.setSelected(doubleClick);
		jRadioButtonSingleClick.setSelected(!doubleClick);
	}

	@Override
	public void panelDeselected() {
	}

	@Override
	public void panelSelected() {
		// Re-syncs the buttons from click, so a choice left unapplied is dropped when the page is
		// shown again, and paintImmediately redraws the buttons right away instead of queueing a
		// repaint.
		jRadioButtonDoubleClick.setSelected(click == 0);
		jRadioButtonSingleClick.setSelected(click != 0);
		jRadioButtonDoubleClick.paintImmediately(jRadioButtonDoubleClick.getVisibleRect());
		jRadioButtonSingleClick.paintImmediately(jRadioButtonSingleClick.getVisibleRect());
	}
}
