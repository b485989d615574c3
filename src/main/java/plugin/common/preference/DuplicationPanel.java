/*
 * Preference panel for a highlight color and an auto-reset time in seconds, kept under the "Color"
 * group of prop. The superclass constructor runs load(), which sets highlightColor and
 * autoResetSec; this class's initialize() then builds the Swing tree and fills the seconds field
 * from autoResetSec. The Color button edits highlightColor directly, while the typed seconds reach
 * autoResetSec only when apply() parses them. apply() then writes both values to prop.
 * panelSelected() and restoreDefaults() copy autoResetSec back into the text field.
 */
package plugin.common.preference;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import plugin.common.exception.CellDesignerPluginException;
import plugin.util.PluginEnv;

public class DuplicationPanel extends AbstractPreferencePanel {

  private static final long serialVersionUID = 1L;
  /**
   * Defaults used by load() for absent keys and by restoreDefaults(); being static, they are
   * shared by every instance of the panel.
   */
  private static boolean defaultIsCaseSensitive = false;
  private static boolean defaultIsCompartment = false;
  private static Color defaultHighlightColor = Color.red;
  private static int defaultAutoResetSec = 10;
  /**
   * Current values start from the defaults, and restoreDefaults() copies the default fields back
   * into them. highlightColor and autoResetSec have no initializer, because load() sets them
   * during the superclass constructor and an initializer would run after it.
   */
  private boolean isCaseSensitive = defaultIsCaseSensitive;
  private boolean isCompartment = defaultIsCompartment;
  private Color highlightColor;
  private int autoResetSec;

  /**
   * Each widget field starts null and is built once by its getter; a parent's getter calls its
   * children's getters before reading their fields in layout constraints.
   */
  private JPanel jPanelTop = null;
  private JPanel jPanelButtom = null;
  private JPanel jPanelCenter = null;
  private JPanel jPanelContent = null;
  private JPanel jPanelJump = null;
  private JPanel jPanelColor = null;
  private JCheckBox jCheckBoxJumpCaseSensitive = null;
  private JCheckBox jCheckBoxJumpCompartment = null;
  private JButton jButtonColor = null;
  private JLabel jLabelColorAutoReset = null;
  private JTextField jTextFieldColorAutoResetExpireTime = null;
  private JLabel jLabelColorAutoResetExpireTimeSuffix = null;




  /**
   * This is the default constructor
   */
  public DuplicationPanel(PreferenceProperties<Object> prop) {
    // super(prop) has already run load(), so highlightColor and autoResetSec hold stored or
    // default values before the widgets below are built.
    super(prop);
    initialize();
  }

  /**
   * @param layout
   */
  public DuplicationPanel(PreferenceProperties<Object> prop, LayoutManager layout) {
    super(prop, layout);
    initialize();
  }

  /**
   * This method initializes this
   *
   * @return void
   */
  private void initialize() {
    // Setting BorderLayout here replaces any layout given to the two-argument constructor.
    this.setSize(200, 100);
    this.setLayout(new BorderLayout());
    this.add(getJPanelTop(), BorderLayout.NORTH);
    this.add(Box.createVerticalStrut(3), BorderLayout.WEST);
    this.add(getJPanelCenter(), BorderLayout.CENTER);
    this.add(Box.createVerticalStrut(3), BorderLayout.EAST);
    this.add(getJPanelButtom(), BorderLayout.SOUTH);
  }

  /**
   * This method initializes jPanelTop
   *
   * @return javax.swing.JPanel
   */
  private JPanel getJPanelTop() {
    if (jPanelTop == null) {
      jPanelTop = new JPanel();
      // A preferred height of 3 and width 0 makes this an empty spacer strip whose width
      // BorderLayout stretches to fit the panel.
      jPanelTop.setPreferredSize(new Dimension(0, 3));
      jPanelTop.setLayout(new BorderLayout());
    }
    return jPanelTop;
  }

  /**
   * This method initializes jPanelButtom
   *
   * @return javax.swing.JPanel
   */
  private JPanel getJPanelButtom() {
    if (jPanelButtom == null) {
      jPanelButtom = new JPanel();
      jPanelButtom.setPreferredSize(new Dimension(0, 3));
      jPanelButtom.setLayout(new BorderLayout());
    }
    return jPanelButtom;
  }

  /**
   * This method initializes jPanelCenter
   *
   * @return javax.swing.JPanel
   */
  private JPanel getJPanelCenter() {
    if (jPanelCenter == null) {
      jPanelCenter = new JPanel();
      jPanelCenter.setLayout(new BorderLayout());
      jPanelCenter.add(getJPanelContent(), BorderLayout.CENTER);
    }
    return jPanelCenter;
  }

  /**
   * This method initializes jPanelContent
   *
   * @return javax.swing.JPanel
   */
  private JPanel getJPanelContent() {
    if (jPanelContent == null) {
      SpringLayout layout = new SpringLayout();
      jPanelContent = new JPanel();
      jPanelContent.setLayout(layout);
      // getJPanelColor() must run before the constraints, which read the jPanelColor field
      // directly and would otherwise receive null.
      jPanelContent.add(getJPanelColor());
      layout.putConstraint(SpringLayout.NORTH, jPanelColor, 10, SpringLayout.NORTH, jPanelContent);
      layout.putConstraint(SpringLayout.WEST, jPanelColor, 5, SpringLayout.WEST, jPanelContent);
    }
    return jPanelContent;
  }

  /**
   * This method initializes jPanelJump
   *
   * @return javax.swing.JPanel
   */
  private JPanel getJPanelJump() {
    if (jPanelJump == null) {
      SpringLayout layout = new SpringLayout();
      jPanelJump = new JPanel();
      jPanelJump.setPreferredSize(new Dimension(300, 100));
      jPanelJump.setLayout(layout);
      jPanelJump.setBorder(BorderFactory.createCompoundBorder(
          BorderFactory.createEmptyBorder(3, 3, 3, 3),
          BorderFactory.createEtchedBorder(EtchedBorder.LOWERED))
      );
      jPanelJump.add(getJCheckBoxJumpCaseSensitive());
      jPanelJump.add(getJCheckBoxJumpCompartment());
      // The two checkboxes stack 5 px from the left edge: the first sits 10 px below the top and
      // the second 10 px below the first.
      layout.putConstraint(SpringLayout.NORTH, jCheckBoxJumpCaseSensitive, 10, SpringLayout.NORTH, jPanelJump);
      layout.putConstraint(SpringLayout.WEST, jCheckBoxJumpCaseSensitive, 5, SpringLayout.WEST, jPanelJump);
      layout.putConstraint(SpringLayout.NORTH, jCheckBoxJumpCompartment, 10, SpringLayout.SOUTH, jCheckBoxJumpCaseSensitive);
      layout.putConstraint(SpringLayout.WEST, jCheckBoxJumpCompartment, 5, SpringLayout.WEST, jPanelJump);
    }
    return jPanelJump;
  }

  /**
   * This method initializes jPanelColor
   *
   * @return javax.swing.JPanel
   */
  private JPanel getJPanelColor() {
    if (jPanelColor == null) {
      SpringLayout layout = new SpringLayout();
      jPanelColor = new JPanel();
      // Only the height depends on the platform: 130 px on Linux, 110 on Mac and 100 otherwise;
      // the width is 300 in every case.
      if(PluginEnv.isLinux() == true){
        jPanelColor.setPreferredSize(new Dimension(300, 130));
      }else if(PluginEnv.isMac() == true){
        jPanelColor.setPreferredSize(new Dimension(300, 110));
      }else{
        jPanelColor.setPreferredSize(new Dimension(300, 100));
      }
      jPanelColor.setLayout(layout);
      jPanelColor.setBorder(BorderFactory.createCompoundBorder(
          BorderFactory.createEmptyBorder(3, 3, 3, 3),
          new TitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), "Color", TitledBorder.LEFT, TitledBorder.TOP))
      );
      jPanelColor.add(getJButtonColor());
      jPanelColor.add(getJLabelColorAutoReset());
      jPanelColor.add(getJTextFieldColorAutoResetExpireTime());
      jPanelColor.add(getJLabelColorAutoResetExpireTimeSuffix());
      // The button sits 10 px below the top. The two labels sit 15 px and the text field 10 px
      // below the button, so the field starts 5 px higher than the labels beside it. Each item
      // sits 5 px right of the one before, and the first label sits 7 px from the left edge.
      layout.putConstraint(SpringLayout.NORTH, jButtonColor, 10, SpringLayout.NORTH, jPanelColor);
      layout.putConstraint(SpringLayout.WEST, jButtonColor, 5, SpringLayout.WEST, jPanelColor);
      layout.putConstraint(SpringLayout.NORTH, jLabelColorAutoReset, 15, SpringLayout.SOUTH, jButtonColor);
      layout.putConstraint(SpringLayout.WEST, jLabelColorAutoReset, 7, SpringLayout.WEST, jPanelColor);
      layout.putConstraint(SpringLayout.NORTH, jTextFieldColorAutoResetExpireTime, 10, SpringLayout.SOUTH, jButtonColor);
      layout.putConstraint(SpringLayout.WEST, jTextFieldColorAutoResetExpireTime, 5, SpringLayout.EAST, jLabelColorAutoReset);
      layout.putConstraint(SpringLayout.NORTH, jLabelColorAutoResetExpireTimeSuffix, 15, SpringLayout.SOUTH, jButtonColor);
      layout.putConstraint(SpringLayout.WEST, jLabelColorAutoResetExpireTimeSuffix, 5, SpringLayout.EAST, jTextFieldColorAutoResetExpireTime);
    }
    return jPanelColor;
  }

  /**
   * This method initializes jCheckBoxJumpCaseSensitive
   *
   * @return javax.swing.JCheckBox
   */
  private JCheckBox getJCheckBoxJumpCaseSensitive() {
    if (jCheckBoxJumpCaseSensitive == null) {
      jCheckBoxJumpCaseSensitive = new JCheckBox();
      jCheckBoxJumpCaseSensitive.setText("Case Sensitive");
      // The box reads isCaseSensitive only when it is created; a later restoreDefaults() changes
      // the field but not the box.
      jCheckBoxJumpCaseSensitive.setSelected(isCaseSensitive);
    }
    return jCheckBoxJumpCaseSensitive;
  }

  /**
   * This method initializes jCheckBoxJumpCompartment
   *
   * @return javax.swing.JCheckBox
   */
  private JCheckBox getJCheckBoxJumpCompartment() {
    if (jCheckBoxJumpCompartment == null) {
      jCheckBoxJumpCompartment = new JCheckBox();
      jCheckBoxJumpCompartment.setText("Compartment");
      jCheckBoxJumpCompartment.setSelected(isCompartment);
    }
    return jCheckBoxJumpCompartment;
  }

  /**
   * This method initializes jButtonColor
   *
   * @return javax.swing.JButton
   */
  private JButton getJButtonColor() {
    if (jButtonColor == null) {
      jButtonColor = new JButton();
      jButtonColor.setText("Color");
      // me holds the panel as the dialog's parent, since this inside the anonymous listener would
      // refer to the listener.
      final JComponent me = this;
      jButtonColor.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // The chooser opens on the current highlightColor; the choice is kept in the field and
          // reaches prop only in apply().
          Color selected = JColorChooser.showDialog(me, "Selecte color", highlightColor);
          // A cancelled dialog returns null and keeps the current color
          if (selected != null) {
            highlightColor = selected;
          }
        }
      });
    }
    return jButtonColor;
  }

  /**
   * This method initializes jLabelColorAutoReset
   *
   * @return javax.swing.JLabel
   */
  private JLabel getJLabelColorAutoReset() {
    if (jLabelColorAutoReset == null) {
      jLabelColorAutoReset = new JLabel();
      jLabelColorAutoReset.setText("Auto Reset");
    }
    return jLabelColorAutoReset;
  }

  /**
   * This method initializes jTextFieldColorAutoResetExpireTime
   *
   * @return javax.swing.JTextField
   */
  private JTextField getJTextFieldColorAutoResetExpireTime() {
    if (jTextFieldColorAutoResetExpireTime == null) {
      jTextFieldColorAutoResetExpireTime = new JTextField();
      jTextFieldColorAutoResetExpireTime.setPreferredSize(new Dimension(45, 20));
      // Shows the value load() set. From then on the field holds the user's text until apply()
      // parses it or panelSelected() or restoreDefaults() overwrite it.
      jTextFieldColorAutoResetExpireTime.setText(String.valueOf(autoResetSec));
    }
    return jTextFieldColorAutoResetExpireTime;
  }

  /**
   * This method initializes jLabelColorAutoResetExpireTimeSuffix
   *
   * @return javax.swing.JLabel
   */
  private JLabel getJLabelColorAutoResetExpireTimeSuffix() {
    if (jLabelColorAutoResetExpireTimeSuffix == null) {
      jLabelColorAutoResetExpireTimeSuffix = new JLabel();
      jLabelColorAutoResetExpireTimeSuffix.setText("secs");
    }
    return jLabelColorAutoResetExpireTimeSuffix;
  }

  /**
   * Runs inside the superclass constructor before this class's initializers, so it must not rely
   * on any field set by an initializer or by a constructor here.
   */
  @Override
  protected void load() throws CellDesignerPluginException {
    // These keys must match the ones written in apply(). An absent key sets the default.
    loadPreference(prop, "Color", "HighlightColor", "highlightColor", defaultHighlightColor);
    // The Integer default is autoboxed, and the reflective write unboxes it into the int field.
    loadPreference(prop, "Color", "AutoRestSecs", "autoResetSec", defaultAutoResetSec);
  }

  /**
   * Saves only the color and the seconds. The text field is parsed first, so typed seconds are
   * stored together with the chosen color.
   */
  public void apply() throws CellDesignerPluginException {
    try {
      // Text such as "ten", "" or " 10" throws NumberFormatException; the trace is printed and
      // autoResetSec keeps its previous value, which is saved below. "-5" parses and is saved as
      // is.
      autoResetSec = Integer.valueOf(jTextFieldColorAutoResetExpireTime.getText());
    } catch (NumberFormatException e) {
      e.printStackTrace();
    }
    // Both values are written on every apply, even when they have not changed.
    prop.put("Color", "HighlightColor", highlightColor);
    prop.put("Color", "AutoRestSecs", autoResetSec);
  }

  public void restoreDefaults() throws CellDesignerPluginException {
    // The two checkbox fields are reset, but only the seconds field on screen is refreshed; the
    // checkboxes keep their shown state.
    isCaseSensitive = defaultIsCaseSensitive;
    isCompartment = defaultIsCompartment;
    highlightColor = defaultHighlightColor;
    autoResetSec = defaultAutoResetSec;
    // Without this the field would still show the old seconds, and the next apply() would parse
    // and save them back over the default.
    jTextFieldColorAutoResetExpireTime.setText(String.valueOf(autoResetSec));
  }

  /* (non-Javadoc)
   * @see plugin.common.preference.AbstractPreferencePanel#panelSelected()
   */
  @Override
  public void panelSelected() {
    // Re-entering the panel discards unapplied typed text and shows the last value held in
    // autoResetSec.
    jTextFieldColorAutoResetExpireTime.setText(String.valueOf(autoResetSec));
  }

  /* (non-Javadoc)
   * @see plugin.common.preference.AbstractPreferencePanel#panelDeselected()
   */
  @Override
  public void panelDeselected() {
  }

}
