/*
 * Shows duplicated entries from a merge in two sortable tables, Species and Reactions, and turns a
 * row activation into a highlight of the matching species, or a selection of the matching
 * reactions, in the target model frame. Callers fill the tables through replaceSpecies and
 * replaceReactions. Each row carries hidden columns with the model objects, the MergeDirector and
 * a row type, and execute_ reads them back by briefly showing every column. Floating buttons on
 * the layered pane follow the tabbed pane through a "MainComponentResized" property change that
 * the content pane's resize listener fires. Key handling adds a 250 ms type-ahead jump, a
 * double-Enter trigger, a Ctrl/Cmd+F filter field, Ctrl+PageUp/PageDown tab switching and TSV
 * import and export.
 */
package jp.garsaza.celldesigner.ext.plugins.diffmerge.merge;

import java.awt.Adjustable;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLayeredPane;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SpringLayout;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.plaf.basic.BasicMenuBarUI;
import javax.swing.plaf.basic.BasicTabbedPaneUI;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

import jp.co.mki.celldesigner.simulation.util.SystemInfo;
import jp.fric.graphics.draw.GStructure;
import jp.garsaza.celldesigner.MainWindow;
import jp.garsaza.celldesigner.Preference;
import jp.garsaza.celldesigner.SBModelFrame;
import jp.garsaza.celldesigner.SpeciesAlias;
import jp.garsaza.celldesigner.ext.plugins.diffmerge.DiffMergePlugin;
import jp.garsaza.celldesigner.ext.plugins.diffmerge.merge.color.AutoColor;
import jp.garsaza.celldesigner.ext.plugins.diffmerge.merge.color.AutoColorPanel;
import jp.garsaza.celldesigner.ext.plugins.diffmerge.merge.color.ColorElementModel;
import jp.garsaza.celldesigner.ext.plugins.diffmerge.merge.engine.MergeDirector;
import jp.garsaza.celldesigner.ext.plugins.diffmerge.merge.preference.DuplicationAutoColorPanel;
import jp.garsaza.celldesigner.ext.plugins.diffmerge.merge.preference.DuplicationPanel;
import jp.garsaza.celldesigner.ext.plugins.diffmerge.merge.ui.ext.PluginScrollBarUI;
import jp.garsaza.celldesigner.plugin.PluginModel;
import jp.garsaza.celldesigner.plugin.PluginModifierSpeciesReference;
import jp.garsaza.celldesigner.plugin.PluginReaction;
import jp.garsaza.celldesigner.plugin.PluginSBase;
import jp.garsaza.celldesigner.plugin.PluginSpecies;
import jp.garsaza.celldesigner.plugin.PluginSpeciesAlias;
import jp.garsaza.celldesigner.plugin.PluginSpeciesReference;

import org.freehep.swing.table.DefaultSortableTableModel;
import org.freehep.swing.table.SortableTableModel;

import plugin.common.cd.CDUtilities;
import plugin.common.exception.CellDesignerPluginException;
import plugin.common.identifier.Identifier;
import plugin.common.identifier.SpeciesCompareType;
import plugin.common.identifier.SpeciesIdentifierCreater;
import plugin.common.preference.PreferenceProperties;
import plugin.common.species.SpeciesHighLighter3;
import plugin.common.species.SpeciesPosition;
import plugin.common.ui.OneTouchExpandPanel;
import plugin.util.PluginEnv;
import plugin.util.event.PluginEvent;
import plugin.util.event.PluginEventType;
import plugin.util.event.PluginListener;
import plugin.util.exception.PluginUtilException;
import plugin.util.io.IOUtils;
import plugin.util.io.UniversalFileFilter;
import plugin.util.ui.SortableTable;
import plugin.util.ui.TableToolTipLocator;
import plugin.util.ui.UIAdmin;
import plugin.util.ui.UIHelper;
import plugin.util.ui.button.ExportButton;
import plugin.util.ui.button.FancyButton;
import plugin.util.ui.button.FileActionInterface;
import plugin.util.ui.component.basic.BasicDialogEx;
import plugin.util.ui.component.basic.BasicLabel;
import plugin.util.ui.component.basic.BasicMenuItemEx;
import plugin.util.ui.component.basic.BasicPanelEx;
import plugin.util.ui.component.basic.BasicScrollPane;
import plugin.util.ui.component.basic.TransparencyPanel;
import plugin.util.ui.painter.ComponentPainter;
import plugin.util.ui.table.TablePopup;

/**
 * Dialog owned by the merge dialog. Rows are activated by the configured click count, by two Enter
 * presses within 250 ms, by the Highlight button or by the Highlight popup item. Every one of
 * these paths ends in TableMouseAdapter.execute for the rows involved.
 */
public class DuplicationListDialog extends BasicDialogEx {

    private static final long serialVersionUID = 1L;

    /**
     * Monitor for reading and clearing doThread, which the event thread and the highlight runnable
     * both touch.
     */
    private final Object threadLock = new Object();

    /**
     * Charset for every TSV file this dialog reads or writes, including the exported table.
     */
    private final String CHARSET_NAME = "UTF-8";

    /**
     * Preference source for the colors and fonts below. Java runs field initialisers in textual
     * order, so this field has to stay above the fields that call pref.
     */
    private MergeAppPref pref = (MergeAppPref) PreferenceReader
            .getInstance().getDefaultAppPrefInstance();

    /**
     * Background for the dialog and the menu bar, and thumb color for every scroll bar.
     */
    private Color BackgroundColor = pref.getColor("bgcolor");

    /**
     * Background for tables, viewports, popup menus and scroll-bar tracks. Its darker() variant
     * colours the tab strip and the table headers.
     */
    private Color TableBackgroundColor = pref.getColor("content.bgcolor");

    /**
     * Font shared by the tables and by every FancyButton built here.
     */
    private Font font = pref.getFont("content");

    /**
     * Created on the first doSelectSpecies call and reused after that. Persist Color and Reset
     * Color do nothing while it is still null.
     */
    private SpeciesHighLighter3 highlight;

    /**
     * Alias of this, used as the parent of option dialogs shown from the anonymous export action.
     */
    private final DuplicationListDialog me = this;

    private JPanel jContentPane = null;

    /**
     * Supplies the selected model in execute_ and receives the listener that resets the
     * highlighter cache. It is also passed on when reactions are selected.
     */
    private DiffMergePlugin plugin;

    private MergeDialog dialog;

    /**
     * Frame whose graph structure and species aliases are selected or highlighted. The data tables
     * are not read from it.
     */
    private SBModelFrame targetModelFrame;

    private TransparencyPanel jPanelTop = null;

    private TransparencyPanel jPanelCenter = null;

    private BasicPanelEx jPanelBottom = null;

    private TransparencyPanel jPanelBottomLeft = null;

    /**
     * Holds Species at tab index 0 and Reactions at index 1. replaceSpecies, replaceReactions and
     * the Species/Reactions layouts in execute_ depend on that order.
     */
    private JTabbedPane jTabbedPaneCreateSpecies = null;

    /**
     * Status text at the bottom right, such as "Highlighting ...". It is created in
     * getJPanelBottom, so setNotes works only after initialize has run.
     */
    private BasicLabel notesLabel = null;

    private JMenuBar jJMenuBar = null;

    /**
     * Non-null only while the filter field sits on the layered pane. resetSearchMode removes the
     * field and sets this back to null.
     */
    private JTextField searchField;

    /**
     * Table that the filter field narrows. It is set and cleared together with searchField.
     */
    private SortableTable searchTable;

    /**
     * DuplicationListDialogのコンストラクタです。
     *
     * @throws java.awt.HeadlessException
     */
    public DuplicationListDialog(DiffMergePlugin plugin, MergeDialog dialog,
            SBModelFrame targetModelFrame) throws HeadlessException {
        // The merge dialog becomes the owner window, so this dialog stays tied to it.
        super(dialog);
        this.plugin = plugin;
        this.dialog = dialog;
        this.targetModelFrame = targetModelFrame;
        // Every component is built here, before the constructor returns.
        initialize();
    }

    /**
     * Sizes the dialog and fills the north, west, center, east and south regions through the
     * base-class helpers. It then adds the floating buttons and the resize listener, and creates
     * the hidden export button up front.
     */
    private void initialize() {
        // Starts at 710x350 at the origin. The minimum size below stops the user from shrinking it
        // past 550x160.
        this.setPreferredSize(new Dimension(710, 350));
        this.setBounds(new Rectangle(0, 0, 710, 350));
        this.setMinimumSize(new Dimension(550, 160));
        this.setTitle("Duplication List");
        this.setJMenuBar(getJJMenuBar());

        // The north panel is a 10 px spacer and 10 px struts pad the west and east sides. The
        // center holds the tabs and the south holds the close button and the status label.
        this.updateNorthPanel(getJPanelTop());
        this.updateWestPanelByStrut(10, false);
        this.updateCenterPanel(getJPanelCenter());
        this.updateEastPanelByStrut(10, false);
        this.updateSouthPanel(getJPanelBottom());

        // Must run after updateCenterPanel, because the resize listener and the button anchors
        // read jTabbedPaneCreateSpecies.
        this.updateContentPane();

        // The dialog background comes from bgcolor. The upper area is made non-opaque so the
        // panels' own painting shows.
        super.setBackground(BackgroundColor);
        super.setUpperOpaque(false);

        try {
            // Asks the toolkit to lay out continuously while the window is being resized. Headless
            // environments throw here, and the exception is ignored.
            Toolkit.getDefaultToolkit().setDynamicLayout(true);
        } catch (HeadlessException e) {
            // Do nothing
        }

        // 非表示のExportボタンを生成しておく
        this.getJButtonHiddenExport();
    }

    /**
     * Builds the menu bar on first use and returns the same instance after that. The plain
     * BasicMenuBarUI is installed first, then the bar is painted opaque in BackgroundColor with no
     * border.
     */
    private JMenuBar getJJMenuBar() {
        if (jJMenuBar == null) {
            BasicMenuBarUI ui = new BasicMenuBarUI();
            jJMenuBar = new DuplicationListMenuBar(this, BackgroundColor,
                    TableBackgroundColor);
            jJMenuBar.setUI(ui);
            jJMenuBar.setBackground(BackgroundColor);
            jJMenuBar.setBorderPainted(false);
            jJMenuBar.setOpaque(true);
        }
        return jJMenuBar;
    }

    /**
     * The floating buttons live in the layered pane's PALETTE_LAYER, above the content, where no
     * layout manager places them. The resize listener registered here is what gives them their
     * bounds.
     */
    private void updateContentPane() {
        JPanel jContentPane = (JPanel) this.getContentPane();

        JLayeredPane resetLayeredPane = this.getLayeredPane();
        resetLayeredPane.add(this.getJButtonPersistColor(),
                JLayeredPane.PALETTE_LAYER);
        resetLayeredPane.add(this.getJButtonRestColor(),
                JLayeredPane.PALETTE_LAYER);
        // The Highlight button is added unless PluginEnv reports Vista or later together with JRE
        // 1.5. In that case jButtonHighlight stays null, and the resize loop skips it.
        if (!(PluginEnv.isWindows_VistaOrLater() && PluginEnv.isJRE_15())) { // highlightは一旦禁止
            resetLayeredPane.add(this.getJButtonHighlight(),
                    JLayeredPane.PALETTE_LAYER);
        }

        jContentPane.addComponentListener(new ComponentListener() {
            public void componentShown(ComponentEvent e) {
            }

            public void componentResized(ComponentEvent e) {
                // The old value is -1 and the new value is the current time in milliseconds. The
                // two never match, so firePropertyChange reaches every button's listener on each
                // resize.
                for (JComponent comp : new JComponent[] {
                        DuplicationListDialog.this.jButtonHighlight,
                        DuplicationListDialog.this.jButtonRestColor,
                        DuplicationListDialog.this.jButtonPersistColor }) {
                    if (comp != null) {
                        // notify
                        comp.firePropertyChange("MainComponentResized", -1L,
                                System.currentTimeMillis());
                    }
                }

                // While the filter field is showing, it is moved back to the tabbed pane's
                // bottom-right corner.
                if (DuplicationListDialog.this.searchField != null) {
                    JLayeredPane searchLayeredPane = DuplicationListDialog.this
                            .getLayeredPane();
                    DuplicationListDialog.this.setSearchFieldBounds(
                            DuplicationListDialog.this.searchField,
                            searchLayeredPane,
                            DuplicationListDialog.this
                                    .getJTabbedPaneCreateSpecies());
                }

            }

            public void componentMoved(ComponentEvent e) {
            }

            public void componentHidden(ComponentEvent e) {
            }
        });
    }

    /**
     * Empty 10 px high spacer used as the north region.
     */
    private TransparencyPanel getJPanelTop() {
        if (jPanelTop == null) {
            jPanelTop = new TransparencyPanel();
            jPanelTop.setLayout(new GridBagLayout());
            jPanelTop.setPreferredSize(new Dimension(0, 10));
        }

        return jPanelTop;
    }

    /**
     * Center region holding only the tabbed pane, stretched by BorderLayout.CENTER.
     */
    private TransparencyPanel getJPanelCenter() {
        if (jPanelCenter == null) {
            jPanelCenter = new TransparencyPanel();
            jPanelCenter.setLayout(new BorderLayout());

            // テーブル追加
            jPanelCenter.add(this.getJTabbedPaneCreateSpecies(),
                    BorderLayout.CENTER);
        }
        return jPanelCenter;
    }

    /**
     * Bottom bar 40 px high. The close button goes on the west side, the status label on the east,
     * and an expand panel below them.
     */
    private BasicPanelEx getJPanelBottom() {
        if (jPanelBottom == null) {
            jPanelBottom = new BasicPanelEx();
            jPanelBottom.setPreferredSize(new Dimension(0, 40));

            jPanelBottom.updateWestPanel(this.getJPanelBottomLeft());

            notesLabel = new BasicLabel();
            TransparencyPanel notesPanel = new TransparencyPanel();
            notesPanel.setLayout(new BorderLayout());
            // Insets of 3 px above and below and 15 px on the right keep the status text off the
            // dialog's edge.
            notesPanel.setBorder(BorderFactory.createEmptyBorder(3, 0, 3, 15));
            notesPanel.add(notesLabel, BorderLayout.EAST);
            jPanelBottom.updateEastPanel(notesPanel);

            OneTouchExpandPanel oneTouchExpandPanel = OneTouchExpandPanel
                    .createDefaultOneTouchExpandPanel(this);
            jPanelBottom.updateSouthPanel(oneTouchExpandPanel);
        }
        return jPanelBottom;
    }

    /**
     * 100 px wide holder for the close button.
     */
    private TransparencyPanel getJPanelBottomLeft() {
        if (jPanelBottomLeft == null) {
            SpringLayout layout = new SpringLayout();
            jPanelBottomLeft = new TransparencyPanel();
            jPanelBottomLeft.setPreferredSize(new Dimension(100, 0));
            jPanelBottomLeft.setOpaque(false);
            jPanelBottomLeft.setLayout(layout);
            jPanelBottomLeft.add(this.getJButtonClose());

            // SpringLayout pins the button 3 px below the panel's top and 10 px right of its left
            // edge.
            layout.putConstraint(SpringLayout.NORTH, jButtonClose, 3,
                    SpringLayout.NORTH, jPanelBottomLeft);
            layout.putConstraint(SpringLayout.WEST, jButtonClose, 10,
                    SpringLayout.WEST, jPanelBottomLeft);
        }
        return jPanelBottomLeft;
    }

    /**
     * Builds the tabbed pane on first use. Tab text is white, and each tab gets the darker table
     * background.
     */
    private JTabbedPane getJTabbedPaneCreateSpecies() {
        if (jTabbedPaneCreateSpecies == null) {
            BasicTabbedPaneUI ui = new BasicTabbedPaneUI() {
                @Override
                protected void installDefaults() {
                    super.installDefaults();
                }
            };

            jTabbedPaneCreateSpecies = new JTabbedPane();
            jTabbedPaneCreateSpecies.setUI(ui);
            jTabbedPaneCreateSpecies.setForeground(Color.white);
            jTabbedPaneCreateSpecies.setPreferredSize(new Dimension(260, 350));
            jTabbedPaneCreateSpecies.setBackground(TableBackgroundColor
                    .darker());
            addSpeciesTab(jTabbedPaneCreateSpecies);

            // addSpeciesTab adds one scroll pane per tab, so the component count equals the tab
            // count here.
            for (int i = 0; i < jTabbedPaneCreateSpecies.getComponentCount(); i++) {
                jTabbedPaneCreateSpecies.setBackgroundAt(i,
                        TableBackgroundColor.darker());
            }

            // When the selection moves away from the table being filtered, search mode ends.
            jTabbedPaneCreateSpecies.addChangeListener(new ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                    JTabbedPane tabbedPane = (JTabbedPane) e.getSource();
                    Component selected = tabbedPane.getSelectedComponent();
                    // isReset is true when no tab is selected or when the selected scroll pane's
                    // first child is not the current search table. resetSearchMode returns at once
                    // if no filter field is showing.
                    boolean isReset = selected == null
                            || ((JScrollPane) selected).getComponent(0) != DuplicationListDialog.this
                                    .getSearchTable();
                    if (isReset) {
                        DuplicationListDialog.this.resetSearchMode();
                    }
                }
            });
        }
        return jTabbedPaneCreateSpecies;
    }

    /**
     * The order of these calls fixes Species at index 0 and Reactions at index 1.
     */
    private void addSpeciesTab(JTabbedPane tabbedPane) {
        tabbedPane.addTab("Species", null, this.getJScrollPaneSpecies(), null);
        tabbedPane.addTab("Reactions", null, this.getJScrollPaneReactions(),
                null);
    }

    /**
     * Builds a new scroll pane on every call. Both scroll bars get the plugin UI, with
     * BackgroundColor thumbs and TableBackgroundColor tracks.
     */
    private JScrollPane getJScrollPaneSpecies() {
        BasicScrollPane scrollPane = new BasicScrollPane(20, 30);
        // The initial range is 0 to 100 with an extent of 5. The scroll pane replaces the range
        // with real values once the table is added.
        JScrollBar hbar = new JScrollBar(Adjustable.HORIZONTAL, 0, 5, 0, 100);
        PluginScrollBarUI hbarui = new PluginScrollBarUI();
        hbarui.setThumbColor(BackgroundColor);
        hbarui.setTrackColor(TableBackgroundColor);
        hbarui.setTrackHighlightColor(TableBackgroundColor);
        hbar.setUI(hbarui);
        hbar.setOpaque(false);
        scrollPane.setHorizontalScrollBar(hbar);

        JScrollBar vbar = new JScrollBar(Adjustable.VERTICAL, 0, 5, 0, 100);
        PluginScrollBarUI vbarui = new PluginScrollBarUI();
        vbarui.setThumbColor(BackgroundColor);
        vbarui.setTrackColor(TableBackgroundColor);
        vbarui.setTrackHighlightColor(TableBackgroundColor);
        vbar.setUI(vbarui);
        vbar.setOpaque(false);
        scrollPane.setVerticalScrollBar(vbar);

        // The viewport is transparent, so the scroll pane's TableBackgroundColor shows behind the
        // non-opaque table.
        scrollPane.getViewport().setOpaque(false);
        scrollPane.getViewport().setBackground(TableBackgroundColor);

        scrollPane.setViewportView(this.getJTableSpecies(scrollPane));

        scrollPane.setBackground(TableBackgroundColor);

        return scrollPane;
    }

    /**
     * Species layout has eight columns. With hideIndex 3, only Name, Compartment and Id are shown.
     * Included, Species, Index, Director and Type stay hidden for execute_ to read.
     */
    private JTable getJTableSpecies(JScrollPane scrollPane) {
        String idTitle = null;
        JTable table = this.createTable(scrollPane, null, new String[] {
                "Name", "Compartment", "Id", "Included", "Species", "Index",
                "Director", "Type" }, 3);

        // The Id column is fixed to the pixel width of ten zero digits in the table font. Min, max
        // and preferred width are all set to that value, so resizing cannot change it.
        FontMetrics fm = table.getFontMetrics(table.getFont());
        TableColumn idColumn = table.getColumn("Id");
        int idWidth = fm.stringWidth("0000000000");
        idColumn.setMinWidth(idWidth);
        idColumn.setMaxWidth(idWidth);
        idColumn.setPreferredWidth(idWidth);

        // The adapter carries the "PROTEIN" symbol type and a null idTitle.
        table.addMouseListener(new TableMouseAdapter("PROTEIN", idTitle));

        return table;
    }

    /**
     * Builds the Reactions scroll pane in the same way as the species one.
     */
    private JScrollPane getJScrollPaneReactions() {
        BasicScrollPane scrollPane = new BasicScrollPane(20, 30);
        JScrollBar hbar = new JScrollBar(Adjustable.HORIZONTAL, 0, 5, 0, 100);
        PluginScrollBarUI hbarui = new PluginScrollBarUI();
        hbarui.setThumbColor(BackgroundColor);
        hbarui.setTrackColor(TableBackgroundColor);
        hbarui.setTrackHighlightColor(TableBackgroundColor);
        hbar.setUI(hbarui);
        hbar.setOpaque(false);
        scrollPane.setHorizontalScrollBar(hbar);

        JScrollBar vbar = new JScrollBar(Adjustable.VERTICAL, 0, 5, 0, 100);
        PluginScrollBarUI vbarui = new PluginScrollBarUI();
        vbarui.setThumbColor(BackgroundColor);
        vbarui.setTrackColor(TableBackgroundColor);
        vbarui.setTrackHighlightColor(TableBackgroundColor);
        vbar.setUI(vbarui);
        vbar.setOpaque(false);
        scrollPane.setVerticalScrollBar(vbar);

        scrollPane.getViewport().setOpaque(false);
        scrollPane.getViewport().setBackground(TableBackgroundColor);

        scrollPane.setViewportView(this.getJTableReactions(scrollPane));
        scrollPane.setBackground(TableBackgroundColor);

        return scrollPane;
    }

    /**
     * Reactions layout has seven columns. With hideIndex 5, Name, Reactants, Products, Modifiers
     * and Id are shown, and Director and Type stay hidden.
     */
    private JTable getJTableReactions(JScrollPane scrollPane) {
        String idTitle = null;
        JTable table = this.createTable(scrollPane, null, new String[] {
                "Name", "Reactants", "Products", "Modifiers", "Id",
                "Director", "Type" }, 5);
        // The Id column gets the same fixed ten-digit width as in the species table.
        FontMetrics fm = table.getFontMetrics(table.getFont());
        TableColumn idColumn = table.getColumn("Id");
        int idWidth = fm.stringWidth("0000000000");
        idColumn.setMinWidth(idWidth);
        idColumn.setMaxWidth(idWidth);
        idColumn.setPreferredWidth(idWidth);

        table.addMouseListener(new TableMouseAdapter("PROTEIN", idTitle));

        return table;
    }

    /**
     * On any click on a row, hands that row's values to every registered action listener, then
     * shows the popup menu if the right button was used.
     */
    class TablePopupMouseAdapter extends MouseAdapter {
        JPopupMenu pMenu = new JPopupMenu() {
            {
                setBackground(TableBackgroundColor);
            }
        };
        /**
         * Listeners that receive the clicked row's values before the menu opens.
         */
        Vector<TablePopupActionListener> tablePopupActionListeners = new Vector<TablePopupActionListener>();

        /**
         * Adds a menu item and also records its listener, so that listener gets the row data on
         * each click.
         */
        public void addMenuItem(String itemText,
                TablePopupActionListener tablePopupActionListener) {
            JMenuItem item = new JMenuItem(itemText);
            item.addActionListener(tablePopupActionListener);
            pMenu.add(item);
            tablePopupActionListeners.add(tablePopupActionListener);
        }

        @Override
        public void mouseClicked(MouseEvent e) {
            SortableTable table = (SortableTable) e.getSource();
            // rowAtPoint returns -1 when the click falls below the last row, and then nothing is
            // passed on.
            int row = table.rowAtPoint(e.getPoint());
            if (row == -1) {
                return; // 表に何もない。
            }
            SortableTableModel sortableTableModel = table
                    .getSortableTableModel();
            Vector<Object> rowData = new Vector<Object>();
            // Copies the value of every column the sortable model reports for the clicked row, in
            // column order.
            for (int i = 0; i < sortableTableModel.getColumnCount(); i++) {
                rowData.add(sortableTableModel.getValueAt(row, i));
            }
            // Every listener receives the same Vector instance.
            for (TablePopupActionListener tablePopupActionListener : tablePopupActionListeners) {
                tablePopupActionListener.setRowData(rowData);
            }

            if (SwingUtilities.isRightMouseButton(e)) {
                pMenu.show(e.getComponent(), e.getX(), e.getY());
                return;
            }
        }
    }

    /**
     * Base for popup menu actions. rowData holds the values of the last clicked row and stays
     * empty until a click happens.
     */
    abstract class TablePopupActionListener implements ActionListener {
        JPopupMenu popupMenu;

        Vector<Object> rowData = new Vector<Object>();

        public JPopupMenu getPopupMenu() {
            return popupMenu;
        }

        public void setPopupMenu(JPopupMenu popupMenu) {
            this.popupMenu = popupMenu;
        }

        public Vector<Object> getRowData() {
            return rowData;
        }

        public void setRowData(Vector<Object> rowData) {
            this.rowData = rowData;
        }

        /**
         * Does nothing when no popup menu has been set.
         */
        void hidePopup() {
            if (getPopupMenu() != null) {
                getPopupMenu().setVisible(false);
            }
        }
    }

    /**
     * Ends filter mode. It removes the field, clears the column-0 filter so every row returns,
     * moves focus back to the table and repaints the layered pane at once so the field disappears.
     * It then forgets both references. When no field is showing it returns at once, so repeated
     * calls do nothing.
     */
    void resetSearchMode() {
        if (this.searchField == null || this.searchField == null) {
            return;
        }

        JLayeredPane searchLayeredPane = this.getLayeredPane();
        searchLayeredPane.remove(this.searchField);

        this.searchTable.setFilter(0, null);
        this.searchTable.requestFocusInWindow();

        searchLayeredPane.paintImmediately(searchLayeredPane.getVisibleRect());

        this.searchField = null;
        this.searchTable = null;
    }

    /**
     * Current search table, or null outside filter mode.
     */
    JTable getSearchTable() {
        return this.searchTable;
    }

    /**
     * Removes the "1.candidates" rows marked by the type-ahead jump and repaints the visible part
     * of the table straight away.
     */
    void clearJumpMark(SortableTable table) {
        table.clearMark("1.candidates");
        table.paintImmediately(table.getVisibleRect());
    }

    /**
     * Null clears the label, which is how clearNotes works.
     */
    void setNotes(String notes) {
        this.notesLabel.setText(notes);
    }

    void clearNotes() {
        this.setNotes(null);
    }

    /**
     * Builds a SortableTable with the given column names and hides every column from hideIndex
     * onward. It then styles the table and attaches the tooltip, type-ahead, double-Enter, search,
     * tab-switch and popup handling. The scrollPane argument is not read.
     */
    private JTable createTable(JScrollPane scrollPane,
            TablePopupMouseAdapter popupMouseAdapter, Object[] columns,
            int hideIndex) {
        // Tooltip placement goes through a horizontal TableToolTipLocator sized 400x0, created at
        // the first tooltip. If the locator throws, the default location is used.
        SortableTable table = new SortableTable(null, columns) {
            TableToolTipLocator locator;

            @Override
            public Point getToolTipLocation(MouseEvent event) {
                if (locator == null) {
                    locator = TableToolTipLocator.getLocator(
                            TableToolTipLocator.TYPE_HORIZONTAL, new Dimension(
                                    400, 0));
                }
                try {
                    return locator.getToolTipLocation(event,
                            this.rowAtPoint(event.getPoint()));
                } catch (PluginUtilException e) {
                    e.printStackTrace();
                    return super.getToolTipLocation(event);// fail safe
                }
            }
        };

        // カラム設定
        for (int i = hideIndex; i < columns.length; i++) {
            // Each hidden column is passed with its own position. For the species table with
            // hideIndex 3, this hides Included at 3, Species at 4, Index at 5, Director at 6 and
            // Type at 7.
            table.hideColumn(columns[i], i);
        }

        table.setOpaque(false);
        table.setForeground(Color.white);
        table.setFont(font);
        // Stops JTable from rebuilding its columns from the model, so later model changes cannot
        // bring back the hidden columns.
        table.setAutoCreateColumnsFromModel(false);
        table.setIntercellSpacing(new Dimension(3, 3));
        table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        table.setShowGrid(true);
        // Object cells get no default editor, so they cannot be edited in place.
        table.setDefaultEditor(Object.class, null);
        table.setSelectionForeground(Color.white);
        table.setSelectionBackground(pref
                .getColor("content.cell.selection.bgcolor"));
        table.setSelectionColorLevel(0);
        // Only the last column absorbs changes in the table's width.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);

        // ヘッダの設定
        JTableHeader header = table.getTableHeader();
        header.setBackground(TableBackgroundColor.darker());
        header.setForeground(Color.white);
        header.setBorder(null);

        // Rebuilds the tooltip on every mouse move. It contains each shown column's name and its
        // value in the row under the pointer.
        table.addMouseMotionListener(new MouseMotionAdapter() {
            @Override
            public void mouseMoved(MouseEvent e) {
                SortableTable table = (SortableTable) e.getSource();
                int row = table.rowAtPoint(e.getPoint());
                int col = table.columnAtPoint(e.getPoint());

                // Pointer positions outside any cell leave the previous tooltip text unchanged.
                if (row < 0 || row > table.getRowCount() - 1 || col < 0
                        || col > table.getColumnCount() - 1) {
                    return;
                }

                // Keys are ordered by their column position, so the tooltip lists the fields left
                // to right, for example Name (0), Compartment (1), Id (2). Names not found in the
                // map would sort after known ones, alphabetically.
                Map<String, String> toolTipTextMap = new TreeMap<String, String>(
                        new Comparator<String>() {
                            Map<String, Integer> compareMap = new HashMap<String, Integer>();

                            {
                                for (int i = 0; i < table.getColumnCount(); i++) {
                                    compareMap.put(table.getColumnName(i),
                                            Integer.valueOf(i));
                                }
                            }

                            public int compare(String o1, String o2) {
                                Integer i1 = compareMap.get(o1);
                                Integer i2 = compareMap.get(o2);

                                if (i1 == null && i2 == null) {
                                    return o1.compareTo(o2);
                                } else if (i1 != null && i2 == null) {
                                    return -1;
                                } else if (i1 == null && i2 != null) {
                                    return 1;
                                } else {
                                    return i1.intValue() - i2.intValue();
                                }
                            }
                        });
                for (int i = 0; i < table.getColumnCount(); i++) {
                    toolTipTextMap.put(table.getColumnName(i),
                            table.getValueAt(row, i).toString());
                }
                // createToolTipText turns the ordered map into HTML paragraphs.
                table.setToolTipText(createToolTipText(toolTipTextMap));
            }
        });

        if (popupMouseAdapter != null) {
            table.addMouseListener(popupMouseAdapter);
        }
        // Every key event first runs controlInputKey once. Typed characters go to the type-ahead
        // controller and pressed keys go through the shortcut chain below.
        table.addKeyListener(new KeyAdapter() {
            KeyTypeController keyTypeAction = new KeyTypeController();
            KeyPresseController KeyPressAction = new KeyPresseController();
            boolean first = true;

            // Runs only on the first key event. On Linux it maps Ctrl+PageUp and Ctrl+PageDown, in
            // both the old and the new modifier-mask forms, to "none" in the table's and the
            // scroll pane's ancestor input maps. No built-in action then runs for them, and
            // keyPressed switches tabs instead.
            private void controlInputKey(JTable table) {
                if (!first) {
                    return;
                }

                if (PluginEnv.isLinux()) {
                    // PageUp, PageDown の処理は無効化する。
                    KeyStroke strokPageUp = KeyStroke.getKeyStroke(
                            KeyEvent.VK_PAGE_UP, KeyEvent.CTRL_MASK);
                    KeyStroke strokPageDown = KeyStroke.getKeyStroke(
                            KeyEvent.VK_PAGE_DOWN, KeyEvent.CTRL_MASK);
                    KeyStroke strokPageUp2 = KeyStroke.getKeyStroke(
                            KeyEvent.VK_PAGE_UP, KeyEvent.CTRL_DOWN_MASK);
                    KeyStroke strokPageDown2 = KeyStroke.getKeyStroke(
                            KeyEvent.VK_PAGE_DOWN, KeyEvent.CTRL_DOWN_MASK);

                    InputMap im = table
                            .getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
                    im.put(strokPageUp, "none");
                    im.put(strokPageDown, "none");
                    im.put(strokPageUp2, "none");
                    im.put(strokPageDown2, "none");

                    // The table's parent is the viewport and the viewport's parent is the scroll
                    // pane, whose bindings also need clearing.
                    if (table.getParent() instanceof JViewport) {
                        JComponent comp = (JComponent) table.getParent()
                                .getParent();
                        if (comp instanceof JScrollPane) {
                            im = comp
                                    .getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
                            im.put(strokPageUp, "none");
                            im.put(strokPageDown, "none");
                            im.put(strokPageUp2, "none");
                            im.put(strokPageDown2, "none");
                        }
                    }
                }

                // Later events skip the binding changes.
                first = false;
            }

            // Typed characters are collected for the prefix jump.
            @Override
            public void keyTyped(KeyEvent e) {
                SortableTable table = (SortableTable) e.getSource();
                this.controlInputKey(table);
                this.keyTypeAction.type(e);
            }

            // Checks the keys in this order: Escape, Ctrl/Cmd+F, Ctrl+PageUp, Ctrl+PageDown. Any
            // key those branches do not return from, H included, goes on to the double-Enter
            // controller.
            @Override
            public void keyPressed(KeyEvent e) {
                SortableTable table = (SortableTable) e.getSource();
                this.controlInputKey(table);

                if (KeyEvent.VK_ESCAPE == e.getKeyCode()) {
                    // Escape removes the jump marks and leaves filter mode.
                    clearJumpMark(table);
                    resetSearchMode();
                    return;
                } else if (KeyEvent.VK_F == e.getKeyCode()
                        && e.getModifiers() == Toolkit.getDefaultToolkit()
                                .getMenuShortcutKeyMask()) {
                    // The menu shortcut mask must match exactly, so Shift+Cmd+F does not open the
                    // field. A field that is already showing just takes focus again.
                    if (searchField != null) {
                        // --- already visible
                        searchField.requestFocusInWindow();
                        return;
                    }

                    // The new field goes on layer 1, above the default layer (0) and below
                    // PALETTE_LAYER (100), where the floating buttons sit.
                    JLayeredPane searchLayeredPane = getLayeredPane();
                    searchField = createSearchField(table, searchLayeredPane,
                            getJTabbedPaneCreateSpecies());
                    searchTable = table;

                    searchLayeredPane.add(searchField, Integer.valueOf(1));
                    searchField.requestFocusInWindow();
                    return;
                } else if (KeyEvent.VK_PAGE_UP == e.getKeyCode()
                        && UIHelper.matchModifier(e, KeyEvent.CTRL_DOWN_MASK,
                                true)) {
                    // --- like as ctrl + PageUp
                    int selected = jTabbedPaneCreateSpecies.getSelectedIndex();
                    // Stays on the first tab instead of wrapping around. consume() stops the table
                    // from acting on the same key.
                    if (selected > 0) {
                        jTabbedPaneCreateSpecies.setSelectedIndex(--selected);
                    }
                    jTabbedPaneCreateSpecies.requestFocusInWindow();
                    e.consume();
                    return;
                } else if (KeyEvent.VK_PAGE_DOWN == e.getKeyCode()
                        && UIHelper.matchModifier(e, KeyEvent.CTRL_DOWN_MASK,
                                true)) {
                    // --- like as ctrl + PageDown
                    int selected = jTabbedPaneCreateSpecies.getSelectedIndex();
                    // Stays on the last tab, and does nothing when no tab is selected.
                    if (selected != -1
                            && selected < jTabbedPaneCreateSpecies
                                    .getTabCount() - 1) {
                        jTabbedPaneCreateSpecies.setSelectedIndex(++selected);
                    }
                    jTabbedPaneCreateSpecies.requestFocusInWindow();
                    e.consume();
                    return;
                } else if (KeyEvent.VK_H == e.getKeyCode()) {
                    if (UIHelper.matchModifier(e,
                            Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()
                                    | KeyEvent.SHIFT_MASK, true)) {
                    }
                }
                // Records the key code for double-Enter detection.
                this.KeyPressAction.press(e);
            }

            // -----------------------------------------------------
            // 入力された情報からジャンプする。
            // -----------------------------------------------------
            class KeyPresseController {
                /**
                 * Key codes pressed within 250 ms of the first one. Two Enter presses in that
                 * window trigger the same action as activating the selected rows.
                 */
                List<Integer> codes = new ArrayList<Integer>(5);

                /**
                 * Shift state of the first key in a burst.
                 */
                boolean isShiftDown;

                /**
                 * Table that received the first key in a burst. Any rows activated come from this
                 * table.
                 */
                SortableTable table;

                /**
                 * Length of the collection window in milliseconds.
                 */
                final long expireTime = 250L;

                /**
                 * Worker that waits out the window for the current burst.
                 */
                JumpThread jumpThread;

                /**
                 * Key codes are ignored while a jump is running. When the list has just reached
                 * size 1, the code belongs to the first key of a burst and a new worker starts.
                 * Keys arriving within the 250 ms only append. For example, Enter then Enter 100
                 * ms later gives [Enter, Enter].
                 */
                void press(KeyEvent e) {
                    synchronized (this.codes) {
                        // 検索スレッドが走っている場合は処理しない
                        if (this.jumpThread != null
                                && this.jumpThread.isJumping()) {
                            return;
                        }
                        this.codes.add(e.getKeyCode());
                    }

                    // ここに到達するのは最初のKeyPressイベントだけ
                    if (codes.size() == 1) {
                        this.isShiftDown = e.isShiftDown();
                        this.table = (SortableTable) e.getSource();
                        // Unbinds plain Enter before the first jump so the table does not move its
                        // selection on Enter.
                        controlInputKey(table);
                        this.jumpThread = new JumpThread();
                        this.jumpThread.start();
                    }
                }

                // #######################################################
                // ### ここから別スレッドで実行される操作
                // #######################################################
                class JumpThread extends Thread {
                    /**
                     * True only while jump runs. press checks it and drops key codes during that
                     * time.
                     */
                    private boolean _isJumping = false;

                    /**
                     * Sleeps for the window, then takes a snapshot of the codes, Shift state and
                     * table under the lock and clears the list. The next key then starts a new
                     * burst and a new thread. An interrupted sleep is printed, and the jump still
                     * goes ahead.
                     */
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(expireTime);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        Integer[] fCodes;
                        boolean fIsShiftDown;
                        SortableTable fTable;
                        synchronized (KeyPresseController.this.codes) {
                            fCodes = KeyPresseController.this.codes
                                    .toArray(new Integer[KeyPresseController.this.codes
                                            .size()]);
                            fIsShiftDown = KeyPresseController.this.isShiftDown;
                            fTable = KeyPresseController.this.table;
                            KeyPresseController.this.codes.clear();
                        }
                        this._isJumping = true;
                        this.jump(fCodes, fIsShiftDown, fTable);
                        this._isJumping = false;
                    }

                    /**
                     * Acts only on exactly two codes that are both Enter. [Enter] fails the length
                     * check. [Enter, Down] passes the length check but fails at index 1.
                     */
                    public void jump(Integer[] fCodes, boolean fIsShiftDown,
                            SortableTable fTable) {

                        Integer[] ints = new Integer[] {
                                Integer.valueOf(KeyEvent.VK_ENTER),
                                Integer.valueOf(KeyEvent.VK_ENTER) };

                        if (ints.length != fCodes.length) {
                            return;
                        }

                        boolean match = true;

                        for (int i = 0; i < ints.length; i++) {
                            if (ints[i].intValue() != fCodes[i].intValue()) {
                                match = false;
                                break;
                            }
                        }

                        if (!match) {
                            return;
                        }

                        // Finds the first TableMouseAdapter on the table and executes it on the
                        // selected rows, if there are any. Either way it stops at that first
                        // adapter. This runs on the worker thread, and execute passes the
                        // highlight work to UIHelper.runInEventDispathThread.
                        for (MouseListener listener : fTable
                                .getMouseListeners()) {
                            if (listener instanceof TableMouseAdapter) {
                                int[] selectedRows = fTable.getSelectedRows();
                                if (selectedRows.length > 0) {
                                    ((TableMouseAdapter) listener).execute(
                                            fTable, selectedRows);
                                }
                                return;
                            }
                        }
                    }

                    public boolean isJumping() {
                        return this._isJumping;
                    }
                }

                boolean first = true;

                /**
                 * Maps plain Enter to "none" in the ancestor input maps of the table and of its
                 * scroll pane. Enter then no longer moves the selection, and only this controller
                 * responds to it.
                 */
                private void controlInputKey(JTable table) {
                    if (!first) {
                        return;
                    }

                    // ENTERキーはJTable、JScrollPane側で処理させない。
                    InputMap im = table
                            .getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
                    im.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "none");

                    if (table.getParent() instanceof JViewport) {
                        JComponent comp = (JComponent) table.getParent()
                                .getParent();
                        if (comp instanceof JScrollPane) {
                            im = comp
                                    .getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
                            im.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
                                    "none");
                        }
                    }

                    first = true;
                }
            }

            // -----------------------------------------------------
            // 入力された文字からジャンプする。
            // -----------------------------------------------------
            class KeyTypeController {
                /**
                 * Characters typed within 250 ms of the first one. Together they form the prefix
                 * that the jump searches for.
                 */
                StringBuffer types = new StringBuffer(5);

                /**
                 * Shift state of the first character. When set, the search runs upward.
                 */
                boolean isShiftDown;

                SortableTable table;

                final long expireTime = 250L;

                JumpThread jumpThread;

                /**
                 * Accepts keys with no modifier or with Shift alone, so shortcuts such as Ctrl+A
                 * are not collected. Characters typed while a jump runs are dropped.
                 */
                void type(KeyEvent e) {

                    synchronized (this.types) {
                        if (!UIHelper.matchNonModifier(e)
                                && !UIHelper.matchModifier(e,
                                        KeyEvent.SHIFT_MASK, true)) {
                            return;
                        }

                        // 検索スレッドが走っている場合は処理しない
                        if (this.jumpThread != null
                                && this.jumpThread.isJumping()) {
                            return;
                        }

                        this.types.append(e.getKeyChar());
                    }

                    // ここに到達するのは最初のKeyTypeイベントだけ
                    if (types.length() == 1) {
                        // Reached with length 1 only for the first character of a burst. Its table
                        // is the one searched, and its Shift state sets the direction.
                        this.isShiftDown = e.isShiftDown();
                        this.table = (SortableTable) e.getSource();
                        this.jumpThread = new JumpThread();
                        this.jumpThread.start();
                    }
                }

                // #######################################################
                // ### ここから別スレッドで実行される操作
                // #######################################################
                class JumpThread extends Thread {
                    private boolean _isJumping = false;

                    /**
                     * After the window, a fresh buffer replaces the filled one under the lock.
                     * Characters typed after the swap start a new burst instead of changing the
                     * running search.
                     */
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(expireTime);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        StringBuffer fTypes;
                        boolean fIsShiftDown;
                        SortableTable fTable;
                        synchronized (KeyTypeController.this.types) {
                            fTypes = KeyTypeController.this.types;
                            fIsShiftDown = KeyTypeController.this.isShiftDown;
                            fTable = KeyTypeController.this.table;
                            KeyTypeController.this.types = new StringBuffer(5);
                        }
                        this._isJumping = true;
                        this.jump(fTypes, fIsShiftDown, fTable);
                        this._isJumping = false;
                    }

                    /**
                     * Matches a case-insensitive prefix against model column 0. Forward search
                     * goes from below the selection to the end, then from row 0 up to the
                     * selection, and Shift reverses the direction. The first hit becomes the new
                     * selection. Every hit is marked as a candidate, and the current row is added
                     * last if it also matches.
                     */
                    public void jump(StringBuffer fTypes,
                            final boolean fIsShiftDown,
                            final SortableTable fTable) {
                        final String typesLowerCase = fTypes.toString()
                                .toLowerCase();
                        final DefaultSortableTableModel sortableTableModel = (DefaultSortableTableModel) fTable
                                .getSortableTableModel();
                        // -1 when nothing is selected. Forward search then scans every row in the
                        // first loop, and the second loop does nothing. Shift search then scans
                        // everything from the last row down.
                        int selectedRow = fTable.getSelectedRow();
                        int maxRow = sortableTableModel.getRowCount();
                        int foundRow = -1;
                        List<Integer> candidateRows = new ArrayList<Integer>();

                        if (fIsShiftDown) {
                            for (int i = selectedRow - 1; i >= 0; i--) {
                                Object value = sortableTableModel.getValueAt(i,
                                        0);
                                if (value.toString().toLowerCase()
                                        .startsWith(typesLowerCase)) {
                                    if (foundRow == -1) {
                                        foundRow = i;
                                    }
                                    candidateRows.add(Integer.valueOf(i));
                                }
                            }
                            for (int i = maxRow - 1; i >= selectedRow + 1; i--) {
                                Object value = sortableTableModel.getValueAt(i,
                                        0);
                                if (value.toString().toLowerCase()
                                        .startsWith(typesLowerCase)) {
                                    if (foundRow == -1) {
                                        foundRow = i;
                                    }
                                    candidateRows.add(Integer.valueOf(i));
                                }
                            }
                        } else {
                            // Example: with rows Abc, Bcd, Abd, row 0 selected and "ab" typed, i=1
                            // misses and i=2 hits, so foundRow is 2. The selected row 0 also
                            // matches, so the candidates are [2, 0].
                            for (int i = selectedRow + 1; i < maxRow; i++) {
                                Object value = sortableTableModel.getValueAt(i,
                                        0);
                                if (value.toString().toLowerCase()
                                        .startsWith(typesLowerCase)) {
                                    if (foundRow == -1) {
                                        foundRow = i;
                                    }
                                    candidateRows.add(Integer.valueOf(i));
                                }
                            }
                            for (int i = 0; i < selectedRow; i++) {
                                Object value = sortableTableModel.getValueAt(i,
                                        0);
                                if (value.toString().toLowerCase()
                                        .startsWith(typesLowerCase)) {
                                    if (foundRow == -1) {
                                        foundRow = i;
                                    }
                                    candidateRows.add(Integer.valueOf(i));
                                }
                            }
                        }

                        // The selected row is checked separately and only added as a candidate. It
                        // never becomes foundRow, so typing the current row's prefix moves on to
                        // the next match.
                        if (selectedRow != -1) {
                            Object value = sortableTableModel.getValueAt(
                                    selectedRow, 0);
                            if (value.toString().toLowerCase()
                                    .startsWith(typesLowerCase)) {
                                candidateRows.add(Integer.valueOf(selectedRow));
                            }
                        }

                        // With no match, the selection and the marks stay as they were.
                        if (foundRow != -1) {
                            final int r = foundRow;
                            final List<Integer> candidateRowList = candidateRows;

                            // Selecting, marking and scrolling touch Swing, so they are sent to
                            // the event thread from this worker.
                            SwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    fTable.setRowSelectionInterval(r, r);
                                    mark(fTable, r, candidateRowList);
                                    Rectangle cellRect = fTable.getCellRect(r,
                                            0, false);
                                    if (cellRect != null) {
                                        fTable.scrollRectToVisible(cellRect);
                                    }
                                    fTable.paintImmediately(fTable
                                            .getVisibleRect());
                                }
                            });
                        }
                    }

                    public boolean isJumping() {
                        return this._isJumping;
                    }

                    /**
                     * Marks all candidate rows under the "1.candidates" key in the table's
                     * foreground color on a brighter selection background. clearJumpMark removes
                     * them by the same key.
                     */
                    void mark(SortableTable table, int matchRow,
                            List<Integer> candidateRowList) {
                        table.setMark("1.candidates", candidateRowList,
                                table.getForeground(), table
                                        .getSelectionBackground().brighter());
                    }
                }
            }
        });

        // Adds a Highlight item with the accelerator Cmd/Ctrl+Shift+H to the table's popup and
        // gives the copy item the same colours. Choosing the item sends a synthetic KEY_PRESSED
        // for H into the selected tab's table.
        TablePopup popup = new TablePopup(table) {
            {
                final int KEY_CODE = KeyEvent.VK_H;
                final char KEY_CHAR = 'h';
                final int KEY_MODIFIERS = Toolkit.getDefaultToolkit()
                        .getMenuShortcutKeyMask()
                        | KeyEvent.SHIFT_MASK;

                BasicMenuItemEx highlightItem = new BasicMenuItemEx();
                highlightItem.setText("Highlight");
                this.setColor(highlightItem);
                highlightItem.setMnemonic(KEY_CODE);
                highlightItem.setAccelerator(KeyStroke.getKeyStroke(KEY_CODE,
                        KEY_MODIFIERS));
                highlightItem.addActionListener(new ActionListener() {
                    long when;

                    public void actionPerformed(ActionEvent e) {
                        // Handles each event timestamp once. An event no newer than the last one
                        // handled is ignored, so a gesture delivered twice fires only once.
                        if (this.when < e.getWhen()) {
                            this.when = e.getWhen();
                            dispatchEventForTable(e.getWhen(), KEY_MODIFIERS,
                                    KEY_CODE, KEY_CHAR);
                        }
                    }
                });
                this.add(highlightItem);

                BasicMenuItemEx copyItem = this.getCopyItem();
                this.setColor(copyItem);
            }

            // Light menu background with black text, switching to white text on a lavender
            // selection.
            private void setColor(BasicMenuItemEx item) {
                item.setBackground(TableBackgroundColor);
                item.setSelectionBackground(new Color(153, 153, 255));
                item.setForeground(Color.black);
                item.setSelectionForeground(Color.white);
                item.setAcceleratorForeground(Color.black);
                item.setAcceleratorSelectionForeground(Color.white);
            }
        };

        return table;
    }

    private SpeciesPosition speciesDimention = new SpeciesPosition(20, 20, 50,
            5, -25, -20);

    /**
     * Highlight job waiting to run or running. It is non-null from its creation in execute_ until
     * its run ends, and execute_ returns early while it is set.
     */
    private Runnable doThread;

    /**
     * Attached to every table. Clicks activate a row when the configured click count is reached.
     * The double-Enter, Highlight button and popup paths call execute directly on the selected
     * rows.
     */
    private class TableMouseAdapter extends MouseAdapter {
        private String speciesSymbolType;

        private String idTitle;

        TableMouseAdapter(String speciesSymbolType, String idTitle) {
            this.speciesSymbolType = speciesSymbolType;
            this.idTitle = idTitle;
        }

        /**
         * Clicks that fall outside any cell are ignored before the click count is checked.
         */
        @Override
        public void mouseClicked(MouseEvent e) {
            SortableTable table = (SortableTable) e.getSource();
            int row = table.rowAtPoint(e.getPoint());
            int col = table.columnAtPoint(e.getPoint());
            if (row < 0 || row > table.getRowCount() - 1 || col < 0
                    || col > table.getColumnCount() - 1) {
                return;
            }

            if (this.accept(e)) {
                this.execute(table, new int[] { row });
            }
        }

        /**
         * The default is a double click. If the preference General/Click exists, 0 keeps two
         * clicks and any other value selects one click. The count must match exactly, so with the
         * default the second click of a double click acts, while the first click and a triple
         * click do not.
         */
        private boolean accept(MouseEvent e) {

            int count = 2;
            PreferenceProperties<Object> pp = (PreferenceProperties) UIAdmin
                    .getInstance().getProperties("preference");
            if (pp != null) {
                if (pp.contains("General", "Click")) {
                    int click = pp.getAsInteger("General", "Click");
                    count = click == 0 ? 2 : 1;
                }
            }

            if (e.getClickCount() == count) {
                return true;
            }

            return false;
        }

        public String getSpeciesSymbolType() {
            return this.speciesSymbolType;
        }

        public void setSpeciesSymbolType(String speciesSymbolType) {
            this.speciesSymbolType = speciesSymbolType;
        }

        public String getIdTitle() {
            return this.idTitle;
        }

        public void setIdTitle(String idTitle) {
            this.idTitle = idTitle;
        }

        /**
         * Blocks the dialog, shows "Highlighting ..." and runs execute_ through UIHelper. The
         * finally block clears the note and unblocks the dialog even if execute_ throws.
         */
        private void execute(final SortableTable table, final int[] rows) {
            startAction();

            // On Mac the content pane is repainted at once, so the blocked state is drawn before
            // the work starts.
            if (PluginEnv.isMac()) {
                ((JComponent) DuplicationListDialog.this.getContentPane())
                        .paintImmediately(((JComponent) DuplicationListDialog.this
                                .getContentPane()).getVisibleRect());
            }

            setNotes("Highlighting ...");
            Runnable run = new Runnable() {

                public void run() {
                    try {
                        execute_(table, rows);
                    } finally {
                        clearNotes();
                        DuplicationListDialog.this.stopAction();
                    }
                }
            };

            UIHelper.runInEventDispathThread(run, false);
        }

        /**
         * 選択アイテムのHighlight連携
         */
        private void execute_(SortableTable table, final int[] rows) {
            // Only the read is locked. The runnable clears doThread under the same lock when it
            // finishes.
            synchronized (threadLock) {
                if (doThread != null) {
                    return;
                }
            }
            PluginModel pmodel = plugin.getSelectedModel();
            if (pmodel == null) {
                return;
            }

            int columnIndex = 0;
            // Reveals every column for a moment so that view indices match the full column list.
            // The last column is Type: index 7 for species rows, 6 for reaction rows.
            table.showAllColumns();
            int allColumnNum = table.getColumnCount();
            final String type = (String) table.getValueAt(rows[0],
                    allColumnNum - 1);
            Object[] name = new Object[rows.length];
            Object[] compartment = new Object[rows.length];
            Object[] id = new Object[rows.length];
            String[] included = new String[rows.length];
            PluginSpecies[] species = new PluginSpecies[rows.length];
            int[] index = new int[rows.length];

            ReactionContainerColumn[] rcColumns = new ReactionContainerColumn[rows.length];

            final MergeDirector director;

            int nameIndex;
            int compartmentIndex;
            int idIndex;
            int includedIndex;
            int speciesIndex;
            int indexIndex;

            // Species rows use column 0 for name, 1 for compartment, 2 for id, 3 for included, 4
            // for the PluginSpecies and 5 for the Integer index. After these six increments,
            // columnIndex is 6, the Director column.
            if ("Species".equals(type)) {
                nameIndex = columnIndex++;
                compartmentIndex = columnIndex++;
                idIndex = columnIndex++;
                includedIndex = columnIndex++;
                speciesIndex = columnIndex++;
                indexIndex = columnIndex++;
                for (int i = 0; i < rows.length; i++) {
                    name[i] = table.getValueAt(rows[i], nameIndex);
                    compartment[i] = table
                            .getValueAt(rows[i], compartmentIndex);
                    id[i] = table.getValueAt(rows[i], idIndex);
                    included[i] = (String) table
                            .getValueAt(rows[i], includedIndex);
                    species[i] = (PluginSpecies) table.getValueAt(
                            rows[i], speciesIndex);
                    index[i] = ((Integer) table.getValueAt(rows[i], indexIndex))
                            .intValue();
                }

                director = (MergeDirector) table
                        .getValueAt(rows[0], columnIndex++);
            } else {
                // Reaction rows keep a ReactionContainerColumn in column 0 and the MergeDirector
                // in column 5.
                columnIndex = 0;

                for (int i = 0; i < rows.length; i++) {
                    rcColumns[i] = (ReactionContainerColumn) table.getValueAt(
                            rows[i], columnIndex);
                }

                columnIndex = 5;

                director = (MergeDirector) table
                        .getValueAt(rows[0], columnIndex++);
            }

            // 列を隠す。
            if ("Species".equals(type)) {
                // Hides the same columns at the same positions that createTable hid. This runs
                // before the model check below, so the table looks the same whatever happens next.
                int hideIndex = 3;
                table.hideColumn("Included", hideIndex++);
                table.hideColumn("Species", hideIndex++);
                table.hideColumn("Index", hideIndex++);
                table.hideColumn("Director", hideIndex++);
                table.hideColumn("Type", hideIndex++);
            } else {
                int hideIndex = 5;
                table.hideColumn("Director", hideIndex++);
                table.hideColumn("Type", hideIndex++);
            }

            // The highlight goes to the merged model's frame, so nothing happens unless the main
            // window is currently on that model.
            if (MainWindow.getLastInstance().getCurrentModel() != director
                    .getMergedModel()) {
                return;
            }

            doThread = new Runnable() {
                public void run() {

                    // Species rows highlight their PluginSpecies. Any other row type selects
                    // reactions.
                    if ("Species".equals(type)) {
                        this.doSelectSpecies(species);
                    } else {
                        this.doSelectReactions();
                    }
                    // Clears the pending job so the next activation can start another one.
                    synchronized (threadLock) {
                        doThread = null;
                    }
                }

                // Clears the species highlight by passing an empty array, deselects everything in
                // the graph and collects each distinct non-null reaction id into a sorted set.
                // Those ids are then selected in the target frame. A failed selection is printed,
                // not shown to the user.
                private void doSelectReactions() {
                    if (rcColumns.length == 0) {
                        return;
                    }
                    // 種のハイライトを空の配列で更新してからリアクションを選択する。
                    doSelectSpecies(new PluginSpecies[0]);

                    GStructure structure = targetModelFrame.getSBModel()
                            .getGStructure();
                    structure.deselectAll();

                    Set<String> ids = new TreeSet<String>();

                    for (ReactionContainerColumn rcc : rcColumns) {
                        PluginReaction[] prs = rcc.getPluginReaction();

                        for (PluginReaction pr : prs) {
                            String id = pr.getId();
                            if ((id == null) || ids.contains(id)) {
                                continue;
                            }
                            ids.add(id);
                        }
                    }

                    try {
                        CDUtilities
                                .selectReaction(
                                        plugin,
                                        targetModelFrame,
                                        ids.toArray(new String[ids.size()]),
                                        true, true);
                    } catch (CellDesignerPluginException e) {
                        e.printStackTrace();
                    }
                }

                @SuppressWarnings("unused")
                private void doSelectReactions_selectSpecies() {
                    if (rcColumns.length == 0) {
                        return;
                    }

                    SpeciesIdentifierCreater sic = new SpeciesIdentifierCreater(
                            targetModelFrame, pmodel, SpeciesCompareType.TYPE_SPECIES_NAME, true);
                    Map<Identifier, PluginSpecies> m = new HashMap<Identifier, PluginSpecies>();
                    for (ReactionContainerColumn rcc : rcColumns) {
                        PluginReaction[] prs = rcc.getPluginReaction();

                        for (PluginReaction pr : prs) {
                            if (pr == null) {
                                continue;
                            }

                            for (int i = 0; i < pr.getNumReactants(); i++) {
                                PluginSpeciesReference psr = pr
                                        .getReactant(i);
                                PluginSpecies ps = psr.getAlias()
                                        .getSpecies();
                                Identifier identifier = sic
                                        .createSingleModelIdentifier(ps);
                                m.put(identifier, ps);
                            }

                            for (int i = 0; i < pr.getNumModifiers(); i++) {
                                PluginModifierSpeciesReference pmsr = pr
                                        .getModifier(i);
                                PluginSpecies ps = pmsr.getAlias()
                                        .getSpecies();
                                Identifier identifier = sic
                                        .createSingleModelIdentifier(ps);
                                m.put(identifier, ps);
                            }

                            for (int i = 0; i < pr.getNumProducts(); i++) {
                                PluginSpeciesReference psr = pr
                                        .getProduct(i);
                                PluginSpecies ps = psr.getAlias()
                                        .getSpecies();
                                Identifier identifier = sic
                                        .createSingleModelIdentifier(ps);
                                m.put(identifier, ps);
                            }
                        }
                    }

                    this.doSelectSpecies(m.values().toArray(
                            new PluginSpecies[m.size()]));
                }

                // On first use, builds the highlighter for the director's plugin and merged model,
                // with auto reset off. It also registers a plugin listener that resets the
                // highlighter's cache whenever an SBase is added or deleted.
                private void doSelectSpecies(PluginSpecies[] pss) {
                    if (highlight == null) {
                        highlight = new SpeciesHighLighter3(director.getPlugin(),
                                director.getMergedModel());

                        plugin.addListener(new PluginListener<PluginEventType>() {
                            public void eventOccurred(PluginEvent<PluginEventType> e) {
                                if (PluginEventType.SBASE_ADDED != e.getType()
                                        && PluginEventType.SBASE_DELETED != e
                                                .getType()) {
                                    if (PluginEventType.MODEL_OPENED != e
                                            .getType()) {
                                        if (PluginEventType.MODEL_SELECTED_CHANGED != e
                                                .getType()) {
                                        }
                                    }
                                } else {
                                    highlight.resetCache();
                                }
                            }
                        });

                        highlight.setAutoReset(false);
                    }

                    try {
                        // Starts from the DuplicationPanel defaults and overrides them from the
                        // preference store when one exists. For example, AutoRestSecs of 5 becomes
                        // an auto reset after 5000 ms. Auto reset is switched on only when a store
                        // exists.
                        Color color = DuplicationPanel.defaultHighlightColor;
                        int secs = DuplicationPanel.defaultAutoResetSec;
                        boolean isCaseSensitive = false;
                        boolean isCompartment = false;

                        PreferenceProperties<Object> pd = (PreferenceProperties) UIAdmin
                                .getInstance().getProperties("preference");
                        // Without a store, an empty PreferenceProperties takes its place, so the
                        // Auto-Color lookups below have something to query and fall back to their
                        // defaults.
                        if (pd == null) {
                            pd = new PreferenceProperties<Object>();
                        } else {
                            color = pd.getAsColor("Color", "HighlightColor",
                                    color);
                            secs = pd.getAsInteger("Color", "AutoRestSecs",
                                    secs);

                            highlight.setAutoReset(true);
                            highlight.setAutoRestMills(secs * 1000L);

                            isCaseSensitive = pd.getAsBoolean("Jump",
                                    "CaseSensitive", isCaseSensitive);
                            highlight.setSpeciesCaseSensitive(isCaseSensitive);

                            isCompartment = pd.getAsBoolean("Jump",
                                    "Compartment", isCompartment);
                        }

                        // Species match by name, with the compartment added to the comparison when
                        // the Jump/Compartment preference is set.
                        highlight.setSpeciesCompareType(isCompartment ? SpeciesCompareType.TYPE_SPECIES_NAME | SpeciesCompareType.TYPE_COMPARTMENT : SpeciesCompareType.TYPE_SPECIES_NAME);

                        // check AutoColorEnabled
                        boolean autoColorEnabled = pd
                                .contains("Color", "Auto-Color-Enabled") ? pd
                                .getAsBoolean("Color", "Auto-Color-Enabled")
                                : DuplicationAutoColorPanel.defaultAutoColorEnabled;

                        // Auto-Color-Enabled is read from the store when the key exists. Otherwise
                        // the DuplicationAutoColorPanel default applies.
                        if (autoColorEnabled) {
                            // A stored AutoColor is used as it is. When none is stored, one is
                            // built from the highlight color, the default HSB increment order and
                            // a unit/min/max model for each of hue, saturation and brightness.
                            AutoColor autoColor = (AutoColor) pd.get("Color",
                                    "Auto-Color");
                            if (autoColor == null) {
                                AutoColorPanel autoColorPanel = new AutoColorPanel(
                                        color,
                                        DuplicationAutoColorPanel.defaultHsbIncrementOrder,
                                        0xc4, 1, 1);
                                autoColorPanel
                                        .setUnit(
                                                DuplicationAutoColorPanel.defaultHsbOneUnitPerIncrementHue,
                                                DuplicationAutoColorPanel.defaultHsbOneUnitPerIncrementSaturation,
                                                DuplicationAutoColorPanel.defaultHsbOneUnitPerIncrementBrightness);
                                autoColorPanel
                                        .setMin(DuplicationAutoColorPanel.defaultHsbRangeHueMin,
                                                DuplicationAutoColorPanel.defaultHsbRangeSaturationMin,
                                                DuplicationAutoColorPanel.defaultHsbRangeBrightnessMin);
                                autoColorPanel
                                        .setMax(DuplicationAutoColorPanel.defaultHsbRangeHueMax,
                                                DuplicationAutoColorPanel.defaultHsbRangeSaturationMax,
                                                DuplicationAutoColorPanel.defaultHsbRangeBrightnessMax);

                                autoColor = new AutoColor(
                                        color,
                                        DuplicationAutoColorPanel.defaultHsbIncrementOrder,
                                        new ColorElementModel(
                                                DuplicationAutoColorPanel.defaultHsbOneUnitPerIncrementHue,
                                                DuplicationAutoColorPanel.defaultHsbRangeHueMin,
                                                DuplicationAutoColorPanel.defaultHsbRangeHueMax),
                                        new ColorElementModel(
                                                DuplicationAutoColorPanel.defaultHsbOneUnitPerIncrementSaturation,
                                                DuplicationAutoColorPanel.defaultHsbRangeSaturationMin,
                                                DuplicationAutoColorPanel.defaultHsbRangeSaturationMax),
                                        new ColorElementModel(
                                                DuplicationAutoColorPanel.defaultHsbOneUnitPerIncrementBrightness,
                                                DuplicationAutoColorPanel.defaultHsbRangeBrightnessMin,
                                                DuplicationAutoColorPanel.defaultHsbRangeBrightnessMax),
                                        true, true, true);
                            }

                            // Resets the sequence so each highlight run hands out colors from the
                            // same starting point.
                            autoColor.reset();

                            List<SpeciesAlias> psaList = new ArrayList<SpeciesAlias>();
                            List<Color> colorList = new ArrayList<Color>();

                            // The color advances once per species, on its first non-null real
                            // alias, so all aliases of a species share one color. A species with
                            // no real alias uses up no color. For example, A with two aliases, B
                            // with none and C with one gives A's aliases color 1 and C's alias
                            // color 2.
                            for (PluginSpecies ps : pss) {
                                PluginSpeciesAlias[] psas = CDUtilities
                                        .getPluginSpeciesAlias(ps);

                                List<SpeciesAlias> tempList = new ArrayList<SpeciesAlias>();
                                boolean found = false;
                                for (SpeciesAlias sa : CDUtilities
                                        .getRealSpeciesAlias(
                                                targetModelFrame, psas)) {
                                    if (sa != null) {
                                        if (!found) {
                                            autoColor.next();
                                            found = true;
                                        }

                                        tempList.add(sa);
                                        colorList.add(autoColor.current());
                                    }
                                }

                                // psaList and colorList grow together, one color per alias, so
                                // highlight can pair them by index.
                                psaList.addAll(tempList);
                            }

                            highlight.highlight(psaList, colorList);
                        } else {
                            // Without auto color, every real alias of the given species gets the
                            // single highlight color.
                            SpeciesAlias[] sas = CDUtilities
                                    .getRealSpeciesAlias(
                                            targetModelFrame,
                                            CDUtilities
                                                    .getPluginSpeciesAlias(pss));
                            for (SpeciesAlias sa : sas) {
                                System.out.println(" --- SpeciesAlias:"
                                        + sa.getName());
                            }
                            highlight.highlight(sas, color);
                        }

                    } catch (CellDesignerPluginException e) {
                        e.printStackTrace();
                    }
                }
            };

            // Hands the job to UIHelper with the flag set to true. The job's own finish clears
            // doThread.
            UIHelper.runInEventDispathThread(doThread, true);
        }
    }

    /**
     * Clears speciesDimention with no element to ignore.
     */
    public void initSpeciesDimention() {
        this.speciesDimention.clear(null);
    }

    /**
     * Clears speciesDimention and passes ignoreSpecies to its clear call.
     */
    public void initSpeciesDimention(PluginSBase ignoreSpecies) {
        this.speciesDimention.clear(ignoreSpecies);
    }

    /**
     * Builds the HTML tooltip in a 300 px body. Each entry is a paragraph with the gray bold
     * column name, a rule and the value. Every entry except the last is followed by a break and a
     * non-breaking space. With three entries, indexes 0 and 1 get the break and index 2 does not.
     */
    private String createToolTipText(Map<String, String> map) {
        StringBuffer buf = new StringBuffer();
        buf.append("<html><head></head><body width=300px>");
        int index = 0;
        int size = map.size();
        boolean isJVersion_15 = PluginEnv.isJRE_15();

        for (String key : map.keySet()) {
            buf.append("<p><strong><font color=gray>").append(key).append(
                    "</font></strong><hr>").append(map.get(key));
            // When PluginEnv reports JRE 1.5, the break is written as "<br>". Otherwise "<br />"
            // is used.
            if (isJVersion_15) {
                if (size - 1 > index) {
                    buf.append("<br>&nbsp;");
                }
            } else {
                if (size - 1 > index) {
                    buf.append("<br />&nbsp;");
                }
            }
            buf.append("</p>");
            index++;
        }
        buf.append("</body></html>");
        return buf.toString();
    }

    /**
     * Data folder under the preference directory, then the version directory, then
     * plugin/SpeciesList/data. Exported and imported TSV files are kept here.
     */
    private final String DIR_PATH = Preference.prefDirPath
            + SystemInfo.getFileSepalator() + Preference.cdVersion
            + SystemInfo.getFileSepalator() + "plugin/SpeciesList/data";

    /**
     * File chooser shared by the export and import actions and created once by createFileChooser.
     */
    private JFileChooser chooser;

    /**
     * Returns the data folder, creating it and any missing parents if needed. If creation fails,
     * an error dialog is shown and null is returned, and every caller treats null as a reason to
     * stop.
     */
    private File initDataDirectory() {
        File dataFolder = new File(this.DIR_PATH);
        if (dataFolder.isDirectory()) {
            return dataFolder;
        }

        System.out.println("Creating data directory. path:"
                + dataFolder.getAbsolutePath());

        if (!dataFolder.mkdirs()) {
            JOptionPane.showMessageDialog(this,
                    "Cannot create data directory.", "Fetal Error",
                    JOptionPane.ERROR_MESSAGE);
            return null;
        }

        return dataFolder;
    }

    private void initDataFile(File dataDirectory, String fName) {
        File dataFile = new File(dataDirectory.getAbsolutePath() + "/" + fName);
        if (dataFile.isFile()) {
            return;
        }

        OutputStreamWriter writer = null;

        try {
            dataFile.createNewFile();
            writer = new OutputStreamWriter(new BufferedOutputStream(
                    new FileOutputStream(dataFile)), this.CHARSET_NAME);
            writer.write("Name\tNotes");
            writer.write(SystemInfo.getLineSepalator());
            writer.write("Sample Species 1\tSample Notes 1");
            writer.write(SystemInfo.getLineSepalator());
            writer.write("Sample Species 2\tSample Notes 2");
            writer.write(SystemInfo.getLineSepalator());
            writer.write("Sample Species 3\tSample Notes 3");
            writer.write(SystemInfo.getLineSepalator());
            writer.flush();
        } catch (IOException e) {
            System.out.println("Cannot create new file file:"
                    + dataFile.getAbsolutePath());
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Joins the file name to the folder path with "/". It does not check whether the file exists.
     */
    private File getDataFile(File dataDirectory, String fName) {
        return new File(dataDirectory.getAbsolutePath() + "/" + fName);
    }

    /**
     * Reads the named TSV file from the data folder, skipping its first line when hasTitle is set.
     * A folder that cannot be created or a missing file gives an empty list instead of an
     * exception.
     */
    private List<Vector<String>> readDataFile(String fName, boolean hasTitle) {
        File dataFolder = this.initDataDirectory();

        if (dataFolder == null) {
            return new ArrayList<Vector<String>>();
        }

        File dataFile = this.getDataFile(dataFolder, fName);
        try {
            return this.readTsvFile(new FileInputStream(dataFile), hasTitle);
        } catch (FileNotFoundException e) {
            System.out.println("Path or File Not Found. path:"
                    + dataFile.getAbsolutePath());
            return new ArrayList<Vector<String>>();
        }
    }

    /**
     * Turns one text line into a row, or returns null to leave the line out.
     */
    static interface LineReader {
        public Vector<String> read(String line);
    }

    class CsvReader implements LineReader {
        public Vector<String> read(String line) {
            if (line == null) {
                return null;
            }
            Vector<String> row = new Vector<String>();
            row.addAll(Arrays.asList(line.split(",")));
            return row;
        }
    }

    /**
     * Splits a line on tabs. String.split drops trailing empty fields, so "a\t\t" gives [a]. With
     * ignoreEmptyLine set, an empty line returns null and is skipped. Otherwise it becomes a row
     * with one empty field.
     */
    class TsvReader implements LineReader {
        boolean ignoreEmptyLine;

        TsvReader(boolean ignoreEmptyLine) {
            this.ignoreEmptyLine = ignoreEmptyLine;
        }

        public Vector<String> read(String line) {
            if (line == null) {
                return null;
            } else if (this.ignoreEmptyLine && line.length() == 0) {
                return null;
            }
            Vector<String> row = new Vector<String>();
            row.addAll(Arrays.asList(line.split("\t")));
            return row;
        }
    }

    /**
     * Decodes the stream as UTF-8 line by line. The first line is skipped when hasTitle is set,
     * and lines for which the reader returns null are left out. An IOException is printed, and the
     * rows read up to that point are returned. Closing the reader in finally also closes the
     * stream that was passed in.
     */
    private List<Vector<String>> readFile(InputStream in, boolean hasTitle,
            LineReader lineReader) {
        BufferedReader reader = null;
        List<Vector<String>> datas = new ArrayList<Vector<String>>();

        try {
            reader = new BufferedReader(new InputStreamReader(in,
                    this.CHARSET_NAME));

            String line;
            boolean isFirstRow = true;
            while ((line = reader.readLine()) != null) {
                if (isFirstRow) {
                    isFirstRow = false;
                    if (hasTitle) {
                        continue;
                    }
                }
                isFirstRow = false;
                Vector<String> data = lineReader.read(line);
                if (data != null) {
                    datas.add(lineReader.read(line));
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return datas;
    }

    private List<Vector<String>> readCsvFile(InputStream in, boolean hasTitle,
            boolean addEmptyLine) {
        return this.readFile(in, hasTitle, new CsvReader());
    }

    /**
     * Empty lines are always left out when reading TSV.
     */
    private List<Vector<String>> readTsvFile(InputStream in, boolean hasTitle) {
        return this.readFile(in, hasTitle, new TsvReader(true));
    }

    /**
     * Calls stopAction first so blocks do not stack up, then blocks input on the root pane with a
     * painter that draws nothing over it. On Mac the menu bar is disabled as well.
     */
    public synchronized void startAction() {
        this.stopAction();
        UIAdmin.getInstance().block(this.getRootPane(),
                true, new ComponentPainter() {
                    public void paint(Component comp, Graphics g) {
                    }
                });

        if (PluginEnv.isMac()) {
            JMenuBar menuBar = this.getJMenuBar();
            if (menuBar != null) {
                menuBar.setEnabled(false);
            }
        }
    }

    /**
     * Removes the block from the root pane and, on Mac, enables the menu bar again.
     */
    public synchronized void stopAction() {
        UIAdmin.getInstance().unblock(this.getRootPane());

        if (PluginEnv.isMac()) {
            JMenuBar menuBar = this.getJMenuBar();
            if (menuBar != null) {
                menuBar.setEnabled(true);
            }
        }
    }

    /**
     * Empties the Species table's data model and adds the rows. Each vector must follow the
     * eight-column species layout, because execute_ casts column 4 to PluginSpecies, column 5 to
     * Integer and column 6 to MergeDirector, and reads the row type from the last column.
     */
    public void replaceSpecies(List<Vector<Object>> datas) {
        SortableTable table = (SortableTable) ((JScrollPane) this.jTabbedPaneCreateSpecies
                .getComponent(0)).getViewport().getView();
        DefaultTableModel tm = (DefaultTableModel) table.getDataTableModel();

        tm.setRowCount(0);

        for (Vector<Object> vec : datas) {
            tm.addRow(vec);
        }

        table.paintImmediately(table.getVisibleRect());
    }

    /**
     * Empties the Reactions table's data model and adds the rows. Each vector must follow the
     * seven-column layout, with a ReactionContainerColumn in column 0 and the MergeDirector in
     * column 5.
     */
    public void replaceReactions(List<Vector<Object>> datas) {
        SortableTable table = (SortableTable) ((JScrollPane) this.jTabbedPaneCreateSpecies
                .getComponent(1)).getViewport().getView();
        DefaultTableModel tm = (DefaultTableModel) table.getDataTableModel();

        tm.setRowCount(0);

        for (Vector<Object> vec : datas) {
            tm.addRow(vec);
        }

        table.paintImmediately(table.getVisibleRect());
    }

    public SBModelFrame getTargetModelFrame() {
        return this.targetModelFrame;
    }

    /**
     * target.toString() names both the dialog title and the data file, target plus ".tsv".
     */
    public DataAction createExpAction(Window owner, Object target) {
        return new ExpAction(owner, target);
    }

    /**
     * For import, target.toString() must also equal a tab title, or no table is refreshed after
     * the copy.
     */
    public DataAction createImpAction(Window owner, Object target) {
        return new ImpAction(owner, target);
    }

    /**
     * Shared state for the data actions: the owner window for dialogs and the target that names
     * the file.
     */
    abstract class DataAction implements ActionListener {
        Object target;

        Window owner;

        DataAction(Window owner, Object target) {
            this.owner = owner;
            this.target = target;
        }

        /**
         * Accepts directories so the user can move through folders, and files whose names end in
         * ".tsv" in any letter case.
         */
        protected FileFilter createFileFilter() {
            return new FileFilter() {
                @Override
                public String getDescription() {
                    return "TSV(*.tsv)";
                }

                @Override
                public boolean accept(File f) {
                    if (f.isDirectory()
                            || f.getName().toLowerCase().endsWith(".tsv")) {
                        return true;
                    }
                    return false;
                }
            };
        }
    }

    class EditAction extends DataAction {
        EditAction(Window owner, Object target) {
            super(owner, target);
        }

        public void actionPerformed(ActionEvent e) {
        }
    }

    /**
     * These floating buttons share one anchor at the tabbed pane's top-right. Persist Color sits
     * at the anchor, Reset Color to its left and Highlight further left, with 3 px gaps between
     * them.
     */
    private FancyButton jButtonRestColor = null;

    private FancyButton jButtonPersistColor = null;

    private FancyButton jButtonHighlight = null;

    /**
     * Placed like Persist Color but never shown. It is created in initialize so the export action
     * exists.
     */
    private ExportButton jButtonHiddenExport = null; // 非表示のExportボタン

    private FancyButton jButtonClose = null;

    /**
     * Creates the chooser on first call only.
     */
    private synchronized void createFileChooser() {
        if (this.chooser == null) {
            this.chooser = new JFileChooser();
        }
    }

    /**
     * Copies the stored data file target.tsv to a place the user picks. The suggested name is that
     * same file name. A failed copy shows an error and skips the completion message.
     */
    class ExpAction extends DataAction {
        ExpAction(Window owner, Object target) {
            super(owner, target);
        }

        public void actionPerformed(ActionEvent e) {
            File dataFolder = DuplicationListDialog.this.initDataDirectory();
            if (dataFolder == null) {
                return;
            }
            File dataFile = DuplicationListDialog.this
                    .getDataFile(dataFolder,
                            this.target.toString() + ".tsv");

            DuplicationListDialog.this.createFileChooser();
            DuplicationListDialog.this.chooser.setDialogTitle("Export - "
                    + this.target.toString());
            DuplicationListDialog.this.chooser
                    .setFileSelectionMode(JFileChooser.FILES_ONLY);
            DuplicationListDialog.this.chooser.setMultiSelectionEnabled(false);
            DuplicationListDialog.this.chooser
                    .addChoosableFileFilter(this.createFileFilter());
            DuplicationListDialog.this.chooser.setDragEnabled(true);
            DuplicationListDialog.this.chooser.setOpaque(false);
            DuplicationListDialog.this.chooser.setSelectedFile(new File(
                    dataFile.getName()));
            int selected = DuplicationListDialog.this.chooser
                    .showSaveDialog(this.owner);

            if (selected == JFileChooser.APPROVE_OPTION) {
                File selectedFile = DuplicationListDialog.this.chooser
                        .getSelectedFile();
                try {
                    IOUtils.copyFile(dataFile, selectedFile);
                } catch (PluginUtilException e1) {
                    e1.printStackTrace();
                    JOptionPane.showMessageDialog(this.owner,
                            "Cannot export a file.", "Export Error",
                            JOptionPane.ERROR_MESSAGE);
                    return;
                }

                JOptionPane.showMessageDialog(this.owner,
                        "Export Completed", "Export",
                        JOptionPane.INFORMATION_MESSAGE);
            }
        }
    }

    /**
     * Copies the chosen file into the data folder as target.tsv. It then reloads the tab with the
     * same title from that file, skipping its header line. "Import Completed" appears even when no
     * tab title matches.
     */
    class ImpAction extends DataAction {
        ImpAction(Window owner, Object target) {
            super(owner, target);
        }

        public void actionPerformed(ActionEvent e) {
            File dataFolder = DuplicationListDialog.this.initDataDirectory();
            if (dataFolder == null) {
                return;
            }
            File dataFile = DuplicationListDialog.this
                    .getDataFile(dataFolder,
                            this.target.toString() + ".tsv");

            DuplicationListDialog.this.createFileChooser();
            DuplicationListDialog.this.chooser.setDialogTitle("Import - "
                    + this.target.toString());
            DuplicationListDialog.this.chooser
                    .setFileSelectionMode(JFileChooser.FILES_ONLY);
            DuplicationListDialog.this.chooser.setMultiSelectionEnabled(false);
            DuplicationListDialog.this.chooser
                    .addChoosableFileFilter(this.createFileFilter());
            DuplicationListDialog.this.chooser.setDragEnabled(true);
            DuplicationListDialog.this.chooser.setOpaque(false);
            DuplicationListDialog.this.chooser.setSelectedFile(new File(
                    dataFile.getName()));
            int selected = DuplicationListDialog.this.chooser
                    .showOpenDialog(this.owner);

            if (selected == JFileChooser.APPROVE_OPTION) {
                File selectedFile = DuplicationListDialog.this.chooser
                        .getSelectedFile();
                try {
                    IOUtils.copyFile(selectedFile, dataFile);
                } catch (PluginUtilException e1) {
                    e1.printStackTrace();
                    JOptionPane.showMessageDialog(this.owner,
                            "Cannot import a file.", "Import Error",
                            JOptionPane.ERROR_MESSAGE);
                    return;
                }

                // Only the first tab whose title equals the target is reloaded. Its rows are
                // replaced by the tab-split strings from the file.
                for (int i = 0; i < DuplicationListDialog.this.jTabbedPaneCreateSpecies
                        .getTabCount(); i++) {
                    String title = DuplicationListDialog.this.jTabbedPaneCreateSpecies
                            .getTitleAt(i);
                    if (title.equals(this.target.toString())) {
                        Component comp = DuplicationListDialog.this.jTabbedPaneCreateSpecies
                                .getComponent(i);
                        if (comp instanceof JScrollPane) {
                            JScrollPane scrollPane = (JScrollPane) comp;
                            SortableTable table = (SortableTable) scrollPane
                                    .getViewport().getView();
                            ((DefaultTableModel) table.getDataTableModel())
                                    .setRowCount(0);
                            table
                                    .addRows(DuplicationListDialog.this
                                            .readDataFile(dataFile.getName(),
                                                    true));
                            scrollPane.paintImmediately(scrollPane
                                    .getVisibleRect());
                            break;
                        }
                    }
                }

                JOptionPane.showMessageDialog(this.owner,
                        "Import Completed", "Import",
                        JOptionPane.INFORMATION_MESSAGE);
            }
        }
    }

    /**
     * Width is 160 on Linux before JRE 1.6 and 140 elsewhere. Clicking calls highlight.clear while
     * the dialog is blocked, and the finally block clears the note and unblocks.
     */
    private FancyButton getJButtonPersistColor() {
        if (this.jButtonPersistColor == null) {
            this.jButtonPersistColor = new FancyButton();
            if (PluginEnv.isLinux() && !PluginEnv.isJRE_16OrLater()) {
                this.jButtonPersistColor.setPreferredSize(new Dimension(160,
                        26));
            } else {
                this.jButtonPersistColor.setPreferredSize(new Dimension(140,
                        26));
            }
            this.jButtonPersistColor.setButtonColor(Color.gray);
            this.jButtonPersistColor.setButtonOverColor(Color.white);
            this.jButtonPersistColor.setFont(this.font);
            this.jButtonPersistColor.setText("Persist Color");
            this.jButtonPersistColor.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    startAction();
                    setNotes("Persisting color ...");
                    Runnable run = new Runnable() {

                        public void run() {
                            try {
                                if (highlight != null) {
                                    highlight.clear();
                                }
                            } finally {
                                clearNotes();
                                DuplicationListDialog.this.stopAction();
                            }
                        }
                    };

                    UIHelper.runInEventDispathThread(run, false);
                }
            });
            this.jButtonPersistColor.addPropertyChangeListener(
                    "MainComponentResized", new PropertyChangeListener() {
                        public void propertyChange(PropertyChangeEvent evt) {
                            Dimension preferredSize = ((JComponent) evt
                                    .getSource()).getPreferredSize();
                            // The anchor is the tabbed pane's right edge (width - 1) at y 18, or y
                            // -3 on Mac, converted to layered-pane coordinates. The button's
                            // bottom-right corner is placed on it. For example, a pane at x 10 and
                            // 690 wide gives p.x 699, so a 140x26 button starts at x 559.
                            Point p = PluginEnv.isMac() ? SwingUtilities
                                    .convertPoint(
                                            DuplicationListDialog.this.jTabbedPaneCreateSpecies,
                                            DuplicationListDialog.this.jTabbedPaneCreateSpecies
                                                    .getWidth() - 1, -3,
                                            DuplicationListDialog.this
                                                    .getLayeredPane())
                                    : SwingUtilities
                                            .convertPoint(
                                                    DuplicationListDialog.this.jTabbedPaneCreateSpecies,
                                                    DuplicationListDialog.this.jTabbedPaneCreateSpecies
                                                            .getWidth() - 1,
                                                    18,
                                                    DuplicationListDialog.this
                                                            .getLayeredPane());

                            DuplicationListDialog.this.jButtonPersistColor
                                    .setBounds((int) (p.x - preferredSize
                                            .getWidth()), (int) (p.y - preferredSize
                                            .getHeight()), (int) preferredSize
                                            .getWidth(), (int) preferredSize
                                            .getHeight());
                        }
                    });
        }
        return this.jButtonPersistColor;
    }

    /**
     * Width is 120 on Linux before JRE 1.6 and 100 elsewhere. Clicking calls highlight.resetColor
     * while the dialog is blocked.
     */
    private FancyButton getJButtonRestColor() {
        if (this.jButtonRestColor == null) {
            this.jButtonRestColor = new FancyButton();
            if (PluginEnv.isLinux() && !PluginEnv.isJRE_16OrLater()) {
                this.jButtonRestColor
                        .setPreferredSize(new Dimension(120, 26));
            } else {
                this.jButtonRestColor
                        .setPreferredSize(new Dimension(100, 26));
            }
            this.jButtonRestColor.setButtonColor(Color.gray);
            this.jButtonRestColor.setButtonOverColor(Color.white);
            this.jButtonRestColor.setFont(this.font);
            this.jButtonRestColor.setText("Reset Color");
            this.jButtonRestColor.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    startAction();
                    setNotes("Resetting color ...");
                    Runnable run = new Runnable() {

                        public void run() {
                            try {
                                if (highlight != null) {
                                    highlight.resetColor();
                                }
                            } finally {
                                clearNotes();
                                DuplicationListDialog.this.stopAction();
                            }
                        }
                    };

                    UIHelper.runInEventDispathThread(run, false);
                }
            });
            this.jButtonRestColor.addPropertyChangeListener(
                    "MainComponentResized", new PropertyChangeListener() {
                        public void propertyChange(PropertyChangeEvent evt) {
                            Dimension preferredSize = ((JComponent) evt
                                    .getSource()).getPreferredSize();
                            Point p = PluginEnv.isMac() ? SwingUtilities
                                    .convertPoint(
                                            DuplicationListDialog.this.jTabbedPaneCreateSpecies,
                                            DuplicationListDialog.this.jTabbedPaneCreateSpecies
                                                    .getWidth() - 1, -3,
                                            DuplicationListDialog.this
                                                    .getLayeredPane())
                                    : SwingUtilities
                                            .convertPoint(
                                                    DuplicationListDialog.this.jTabbedPaneCreateSpecies,
                                                    DuplicationListDialog.this.jTabbedPaneCreateSpecies
                                                            .getWidth() - 1,
                                                    18,
                                                    DuplicationListDialog.this
                                                            .getLayeredPane());
                            // Moves left by the Persist Color width plus a 3 px gap. Both are 0
                            // when that button does not exist. With p.x 699, persist 140 and an
                            // own width of 100, x is 699 - 140 - 3 - 100 = 456.
                            Dimension persistPreferredSize = DuplicationListDialog.this.jButtonPersistColor == null ? new Dimension(
                                    0, 0) : DuplicationListDialog.this.jButtonPersistColor
                                    .getPreferredSize();
                            int inset = DuplicationListDialog.this.jButtonPersistColor == null ? 0
                                    : 3;

                            DuplicationListDialog.this.jButtonRestColor
                                    .setBounds(
                                            (int) (p.x
                                                    - persistPreferredSize.width
                                                    - inset - preferredSize
                                                    .getWidth()), (int) (p.y - preferredSize
                                                    .getHeight()),
                                            (int) preferredSize.getWidth(),
                                            (int) preferredSize.getHeight());
                        }
                    });

        }
        return this.jButtonRestColor;
    }

    /**
     * Width is 100 on Linux before JRE 1.6 and 80 elsewhere. Clicking runs the same activation as
     * double-Enter on the selected rows.
     */
    private FancyButton getJButtonHighlight() {
        if (this.jButtonHighlight == null) {
            this.jButtonHighlight = new FancyButton();
            this.jButtonHighlight
                    .addActionListener(this.createHightlightListener());
            if (PluginEnv.isLinux() && !PluginEnv.isJRE_16OrLater()) {
                this.jButtonHighlight.setPreferredSize(new Dimension(100, 26));
            } else {
                this.jButtonHighlight.setPreferredSize(new Dimension(80, 26));
            }
            this.jButtonHighlight.setButtonColor(Color.gray);
            this.jButtonHighlight.setButtonOverColor(Color.white);
            this.jButtonHighlight.setFont(this.font);
            this.jButtonHighlight.setText("Highlight");
            this.jButtonHighlight.addPropertyChangeListener(
                    "MainComponentResized", new PropertyChangeListener() {
                        public void propertyChange(PropertyChangeEvent evt) {
                            Dimension preferredSize = ((JComponent) evt
                                    .getSource()).getPreferredSize();
                            Point p = PluginEnv.isMac() ? SwingUtilities
                                    .convertPoint(
                                            DuplicationListDialog.this.jTabbedPaneCreateSpecies,
                                            DuplicationListDialog.this.jTabbedPaneCreateSpecies
                                                    .getWidth() - 1, -3,
                                            DuplicationListDialog.this
                                                    .getLayeredPane())
                                    : SwingUtilities
                                            .convertPoint(
                                                    DuplicationListDialog.this.jTabbedPaneCreateSpecies,
                                                    DuplicationListDialog.this.jTabbedPaneCreateSpecies
                                                            .getWidth() - 1,
                                                    18,
                                                    DuplicationListDialog.this
                                                            .getLayeredPane());
                            // Moves left past both Persist Color and Reset Color, each with a 3 px
                            // gap when present. With p.x 699, 140 and 100 wide neighbours and an
                            // own width of 80, x is 699 - 140 - 3 - 100 - 3 - 80 = 373.
                            Dimension persistPreferredSize = DuplicationListDialog.this.jButtonPersistColor == null ? new Dimension(
                                    0, 0) : DuplicationListDialog.this.jButtonPersistColor
                                    .getPreferredSize();
                            int persist_inset = DuplicationListDialog.this.jButtonPersistColor == null ? 0
                                    : 3;
                            Dimension resetPreferredSize = DuplicationListDialog.this.jButtonRestColor == null ? new Dimension(
                                    0, 0) : DuplicationListDialog.this.jButtonRestColor
                                    .getPreferredSize();
                            int reset_inset = DuplicationListDialog.this.jButtonRestColor == null ? 0
                                    : 3;

                            DuplicationListDialog.this.jButtonHighlight
                                    .setBounds(
                                            (int) (p.x
                                                    - persistPreferredSize.width
                                                    - persist_inset
                                                    - resetPreferredSize.width
                                                    - reset_inset - preferredSize
                                                    .getWidth()), (int) (p.y - preferredSize
                                                    .getHeight()),
                                            (int) preferredSize.getWidth(),
                                            (int) preferredSize.getHeight());
                        }
                    });
        }
        return this.jButtonHighlight;
    }

    /**
     * Builds an export button that writes the selected tab's table as a TSV file. The button stays
     * invisible but keeps its bounds updated on resize.
     */
    @SuppressWarnings("serial")
    FancyButton getJButtonHiddenExport() {
        if (this.jButtonHiddenExport == null) {

            FileActionInterface action = new FileActionInterface() {
                private final String TITLE = "Export";

                private final String EXTENSION = ".tsv";

                // The title becomes, for example, "Export - Species", or just "Export" when no tab
                // is selected.
                public String getChooserTitle() {
                    int selectedIndex = DuplicationListDialog.this.jTabbedPaneCreateSpecies
                            .getSelectedIndex();
                    if (selectedIndex == -1) {
                        return this.TITLE;
                    }
                    return this.TITLE
                            + " - "
                            + DuplicationListDialog.this.jTabbedPaneCreateSpecies
                                    .getTitleAt(selectedIndex);
                }

                // Suggests the tab title plus ".tsv", for example "Reactions.tsv", or null when no
                // tab is selected.
                public String getChooserFileName() {
                    int selectedIndex = DuplicationListDialog.this.jTabbedPaneCreateSpecies
                            .getSelectedIndex();
                    if (selectedIndex == -1) {
                        return null;
                    }
                    return DuplicationListDialog.this.jTabbedPaneCreateSpecies
                            .getTitleAt(selectedIndex)
                            + this.EXTENSION;
                }

                // Stops when no tab is selected or no file was given. An existing file needs the
                // user's OK and write access. Search mode is then ended and the shown columns of
                // every row are written tab-separated, with no header row. Null cells become empty
                // text and each row ends with the platform line separator. An IOException is only
                // printed.
                public void actionPerformed(File f) throws PluginUtilException {
                    String LINE_SEPALATOR = SystemInfo.getLineSepalator();
                    String COL_DELIM = "\t";
                    int selectedIndex = DuplicationListDialog.this.jTabbedPaneCreateSpecies
                            .getSelectedIndex();

                    if (selectedIndex == -1) {
                        return;
                    }

                    if (f == null) {
                        return;
                    }

                    if (f.isFile()) {
                        int option = JOptionPane
                                .showConfirmDialog(
                                        DuplicationListDialog.this.me,
                                        "File already exists, overwrite?\n\nFile:"
                                                + f.getAbsolutePath(),
                                        this.TITLE, JOptionPane.OK_CANCEL_OPTION,
                                        JOptionPane.INFORMATION_MESSAGE);

                        if (option != JOptionPane.OK_OPTION) {
                            return;
                        }

                        if (!f.canWrite()) {
                            JOptionPane
                                    .showMessageDialog(
                                            DuplicationListDialog.this.me,
                                            "Could not write to output file.\n\nFile:"
                                                    + f.getAbsolutePath(),
                                            this.TITLE + " Error",
                                            JOptionPane.ERROR_MESSAGE);
                            return;
                        }
                    }

                    SortableTable table = null;

                    JScrollPane scrollPane = (JScrollPane) DuplicationListDialog.this.jTabbedPaneCreateSpecies
                            .getComponentAt(selectedIndex);
                    if (scrollPane != null && (scrollPane.getViewport() != null)) {
                        table = (SortableTable) scrollPane.getViewport()
                                .getView();
                    }

                    if (table != null) {
                        // Ending search mode removes the name filter from the search table before
                        // its rows are counted.
                        DuplicationListDialog.this.resetSearchMode();
                    }

                    OutputStreamWriter writer = null;
                    try {
                        if (!f.isFile()) {
                            if (!f.createNewFile()) {
                                JOptionPane
                                        .showMessageDialog(
                                                DuplicationListDialog.this.me,
                                                "Could not create output file.\n\nFile:"
                                                        + f.getAbsolutePath(),
                                                this.TITLE + " Error",
                                                JOptionPane.ERROR_MESSAGE);
                                return;
                            }
                        }

                        // Opens the file in overwrite mode, so any earlier content is replaced.
                        writer = new OutputStreamWriter(
                                new BufferedOutputStream(new FileOutputStream(f,
                                        false)), DuplicationListDialog.this.CHARSET_NAME);

                        if (table != null) {
                            for (int i = 0; i < table
                                    .getRowCount(); i++) {
                                for (int j = 0; j < table
                                        .getColumnCount(); j++) {
                                    Object value = table.getValueAt(i, j);
                                    writer.write(value == null ? ""
                                            : value.toString());
                                    if (j < table.getColumnCount() - 1) {
                                        writer.write(COL_DELIM);
                                    }
                                }
                                writer.write(LINE_SEPALATOR);
                            }
                        }
                        writer.flush();
                    } catch (IOException e) {
                        System.out.println("Could not export data.\n\nfile:"
                                + f.getAbsolutePath());
                        e.printStackTrace();
                    } finally {
                        if (writer != null) {
                            try {
                                writer.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                // Warns and cancels when no tab is selected. Otherwise it blocks the dialog, and
                // postPerformed unblocks it.
                public boolean preactionPerformed() throws PluginUtilException {
                    int selectedIndex = DuplicationListDialog.this.jTabbedPaneCreateSpecies
                            .getSelectedIndex();
                    if (selectedIndex == -1) {
                        JOptionPane.showMessageDialog(
                                DuplicationListDialog.this.me, "Select Tab",
                                "Select Tab", JOptionPane.WARNING_MESSAGE);
                        return false;
                    }
                    startAction();
                    return true;
                }

                public void postPerformed() throws PluginUtilException {
                    stopAction();
                }
            };

            this.jButtonHiddenExport = new ExportButton(DuplicationListDialog.this, action);

            if (PluginEnv.isLinux() && !PluginEnv.isJRE_16OrLater()) {
                this.jButtonHiddenExport.setPreferredSize(new Dimension(100, 22));
            } else {
                this.jButtonHiddenExport.setPreferredSize(new Dimension(80, 22));
            }
            this.jButtonHiddenExport.setVisible(false);

            this.jButtonHiddenExport.setButtonColor(Color.gray);
            this.jButtonHiddenExport.setButtonOverColor(Color.white);
            this.jButtonHiddenExport.setFont(this.font);
            this.jButtonHiddenExport.addPropertyChangeListener(
                    "MainComponentResized", new PropertyChangeListener() {
                        public void propertyChange(PropertyChangeEvent evt) {
                            Dimension preferredSize = ((JComponent) evt
                                    .getSource()).getPreferredSize();
                            Point p = PluginEnv.isMac() ? SwingUtilities
                                    .convertPoint(
                                            DuplicationListDialog.this.jTabbedPaneCreateSpecies,
                                            DuplicationListDialog.this.jTabbedPaneCreateSpecies
                                                    .getWidth() - 1, -3,
                                            DuplicationListDialog.this
                                                    .getLayeredPane())
                                    : SwingUtilities
                                            .convertPoint(
                                                    DuplicationListDialog.this.jTabbedPaneCreateSpecies,
                                                    DuplicationListDialog.this.jTabbedPaneCreateSpecies
                                                            .getWidth() - 1,
                                                    18,
                                                    DuplicationListDialog.this
                                                            .getLayeredPane());

                            DuplicationListDialog.this.jButtonHiddenExport
                                    .setBounds((int) (p.x - preferredSize
                                            .getWidth()), (int) (p.y - preferredSize
                                            .getHeight()), (int) preferredSize
                                            .getWidth(), (int) preferredSize
                                            .getHeight());
                        }
                    });
            // The chooser offers only TSV files.
            this.jButtonHiddenExport.setFileFilters(new UniversalFileFilter[] { UniversalFileFilter
                    .create("TSV(*.tsv)", true, ".tsv") });
        }
        return this.jButtonHiddenExport;
    }

    /**
     * Closing only hides the dialog, so its tables, highlighter and search state remain for the
     * next time it is shown.
     */
    private JButton getJButtonClose() {
        if (this.jButtonClose == null) {
            this.jButtonClose = new FancyButton();
            this.jButtonClose.setButtonColor(Color.gray);
            this.jButtonClose.setButtonOverColor(Color.white);
            this.jButtonClose.setFont(this.font);
            this.jButtonClose.setText("Close");
            this.jButtonClose.setPreferredSize(new Dimension(90, 26));
            this.jButtonClose.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    DuplicationListDialog.this.setVisible(false);
                }
            });
        }
        return this.jButtonClose;
    }

    /**
     * Sends a synthetic KEY_PRESSED with the given time, modifiers and key to the table in the
     * selected tab, so that the table's key listeners handle it. It does nothing when no tab is
     * selected.
     */
    void dispatchEventForTable(long when, int modifiers, int keyCode,
            char keyChar) {

        JTabbedPane pane = this.getJTabbedPaneCreateSpecies();

        JScrollPane scrollPane = (JScrollPane) pane.getSelectedComponent();
        if (scrollPane == null) {
            return;
        }
        JTable table = (JTable) (scrollPane.getViewport().getView());

        table.dispatchEvent(new KeyEvent(table, KeyEvent.KEY_PRESSED, when,
                modifiers, keyCode, keyChar));
    }

    /**
     * Skips events that are not newer than the last one handled. Otherwise it finds the first
     * TableMouseAdapter on the selected tab's table and executes it on the selected rows, if there
     * are any.
     */
    ActionListener createHightlightListener() {
        return new ActionListener() {
            long when;

            public void actionPerformed(ActionEvent e) {
                if (this.when < e.getWhen()) {
                    this.when = e.getWhen();

                    JTabbedPane pane = DuplicationListDialog.this
                            .getJTabbedPaneCreateSpecies();
                    JScrollPane scrollPane = (JScrollPane) pane
                            .getSelectedComponent();
                    if (scrollPane == null) {
                        return;
                    }
                    SortableTable table = (SortableTable) (scrollPane
                            .getViewport().getView());

                    for (MouseListener listener : table.getMouseListeners()) {
                        if (listener instanceof TableMouseAdapter) {
                            int[] selectedRows = table.getSelectedRows();
                            if (selectedRows.length > 0) {
                                ((TableMouseAdapter) listener).execute(table,
                                        selectedRows);
                            }
                            return;
                        }
                    }
                }
            }
        };
    }

    /**
     * Creates the 100x20 filter field at the bottom-right of base and stores it in searchField.
     * Escape ends search mode. Every key release clears the jump marks and filters the table's
     * column 0 by the field's text.
     */
    private JTextField createSearchField(final SortableTable table,
            JLayeredPane layeredPane, JComponent base) {
        this.searchField = new JTextField();
        Dimension preferredSize = new Dimension(100, 20);
        this.searchField.setPreferredSize(preferredSize);

        this.setSearchFieldBounds(this.searchField, layeredPane, base);

        this.searchField.setBorder(new CompoundBorder(new LineBorder(
                this.TableBackgroundColor.brighter(), 1), new BevelBorder(
                BevelBorder.LOWERED, this.TableBackgroundColor.darker(),
                Color.white)));
        this.searchField.addKeyListener(new KeyAdapter() {

            @Override
            public void keyPressed(KeyEvent e) {
                if (KeyEvent.VK_ESCAPE == e.getKeyCode()) {
                    DuplicationListDialog.this.resetSearchMode();
                    return;
                }
            }

            @Override
            public void keyReleased(KeyEvent e) {
                JTextField f = (JTextField) e.getSource();

                DuplicationListDialog.this.clearJumpMark(table);
                table.setFilter(0, f.getText());

                // Keeps searchTable on this table after each edit.
                DuplicationListDialog.this.searchTable = table;
            }
        });
        return this.searchField;
    }

    /**
     * Places the field's bottom-right corner at the bottom-right of base's visible area, in
     * layered-pane coordinates. For example, a 690x300 visible area at (10, 10) gives p (700,
     * 310), so the bounds are (600, 290, 100, 20).
     */
    private void setSearchFieldBounds(JTextField searchField,
            JLayeredPane layeredPane, JComponent base) {
        Rectangle rect = base.getVisibleRect();
        Point p = new Point(rect.width, rect.height);

        if (layeredPane != base) {
            Point p2 = SwingUtilities.convertPoint(base, 0, 0, layeredPane);
            p.translate(p2.x, p2.y);
        }

        Dimension preferredSize = searchField.getPreferredSize();

        searchField.setBounds((int) (p.x - preferredSize.getWidth()),
                (int) (p.y - preferredSize.getHeight()),
                (int) preferredSize.getWidth(),
                (int) preferredSize.getHeight());

    }
}
