/*
 * Builds the preference page where the user picks a highlight colour and an auto-reset period in
 * seconds, and moves both values between the page and the shared PreferenceProperties. The
 * constructors build the whole component tree at once through lazy getters, so every widget exists
 * before load, apply, restoreDefaults or the panel events run. The colour chooser and the seconds
 * box write into the highlightColor and autoResetSec fields as the user edits. apply copies those
 * fields into the "Color" section of the properties. A separate "#HighlightColor" entry is
 * refreshed on load, on restore and whenever the page is deselected, while apply writes only the
 * unprefixed keys.
 */
package jp.garsaza.celldesigner.ext.plugins.diffmerge.merge.preference;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.colorchooser.AbstractColorChooserPanel;
import javax.swing.colorchooser.ColorSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import plugin.common.exception.CellDesignerPluginException;
import plugin.common.preference.AbstractPreferencePanel;
import plugin.common.preference.PreferenceProperties;
import plugin.util.PluginEnv;

/**
 * 一致ノード重複抑制プリファレンスのUIクラスです。
 * 
 * 
 */
public class DuplicationPanel extends AbstractPreferencePanel {
    /** 重複解除ハイライト色デフォルト値 */
    public static Color defaultHighlightColor = Color.red;

    /** 自動解除シーケンスハイライトの有効期限 デフォルト値 */
    public static int defaultAutoResetSec = 600;

    private static final long serialVersionUID = 1L;

    /* ***** variables ************************************************************ */

    private JPanel jPanelTop = null;

    private JPanel jPanelButtom = null;

    private JPanel jPanelCenter = null;

    private JPanel jPanelContent = null;

    private JPanel jPanelColor = null;

    private JPanel jPanelMode = null;

    private JColorChooser jColorChooser = null;

    private JLabel jLabelColorAutoReset = null;

    private JTextField jTextFieldColorAutoResetExpireTime = null;

    private JLabel jLabelColorAutoResetExpireTimeSuffix = null;

    /* ***** properties ************************************************************ */

    private Color highlightColor;

    /**
     * Holds the last text from the seconds box that parsed as an integer, so zero or negative
     * values can appear here; the box shows whatever this field holds when the box is created.
     */
    private int autoResetSec;

    /**
     * Both constructors build the UI right after the superclass constructor, so the chooser and
     * the text box start from whatever highlightColor and autoResetSec hold at that moment.
     */
    public DuplicationPanel(PreferenceProperties<Object> prop) {
        super(prop);
        initialize();
    }

    /**
     * The layout passed here does not last, because initialize replaces it with a BorderLayout.
     */
    public DuplicationPanel(PreferenceProperties<Object> prop, LayoutManager layout) {
        super(prop, layout);
        initialize();
    }

    /**
     * UI初期化
     * 
     * 
     */
    private void initialize() {
        setPreferredSize(new Dimension(480, 600));
        setName("Duplication");
        // The 3-pixel top and bottom panels and the 3-pixel struts on each side form a thin margin
        // around the content.
        setLayout(new BorderLayout());
        add(getJPanelTop(), BorderLayout.NORTH);
        add(Box.createHorizontalStrut(3), BorderLayout.WEST);
        add(getJPanelCenter(), BorderLayout.CENTER);
        add(Box.createHorizontalStrut(3), BorderLayout.EAST);
        add(getJPanelButtom(), BorderLayout.SOUTH);
    }

    /** 上部パディングエリア 

     */
    private JPanel getJPanelTop() {
        if (jPanelTop == null) {
            jPanelTop = new JPanel();
            // BorderLayout stretches NORTH and SOUTH children across the full width, so only the
            // 3-pixel height has any effect.
            jPanelTop.setPreferredSize(new Dimension(0, 3));
            jPanelTop.setLayout(new BorderLayout());
        }
        return jPanelTop;
    }

    /** 下部パディングエリア 

     */
    private JPanel getJPanelButtom() {
        if (jPanelButtom == null) {
            jPanelButtom = new JPanel();
            jPanelButtom.setPreferredSize(new Dimension(0, 3));
            jPanelButtom.setLayout(new BorderLayout());
        }
        return jPanelButtom;
    }

    /** 中部パネル 

     */
    private JPanel getJPanelCenter() {
        if (jPanelCenter == null) {
            jPanelCenter = new JPanel();
            jPanelCenter.setLayout(new BorderLayout());
            jPanelCenter.add(getJPanelContent(), BorderLayout.CENTER);
        }
        return jPanelCenter;
    }

    /** 中部パネル 

     */
    private JPanel getJPanelContent() {
        if (jPanelContent == null) {
            // The colour box sits 10 pixels below the top and the behaviour box 10 pixels below
            // the colour box, both 5 pixels from the left; the constraints use the fields
            // directly, so the add calls above must run first to create them.
            SpringLayout layout = new SpringLayout();
            jPanelContent = new JPanel();
            jPanelContent.setLayout(layout);
            jPanelContent.add(getJPanelColor());
            jPanelContent.add(getJPanelMode());

            layout.putConstraint(SpringLayout.NORTH, jPanelColor, 10,
                    SpringLayout.NORTH, jPanelContent);
            layout.putConstraint(SpringLayout.WEST, jPanelColor, 5,
                    SpringLayout.WEST, jPanelContent);

            layout.putConstraint(SpringLayout.NORTH, jPanelMode, 10,
                    SpringLayout.SOUTH, jPanelColor);
            layout.putConstraint(SpringLayout.WEST, jPanelMode, 5,
                    SpringLayout.WEST, jPanelContent);
        }
        return jPanelContent;
    }

    /** 色設定コンポーネント 

     */
    private JPanel getJPanelColor() {
        if (jPanelColor == null) {
            SpringLayout layout = new SpringLayout();
            jPanelColor = new JPanel();
            jPanelColor.setPreferredSize(new Dimension(450, 400));
            jPanelColor.setLayout(layout);

            jPanelColor.setBorder(BorderFactory.createCompoundBorder(BorderFactory
                    .createEmptyBorder(3, 3, 3, 3), new TitledBorder(BorderFactory
                    .createEtchedBorder(EtchedBorder.LOWERED), "Color",
                    TitledBorder.LEFT, TitledBorder.TOP)));
            jPanelColor.add(getJColorChooser());
            layout.putConstraint(SpringLayout.NORTH, jColorChooser, 10,
                    SpringLayout.NORTH, jPanelColor);
            layout.putConstraint(SpringLayout.WEST, jColorChooser, 5,
                    SpringLayout.WEST, jPanelColor);
        }
        return jPanelColor;
    }

    /** 
     * 挙動設定コンポーネント
     
     */
    private JPanel getJPanelMode() {
        if (jPanelMode == null) {
            SpringLayout layout = new SpringLayout();
            jPanelMode = new JPanel();
            // The preferred height depends on the platform: 110 on Linux, 90 on Mac and 80
            // elsewhere, for the same single row of controls.
            if (PluginEnv.isLinux()) {
                jPanelMode.setPreferredSize(new Dimension(450, 110));
            } else if (PluginEnv.isMac()) {
                jPanelMode.setPreferredSize(new Dimension(450, 90));
            } else {
                jPanelMode.setPreferredSize(new Dimension(450, 80));
            }
            jPanelMode.setLayout(layout);

            jPanelMode.setBorder(BorderFactory.createCompoundBorder(BorderFactory
                    .createEmptyBorder(3, 3, 3, 3), new TitledBorder(BorderFactory
                    .createEtchedBorder(EtchedBorder.LOWERED), "Color",
                    TitledBorder.LEFT, TitledBorder.TOP)));

            // Elements
            jPanelMode.add(getJLabelColorAutoReset());
            jPanelMode.add(getJTextFieldColorAutoResetExpireTime());
            jPanelMode.add(getJLabelColorAutoResetExpireTimeSuffix());

            layout.putConstraint(SpringLayout.NORTH, jLabelColorAutoReset, 10,
                    SpringLayout.NORTH, jPanelMode);
            layout.putConstraint(SpringLayout.WEST, jLabelColorAutoReset, 5,
                    SpringLayout.WEST, jPanelMode);

            // The text box and the "secs" label are aligned on the label's bottom edge, so all
            // three sit in one row, each 5 pixels right of the previous one.
            layout.putConstraint(SpringLayout.SOUTH,
                    jTextFieldColorAutoResetExpireTime, 0, SpringLayout.SOUTH,
                    jLabelColorAutoReset);
            layout.putConstraint(SpringLayout.WEST,
                    jTextFieldColorAutoResetExpireTime, 5, SpringLayout.EAST,
                    jLabelColorAutoReset);

            layout.putConstraint(SpringLayout.SOUTH,
                    jLabelColorAutoResetExpireTimeSuffix, 0, SpringLayout.SOUTH,
                    jLabelColorAutoReset);
            layout.putConstraint(SpringLayout.WEST,
                    jLabelColorAutoResetExpireTimeSuffix, 5, SpringLayout.EAST,
                    jTextFieldColorAutoResetExpireTime);
        }
        return jPanelMode;
    }

    /** カラーチューサー生成

     */
    private JColorChooser getJColorChooser() {
        if (jColorChooser == null) {
            // The chooser starts on the colour held in highlightColor when it is first built;
            // later changes to the field reach it only through setColor, as in restoreDefaults.
            jColorChooser = new JColorChooser(highlightColor);
            // Every built-in chooser panel gets a black background.
            for (AbstractColorChooserPanel panel : jColorChooser.getChooserPanels()) {
                panel.setBackground(Color.black);
            }
            // Each selection change is copied into highlightColor at once, so apply and
            // panelDeselected see the latest pick without reading the chooser.
            jColorChooser.getSelectionModel().addChangeListener(new ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                    ColorSelectionModel csm = (ColorSelectionModel) e.getSource();
                    DuplicationPanel.this.highlightColor = csm.getSelectedColor();

                }
            });
        }
        return jColorChooser;
    }

    /** **** 自動解除 **** */
    private JLabel getJLabelColorAutoReset() {
        if (jLabelColorAutoReset == null) {
            jLabelColorAutoReset = new JLabel();
            jLabelColorAutoReset.setText("Auto Reset");
        }
        return jLabelColorAutoReset;
    }

    private JTextField getJTextFieldColorAutoResetExpireTime() {
        if (jTextFieldColorAutoResetExpireTime == null) {
            jTextFieldColorAutoResetExpireTime = new JTextField();
            jTextFieldColorAutoResetExpireTime.setPreferredSize(new Dimension(45, 20));

            jTextFieldColorAutoResetExpireTime.setText(String.valueOf(autoResetSec));

            // The text is parsed on every key release to keep autoResetSec in step with it; text
            // that is not an integer is ignored, so typing "12a" leaves the value at 12 from the
            // previous release.
            jTextFieldColorAutoResetExpireTime.addKeyListener(new KeyAdapter() {
                @Override
                public void keyReleased(KeyEvent e) {
                    JTextField txt = (JTextField) e.getSource();
                    try {
                        autoResetSec = Integer.valueOf(txt.getText());
                    } catch (NumberFormatException e1) {
                        // do nothing
                    }

                }
            });

        }
        return jTextFieldColorAutoResetExpireTime;
    }

    private JLabel getJLabelColorAutoResetExpireTimeSuffix() {
        if (jLabelColorAutoResetExpireTimeSuffix == null) {
            jLabelColorAutoResetExpireTimeSuffix = new JLabel();
            jLabelColorAutoResetExpireTimeSuffix.setText("secs");
        }
        return jLabelColorAutoResetExpireTimeSuffix;
    }

    /**
     * Reads both settings from the "Color" section and falls back to the static defaults; each
     * field name is passed as text alongside its key.
     */
    @Override
    protected void load() throws CellDesignerPluginException {
        // プロパティデータを保持
        loadPreference(prop, "Color", "HighlightColor", "highlightColor",
                defaultHighlightColor);
        // The key "AutoRestSecs" has to match the key that apply writes, or applied values would
        // not be read back.
        loadPreference(prop, "Color", "AutoRestSecs", "autoResetSec",
                defaultAutoResetSec);

        // 表示に使用しない情報をバッファ
        prop.put("Color", "#HighlightColor",
                highlightColor == null ? defaultHighlightColor : highlightColor);
    }

    /**
     * 適用前処理
     * 
     * @see plugin.common.preference.AbstractPreferencePanel#apply()
     * 
     */
    public void apply() throws CellDesignerPluginException {
        // Writes the field values, not what the widgets show; for the seconds box the two differ
        // while it holds unparsable text.
        prop.put("Color", "HighlightColor", highlightColor);
        prop.put("Color", "AutoRestSecs", autoResetSec);
    }

    /**
     * 規定値復元処理
     * 
     * @see plugin.common.preference.AbstractPreferencePanel#restoreDefaults()
     * 
     */
    public void restoreDefaults() throws CellDesignerPluginException {
        // Resets the fields first and then pushes them to the chooser and text box, which the
        // constructor has already built; setColor also fires the chooser listener, which stores
        // the same colour again.
        this.highlightColor = defaultHighlightColor;
        this.autoResetSec = defaultAutoResetSec;
        jColorChooser.setColor(highlightColor);
        jTextFieldColorAutoResetExpireTime.setText(String.valueOf(autoResetSec));
        // Only the "#" entry changes here; the applied keys change on the next apply.
        prop.put("Color", "#HighlightColor", highlightColor);

    }

    /** パネル選択されたとき */
    @Override
    public void panelSelected() {
        // Replaces whatever the box shows, including unparsable text, with the last accepted
        // number.
        jTextFieldColorAutoResetExpireTime.setText(String.valueOf(autoResetSec));
    }

    /** パネル選択解除されたとき */
    @Override
    public void panelDeselected() {
        System.out.println(highlightColor);
        // Leaving the page stores the current pick in the "#" entry without applying it.
        prop.put("Color", "#HighlightColor", highlightColor);
    }

}
