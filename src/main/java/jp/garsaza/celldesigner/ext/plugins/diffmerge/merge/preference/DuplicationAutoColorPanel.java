/*
 * Edits the preference settings for automatic color generation: an on/off switch, a minimum and
 * maximum per HSB channel, a step size per increment for hue, saturation and brightness, and the
 * order in which the three channels advance. Values move from the shared PreferenceProperties into
 * private fields (load, loadTempolary), from the fields into the widgets (populateValue), and from
 * the widgets back into the properties (apply, saveTempolary). Every widget change is pushed
 * straight into an AutoColorPanel preview, which holds the live settings. Keys starting with "#"
 * hold unconfirmed edits across panel switches, while plain keys hold applied values. The widgets
 * are built once, in the constructor, and every later method assumes they exist.
 */
package jp.garsaza.celldesigner.ext.plugins.diffmerge.merge.preference;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SpringLayout;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.basic.BasicSliderUI;

import jp.garsaza.celldesigner.ext.plugins.diffmerge.merge.color.AutoColor;
import jp.garsaza.celldesigner.ext.plugins.diffmerge.merge.color.AutoColorPanel;

import plugin.common.exception.CellDesignerPluginException;
import plugin.common.preference.AbstractPreferencePanel;
import plugin.common.preference.PreferenceProperties;
import plugin.util.PluginEnv;
import plugin.util.ui.component.basic.BasicCheckBox;
import plugin.util.ui.component.basic.BasicPanelEx;
import plugin.util.ui.component.basic.BasicSlider;
import plugin.util.ui.component.basic.BasicSpinner;

/**
 * The private setting fields are only a staging area between the properties and the widgets. Apply
 * and saveTempolary read the widgets, not these fields. The exceptions are the increment order and
 * the highlight color, which are saved straight from their fields.
 */
public class DuplicationAutoColorPanel extends AbstractPreferencePanel {
  private static final long serialVersionUID = 206086654227564081L;
  
  /**
   * Public and non-final, like every default* static here, so other code can reassign it. Load and
   * restoreDefaults read the value as it stands at the moment they are called.
   */
  public static boolean defaultAutoColorEnabled = true;
  /**
   * Staged copy, filled by load or loadTempolary and pushed into the checkbox by populateValue.
   * The checkbox state, not this field, is what apply and saveTempolary store.
   */
  private boolean autoColorEnabled; 
  
  /**
   * The range minimums default to 0 and the maximums to the AutoColor per-channel maxima, so by
   * default the whole HSB span is allowed.
   */
  public static int defaultHsbRangeHueMin = 0;
  private int hsbRangeHueMin;
  public static int defaultHsbRangeSaturationMin = 0;
  private int hsbRangeSaturationMin;
  public static int defaultHsbRangeBrightnessMin = 0;
  private int hsbRangeBrightnessMin;
  
  public static int defaultHsbRangeHueMax = AutoColor.DEFAULT_HUE_MAX;
  private int hsbRangeHueMax;
  public static int defaultHsbRangeSaturationMax = AutoColor.DEFAULT_SATURATION_MAX;
  private int hsbRangeSaturationMax;
  public static int defaultHsbRangeBrightnessMax = AutoColor.DEFAULT_BRIGHTNESS_MAX;
  private int hsbRangeBrightnessMax;
  
  /**
   * By default hue advances 20 per increment, while saturation and brightness advance 0, so they
   * stay fixed.
   */
  public static int defaultHsbOneUnitPerIncrementHue = 20;
  private int hsbOneUnitPerIncrementHue;
  public static int defaultHsbOneUnitPerIncrementSaturation = 0;
  private int hsbOneUnitPerIncrementSaturation;
  public static int defaultHsbOneUnitPerIncrementBrightness = 0;
  private int hsbOneUnitPerIncrementBrightness;
  
  public static AutoColor.ORDER defaultHsbIncrementOrder = AutoColor.ORDER.HUE_SATURATION_BRIGHTNESS;
  /**
   * Unlike the other staged fields, this one is kept live: the radio button listener writes it on
   * every selection, and apply and saveTempolary save it directly.
   */
  private AutoColor.ORDER hsbIncrementOrder;
  
  /**
   * Read from "#HighlightColor" by load and populateValue and handed to the preview.
   * RestoreDefaults does not reset it.
   */
  private Color highlightColor;
  
  /**
   * Empty 3-pixel-high strips used as the top and bottom margins.
   */
  private JPanel jPanelTop = null;
  private JPanel jPanelButtom = null;
  
  private JPanel jPanelCenter = null;
  private JPanel jPanelContent = null;
  
  private JPanel jPanelRange = null;
  private JPanel jPanelOneUnitPerIncrement = null;
  private JPanel jPanelIncrementOrder = null;
  private JPanel jPanelPreview = null;
  
  /**
   * Preview component. Every range, step, order and color change is forwarded to it, and apply
   * takes the "Auto-Color" value from it.
   */
  private AutoColorPanel autoColorPanel;
    
  
  private JLabel jLabelRangeHue;
  private BasicSpinner jSpinnerRangeHue_Min;
  private JLabel jLabelRangeHue_HBar;
  private BasicSpinner jSpinnerRangeHue_Max;
  
  private JLabel jLabelRangeSaturation;
  private BasicSpinner jSpinnerRangeSaturation_Min;
  private JLabel jLabelRangeSaturation_HBar;
  private BasicSpinner jSpinnerRangeSaturation_Max;

  private JLabel jLabelRangeBrightness;
  private BasicSpinner jSpinnerRangeBrightness_Min;
  private JLabel jLabelRangeBrightness_HBar;
  private BasicSpinner jSpinnerRangeBrightness_Max;

  private JLabel jLabelHue;
  private JLabel jLabelSaturation;
  private JLabel jLabelBrightness;
  
  private BasicSlider jSliderUnitHue;
  private BasicSlider jSliderUnitSaturation;
  private BasicSlider jSliderUnitBrightness;
  
  private BasicSpinner jSpinnerUnitHue;
  private BasicSpinner jSpinnerUnitSaturation;
  private BasicSpinner jSpinnerUnitBrightness;
  
  /**
   * One button per AutoColor.ORDER value, held as Rdo so that each button carries its order.
   */
  private Rdo[] jRadioButtonIncrementOrders;
  

  
  /**
   * Constructor.
   * @param prop Properties to be used in this panel.
   */
  public DuplicationAutoColorPanel(PreferenceProperties<Object> prop) {
    super(prop);
    // Widgets are created here and take the field values current at this moment. Later field
    // changes reach them only through populateValue.
    initialize();
  }

  /**
   * Constructor.
   * @param prop Properties to be used in this panel.
   * @param layout layout manager for this panel.
   */
  public DuplicationAutoColorPanel(PreferenceProperties<Object> prop, LayoutManager layout) {
    super(prop, layout);
    initialize();
  }
  
  private void initialize() {
    // 950 pixels is enough for the 450-wide left column, the 450-wide preview placed 450 pixels
    // in, and the margins.
    setPreferredSize(new Dimension(950, 600));
    setName("Duplication - Auto Mode");
    setLayout(new BorderLayout());
    add(getJPanelTop(), BorderLayout.NORTH);
    add(Box.createVerticalStrut(3), BorderLayout.WEST);
    add(getJPanelCenter(), BorderLayout.CENTER);
    add(Box.createVerticalStrut(3), BorderLayout.EAST);
    add(getJPanelButtom(), BorderLayout.SOUTH);
  }
  
  private JPanel getJPanelTop() {
    if (jPanelTop == null) {
      jPanelTop = new JPanel();
      jPanelTop.setPreferredSize(new Dimension(0, 3));
      jPanelTop.setLayout(new BorderLayout());
    }
    return jPanelTop;
  }

  private JPanel getJPanelButtom() {
    if (jPanelButtom == null) {
      jPanelButtom = new JPanel();
      jPanelButtom.setPreferredSize(new Dimension(0, 3));
      jPanelButtom.setLayout(new BorderLayout());
    }
    return jPanelButtom;
  }

  private JPanel getJPanelCenter() {
    if (jPanelCenter == null) {
      jPanelCenter = new JPanel();
      jPanelCenter.setLayout(new BorderLayout());
      jPanelCenter.add(getJPanelContent(), BorderLayout.CENTER);
    }
    return jPanelCenter;
  }
  
  
  /**
   * Two columns built with SpringLayout. Worked stacking on the left: the auto-color box starts at
   * y=10 and is 70 high. The range box starts at 10+70+5=85 and is 120 high, so the step box
   * starts at 210. That box is 170 high, so the order box starts at 385 and ends near 555.
   */
  private JPanel getJPanelContent() {
    if (jPanelContent == null) {
      SpringLayout layout = new SpringLayout();
      jPanelContent = new JPanel();
      jPanelContent.setLayout(layout);
      // These getters must run before the constraints below, because they assign the fields
      // (panelAutoColor, jPanelRange and so on) that putConstraint refers to. Before these calls
      // the fields are still null.
      jPanelContent.add(getPanelAutoColor());
      jPanelContent.add(getJPanelRange());
      jPanelContent.add(getJPanelOneUnitPerIncrement());
      jPanelContent.add(getJPanelIncrementOrder());
      jPanelContent.add(getJPanelPreview());
      {
        int margin_top_height = 10;
        int margin_height = 5;
        layout.putConstraint(SpringLayout.NORTH, panelAutoColor, margin_top_height, SpringLayout.NORTH, jPanelContent);
        layout.putConstraint(SpringLayout.WEST, panelAutoColor, 5, SpringLayout.WEST, jPanelContent);
        
        layout.putConstraint(SpringLayout.NORTH, jPanelRange, margin_height, SpringLayout.SOUTH, panelAutoColor);
        layout.putConstraint(SpringLayout.WEST, jPanelRange, 5, SpringLayout.WEST, jPanelContent);
        
        layout.putConstraint(SpringLayout.NORTH, jPanelOneUnitPerIncrement, margin_height, SpringLayout.SOUTH, jPanelRange);
        layout.putConstraint(SpringLayout.WEST, jPanelOneUnitPerIncrement, 5, SpringLayout.WEST, jPanelContent);
        
        layout.putConstraint(SpringLayout.NORTH, jPanelIncrementOrder, margin_height, SpringLayout.SOUTH, jPanelOneUnitPerIncrement);
        layout.putConstraint(SpringLayout.WEST, jPanelIncrementOrder, 5, SpringLayout.WEST, jPanelContent);
        
        // The preview is top-aligned with the auto-color box and starts 450 pixels from the left
        // edge, directly beside the 450-wide left column.
        layout.putConstraint(SpringLayout.NORTH, jPanelPreview, margin_top_height, SpringLayout.NORTH, jPanelContent);
        layout.putConstraint(SpringLayout.WEST, jPanelPreview, 450, SpringLayout.WEST, jPanelContent);
      }
    }
    return jPanelContent;
  }
  
  
  /**
   * Package-private, unlike the other widget fields. Both are created lazily by their getters.
   */
  BasicPanelEx panelAutoColor;
  BasicCheckBox chkAutoColorEnabled;
  private BasicPanelEx getPanelAutoColor() {
    if (panelAutoColor == null) {
      String title = "Auto Color";
      SpringLayout layout = new SpringLayout();
      panelAutoColor = new BasicPanelEx();
      panelAutoColor.setPreferredSize(new Dimension(450, 70));
      panelAutoColor.setLayout(layout);
      panelAutoColor.setBorder(BorderFactory.createCompoundBorder(
          BorderFactory.createEmptyBorder(3, 3, 3, 3), 
          new TitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), title, TitledBorder.LEFT, TitledBorder.TOP)));
      
      panelAutoColor.add(getChkAutoColorEnabled());
      layout.putConstraint(SpringLayout.NORTH, chkAutoColorEnabled, 10, SpringLayout.NORTH, panelAutoColor);
      layout.putConstraint(SpringLayout.WEST, chkAutoColorEnabled, 5, SpringLayout.WEST, panelAutoColor);
    }
    return panelAutoColor;
  }
  
  private BasicCheckBox getChkAutoColorEnabled() {
    if (chkAutoColorEnabled == null) {
      chkAutoColorEnabled = new BasicCheckBox("Auto Color Mode");
      // An ActionListener fires on user clicks but not on setSelected. Code that sets the checkbox
      // programmatically, as populateValue does, must therefore call controlEnabled itself, as
      // panelSelected and restoreDefaults do.
      chkAutoColorEnabled.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          controlEnabled();
        }
      });
    }
    return chkAutoColorEnabled;
  }

  private JPanel getJPanelRange() {
    if (jPanelRange == null) {
      String title = "HSB Range";
      SpringLayout layout = new SpringLayout();
      jPanelRange = new JPanel();
      jPanelRange.setPreferredSize(new Dimension(450, 120));
      jPanelRange.setLayout(layout);
      jPanelRange.setBorder(BorderFactory.createCompoundBorder(
          BorderFactory.createEmptyBorder(3, 3, 3, 3), 
          new TitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), title, TitledBorder.LEFT, TitledBorder.TOP)));
      {
        jLabelRangeHue = new JLabel("Hue");
        jLabelRangeHue.setFont(jLabelRangeHue.getFont().deriveFont(12f));
        // Each SpinnerNumberModel bounds its spinner to 0 through the channel maximum, steps by 1,
        // and starts at the staged field value.
        jSpinnerRangeHue_Min = createRangeSpinner(hsbRangeHueMin, 0, AutoColor.DEFAULT_HUE_MAX);
        jLabelRangeHue_HBar = new JLabel("-");
        jLabelRangeHue_HBar.setFont(jLabelRangeHue_HBar.getFont().deriveFont(12f));
        jSpinnerRangeHue_Max = createRangeSpinner(hsbRangeHueMax, 0, AutoColor.DEFAULT_HUE_MAX);
        
        jLabelRangeSaturation = new JLabel("Saturation");
        jLabelRangeSaturation.setFont(jLabelRangeSaturation.getFont().deriveFont(12f));
        jSpinnerRangeSaturation_Min = createRangeSpinner(hsbRangeSaturationMin, 0, AutoColor.DEFAULT_SATURATION_MAX);
        jLabelRangeSaturation_HBar = new JLabel("-");
        jLabelRangeSaturation_HBar.setFont(jLabelRangeSaturation_HBar.getFont().deriveFont(12f));
        jSpinnerRangeSaturation_Max = createRangeSpinner(hsbRangeSaturationMax, 0, AutoColor.DEFAULT_SATURATION_MAX);
        
        jLabelRangeBrightness = new JLabel("Brightness");
        jLabelRangeBrightness.setFont(jLabelRangeBrightness.getFont().deriveFont(12f));
        jSpinnerRangeBrightness_Min = createRangeSpinner(hsbRangeBrightnessMin, 0, AutoColor.DEFAULT_BRIGHTNESS_MAX);
        jLabelRangeBrightness_HBar = new JLabel("-");
        jLabelRangeBrightness_HBar.setFont(jLabelRangeBrightness_HBar.getFont().deriveFont(12f));
        jSpinnerRangeBrightness_Max = createRangeSpinner(hsbRangeBrightnessMax, 0, AutoColor.DEFAULT_BRIGHTNESS_MAX);
        
        jPanelRange.add(jLabelRangeHue);
        jPanelRange.add(jSpinnerRangeHue_Min);
        jPanelRange.add(jLabelRangeHue_HBar);
        jPanelRange.add(jSpinnerRangeHue_Max);
        jPanelRange.add(jLabelRangeSaturation);
        jPanelRange.add(jSpinnerRangeSaturation_Min);
        jPanelRange.add(jLabelRangeSaturation_HBar);
        jPanelRange.add(jSpinnerRangeSaturation_Max);

        jPanelRange.add(jLabelRangeBrightness);
        jPanelRange.add(jSpinnerRangeBrightness_Min);
        jPanelRange.add(jLabelRangeBrightness_HBar);
        jPanelRange.add(jSpinnerRangeBrightness_Max);
        
        // Column positions per row: label at x=5, min spinner at x=100 (45 wide, so it ends at
        // 145), dash at x=150, max spinner at x=170. All four items are aligned to the top of the
        // label.
        int y1, x1, y2, x2;
        JComponent main = jLabelRangeHue, min = jSpinnerRangeHue_Min, hbar = jLabelRangeHue_HBar, max = jSpinnerRangeHue_Max;
        y1 = 10; x1 = 5;
        layout.putConstraint(SpringLayout.NORTH, main, y1, SpringLayout.NORTH, jPanelRange);
        layout.putConstraint(SpringLayout.WEST, main, x1, SpringLayout.WEST, jPanelRange);

        y2 = 0; x2 = 100; 
        layout.putConstraint(SpringLayout.NORTH, min, y2, SpringLayout.NORTH, main);
        layout.putConstraint(SpringLayout.WEST, min, x2, SpringLayout.WEST, jPanelRange);

        x2 = 150; 
        layout.putConstraint(SpringLayout.NORTH, hbar, y2, SpringLayout.NORTH, main);
        layout.putConstraint(SpringLayout.WEST, hbar, x2, SpringLayout.WEST, jPanelRange);

        x2 = 170; 
        layout.putConstraint(SpringLayout.NORTH, max, y2, SpringLayout.NORTH, main);
        layout.putConstraint(SpringLayout.WEST, max, x2, SpringLayout.WEST, jPanelRange);
        
        main = jLabelRangeSaturation;
        min = jSpinnerRangeSaturation_Min;
        hbar = jLabelRangeSaturation_HBar;
        max = jSpinnerRangeSaturation_Max;
        y1 = 10; x1 = 5;
        // Each later row hangs 10 pixels below the bottom of the previous row's label, so moving
        // the hue row moves the whole grid.
        layout.putConstraint(SpringLayout.NORTH, main, y1, SpringLayout.SOUTH, jLabelRangeHue);
        layout.putConstraint(SpringLayout.WEST, main, x1, SpringLayout.WEST, jPanelRange);

        y2 = 0; x2 = 100; 
        layout.putConstraint(SpringLayout.NORTH, min, y2, SpringLayout.NORTH, main);
        layout.putConstraint(SpringLayout.WEST, min, x2, SpringLayout.WEST, jPanelRange);

        x2 = 150; 
        layout.putConstraint(SpringLayout.NORTH, hbar, y2, SpringLayout.NORTH, main);
        layout.putConstraint(SpringLayout.WEST, hbar, x2, SpringLayout.WEST, jPanelRange);

        x2 = 170; 
        layout.putConstraint(SpringLayout.NORTH, max, y2, SpringLayout.NORTH, main);
        layout.putConstraint(SpringLayout.WEST, max, x2, SpringLayout.WEST, jPanelRange);
        
        main = jLabelRangeBrightness;
        min = jSpinnerRangeBrightness_Min;
        hbar = jLabelRangeBrightness_HBar;
        max = jSpinnerRangeBrightness_Max;
        y1 = 10; x1 = 5;
        layout.putConstraint(SpringLayout.NORTH, main, y1, SpringLayout.SOUTH, jLabelRangeSaturation);
        layout.putConstraint(SpringLayout.WEST, main, x1, SpringLayout.WEST, jPanelRange);

        y2 = 0; x2 = 100; 
        layout.putConstraint(SpringLayout.NORTH, min, y2, SpringLayout.NORTH, main);
        layout.putConstraint(SpringLayout.WEST, min, x2, SpringLayout.WEST, jPanelRange);

        x2 = 150; 
        layout.putConstraint(SpringLayout.NORTH, hbar, y2, SpringLayout.NORTH, main);
        layout.putConstraint(SpringLayout.WEST, hbar, x2, SpringLayout.WEST, jPanelRange);

        x2 = 170; 
        layout.putConstraint(SpringLayout.NORTH, max, y2, SpringLayout.NORTH, main);
        layout.putConstraint(SpringLayout.WEST, max, x2, SpringLayout.WEST, jPanelRange);
      }
    }
    return jPanelRange;
  }

  /**
   * Each row holds a label at x=5, a 200-wide slider at x=100, and a spinner 10 pixels past the
   * slider's east edge, at x=310.
   */
  private JPanel getJPanelOneUnitPerIncrement() {
    if (jPanelOneUnitPerIncrement == null) {
      String title = "One Unit Per Increment";
      SpringLayout layout = new SpringLayout();
      jPanelOneUnitPerIncrement = new JPanel();
      jPanelOneUnitPerIncrement.setPreferredSize(new Dimension(450, 170));
      jPanelOneUnitPerIncrement.setLayout(layout);
      jPanelOneUnitPerIncrement.setBorder(BorderFactory.createCompoundBorder(
          BorderFactory.createEmptyBorder(3, 3, 3, 3), 
          new TitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), title, TitledBorder.LEFT, TitledBorder.TOP)));
      {
        jLabelHue = new JLabel("Hue");
        jLabelHue.setFont(jLabelHue.getFont().deriveFont(12f));
        jLabelSaturation = new JLabel("Saturation");
        jLabelSaturation.setFont(jLabelSaturation.getFont().deriveFont(12f));
        jLabelBrightness = new JLabel("Brightness");
        jLabelBrightness.setFont(jLabelBrightness.getFont().deriveFont(12f));
        
        jPanelOneUnitPerIncrement.add(jLabelHue);
        jPanelOneUnitPerIncrement.add(getJSliderHue());
        jPanelOneUnitPerIncrement.add(getJSpinnerUnitHue());
        
        jPanelOneUnitPerIncrement.add(jLabelSaturation);
        jPanelOneUnitPerIncrement.add(getJSliderSaturation());
        jPanelOneUnitPerIncrement.add(getJSpinnerUnitSaturation());
        
        jPanelOneUnitPerIncrement.add(jLabelBrightness);
        jPanelOneUnitPerIncrement.add(getJSliderBrightness());
        jPanelOneUnitPerIncrement.add(getJSpinnerUnitBrightness());
        
        int y1, x1, y2, x2;
        JComponent main = jLabelHue, min = jSliderUnitHue, max = jSpinnerUnitHue;
        y1 = 20; x1 = 5;
        layout.putConstraint(SpringLayout.NORTH, main, y1, SpringLayout.NORTH, jPanelOneUnitPerIncrement);
        layout.putConstraint(SpringLayout.WEST, main, x1, SpringLayout.WEST, jPanelOneUnitPerIncrement);

        // A negative offset: the slider's top sits one font ascent above the label's top. For
        // example, with an ascent of 12 the slider starts 12 pixels higher than the label.
        y2 = -jLabelHue.getFontMetrics(jLabelHue.getFont()).getAscent(); x2 = 100; 
        layout.putConstraint(SpringLayout.NORTH, min, y2, SpringLayout.NORTH, main);
        layout.putConstraint(SpringLayout.WEST, min, x2, SpringLayout.WEST, jPanelOneUnitPerIncrement);

        y2 = 0; x2 = 10; 
        layout.putConstraint(SpringLayout.NORTH, max, y2, SpringLayout.NORTH, main);
        layout.putConstraint(SpringLayout.WEST, max, x2, SpringLayout.EAST, min);

        main = jLabelSaturation;
        min = jSliderUnitSaturation;
        max = jSpinnerUnitSaturation;
        y1 = 30; x1 = 5;
        // Rows are chained 30 pixels below the bottom of the previous label, so moving the hue row
        // shifts the saturation and brightness rows too.
        layout.putConstraint(SpringLayout.NORTH, main, y1, SpringLayout.SOUTH, jLabelHue);
        layout.putConstraint(SpringLayout.WEST, main, x1, SpringLayout.WEST, jPanelOneUnitPerIncrement);

        y2 = -jLabelSaturation.getFontMetrics(jLabelSaturation.getFont()).getAscent(); x2 = 100; 
        layout.putConstraint(SpringLayout.NORTH, min, y2, SpringLayout.NORTH, main);
        layout.putConstraint(SpringLayout.WEST, min, x2, SpringLayout.WEST, jPanelOneUnitPerIncrement);

        y2 = 0; x2 = 10; 
        layout.putConstraint(SpringLayout.NORTH, max, y2, SpringLayout.NORTH, main);
        layout.putConstraint(SpringLayout.WEST, max, x2, SpringLayout.EAST, min);

        main = jLabelBrightness;
        min = jSliderUnitBrightness;
        max = jSpinnerUnitBrightness;
        y1 = 30; x1 = 5;
        layout.putConstraint(SpringLayout.NORTH, main, y1, SpringLayout.SOUTH, jLabelSaturation);
        layout.putConstraint(SpringLayout.WEST, main, x1, SpringLayout.WEST, jPanelOneUnitPerIncrement);

        y2 = -jLabelBrightness.getFontMetrics(jLabelBrightness.getFont()).getAscent(); x2 = 100; 
        layout.putConstraint(SpringLayout.NORTH, min, y2, SpringLayout.NORTH, main);
        layout.putConstraint(SpringLayout.WEST, min, x2, SpringLayout.WEST, jPanelOneUnitPerIncrement);

        y2 = 0; x2 = 10; 
        layout.putConstraint(SpringLayout.NORTH, max, y2, SpringLayout.NORTH, main);
        layout.putConstraint(SpringLayout.WEST, max, x2, SpringLayout.EAST, min);
      }
    }
    return jPanelOneUnitPerIncrement;
  }

  private JPanel getJPanelIncrementOrder() {
    if (jPanelIncrementOrder == null) {
      String title = "Increment Order";
      SpringLayout layout = new SpringLayout();
      jPanelIncrementOrder = new JPanel();
      jPanelIncrementOrder.setPreferredSize(new Dimension(450, 170));
      // The buttons are stacked top to bottom in the same order as the arrays built in
      // getJRadioButtonIncrementOrders.
      jPanelIncrementOrder.setLayout(new BoxLayout(jPanelIncrementOrder, BoxLayout.Y_AXIS));
      jPanelIncrementOrder.setBorder(BorderFactory.createCompoundBorder(
          BorderFactory.createEmptyBorder(3, 3, 3, 3), 
          new TitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), title, TitledBorder.LEFT, TitledBorder.TOP)));
      {
        // Called for its side effect: it fills jRadioButtonIncrementOrders, which the loop below
        // reads directly.
        getJRadioButtonIncrementOrders();
        
        for (Rdo btn: jRadioButtonIncrementOrders) {
          jPanelIncrementOrder.add(btn);
        }
      }
    }
    return jPanelIncrementOrder;
  }
  
  private JPanel getJPanelPreview() {
    if (jPanelPreview == null) {
      String title = "Preview";
      jPanelPreview = new JPanel();
      jPanelPreview.setPreferredSize(new Dimension(450, 450));
      jPanelPreview.setLayout(new BorderLayout());
      jPanelPreview.setBorder(BorderFactory.createCompoundBorder(
          BorderFactory.createEmptyBorder(3, 3, 3, 3), 
          new TitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), title, TitledBorder.LEFT, TitledBorder.TOP)));
      {
        // The preview takes the whole 450x450 centre of its bordered box. The getter is called
        // first so that autoColorPanel is non-null on the next line.
        getAutoColorPanel().setPreferredSize(new Dimension(450, 450));
        jPanelPreview.add(autoColorPanel, BorderLayout.CENTER);
        jPanelPreview.repaint();
      }
    }
    return jPanelPreview;
  }
  
  private JSlider getJSliderHue() {
    if (jSliderUnitHue == null) {
      // The slider's knob jumps to the clicked point instead of stepping (see
      // MouseManipulatableSlider).
      jSliderUnitHue = new MouseManipulatableSlider();
      jSliderUnitHue.setMinimum(0);
      jSliderUnitHue.setMaximum(AutoColor.DEFAULT_HUE_MAX);
      // Minor ticks every 5 and major ticks every 10. CreateStandardLabels(50, 50) puts numeric
      // labels at 50, 100, 150 and so on, up to the maximum.
      jSliderUnitHue.setMinorTickSpacing(5);
      jSliderUnitHue.setMajorTickSpacing(10);
      jSliderUnitHue.setPaintTicks(true);
      jSliderUnitHue.setSnapToTicks(false);
      jSliderUnitHue.setValue(hsbOneUnitPerIncrementHue);
      jSliderUnitHue.setPaintLabels(true);
      jSliderUnitHue.setOpaque(false);
      jSliderUnitHue.setLabelTable(jSliderUnitHue.createStandardLabels(50, 50));
      // On Linux the slider is 65 high, otherwise 45. It is not focusable, so keyboard input goes
      // through the spinner instead.
      Dimension preferredSize = PluginEnv.isLinux()?new Dimension(200, 65):new Dimension(200, 45);
      jSliderUnitHue.setPreferredSize(preferredSize);
      jSliderUnitHue.setFocusable(false);
      
      jSliderUnitHue.addChangeListener(new ChangeListener() {
        @Override
        public void stateChanged(ChangeEvent e) {
          JSlider slider = (JSlider) e.getSource();
          // Intermediate drag values are ignored. Only when the value is no longer adjusting
          // (release, or a programmatic set) is it copied into the spinner and all three steps
          // sent to the preview.
          if (!slider.getValueIsAdjusting()) {
            sync(slider, getJSpinnerUnitHue());
            updateOneUnitPerIncrement();
          }
        }
        
      });
    }
    return jSliderUnitHue;
  }
  
  private BasicSpinner getJSpinnerUnitHue() {
    if (jSpinnerUnitHue == null) {
      // Slider and spinner are linked both ways. Example: the slider is at 20 and the user enters
      // 30. Then sync(spinner, slider) sets the slider to 30, the slider listener calls
      // sync(slider, spinner), finds the spinner already at 30 and does nothing, and the preview
      // gets a hue step of 30. The equality checks end this loop.
      jSpinnerUnitHue = createUnitSpinner(hsbOneUnitPerIncrementHue, 0, AutoColor.DEFAULT_HUE_MAX, getJSliderHue()); 
    }
    return jSpinnerUnitHue;
  }

  
  private JSlider getJSliderSaturation() {
    if (jSliderUnitSaturation == null) {
      jSliderUnitSaturation = new MouseManipulatableSlider();
      jSliderUnitSaturation.setMinimum(0);
      jSliderUnitSaturation.setMaximum(AutoColor.DEFAULT_SATURATION_MAX);
      jSliderUnitSaturation.setMinorTickSpacing(5);
      jSliderUnitSaturation.setMajorTickSpacing(10);
      jSliderUnitSaturation.setPaintTicks(true);
      jSliderUnitSaturation.setSnapToTicks(false);
      jSliderUnitSaturation.setValue(hsbOneUnitPerIncrementSaturation);
      jSliderUnitSaturation.setPaintLabels(true);
      jSliderUnitSaturation.setOpaque(false);
      jSliderUnitSaturation.setLabelTable(jSliderUnitSaturation.createStandardLabels(50, 50));
      Dimension preferredSize = PluginEnv.isLinux()?new Dimension(200, 65):new Dimension(200, 45);
      jSliderUnitSaturation.setPreferredSize(preferredSize);
      jSliderUnitSaturation.setFocusable(false);
      
      jSliderUnitSaturation.addChangeListener(new ChangeListener() {
        @Override
        public void stateChanged(ChangeEvent e) {
          JSlider slider = (JSlider) e.getSource();
          if (!slider.getValueIsAdjusting()) {
            sync(slider, getJSpinnerUnitSaturation());
            updateOneUnitPerIncrement();
          }
        }
        
      });
    }
    return jSliderUnitSaturation;
  }

  private BasicSpinner getJSpinnerUnitSaturation() {
    if (jSpinnerUnitSaturation == null) {
      // The spinner accepts 0 through 359. If that exceeds the slider maximum, the slider's model
      // clamps any larger value, and the slider listener then writes the clamped value back into
      // the spinner.
      jSpinnerUnitSaturation = createUnitSpinner(hsbOneUnitPerIncrementSaturation, 0, 359, getJSliderSaturation());
    }
    return jSpinnerUnitSaturation;
  }

  
  private JSlider getJSliderBrightness() {
    if (jSliderUnitBrightness == null) {
      jSliderUnitBrightness = new MouseManipulatableSlider();
      jSliderUnitBrightness.setMinimum(0);
      jSliderUnitBrightness.setMaximum(AutoColor.DEFAULT_BRIGHTNESS_MAX);
      jSliderUnitBrightness.setMinorTickSpacing(5);
      jSliderUnitBrightness.setMajorTickSpacing(10);
      jSliderUnitBrightness.setPaintTicks(true);
      jSliderUnitBrightness.setSnapToTicks(false);
      jSliderUnitBrightness.setValue(hsbOneUnitPerIncrementBrightness);
      jSliderUnitBrightness.setPaintLabels(true);
      jSliderUnitBrightness.setOpaque(false);
      jSliderUnitBrightness.setLabelTable(jSliderUnitBrightness.createStandardLabels(50, 50));
      Dimension preferredSize = PluginEnv.isLinux()?new Dimension(200, 65):new Dimension(200, 45);
      jSliderUnitBrightness.setPreferredSize(preferredSize);
      jSliderUnitBrightness.setFocusable(false);
      
      jSliderUnitBrightness.addChangeListener(new ChangeListener() {
        @Override
        public synchronized void stateChanged(ChangeEvent e) {
          JSlider slider = (JSlider) e.getSource();
          if (!slider.getValueIsAdjusting()) {
            sync(slider, getJSpinnerUnitBrightness());
            updateOneUnitPerIncrement();
          }
        }
        
      });
    }
    return jSliderUnitBrightness;
  }

  private BasicSpinner getJSpinnerUnitBrightness() {
    if (jSpinnerUnitBrightness == null) {
      jSpinnerUnitBrightness = createUnitSpinner(hsbOneUnitPerIncrementBrightness, 0, 359, getJSliderBrightness());
    }
    return jSpinnerUnitBrightness;
  }
  
  /**
   * The array length is taken from names, so texts and orders must be at least as long, or an
   * ArrayIndexOutOfBoundsException follows. A button starts selected only when its order equals
   * hsbIncrementOrder, so a null order leaves every button unselected.
   */
  private Rdo[] createJRadioButtonIncrementOrders(String[] names, String[] texts, AutoColor.ORDER[] orders) {
    Rdo[] btns = new Rdo[names.length];
    for (int i = 0; i < btns.length; i++) {
      btns[i] = new Rdo(texts[i], orders[i]);
      btns[i].setName(names[i]);
      btns[i].setFont(btns[i].getFont().deriveFont(12f));
      btns[i].setSelected(hsbIncrementOrder == btns[i].getOrder());
      btns[i].addChangeListener(new ChangeListener() {
        @Override
        public void stateChanged(ChangeEvent e) {
          Rdo btn = (Rdo) e.getSource();
          if (btn.isSelected()) {
            hsbIncrementOrder = btn.getOrder();
            getAutoColorPanel().setOrder(hsbIncrementOrder);
            getAutoColorPanel().repaint();
          }
        }
        
      });
    }
    return btns;
  }
  private JRadioButton[] getJRadioButtonIncrementOrders() {
    if (jRadioButtonIncrementOrders == null) {
      // Names and texts are kept identical, and index i of each array pairs with index i of
      // orders.
      String[] names = {
          "Hue > Saturation > Brightness",
          "Hue > Brightness > Saturation",
          "Saturation > Hue > Brightness",
          "Saturation > Brightness > Hue",
          "Brightness > Hue > Saturation", 
          "Brightness > Saturation > Hue"
      };
      String[] texts = {
          "Hue > Saturation > Brightness",
          "Hue > Brightness > Saturation",
          "Saturation > Hue > Brightness",
          "Saturation > Brightness > Hue",
          "Brightness > Hue > Saturation", 
          "Brightness > Saturation > Hue"
      };
      AutoColor.ORDER[] orders = {
          AutoColor.ORDER.HUE_SATURATION_BRIGHTNESS,
          AutoColor.ORDER.HUE_BRIGHTNESS_SATURATION, 
          AutoColor.ORDER.SATURATION_HUE_BRIGHTNESS, 
          AutoColor.ORDER.SATURATION_BRIGHTNESS_HUE,
          AutoColor.ORDER.BRIGHTNESS_HUE_SATURATION,
          AutoColor.ORDER.BRIGHTNESS_SATURATION_HUE
      };
      
      jRadioButtonIncrementOrders = createJRadioButtonIncrementOrders(names, texts, orders);
      
      // Putting all the buttons in one group makes the selection exclusive. Selecting one
      // deselects the previous button, whose listener then sees isSelected false and does nothing.
      ButtonGroup group = new ButtonGroup();
      for (JRadioButton btn: jRadioButtonIncrementOrders) {
        group.add(btn);
      }
    }
    return jRadioButtonIncrementOrders;
  }
  
  private AutoColorPanel getAutoColorPanel() {
    if (autoColorPanel == null) {
      // Built once from the staged fields, together with the fixed constructor arguments shown.
      // Later updates arrive through setUnit, setMin, setMax, setOrder and setColor from the
      // widget listeners.
      autoColorPanel = new AutoColorPanel(highlightColor, hsbIncrementOrder, 255 - 59, 1, 1);
      autoColorPanel.setUnit(hsbOneUnitPerIncrementHue, hsbOneUnitPerIncrementSaturation, hsbOneUnitPerIncrementBrightness);
      autoColorPanel.setMin(hsbRangeHueMin, hsbRangeSaturationMin, hsbRangeBrightnessMin);
      autoColorPanel.setMax(hsbRangeHueMax, hsbRangeSaturationMax, hsbRangeBrightnessMax);
      autoColorPanel.repaint();
    }
    return autoColorPanel;
  }
  
  @Override
  protected void load() throws CellDesignerPluginException {
    // Applied settings use plain keys in the "Color" section, with the static defaults as the
    // fallback value. The fourth argument spells a field of this class exactly, so renaming a
    // field means editing this string too.
    loadPreference(prop, "Color", "Auto-Color-Enabled", "autoColorEnabled", (defaultAutoColorEnabled)?Boolean.TRUE:Boolean.FALSE);

    loadPreference(prop, "Color", "HSB-Range-Hue-Min", "hsbRangeHueMin", defaultHsbRangeHueMin);
    loadPreference(prop, "Color", "HSB-Range-Hue-Max", "hsbRangeHueMax", defaultHsbRangeHueMax);
    loadPreference(prop, "Color", "HSB-Range-Saturation-Min", "hsbRangeSaturationMin", defaultHsbRangeSaturationMin);
    loadPreference(prop, "Color", "HSB-Range-Saturation-Max", "hsbRangeSaturationMax", defaultHsbRangeSaturationMax);
    loadPreference(prop, "Color", "HSB-Range-Brightness-Min", "hsbRangeBrightnessMin", defaultHsbRangeBrightnessMin);
    loadPreference(prop, "Color", "HSB-Range-Brightness-Max", "hsbRangeBrightnessMax", defaultHsbRangeBrightnessMax);

    loadPreference(prop, "Color", "HSB-OneUnitPerIncrement-Hue", "hsbOneUnitPerIncrementHue", defaultHsbOneUnitPerIncrementHue);
    loadPreference(prop, "Color", "HSB-OneUnitPerIncrement-Saturation", "hsbOneUnitPerIncrementSaturation", defaultHsbOneUnitPerIncrementSaturation);
    loadPreference(prop, "Color", "HSB-OneUnitPerIncrement-Brightness", "hsbOneUnitPerIncrementBrightness", defaultHsbOneUnitPerIncrementBrightness);

    loadPreference(prop, "Color", "HSB-IncrementOrder", "hsbIncrementOrder", defaultHsbIncrementOrder);
    // No fallback is supplied for the highlight color, and it is read from the "#"-prefixed key.
    loadPreference(prop, "Color", "#HighlightColor", "highlightColor");
  }
  
  /**
   * Reads the widgets, not the staged fields, so any edit made since the last populateValue is
   * what gets stored. The three step values come from the sliders, which the spinners keep in
   * sync.
   */
  public void apply() throws CellDesignerPluginException {
    prop.put("Color", "Auto-Color-Enabled", chkAutoColorEnabled.isSelected());
    
    prop.put("Color", "HSB-Range-Hue-Min", jSpinnerRangeHue_Min.getValue());
    prop.put("Color", "HSB-Range-Hue-Max", jSpinnerRangeHue_Max.getValue());
    prop.put("Color", "HSB-Range-Saturation-Min", jSpinnerRangeSaturation_Min.getValue());
    prop.put("Color", "HSB-Range-Saturation-Max", jSpinnerRangeSaturation_Max.getValue());
    prop.put("Color", "HSB-Range-Brightness-Min", jSpinnerRangeBrightness_Min.getValue());
    prop.put("Color", "HSB-Range-Brightness-Max", jSpinnerRangeBrightness_Max.getValue());
    
    prop.put("Color", "HSB-OneUnitPerIncrement-Hue", jSliderUnitHue.getValue());
    prop.put("Color", "HSB-OneUnitPerIncrement-Saturation", jSliderUnitSaturation.getValue());
    prop.put("Color", "HSB-OneUnitPerIncrement-Brightness", jSliderUnitBrightness.getValue());
    
    prop.put("Color", "HSB-IncrementOrder", hsbIncrementOrder);
    
    // The combined AutoColor object is taken from the preview panel, which has received every
    // change made in the widgets.
    prop.put("Color", "Auto-Color", autoColorPanel.getAutoColor());
    
    // Written under the plain "HighlightColor" key, whereas load and populateValue read
    // "#HighlightColor".
    prop.put("Color", "HighlightColor", highlightColor);
  }

  /**
   * Resets only the staged fields, not the properties, so nothing is saved until apply runs.
   * PopulateValue then drives the widgets, whose listeners update the preview. The highlight color
   * is reloaded from the properties rather than reset.
   */
  public void restoreDefaults() throws CellDesignerPluginException {
    autoColorEnabled = defaultAutoColorEnabled;
    hsbRangeHueMin = defaultHsbRangeHueMin;
    hsbRangeHueMax = defaultHsbRangeHueMax;
    hsbRangeSaturationMin = defaultHsbRangeSaturationMin;
    hsbRangeSaturationMax = defaultHsbRangeSaturationMax;
    hsbRangeBrightnessMin = defaultHsbRangeBrightnessMin;
    hsbRangeBrightnessMax = defaultHsbRangeBrightnessMax;
    
    hsbOneUnitPerIncrementHue = defaultHsbOneUnitPerIncrementHue;
    hsbOneUnitPerIncrementSaturation = defaultHsbOneUnitPerIncrementSaturation;
    hsbOneUnitPerIncrementBrightness = defaultHsbOneUnitPerIncrementBrightness;
    hsbIncrementOrder = defaultHsbIncrementOrder;
    
    populateValue();
    controlEnabled();
    // The repaint comes after controlEnabled, which may have shown or hidden the preview.
    autoColorPanel.repaint();
  }
  
  @Override
  public void panelSelected() {
    try {
      // If loading fails, the error is logged and the panel continues with whatever the fields
      // already hold.
      loadTempolary();
    } catch (CellDesignerPluginException e) {
      System.out.println("Could not load temporary.");
      e.printStackTrace();
    }
    populateValue();
    controlEnabled();
    autoColorPanel.repaint();
  }
  
  @Override
  public void panelDeselected() {
    // Stores the current widget state under "#" keys so that reselecting the panel restores edits
    // that were not yet applied.
    saveTempolary();
  }

  /**
   * Every setter below fires the widget listeners. Each range spinner change triggers updateRange,
   * each slider change resyncs its spinner and the preview, and the radio button matching the
   * order rewrites the same order. The checkbox does not fire its ActionListener here.
   */
  private void populateValue() {
    highlightColor = prop.getAsColor("Color", "#HighlightColor");
    // The preview gets the color before the other settings, since the color comes from the
    // properties, not from a widget.
    getAutoColorPanel().setColor(highlightColor);
    
    chkAutoColorEnabled.setSelected(autoColorEnabled);
    
    jSpinnerRangeHue_Min.setValue(hsbRangeHueMin);
    jSpinnerRangeHue_Max.setValue(hsbRangeHueMax);
    jSpinnerRangeSaturation_Min.setValue(hsbRangeSaturationMin);
    jSpinnerRangeSaturation_Max.setValue(hsbRangeSaturationMax);
    jSpinnerRangeBrightness_Min.setValue(hsbRangeBrightnessMin);
    jSpinnerRangeBrightness_Max.setValue(hsbRangeBrightnessMax);

    jSliderUnitHue.setValue(hsbOneUnitPerIncrementHue);
    jSliderUnitSaturation.setValue(hsbOneUnitPerIncrementSaturation);
    jSliderUnitBrightness.setValue(hsbOneUnitPerIncrementBrightness);
    
    for (Rdo btn : jRadioButtonIncrementOrders) {
      btn.setSelected(btn.getOrder() == hsbIncrementOrder);
    }
  }
  
  
  /**
   * Load temporary preferences and set in property.
   * @throws CellDesignerPluginException
   */
  private void loadTempolary() throws CellDesignerPluginException {
    // The fallbacks are the current field values, so a missing "#" key leaves that field
    // unchanged. The highlight color is not reloaded here.
    loadPreference(prop, "Color", "#Auto-Color-Enabled", "autoColorEnabled", (autoColorEnabled)?Boolean.TRUE:Boolean.FALSE);
    loadPreference(prop, "Color", "#HSB-Range-Hue-Min", "hsbRangeHueMin", hsbRangeHueMin);
    loadPreference(prop, "Color", "#HSB-Range-Hue-Max", "hsbRangeHueMax", hsbRangeHueMax);
    loadPreference(prop, "Color", "#HSB-Range-Saturation-Min", "hsbRangeSaturationMin", hsbRangeSaturationMin);
    loadPreference(prop, "Color", "#HSB-Range-Saturation-Max", "hsbRangeSaturationMax", hsbRangeSaturationMax);
    loadPreference(prop, "Color", "#HSB-Range-Brightness-Min", "hsbRangeBrightnessMin", hsbRangeBrightnessMin);
    loadPreference(prop, "Color", "#HSB-Range-Brightness-Max", "hsbRangeBrightnessMax", hsbRangeBrightnessMax);
    loadPreference(prop, "Color", "#HSB-OneUnitPerIncrement-Hue", "hsbOneUnitPerIncrementHue", hsbOneUnitPerIncrementHue);
    loadPreference(prop, "Color", "#HSB-OneUnitPerIncrement-Saturation", "hsbOneUnitPerIncrementSaturation", hsbOneUnitPerIncrementSaturation);
    loadPreference(prop, "Color", "#HSB-OneUnitPerIncrement-Brightness", "hsbOneUnitPerIncrementBrightness", hsbOneUnitPerIncrementBrightness);
    loadPreference(prop, "Color", "#HSB-IncrementOrder", "hsbIncrementOrder", hsbIncrementOrder);
  }
  
  
  /**
   * Save temporary preferences into property.
   */
  private void saveTempolary() {
    // Mirrors apply on "#"-prefixed keys, except that the highlight color is not stored.
    prop.put("Color", "#Auto-Color-Enabled", chkAutoColorEnabled.isSelected());
    
    prop.put("Color", "#HSB-Range-Hue-Min", jSpinnerRangeHue_Min.getValue());
    prop.put("Color", "#HSB-Range-Hue-Max", jSpinnerRangeHue_Max.getValue());
    prop.put("Color", "#HSB-Range-Saturation-Min", jSpinnerRangeSaturation_Min.getValue());
    prop.put("Color", "#HSB-Range-Saturation-Max", jSpinnerRangeSaturation_Max.getValue());
    prop.put("Color", "#HSB-Range-Brightness-Min", jSpinnerRangeBrightness_Min.getValue());
    prop.put("Color", "#HSB-Range-Brightness-Max", jSpinnerRangeBrightness_Max.getValue());
    
    prop.put("Color", "#HSB-OneUnitPerIncrement-Hue", jSliderUnitHue.getValue());
    prop.put("Color", "#HSB-OneUnitPerIncrement-Saturation", jSliderUnitSaturation.getValue());
    prop.put("Color", "#HSB-OneUnitPerIncrement-Brightness", jSliderUnitBrightness.getValue());
    
    prop.put("Color", "#HSB-IncrementOrder", hsbIncrementOrder);
    prop.put("Color", "#Auto-Color", autoColorPanel.getAutoColor());
  }
  

  private void controlEnabled() {
    // The checkbox itself is never disabled, so the user can always switch the mode back on.
    boolean enabled = chkAutoColorEnabled.isSelected();
    
    JComponent[] comps = {
        jSpinnerRangeHue_Min,
        jSpinnerRangeHue_Max,
        jSpinnerRangeSaturation_Min,
        jSpinnerRangeSaturation_Max,
        jSpinnerRangeBrightness_Min,
        jSpinnerRangeBrightness_Max,
        jSliderUnitHue,
        jSliderUnitSaturation,
        jSliderUnitBrightness,
        jSpinnerUnitHue,
        jSpinnerUnitSaturation,
        jSpinnerUnitBrightness
    };
    for (JComponent comp: comps) {
      comp.setEnabled(enabled);
    }
    // The radio buttons are handled separately because they live in their own array.
    for (JComponent comp: jRadioButtonIncrementOrders) {
      comp.setEnabled(enabled);
    }
    // The preview is hidden rather than disabled when the mode is off.
    autoColorPanel.setVisible(enabled);
  }
  
  private void updateRange() {
    // Values are read through toString so that any number the model returns is accepted. A string
    // that is not an integer would throw NumberFormatException out of the change listener.
    int hsbRangeHueMin = Integer.parseInt(jSpinnerRangeHue_Min.getValue().toString());
    int hsbRangeHueMax = Integer.parseInt(jSpinnerRangeHue_Max.getValue().toString());
    int hsbRangeSaturationMin = Integer.parseInt(jSpinnerRangeSaturation_Min.getValue().toString());
    int hsbRangeSaturationMax = Integer.parseInt(jSpinnerRangeSaturation_Max.getValue().toString());
    int hsbRangeBrightnessMin = Integer.parseInt(jSpinnerRangeBrightness_Min.getValue().toString());
    int hsbRangeBrightnessMax = Integer.parseInt(jSpinnerRangeBrightness_Max.getValue().toString());
    // All six values are sent on every single spinner change, so the preview always receives a
    // complete range.
    autoColorPanel.setMin(hsbRangeHueMin, hsbRangeSaturationMin, hsbRangeBrightnessMin);
    autoColorPanel.setMax(hsbRangeHueMax, hsbRangeSaturationMax, hsbRangeBrightnessMax);
    autoColorPanel.repaint();
  }
  
  private void updateOneUnitPerIncrement() {
    // Reads the sliders, not the spinners, because the slider is the side that triggers this
    // method after syncing.
    int hsbOneUnitPerIncrementHue = jSliderUnitHue.getValue();
    int hsbOneUnitPerIncrementSaturation = jSliderUnitSaturation.getValue();
    int hsbOneUnitPerIncrementBrightness = jSliderUnitBrightness.getValue();
    autoColorPanel.setUnit(hsbOneUnitPerIncrementHue, hsbOneUnitPerIncrementSaturation, hsbOneUnitPerIncrementBrightness);
    autoColorPanel.repaint();
  }
  
  private BasicSpinner createRangeSpinner(int value, int minimum, int maximum) {
    // The starting value must lie within minimum and maximum, or the SpinnerNumberModel
    // constructor throws IllegalArgumentException.
    BasicSpinner spinner = new BasicSpinner(new SpinnerNumberModel(value, minimum, maximum, 1));
    spinner.setPreferredSize(new Dimension(45, 20));
    // The tooltip shows the bounds. For example, minimum 0 and maximum 100 give "Range: 0 - 100".
    spinner.setToolTipText((new StringBuilder("Range: ")).append(minimum).append(" - ").append(maximum).toString());
    spinner.addChangeListener(new ChangeListener() {
      @Override
      public void stateChanged(ChangeEvent e) {
        updateRange();
      }
    });
    return spinner;
  }
  
  private BasicSpinner createUnitSpinner(int value, int minimum, int maximum, JSlider syncSlider) {
    BasicSpinner spinner = new BasicSpinner(new SpinnerNumberModel(value, minimum, maximum, 1));
    spinner.setPreferredSize(new Dimension(45, 20));
    spinner.setToolTipText((new StringBuilder("Range: ")).append(minimum).append(" - ").append(maximum).toString());
    spinner.addChangeListener(new ChangeListener() {
      @Override
      public void stateChanged(ChangeEvent e) {
        BasicSpinner spinner = (BasicSpinner) e.getSource();
        // Only the slider is updated here. The preview refresh happens in the slider's own
        // listener once the slider value changes.
        sync(spinner, syncSlider);
      }
    });
    return spinner;
  }

  
  /**
   * Copies the slider value into the spinner when the spinner is null, holds a different number,
   * or holds text that is not a number. When the values are already equal it skips setValue, which
   * stops the spinner and slider listeners from calling each other in a loop.
   */
  private void sync(JSlider slider, JSpinner spinner) {
    int sliderValue = slider.getValue();
    Object spinnerValue = spinner.getValue();
    if (spinnerValue == null) {
      spinner.setValue(sliderValue);
    } else {
      try {
        if (sliderValue != Integer.parseInt(spinnerValue.toString())) {
          spinner.setValue(sliderValue);
        }
      } catch (NumberFormatException e) {
        spinner.setValue(sliderValue);
      }
    }
  }
  
  /**
   * Copies the spinner value into the slider. A null spinner value moves the slider to 0, and a
   * value that is not an integer is logged and leaves the slider unchanged. Setting only on a
   * difference keeps the two-way listeners from looping.
   */
  private void sync(JSpinner spinner, JSlider slider) {
    int sliderValue = slider.getValue();
    Object spinnerValue = spinner.getValue();
    if (spinnerValue == null) {
      if (sliderValue != 0) {
        slider.setValue(0);
      }
    } else {
      try {
        int spinnerIntValue = Integer.parseInt(spinnerValue.toString());
        if (spinnerIntValue != sliderValue) {
          slider.setValue(spinnerIntValue);
        }
      } catch (NumberFormatException e) {
        System.out.println("Could not set spinner value to slider.");
        e.printStackTrace();
      }
    }
  }

  
  /**
   * A radio button paired with the AutoColor.ORDER it selects. The order is fixed at construction.
   */
  class Rdo extends JRadioButton {
    private static final long serialVersionUID = 4279279270154868750L;
    private AutoColor.ORDER order;
    
    public Rdo(String text, AutoColor.ORDER order) {
      super(text);
      this.order = order;
    }
    
    public AutoColor.ORDER getOrder() {
      return order;
    }
    
  }
  
  /**
   * Slider whose knob jumps to the clicked position.
   */
  class MouseManipulatableSlider extends BasicSlider {
    private static final long serialVersionUID = 2380116564275593328L;
    
    private boolean syncEnabled = true;
    
    public MouseManipulatableSlider() {
      initialize();
    }
    
    private void initialize() {
      // Removes every installed TrackListener so that the default click-to-step behaviour does not
      // run alongside the replacement below.
      for (MouseListener listener: getMouseListeners()) {
        if (listener instanceof BasicSliderUI.TrackListener) { removeMouseListener(listener); }
      }
      // Requires the current look and feel's slider UI to extend BasicSliderUI; otherwise the cast
      // throws ClassCastException.
      BasicSliderUI sliderUI = (BasicSliderUI) getUI();
      BasicSliderUI.TrackListener tl = sliderUI.new TrackListener() {
        @Override
        public void mousePressed(MouseEvent e) {
          JSlider slider = (JSlider)e.getSource();
          switch(slider.getOrientation()){
          case JSlider.HORIZONTAL:
            // Converts the pixel position of the press into a slider value and sets it directly.
            // If the value is not marked as adjusting at this point, the change listeners above
            // react straight away.
            slider.setValue(sliderUI.valueForXPosition(e.getX()));
            break;
          case JSlider.VERTICAL:
            slider.setValue(sliderUI.valueForYPosition(e.getY()));
            break;
          default:
            break;
          }
          super.mousePressed(e); // This adjusts the slider
          super.mouseDragged(e); // This makes it seem like it was dragged to, rather than simply clicked.
        }
      };
      addMouseListener(tl);
    }
  }

}
