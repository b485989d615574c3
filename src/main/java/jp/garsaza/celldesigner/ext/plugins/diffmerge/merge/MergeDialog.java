/*
 * Builds the merge dialog. The user drags open models from a tree on the left onto the cells of a
 * grid on the right, chooses a merge type and exclusion options, and then previews or merges the
 * models. The tree is rebuilt from the main window's model list each time the dialog is shown, and
 * grid cells whose model has gone are cleared or rebound to a fresh node. Merge reads the cells in
 * row-major order and sums the widest model of each column and the tallest model of each row. It
 * then runs the merge facade on the event thread and, on success, opens a duplication list dialog
 * for the merged model. The `lock` object guards the duplication dialog field across the merge,
 * the result display and `controlSpeciesListDialog`.
 */
package jp.garsaza.celldesigner.ext.plugins.diffmerge.merge;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragSource;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Rectangle2D;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SpinnerNumberModel;
import javax.swing.SpringLayout;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.NumberFormatter;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import jp.garsaza.celldesigner.MainWindow;
import jp.garsaza.celldesigner.SBModelFrame;
import jp.garsaza.celldesigner.ext.plugins.diffmerge.DiffMergePlugin;
import jp.garsaza.celldesigner.ext.plugins.diffmerge.merge.engine.MergeConstants;
import jp.garsaza.celldesigner.ext.plugins.diffmerge.merge.engine.MergeDirector;
import jp.garsaza.celldesigner.ext.plugins.diffmerge.merge.engine.MergeFacade;
import jp.garsaza.celldesigner.ext.plugins.diffmerge.merge.engine.ReactionContainer;
import jp.garsaza.celldesigner.ext.plugins.diffmerge.merge.ui.ext.CdModelTreeNode;
import jp.garsaza.celldesigner.ext.plugins.diffmerge.merge.ui.ext.DroppablePanel2;
import jp.garsaza.celldesigner.ext.plugins.diffmerge.merge.ui.ext.DroppablePanelInfo;
import jp.garsaza.celldesigner.plugin.PluginReaction;
import jp.garsaza.celldesigner.plugin.PluginSpecies;

import org.sbml.libsbml.Reaction;
import org.sbml.libsbml.Species;

import plugin.common.cd.CDUtilities;
import plugin.common.identifier.SingleModelSpeciesIdentifier;
import plugin.common.ui.OneTouchExpandPanel;
import plugin.util.PluginEnv;
import plugin.util.io.IOUtils;
import plugin.util.ui.DockChildContainerInterface;
import plugin.util.ui.PluginDragSource;
import plugin.util.ui.PluginTransferData;
import plugin.util.ui.RichRepresentationTree;
import plugin.util.ui.UIAdmin;
import plugin.util.ui.UIHelper;
import plugin.util.ui.WindowDockAdapter;
import plugin.util.ui.button.FancyButton;
import plugin.util.ui.component.basic.BasicDialogEx;
import plugin.util.ui.component.basic.BasicLabel;
import plugin.util.ui.component.basic.BasicPanelEx;
import plugin.util.ui.component.basic.BasicRadioButton;
import plugin.util.ui.component.basic.BasicScrollPane;
import plugin.util.ui.component.basic.BasicSpinner;
import plugin.util.ui.component.basic.BasicSplitPane;
import plugin.util.ui.component.basic.TransparencyPanel;
import plugin.util.ui.panel.Balloon;

/**
 * Diff and Merge plugin UI.
 */
public class MergeDialog extends BasicDialogEx {

	private static final long serialVersionUID = 1L;

	// Plugin instance
	private DiffMergePlugin plugin;

	// SpeciesListDialog
	private DuplicationListDialog speciesListDialog;

	// Preference
	private MergeAppPref pref = (MergeAppPref) PreferenceReader.getInstance().getDefaultAppPrefInstance();

	// 背景色
	private Color BasicBackgroundColor = pref.getColor("content.bgcolor");

	// 文字フォント
	private Font font = pref.getFont("content");

	/**
	 * This is the default constructor
	 */
	public MergeDialog(Frame owner, DiffMergePlugin plugin) {
		// Only the owner frame is passed up. The plugin reference is kept for later use by the
		// merge and duplication dialogs.
		super(owner);
		this.plugin = plugin;
		// `initialize` builds the component tree through the lazy getters and ends with
		// `relayoutGrid`, so every panel and both spinners exist once the constructor returns.
		initialize();
	}

	/**
	 * This method initializes this
	 * 
	 */
	private void initialize() {

		// 基本設定
		setSize(710, 430);
		setPreferredSize(new Dimension(710, 430));
		// The minimum height of 210 is far below the default 430, so the dialog can be shrunk
		// vertically while it always stays at least 710 wide.
		setMinimumSize(new Dimension(710, 210));
		setTitle(pref.getReader().get("app.name"));

		// ダイアログに対するイベントリスナ登録
		setContentPane(getJContentPane());
		// Each time the dialog becomes visible, the open-model tree is rebuilt so it matches the
		// models currently open in the main window.
		addComponentListener(new ComponentAdapter() {

			// Treeモデルの更新
			@Override
			public void componentShown(ComponentEvent e) {
				updateTreeOpenModels();
			}
		});

		// ドッキング調整
		Point union = PluginEnv.isWindows() ? new Point(15, 5) : new Point(20, 10);
		// The child container is looked up through `getChild` on each call, so docking follows
		// whichever duplication dialog the field holds at that moment, which may be null. The
		// offset is (15,5) on Windows and (20,10) elsewhere.
		new WindowDockAdapter(this, union.x, union.y, new DockChildContainerInterface() {

			public Container getChild() {
				return speciesListDialog;
			}
		}).start();

		// With dynamic layout on, the toolkit lays out the contents continuously while the dialog
		// is being resized instead of only after the resize ends.
		Toolkit.getDefaultToolkit().setDynamicLayout(true);

		// 初期Grid表示
		relayoutGrid();
	}

	@Override
	protected void paintContentPane(Graphics g) {
		super.paintContentPane(g);
	}

	private JPanel jContentPane = null;
	private BasicPanelEx jPanelTop = null;
	private TransparencyPanel jPanelButtom = null;
	private TransparencyPanel jPanelCenter = null;
	private JPanel jPanelButtomLeft = null;
	private JPanel jPanelButtomRight = null;
	private FancyButton jButtonClose = null;

	private FancyButton jButtonMerge = null;

	private JSplitPane jSplitPaneContent = null;
	private JPanel jPanelContentLeft = null;
	private JPanel jPanelContentRight = null;
	private JScrollPane jScrollPaneOpenModels = null;
	private JTree jTreeOpenModels = null;

	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		// Built once. The banner goes north, 10-pixel struts west and east act as side margins,
		// the button bar goes south and the split pane goes in the center.
		if (jContentPane == null) {
			jContentPane = new JPanel();
			jContentPane.setLayout(new BorderLayout());
			jContentPane.setBackground(Color.white);
			jContentPane.add(getJPanelTop(), BorderLayout.NORTH);
			jContentPane.add(javax.swing.Box.createHorizontalStrut(10), BorderLayout.WEST); // ダミー設定
			jContentPane.add(getJPanelButtom(), BorderLayout.SOUTH);
			jContentPane.add(javax.swing.Box.createHorizontalStrut(10), BorderLayout.EAST); // ダミー設定
			jContentPane.add(getJPanelCenter(), BorderLayout.CENTER);
		}
		return jContentPane;
	}

	/**
	 * with dummy panel
	 */
	private void getJContentPane_() {
		// Places the same top, center and bottom panels through the base dialog's region methods
		// instead. Transparent west and east panels are narrowed to 10-pixel struts, and every
		// region is then given a white background.
		TransparencyPanel w = new TransparencyPanel();
		TransparencyPanel e = new TransparencyPanel();
		updateNorthPanel(getJPanelTop()); // N:パネル追加
		updateWestPanel(w); // W:ダミー設定
		updateWestPanelByStrut(10, false);
		updateCenterPanel(getJPanelCenter()); // Center:パネル追加
		updateEastPanel(e); // E:ダミー設定
		updateEastPanelByStrut(10, false);
		updateSouthPanel(getJPanelButtom()); // S:パネル追加

		// 背景色の設定
		super.setOpaque(true);
		super.setUpperOpaque(false);
		super.setUpperOpaque(true);
		Color color = Color.white;
		getJPanelTop().setBackground(color);
		w.setBackground(color);
		getJPanelCenter().setBackground(color);
		e.setBackground(color);
		getJPanelButtom().setBackground(color);
	}

	/**
	 * This method initializes jPanelTop
	 * 
	 * @return javax.swing.JPanel
	 */
	@SuppressWarnings("serial")
	private BasicPanelEx getJPanelTop() {
		if (jPanelTop == null) {

			// SpringLayout
			SpringLayout layout = new SpringLayout();

			// Anonymous panel that paints a diagonal gradient of the content background colour,
			// crossed by thin lighter horizontal stripes.
			TransparencyPanel pnl = new TransparencyPanel(layout) {

				private static final long serialVersionUID = 3850443072136836758L;
				private int strips = 3;
				private int height;
				private int margin = 3;
				private Color contentBgColor;

				{
					contentBgColor = pref.getColor("content.bgcolor");
				}

				@Override
				protected void paintComponent(Graphics g) {
					super.paintComponent(g);
					Graphics2D g2d = (Graphics2D) g;
					Rectangle clip = g2d.getClipBounds();
					// Band height is the clip height minus the stripe space, divided among
					// strips+1 bands. For example, a clip 79 high gives (79 - 9) / 4 = 17 in
					// integer arithmetic, and 17 + 0.5 floors back to 17.
					height = (int) Math.floor((clip.height - margin * strips) / (strips + 1) + 0.5f);
					Paint oldPaint = g2d.getPaint();
					// GradientPaint
					GradientPaint gpaint = new GradientPaint(0, 0, contentBgColor.brighter(), clip.width,
							clip.height, contentBgColor);
					g2d.setPaint(gpaint);
					g2d.fill(new Rectangle2D.Double(0.0, 0.0, clip.width, clip.height));
					// Stripes repeat every height+margin pixels. With height 17 and margin 3,
					// 3-pixel stripes start at y = 17, 37, 57 and 77. Both gradient points share
					// y, so each stripe fades horizontally from white to the lighter background
					// colour.
					for (int i = 0; i < clip.height; i += height + margin) {
						int y = (i + height + margin) / 2;
						GradientPaint gpaint2 = new GradientPaint(0, y, Color.white, clip.width, y, contentBgColor
								.brighter());
						g2d.setPaint(gpaint2);
						Rectangle2D.Double r = new Rectangle2D.Double(0, i + height, clip.width, margin);
						g2d.fill(r);
					}
					g2d.setPaint(oldPaint);
				}
			};
			Color contentBgColor = pref.getColor("content.bgcolor");
			// A 1-pixel empty gap surrounds a line in the lighter background colour.
			pnl.setBorder(new CompoundBorder(new EmptyBorder(1, 1, 1, 1), new LineBorder(contentBgColor.brighter())));

			Color bg = pref.getColor("bgcolor");
			Icon icon = pref.getIcon("top.left");
			int arc = 10;
			Balloon balloon = new Balloon(1.0f, arc, arc);
			balloon.setLayout(new BorderLayout());
			balloon.setOpaque(true);
			// (arc * 2) / 2 is just arc, so the balloon is the icon's size plus 10 pixels each
			// way. For example, a 48x48 icon gives a 58x58 balloon.
			balloon.setPreferredSize(new Dimension(icon.getIconWidth() + (arc * 2) / 2, icon.getIconHeight()
					+ (arc * 2) / 2));
			balloon.setBackground(bg);
			JLabel lbl = new BasicLabel(icon);
			balloon.add(lbl, BorderLayout.CENTER);

			pnl.add(balloon);

			// The icon balloon is pinned 3 pixels from the panel's top and left edges. It is the
			// panel's only child.
			layout.putConstraint(SpringLayout.NORTH, balloon, 3, SpringLayout.NORTH, pnl);
			layout.putConstraint(SpringLayout.WEST, balloon, 3, SpringLayout.WEST, pnl);

			jPanelTop = new BasicPanelEx(pnl, 3, 10, 3, 10);
			// A preferred width of 0 lets the NORTH region of BorderLayout stretch the banner to
			// the full dialog width, while its height stays fixed at 85.
			jPanelTop.setPreferredSize(new Dimension(0, 85));
			jPanelTop.setOpaque(false);
			jPanelTop.setCenterPanelOpaque(true);
		}
		return jPanelTop;
	}

	/**
	 * This method initializes jPanelButtom
	 * 
	 * @return javax.swing.JPanel
	 */
	private TransparencyPanel getJPanelButtom() {
		if (jPanelButtom == null) {
			jPanelButtom = new TransparencyPanel();
			jPanelButtom.setLayout(new BorderLayout());
			jPanelButtom.setOpaque(false);
			jPanelButtom.setPreferredSize(new Dimension(0, 40));
			jPanelButtom.add(getJPanelButtomLeft(), BorderLayout.WEST);
			jPanelButtom.add(getJPanelButtomRight(), BorderLayout.EAST);

			// show/hide button
			OneTouchExpandPanel oneTouchExpandPanel = OneTouchExpandPanel.createDefaultOneTouchExpandPanel(this);
			jPanelButtom.add(oneTouchExpandPanel, BorderLayout.SOUTH);
		}
		return jPanelButtom;
	}

	/**
	 * get content parenel.
	 * 
	 * @return javax.swing.JPanel
	 */
	private TransparencyPanel getJPanelCenter() {
		if (jPanelCenter == null) {
			jPanelCenter = new TransparencyPanel();
			jPanelCenter.setOpaque(false);
			jPanelCenter.setLayout(new BorderLayout());
			jPanelCenter.add(getJSplitPaneContent(), BorderLayout.CENTER);
		}
		return jPanelCenter;
	}

	/**
	 * disposeボタンを持つパネルです
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanelButtomLeft() {
		// Holds the Close and Info buttons. Their SpringLayout constraints refer to the
		// `jButtonClose` and `btnAbout` fields, so both getters must run before the constraints
		// are added.
		if (jPanelButtomLeft == null) {

			// layout
			SpringLayout layout = new SpringLayout();

			jPanelButtomLeft = new JPanel();
			jPanelButtomLeft.setLayout(layout);
			jPanelButtomLeft.setPreferredSize(new Dimension(200, 0));
			jPanelButtomLeft.setOpaque(false);

			// add
			jPanelButtomLeft.add(getJButtonClose());
			jPanelButtomLeft.add(getAboutButton());

			// layout configuration
			layout.putConstraint(SpringLayout.NORTH, jButtonClose, 2, SpringLayout.NORTH, jPanelButtomLeft);
			// Close sits 8 pixels from the left, and Info sits 8 pixels to the right of Close.
			// Both are 2 pixels below the top.
			layout.putConstraint(SpringLayout.WEST, jButtonClose, 8, SpringLayout.WEST, jPanelButtomLeft);
			layout.putConstraint(SpringLayout.NORTH, btnAbout, 2, SpringLayout.NORTH, jPanelButtomLeft);
			layout.putConstraint(SpringLayout.WEST, btnAbout, 8, SpringLayout.EAST, jButtonClose);
		}
		return jPanelButtomLeft;
	}

	FancyButton btnAbout;

	/**
	 * Infoボタンを生成します
	 * 
	 * @return
	 */
	private FancyButton getAboutButton() {
		if (btnAbout == null) {
			btnAbout = new FancyButton();
			btnAbout.setButtonColor(Color.gray);
			btnAbout.setButtonOverColor(Color.white);
			btnAbout.setText("Info");
			btnAbout.setSize(new Dimension(90, 26));
			btnAbout.setPreferredSize(new Dimension(90, 26));
			btnAbout.setOpaque(false);
			// Each click builds a new about dialog, centred on this one, kept on top and modal.
			// `setVisible(true)` therefore blocks until the about dialog is closed.
			btnAbout.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					MergeDiffAboutDialog aboutDialog = new MergeDiffAboutDialog(MergeDialog.this);
					aboutDialog.setLocationRelativeTo(MergeDialog.this);
					aboutDialog.setAlwaysOnTop(true);
					aboutDialog.setModal(true);
					aboutDialog.toFront();
					aboutDialog.setVisible(true);
				}
			});
		}
		return btnAbout;
	}

	/**
	 * ステータス表示用パネルです
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanelButtomRight() {
		// The status label is placed east with 15 pixels of right padding, so status text lines up
		// against the right edge.
		if (jPanelButtomRight == null) {
			jPanelButtomRight = new JPanel();
			jPanelButtomRight.setLayout(new BorderLayout());
			jPanelButtomRight.setPreferredSize(new Dimension(300, 0));
			jPanelButtomRight.setBorder(BorderFactory.createEmptyBorder(3, 0, 3, 15));
			jPanelButtomRight.setOpaque(false);
			jPanelButtomRight.add(getJLabelButtomStatus(), BorderLayout.EAST);
		}
		return jPanelButtomRight;
	}

	/**
	 * This method initializes disposeボタンです
	 * 
	 * @return javax.swing.JButton
	 */
	private FancyButton getJButtonClose() {
		if (jButtonClose == null) {
			jButtonClose = new FancyButton();
			jButtonClose.setButtonColor(Color.gray);
			jButtonClose.setButtonOverColor(Color.white);
			jButtonClose.setText("Close");
			jButtonClose.setSize(new Dimension(90, 26));
			jButtonClose.setPreferredSize(new Dimension(90, 26));
			jButtonClose.setOpaque(false);
			// Closing goes through `disposeSafety`, which keeps the dialog open while
			// `isProcessing` is true.
			jButtonClose.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					disposeSafety();
				}
			});
		}
		return jButtonClose;
	}

	/**
	 * This method initializes jButtonMerge
	 * 
	 * @return javax.swing.JButton
	 */
	private FancyButton getJButtonMerge() {
		if (jButtonMerge == null) {
			jButtonMerge = new FancyButton();
			jButtonMerge.setButtonColor(Color.gray);
			jButtonMerge.setButtonOverColor(Color.white);
			jButtonMerge.setText("Merge");
			jButtonMerge.setSize(new Dimension(90, 26));
			jButtonMerge.setPreferredSize(new Dimension(90, 26));
			// Each click runs a `MergeAction`, which validates the grid, merges on the event
			// thread and then shows the duplication list.
			jButtonMerge.addActionListener(new MergeAction());
		}
		return jButtonMerge;
	}

	/**
	 * This method initializes jSplitPaneContent
	 * 
	 * @return javax.swing.JSplitPane
	 */
	private JSplitPane getJSplitPaneContent() {
		if (jSplitPaneContent == null) {
			jSplitPaneContent = new BasicSplitPane(JSplitPane.HORIZONTAL_SPLIT, true);
			jSplitPaneContent.setOpaque(false);
			jSplitPaneContent.setBorder(null);
			jSplitPaneContent.setLeftComponent(getJPanelContentLeft());
			// Only the right side is wrapped in a scroll pane. When Advanced Options raises the
			// settings area to 250 pixels, the settings and grid can scroll instead of being
			// clipped.
			BasicScrollPane rightScrollPane = new BasicScrollPane(getJPanelContentRight());
			rightScrollPane.getViewport().setBackground(BasicBackgroundColor);
			jSplitPaneContent.setRightComponent(rightScrollPane);
		}
		return jSplitPaneContent;
	}

	/**
	 * This method initializes jPanelContentLeft
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanelContentLeft() {
		if (jPanelContentLeft == null) {
			jPanelContentLeft = new TransparencyPanel();
			jPanelContentLeft.setOpaque(false);
			jPanelContentLeft.setLayout(new BorderLayout());
			// Only the preferred width of 150 matters here. The split pane uses it for the initial
			// divider position.
			jPanelContentLeft.setPreferredSize(new Dimension(150, 0));
			jPanelContentLeft.add(getJScrollPaneOpenModels(), BorderLayout.CENTER);
		}
		return jPanelContentLeft;
	}

	/**
	 * This method initializes jPanelContentRight
	 * 
	 * @return javax.swing.JPanel
	 */

	private JPanel getJPanelContentRight() {
		if (jPanelContentRight == null) {
			jPanelContentRight = new TransparencyPanel();
			jPanelContentRight.setLayout(new BorderLayout());
			jPanelContentRight.setOpaque(false);
			jPanelContentRight.setBorder(BorderFactory.createEtchedBorder(javax.swing.border.EtchedBorder.LOWERED));
			jPanelContentRight.add(getJPanelLayoutTop(), BorderLayout.NORTH);
			jPanelContentRight.add(getJPanelLayoutButtom(), BorderLayout.SOUTH);
			// The grid balloon sits inside a transparent panel with 10-pixel side padding and a
			// preferred height of 100. The grid keeps some height even when the settings area is
			// expanded.
			Balloon center = getJPanelLayoutCenter();
			JPanel centerPanel = new TransparencyPanel(new BorderLayout());
			centerPanel.setOpaque(false);
			centerPanel.setBorder(BorderFactory.createEmptyBorder(3, 10, 0, 10));
			centerPanel.setPreferredSize(new Dimension(0, 100));
			centerPanel.add(center, BorderLayout.CENTER);
			jPanelContentRight.add(centerPanel, BorderLayout.CENTER);
		}
		return jPanelContentRight;
	}

	/**
	 * This method initializes jScrollPaneOpenModels
	 * 
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getJScrollPaneOpenModels() {
		if (jScrollPaneOpenModels == null) {
			jScrollPaneOpenModels = new JScrollPane();
			jScrollPaneOpenModels.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
			jScrollPaneOpenModels.setViewportView(getJTreeOpenModels());
			jScrollPaneOpenModels.getVerticalScrollBar().setOpaque(false);
			jScrollPaneOpenModels.getHorizontalScrollBar().setOpaque(false);
			jScrollPaneOpenModels.getViewport().setBackground(BasicBackgroundColor);

			// Listner
			class TreeAdjustmentListener extends ComponentAdapter implements AdjustmentListener {

				public void adjustmentValueChanged(AdjustmentEvent e) {
					this.update();
				}

				private void update() {
					DefaultTreeModel dtm = (DefaultTreeModel) getJTreeOpenModels().getModel();
					dtm.reload();
				}
			}
			TreeAdjustmentListener treeAdjustmentListener = new TreeAdjustmentListener();
			jScrollPaneOpenModels.getHorizontalScrollBar().addAdjustmentListener(treeAdjustmentListener);
			jScrollPaneOpenModels.getVerticalScrollBar().addAdjustmentListener(treeAdjustmentListener);
		}
		return jScrollPaneOpenModels;
	}

	/**
	 * This method initializes jTreeOpenModels
	 * 
	 * @return javax.swing.JTree
	 */
	private JTree getJTreeOpenModels() {
		if (jTreeOpenModels == null) {
			// The root is hidden, so each open model appears as a top-level row.
			jTreeOpenModels = new RichRepresentationTree(createTreeOpenModels());
			jTreeOpenModels.setUI(new TreeUI(jTreeOpenModels));
			jTreeOpenModels.setOpaque(false);
			jTreeOpenModels.setRootVisible(false);
			// The cast relies on the tree's renderer being a DefaultTreeCellRenderer. The colours
			// set here make the text white on the content background, or on the selection colour
			// when a row is selected.
			DefaultTreeCellRenderer tcr = (DefaultTreeCellRenderer) jTreeOpenModels.getCellRenderer();
			tcr.setOpaque(true);
			tcr.setTextSelectionColor(Color.white); // 選択中のテキスト・カラー
			tcr.setTextNonSelectionColor(Color.white); // 非選択中のテキスト・カラー
			tcr.setBackgroundSelectionColor(pref.getColor("content.cell.selection.bgcolor")); // 選択中の背景色
			tcr.setBackgroundNonSelectionColor(BasicBackgroundColor);
			// Each row is 30 pixels tall. The renderer border below adds a 1-pixel line and
			// 5/3-pixel padding.
			tcr.setPreferredSize(new Dimension(50, 30)); // 各行単行の表示サイズ変更

			Color borderColor = pref.getColor("content.cell.border"); // セルの枠線色
			Border border = new Border(borderColor, 1);
			border.setStroke(new BasicStroke(1.0f));
			tcr.setBorder(new CompoundBorder(border, new EmptyBorder(5, 3, 5, 3)));
			tcr.setFont(font); // 標準フォント

			// ドラッグ＆ドロップイベントのリスナ登録
			new PluginDragSource(jTreeOpenModels, DnDConstants.ACTION_COPY, DragSource.DefaultCopyDrop) {

				@Override
				protected PluginTransferData createTransferData(final DragGestureEvent dge) {
					// Returns null, so no drag starts, when nothing is selected or when the
					// selected node is not a leaf. The model nodes added by `updateTreeOpenModels`
					// are the root's direct children and have no children of their own.
					JTree tree = (JTree) dge.getComponent();
					TreePath tp = tree.getSelectionPath();
					if (tp == null) {
						return null;
					}
					// The drag carries the tree node itself, so a drop cell can later read the
					// node's model frame and model index.
					CdModelTreeNode node = (CdModelTreeNode) tp.getPath()[tp.getPath().length - 1];
					PluginTransferData transferData = new PluginTransferData(getSourceComponent(), node.toString(),
							node) {

						@Override
						public String getDesc() {
							return ((CdModelTreeNode) getData()).toString();
						}
					};
					// Leafのみ
					return node.isLeaf() ? transferData : null;
				}
			};
		}
		return jTreeOpenModels;
	}

	/**
	 * 空のルートを持つTreeModelを生成する
	 * 
	 * @return javax.swing.tree.TreeModel
	 */
	private TreeModel createTreeOpenModels() {
		// The root is a placeholder. Model nodes are attached under it by `updateTreeOpenModels`,
		// and it stays hidden in the tree.
		DefaultMutableTreeNode root = new DefaultMutableTreeNode("root");
		return new DefaultTreeModel(root);
	}

	/*********************** DiffMergePlugin **********************/

	/**
	 * Model TreeObjectを更新する
	 */
	public void updateTreeOpenModels() {

		// Builds a fresh set of model nodes and then repairs the grid. The number format pads
		// indexes to two digits, so labels begin "[01] ", "[02] " and so on.
		Runnable run = new Runnable() {

			NumberFormat nf = NumberFormat.getInstance();
			{
				nf.setMinimumIntegerDigits(2);
			}

			/** 更新前モデル→更新後モデル */
			Map<SBModelFrame, CdModelTreeNode> replaceMap;
			{
				replaceMap = new HashMap<SBModelFrame, CdModelTreeNode>();
			}

			public void run() {

				// Model Tree
				DefaultTreeModel model = (DefaultTreeModel) jTreeOpenModels.getModel();
				DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot();
				// All children are dropped and recreated on every call. Grid cells still hold the
				// old nodes, which `updateGrid` replaces through `replaceMap`.
				root.removeAllChildren(); // 一度すべてのChildを削除

				Vector<SBModelFrame> frames = MainWindow.getLastInstance().getModels();
				int i = 0;
				for (SBModelFrame frame : frames) {

					// 各Objectの追加
					CdModelTreeNode treeNode = new CdModelTreeNode(frame, createUserObject(frame, i));
					treeNode.setIconEnabled(false);
					root.add(treeNode);
					// Maps each open frame to its new node, so a cell can swap its stale node for
					// the node of the same frame.
					replaceMap.put(frame, treeNode);
					i++;
				}

				// 更新
				model.nodeChanged(root);
				// `reload` notifies the tree that the structure under the root changed, so the new
				// rows appear.
				model.reload();

				// Grid
				updateGrid();
			}

			/**
			 * Grid更新
			 */
			private void updateGrid() {

				// Grid内のDrop済Objectを取得
				Map<DroppablePanel2, PluginTransferData> gridMap = getDroppablePanels();

				// 更新
				for (DroppablePanel2 pnl : gridMap.keySet()) {
					PluginTransferData data = pnl.getTransferData();
					if (data == null) {
						continue;
					}
					CdModelTreeNode node = (CdModelTreeNode) data.getData();
					// The code treats a model index of -1 as a model that is no longer present and
					// empties the cell. Any other cell gets the node created in this pass for the
					// same frame.
					if (node.getModelIndex() == -1) {
						// 削除
						pnl.removeDropped();
					} else {
						// 更新
						pnl.updateDropped(replaceMap.get(node.getModelFrame()));
					}
				}
			}

			/**
			 * @param frame
			 * @param index
			 */
			private Object createUserObject(SBModelFrame frame, int index) {
				// Index 0 gives a label starting "[01] ", and index 9 gives "[10] ". The label
				// then holds the frame's file name as returned by `IOUtils.RemoveFileExtension`.
				return new StringBuilder().append("[").append(nf.format(index + 1)).append("] ").append(
						IOUtils.RemoveFileExtension(frame.getFilename())).toString();
			}

		};

		// 適用
		new Thread() {

			// The rebuild is handed from a new thread to `UIHelper.runInEventDispathThread` with
			// false. `updateTreeOpenModels` itself returns immediately and the tree changes later.
			public void run() {
				UIHelper.runInEventDispathThread(run, false);
			}
		}.start();
	}

	/**
	 * Model TreeObjectの一覧を取得する
	 */
	private List<CdModelTreeNode> getModelTreeNode() {
		// Reads the current root children in tree order and casts each one. Every child must be a
		// CdModelTreeNode, which holds as long as only `updateTreeOpenModels` adds them.
		DefaultTreeModel model = (DefaultTreeModel) jTreeOpenModels.getModel();
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot();
		List<CdModelTreeNode> list = new ArrayList<CdModelTreeNode>();
		for (int i = 0; i < root.getChildCount(); i++) {
			list.add((CdModelTreeNode) root.getChildAt(i));
		}
		return list;
	}

	/**
	 * CellDesignerPluginのイベントリスナー登録済みフラグ
	 */
	boolean isChangedModel = false;
	boolean isShowSpeciesListDialog = false;
	/**
	 * Monitor taken around creating the duplication dialog after a merge, disposing it before the
	 * next merge, and checking it in `controlSpeciesListDialog`.
	 */
	private final Object lock = new Object();

	/**
	 * 対象モデルが現在のモデルならDuplicationボタンを有効にし、対象モデルが閉じられていればダイアログを破棄する
	 */
	public void controlSpeciesListDialog() {
		// Shares lock with the closing step of a merge, which disposes the dialog and sets the
		// field to null, and with the code that creates a new one.
		synchronized (lock) {
			if (speciesListDialog == null) {
				return;
			}
			MainWindow mainWindow = MainWindow.getLastInstance();
			// Frames are compared by identity. The button is enabled only when the merged model's
			// frame is the main window's current model.
			boolean match = mainWindow.getCurrentModel() == speciesListDialog.getTargetModelFrame();
			if (match) {
				jButtonDuplication.setEnabled(true);
				return;
			}
			// When the merged model is still open but is not the current one, neither branch acts.
			// The dialog and the button state are left as they were.
			boolean found = false;
			Vector<SBModelFrame> models = mainWindow.getModels();
			for (int i = 0; i < mainWindow.getModelCounts(); i++) {
				if (models.get(i) == speciesListDialog.getTargetModelFrame()) {
					found = true;
					break;
				}
			}
			if (!found) {
				// The merged model is no longer open, so its duplication dialog is disposed, the
				// field cleared and the Duplication button disabled.
				speciesListDialog.dispose();
				speciesListDialog = null;
				jButtonDuplication.setEnabled(false);
			}
		}
	}

	/*********************** Layout& LayoutTop **********************/
	private JPanel jPanelLayoutTop = null;

	private JPanel jPanelLayoutButtom = null;

	private Balloon jPanelLayoutCenter = null;

	private JPanel jPanelLayoutButtomRight = null;
	private Balloon jPanelLayoutSettings = null;
	private JLabel jLabelLayoutSettingsGrid = null;

	private JTextField jTextFieldLayoutSettingGridX = null;

	private JLabel jLabelLayoutSettingGrid2 = null;

	private JTextField jTextFieldLayoutSettingGridY = null;

	private JPanel jPanelLayoutSettingsGrid = null;

	private SpringLayout settingslayout;

	/**
	 * This method initializes jPanelLayoutTop
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanelLayoutTop() {
		if (jPanelLayoutTop == null) {
			jPanelLayoutTop = new TransparencyPanel();
			jPanelLayoutTop.setLayout(new BorderLayout());
			jPanelLayoutTop.setOpaque(false);
			// The settings area is 90 pixels tall when collapsed. The Advanced Options handler
			// switches it between 90 and 250.
			jPanelLayoutTop.setPreferredSize(new Dimension(0, 90));
			jPanelLayoutTop.setBorder(BorderFactory.createEmptyBorder(3, 10, 0, 10));
			jPanelLayoutTop.add(getJPanelLayoutSettings(), BorderLayout.CENTER);
		}
		return jPanelLayoutTop;
	}

	/**
	 * This method initializes jPanelLayoutButtom
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanelLayoutButtom() {
		if (jPanelLayoutButtom == null) {
			jPanelLayoutButtom = new TransparencyPanel();
			jPanelLayoutButtom.setLayout(new BorderLayout());
			jPanelLayoutButtom.setOpaque(false);
			jPanelLayoutButtom.setPreferredSize(new Dimension(0, 32));
			jPanelLayoutButtom.add(getJPanelLayoutButtomRight(), BorderLayout.EAST);
			jPanelLayoutButtom.add(getJPanelLayoutButtomLeft(), BorderLayout.WEST);
		}
		return jPanelLayoutButtom;
	}

	/**
	 * This method initializes jPanelLayoutCenterARCモデルです
	 * 
	 * @return javax.swing.JPanel
	 */
	private Balloon getJPanelLayoutCenter() {
		if (jPanelLayoutCenter == null) {
			// The white rounded panel with a 3-pixel shadow frames the drop grid.
			jPanelLayoutCenter = new Balloon(1, 20, 20);
			jPanelLayoutCenter.setBackground(Color.white);
			jPanelLayoutCenter.setShadowOffset(3);
			jPanelLayoutCenter.setShadowColor(Color.black.brighter());
			jPanelLayoutCenter.setShadowPainted(true);
			jPanelLayoutCenter.setBorder(new EmptyBorder(10, 10, 10, 10));
			jPanelLayoutCenter.setLayout(new BorderLayout());
			jPanelLayoutCenter.add(Box.createHorizontalStrut(5), BorderLayout.WEST);
			jPanelLayoutCenter.add(getJPanelLayoutArea(), BorderLayout.CENTER);
			jPanelLayoutCenter.add(Box.createHorizontalStrut(5), BorderLayout.EAST);
		}
		return jPanelLayoutCenter;
	}

	/**
	 * This method initializes jPanelLayoutButtomRight
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanelLayoutButtomRight() {
		if (jPanelLayoutButtomRight == null) {
			SpringLayout layout = new SpringLayout();
			jPanelLayoutButtomRight = new JPanel();
			jPanelLayoutButtomRight.setOpaque(false);
			jPanelLayoutButtomRight.setLayout(layout);
			jPanelLayoutButtomRight.setPreferredSize(new Dimension(250, 0));
			jPanelLayoutButtomRight.add(getJButtonPreview());
			jPanelLayoutButtomRight.add(getJButtonMerge());
			// Merge sits 10 pixels in from the right edge. Preview sits 5 pixels to its left and
			// shares its top.
			layout.putConstraint(SpringLayout.NORTH, jButtonMerge, 3, SpringLayout.NORTH, jPanelLayoutButtomRight);
			layout.putConstraint(SpringLayout.EAST, jButtonMerge, -10, SpringLayout.EAST, jPanelLayoutButtomRight);
			layout.putConstraint(SpringLayout.NORTH, jButtonPreview, 0, SpringLayout.NORTH, jButtonMerge);
			layout.putConstraint(SpringLayout.EAST, jButtonPreview, -5, SpringLayout.WEST, jButtonMerge);
		}
		return jPanelLayoutButtomRight;
	}

	/**
	 * This method initializes jPanelLayoutSettings
	 * 
	 * @return javax.swing.JPanel
	 */
	private Balloon getJPanelLayoutSettings() {
		if (jPanelLayoutSettings == null) {
			// `settingslayout` is kept in a field because the Advanced Options handler adds
			// constraints for the exclude panel later.
			settingslayout = new SpringLayout();
			jPanelLayoutSettings = new Balloon(0.7f, 20, 20);
			jPanelLayoutSettings.setBackground(pref.getColor("content.top.bgcolor"));
			jPanelLayoutSettings.setShadowColor(Color.black.brighter());
			jPanelLayoutSettings.setShadowOffset(3);
			jPanelLayoutSettings.setShadowPainted(true);
			jPanelLayoutSettings.setLayout(settingslayout);
			jPanelLayoutSettings.add(getJPanelLayoutSettingMergeType());
			jPanelLayoutSettings.add(getJPanelLayoutSettingsGrid());
			// The merge-type row sits 5 pixels below the balloon's top, and the grid row sits 5
			// pixels below the merge-type row.
			settingslayout.putConstraint(SpringLayout.NORTH, jPanelLayoutSettingMergeType, 5, SpringLayout.NORTH,
					jPanelLayoutSettings);
			settingslayout.putConstraint(SpringLayout.WEST, jPanelLayoutSettingMergeType, 0, SpringLayout.WEST,
					jPanelLayoutSettings);
			settingslayout.putConstraint(SpringLayout.NORTH, jPanelLayoutSettingsGrid, 5, SpringLayout.SOUTH,
					jPanelLayoutSettingMergeType);
			settingslayout.putConstraint(SpringLayout.WEST, jPanelLayoutSettingsGrid, 0, SpringLayout.WEST,
					jPanelLayoutSettings);
		}
		return jPanelLayoutSettings;
	}

	private JTextField getJTextFieldLayoutSettingGridX() {
		if (jTextFieldLayoutSettingGridX == null) {
			NumberFormatter nf = new NumberFormatter();
			// NumberFormatter treats a value as too small when `minimum.compareTo(value)` is
			// positive. Here that is 10 minus the value, so 9 is rejected and 10 or more is
			// accepted.
			nf.setMinimum(new Comparable<Number>() {

				public int compareTo(Number o) {
					return 10 - o.intValue();
				}
			});

			jTextFieldLayoutSettingGridX = new JFormattedTextField(nf);
			// The bounds are absolute pixel positions. They take effect only in a container
			// without a layout manager that overrides them.
			jTextFieldLayoutSettingGridX.setBounds(new Rectangle(82, 3, 30, 20));
		}
		return jTextFieldLayoutSettingGridX;
	}

	private JTextField getJTextFieldLayoutSettingGridY() {
		if (jTextFieldLayoutSettingGridY == null) {
			jTextFieldLayoutSettingGridY = new JTextField();
			jTextFieldLayoutSettingGridY.setBounds(new Rectangle(132, 3, 30, 20));
		}
		return jTextFieldLayoutSettingGridY;
	}

	/**
	 * This method initializes jPanelLayoutSettingsGrid
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanelLayoutSettingsGrid() {
		if (jPanelLayoutSettingsGrid == null) {

			SpringLayout layout = new SpringLayout();

			jPanelLayoutSettingsGrid = new TransparencyPanel();
			jPanelLayoutSettingsGrid.setOpaque(false);
			jPanelLayoutSettingsGrid.setLayout(layout);
			jPanelLayoutSettingsGrid.setPreferredSize(new Dimension(470, 35));

			jLabelLayoutSettingGrid2 = new BasicLabel();
			jLabelLayoutSettingGrid2.setText("x");
			jLabelLayoutSettingGrid2.setFont(new Font("Dialog", Font.BOLD, 15));
			jLabelLayoutSettingGrid2.setBounds(new Rectangle(115, 5, 15, 20));
			jLabelLayoutSettingsGrid = new BasicLabel();
			jLabelLayoutSettingsGrid.setText("Grid");
			jLabelLayoutSettingsGrid.setFont(new Font("Dialog", Font.BOLD, 16));
			jLabelLayoutSettingsGrid.setBounds(new Rectangle(10, 5, 70, 20));
			jPanelLayoutSettingsGrid.add(jLabelLayoutSettingsGrid, null);

			// The X spinner accepts 1 to 9 in steps of 1. Note that `relayoutGrid` reads this
			// spinner as the row count.
			jSpinnerX = new BasicSpinner(new SpinnerNumberModel(1, 1, 9, 1));
			jSpinnerX.setOpaque(true);
			jSpinnerX.setBackground(new Color(192, 192, 192, (int) getJPanelLayoutSettings().getAlpha()));
			jSpinnerX.setBounds(80, 5, 35, 20);
			jSpinnerX.setFont(font);
			jSpinnerX.setToolTipText("Range: 1 - 9");
			// The value is set before the listener is attached, so this call does not trigger
			// `relayoutGrid`.
			jSpinnerX.setValue(1);
			jSpinnerX.addChangeListener(new ChangeListener() {

				public void stateChanged(ChangeEvent e) {
					relayoutGrid();
				}
			});

			jPanelLayoutSettingsGrid.add(jSpinnerX, null);
			jPanelLayoutSettingsGrid.add(jLabelLayoutSettingGrid2, null);
			jSpinnerY = new BasicSpinner(new SpinnerNumberModel(1, 1, 9, 1));
			jSpinnerY.setOpaque(true);
			jSpinnerY.setBackground(new Color(192, 192, 192, (int) getJPanelLayoutSettings().getAlpha()));
			jSpinnerY.setBounds(130, 5, 35, 20);
			jSpinnerY.setFont(font);
			jSpinnerY.setToolTipText("Range: 1 - 9");
			// Y starts at 2, and its listener is added only afterwards. The grid built by
			// `initialize` is therefore 1 row by 2 columns, which enables Merge and Preview.
			jSpinnerY.setValue(2);
			jSpinnerY.addChangeListener(new ChangeListener() {

				public void stateChanged(ChangeEvent e) {
					relayoutGrid();
				}
			});
			jPanelLayoutSettingsGrid.add(jSpinnerY, null);
			jPanelLayoutSettingsGrid.add(getAdvancedOptionButton(), null);
			layout.putConstraint(SpringLayout.NORTH, jLabelLayoutSettingsGrid, 5, SpringLayout.NORTH,
					jPanelLayoutSettingsGrid);
			layout.putConstraint(SpringLayout.WEST, jLabelLayoutSettingsGrid, 10, SpringLayout.WEST,
					jPanelLayoutSettingsGrid);
			// The spinners' bottom edges line up with the "Grid" label. X sits at 80 and Y at 135
			// from the left, the "x" label sits 3 pixels right of X, and the options button is
			// pinned to the bottom-right corner, 10 pixels in.
			layout.putConstraint(SpringLayout.SOUTH, jSpinnerX, 0, SpringLayout.SOUTH, jLabelLayoutSettingsGrid);
			layout.putConstraint(SpringLayout.WEST, jSpinnerX, 80, SpringLayout.WEST, jPanelLayoutSettingsGrid);
			layout.putConstraint(SpringLayout.NORTH, jLabelLayoutSettingGrid2, 0, SpringLayout.NORTH,
					jLabelLayoutSettingsGrid);
			layout.putConstraint(SpringLayout.WEST, jLabelLayoutSettingGrid2, 3, SpringLayout.EAST, jSpinnerX);
			layout.putConstraint(SpringLayout.SOUTH, jSpinnerY, 0, SpringLayout.SOUTH, jLabelLayoutSettingsGrid);
			layout.putConstraint(SpringLayout.WEST, jSpinnerY, 135, SpringLayout.WEST, jPanelLayoutSettingsGrid);
			layout.putConstraint(SpringLayout.SOUTH, advancedOptionButton, 0, SpringLayout.SOUTH,
					jPanelLayoutSettingsGrid);
			layout.putConstraint(SpringLayout.EAST, advancedOptionButton, -10, SpringLayout.EAST,
					jPanelLayoutSettingsGrid);

		}
		return jPanelLayoutSettingsGrid;
	}

	private FancyButton advancedOptionButton = null;

	/**
	 * This method initializes advancedOptionButton
	 * 
	 * @return
	 */
	private FancyButton getAdvancedOptionButton() {
		if (advancedOptionButton == null) {
			advancedOptionButton = new FancyButton();
			advancedOptionButton.setButtonColor(Color.gray);
			advancedOptionButton.setButtonOverColor(Color.white);
			advancedOptionButton.setText("Advanced Options");
			advancedOptionButton.setSize(new Dimension(160, 26));
			advancedOptionButton.setPreferredSize(new Dimension(160, 26));
			advancedOptionButton.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {

					// 再表示制御
					boolean expanded = false;
					// The panel counts as expanded when the exclude panel is currently one of the
					// settings balloon's children.
					for (Component comp : getJPanelLayoutSettings().getComponents()) {
						if (comp == getJPanelLayoutSettingsExcludeOf()) {
							expanded = true;
							break;
						}
					}
					if (expanded) {
						getJPanelLayoutSettings().remove(getJPanelLayoutSettingsExcludeOf());
						jPanelLayoutTop.setPreferredSize(new Dimension(0, 90));
					} else {
						getJPanelLayoutSettings().add(getJPanelLayoutSettingsExcludeOf());
						jPanelLayoutTop.setPreferredSize(new Dimension(0, 250));
						// The constraints are set again on every expansion so the exclude panel
						// lands 10 pixels below the grid row, aligned with the balloon's left
						// edge.
						settingslayout.putConstraint(SpringLayout.NORTH, jPanelLayoutSettingsExcludeOf, 10,
								SpringLayout.SOUTH, jPanelLayoutSettingsGrid);
						settingslayout.putConstraint(SpringLayout.WEST, jPanelLayoutSettingsExcludeOf, 0,
								SpringLayout.WEST, jPanelLayoutSettings);
					}
					// The right panel is re-laid out so the scroll pane picks up the new 90 or 250
					// height.
					jPanelContentRight.validate();
					jPanelContentRight.revalidate();
					jPanelContentRight.repaint();
				}
			});
		}
		return advancedOptionButton;
	}

	private TransparencyPanel jPanelLayoutSettingsExcludeOf = null;

	/**
	 * This method initializes jPanelLayoutSettingsExcludeOf
	 * 
	 * @return javax.swing.JPanel
	 */
	private TransparencyPanel getJPanelLayoutSettingsExcludeOf() {
		if (jPanelLayoutSettingsExcludeOf == null) {
			jPanelLayoutSettingsExcludeOf = new TransparencyPanel();
			jPanelLayoutSettingsExcludeOf.setOpaque(false);
			// Zero rows with two columns means rows are added as needed. The ten options below
			// fill 5 rows.
			jPanelLayoutSettingsExcludeOf.setLayout(new GridLayout(0, 2, 10, 10));
			jPanelLayoutSettingsExcludeOf.setPreferredSize(new Dimension(470, 160));
			jPanelLayoutSettingsExcludeOf.setBorder(new CompoundBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10),
					new TitledBorder(new CompoundBorder(new LineBorder(Color.gray), BorderFactory
							.createEmptyBorder(5, 3, 5, 3)), "Advanced Options")));

			// const
			final Object[][] options = { { "Exclude species and reactions", MergeConstants.OPTION_EXCLUDE_SPECIES },
					{ "Exclude species types", MergeConstants.OPTION_EXCLUDE_SPECIES_TYPES },
					{ "Exclude compartments", MergeConstants.OPTION_EXCLUDE_COMPARTMENTS },
					{ "Exclude compartment types", MergeConstants.OPTION_EXCLUDE_COMPARTMENT_TYPES },
					{ "Exclude constraints", MergeConstants.OPTION_EXCLUDE_CONSTRAINTS },
					{ "Exclude events", MergeConstants.OPTION_EXCLUDE_EVENTS },
					{ "Exclude function difinitions", MergeConstants.OPTION_EXCLUDE_FUNCTION_DIFINITIONS },
					{ "Exclude inital assignments", MergeConstants.OPTION_EXCLUDE_INITIAL_ASSIGNMENTS },
					{ "Exclude parameters", MergeConstants.OPTION_EXCLUDE_PARAMETERS },
					{ "Exclude rules", MergeConstants.OPTION_EXCLUDE_RULES } };

			// options
			for (Object[] optionRow : options) {
				String text = (String) optionRow[0];
				int option = (Integer) optionRow[1];
				ExcludeOption excludeOption = new ExcludeOption(text, option);
				excludeOption.setOpaque(false);
				excludeOption.setForeground(Color.white);
				excludeOption.setFont(font);
				excludeOption.setSize(180, 20);
				excludeOption.setPreferredSize(excludeOption.getSize());
				excludeOption.setSelected(false);
				jPanelLayoutSettingsExcludeOf.add(excludeOption);
			}
		}
		return jPanelLayoutSettingsExcludeOf;
	}

	/**
	 * @return
	 */
	private ExcludeOption[] getExcludeOptions() {
		// Collects the ExcludeOption children in the order they were added. The panel is built on
		// demand, so the options exist, all unselected, even if Advanced Options was never opened.
		List<ExcludeOption> optionList = new ArrayList<ExcludeOption>();
		TransparencyPanel pnl = getJPanelLayoutSettingsExcludeOf();
		for (Component comp : pnl.getComponents()) {
			if (comp instanceof ExcludeOption) {
				optionList.add((ExcludeOption) comp);
			}
		}
		return optionList.toArray(new ExcludeOption[optionList.size()]);
	}

	/**
	 * ORs together the bits of the selected options and returns 0 when none is selected. For
	 * example, ticking species and rules gives OPTION_EXCLUDE_SPECIES | OPTION_EXCLUDE_REACTIONS |
	 * OPTION_EXCLUDE_RULES, because the species option also adds the reactions bit.
	 */
	private int getSelectedExcludeOption() {
		int option = 0;
		for (ExcludeOption eo : getExcludeOptions()) {
			int option_exclude = eo.getType();
			if (eo.isSelected()) {
				option |= option_exclude;
				// Each selected option is also printed to standard output with its bit value.
				System.out.println(new StringBuilder("EcludeOption:").append(option_exclude).append(" ").append(eo)
						.toString());
				// 種と反応を除外する場合は 2 も立てる
				if (MergeConstants.OPTION_EXCLUDE_SPECIES == option_exclude) {
					option |= MergeConstants.OPTION_EXCLUDE_REACTIONS;
				}
			}
		}
		return option;
	}

	private JRadioButton jRadioButtonLayoutSettingByManual = null;

	private JRadioButton jRadioButtonLayoutSettingByAutomatic = null;
	private JRadioButton jRadioButtonLayoutSettingByReactionAutomatic = null;

	private JLabel jLabelLayoutSettingsLayout = null;

	private JPanel jPanelLayoutSettingMergeType = null;

	private JPanel jPanelLayoutArea = null;

	/**
	 * This method initializes jPanelLayoutSettingMergeType
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanelLayoutSettingMergeType() {
		if (jPanelLayoutSettingMergeType == null) {

			SpringLayout layout = new SpringLayout();

			jLabelLayoutSettingsLayout = new BasicLabel();
			jLabelLayoutSettingsLayout.setBounds(new Rectangle(10, 5, 90, 20));
			jLabelLayoutSettingsLayout.setFont(new Font("Dialog", Font.BOLD, 16));
			jLabelLayoutSettingsLayout.setText("Layout");

			jPanelLayoutSettingMergeType = new TransparencyPanel();
			jPanelLayoutSettingMergeType.setLayout(layout);
			jPanelLayoutSettingMergeType.setOpaque(false);
			jPanelLayoutSettingMergeType.setPreferredSize(new Dimension(470, 30));
			jPanelLayoutSettingMergeType.add(getJRadioButtonLayoutSettingByManual());
			jPanelLayoutSettingMergeType.add(getJRadioButtonLayoutSettingByAutomatic());
			jPanelLayoutSettingMergeType.add(getJRadioButtonLayoutSettingByReactionAutomatic());
			jPanelLayoutSettingMergeType.add(jLabelLayoutSettingsLayout, null);
			// The ButtonGroup keeps exactly one of the three merge types selected. Manual starts
			// selected.
			ButtonGroup group = new ButtonGroup();
			group.add(jRadioButtonLayoutSettingByManual);
			group.add(jRadioButtonLayoutSettingByAutomatic);
			group.add(jRadioButtonLayoutSettingByReactionAutomatic);

			// Layout
			layout.putConstraint(SpringLayout.NORTH, jLabelLayoutSettingsLayout, 5, SpringLayout.NORTH,
					jPanelLayoutSettingMergeType);
			layout.putConstraint(SpringLayout.WEST, jLabelLayoutSettingsLayout, 10, SpringLayout.WEST,
					jPanelLayoutSettingMergeType);

			// The radio buttons share the label's bottom edge. Manual sits at 80, Species Merge at
			// 200, and Reactions Merge 20 pixels right of Species Merge.
			layout.putConstraint(SpringLayout.SOUTH, jRadioButtonLayoutSettingByManual, 0, SpringLayout.SOUTH,
					jLabelLayoutSettingsLayout);
			layout.putConstraint(SpringLayout.WEST, jRadioButtonLayoutSettingByManual, 80, SpringLayout.WEST,
					jPanelLayoutSettingMergeType);

			layout.putConstraint(SpringLayout.SOUTH, jRadioButtonLayoutSettingByAutomatic, 0, SpringLayout.SOUTH,
					jRadioButtonLayoutSettingByManual);
			layout.putConstraint(SpringLayout.WEST, jRadioButtonLayoutSettingByAutomatic, 200, SpringLayout.WEST,
					jPanelLayoutSettingMergeType);

			layout.putConstraint(SpringLayout.SOUTH, jRadioButtonLayoutSettingByReactionAutomatic, 0,
					SpringLayout.SOUTH, jRadioButtonLayoutSettingByManual);
			layout.putConstraint(SpringLayout.WEST, jRadioButtonLayoutSettingByReactionAutomatic, 20, SpringLayout.EAST,
					jRadioButtonLayoutSettingByAutomatic);

		}
		return jPanelLayoutSettingMergeType;
	}

	private JPanel getJPanelLayoutArea() {
		if (jPanelLayoutArea == null) {
			jPanelLayoutArea = new TransparencyPanel();
			// Starts as a single cell at (0,0). `relayoutGrid` keeps this cell, and anything
			// dropped on it, when the grid is resized.
			jPanelLayoutArea.setLayout(new GridLayout(1, 1, 3, 3));
			jPanelLayoutArea.setOpaque(false);
			jPanelLayoutArea.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
			JPanel pnl = new DroppablePanel2(0, 0);
			pnl.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
			jPanelLayoutArea.add(pnl);
		}
		return jPanelLayoutArea;
	}

	/**
	 * ステータスを表示します
	 * 
	 * @param status
	 */
	public void setStatus(String status) {
		// The one-argument form always repaints the label immediately.
		setStatus(status, true);
	}

	/**
	 * ステータスを表示します
	 * 
	 * @param status
	 */
	public void setStatus(String status, boolean doPaintImmediately) {
		jLabelButtomStatus.setText(status);
		if (doPaintImmediately) {
			// `paintImmediately` paints the label synchronously, so the text shows even while the
			// calling code keeps the event thread busy. Passing null clears the text.
			jLabelButtomStatus.paintImmediately(jLabelButtomStatus.getVisibleRect());
		}
	}

	private boolean isProcessing = false;
	private JSpinner jSpinnerX;
	private JSpinner jSpinnerY;
	private JLabel jLabelButtomStatus = null;
	private FancyButton jButtonDuplication = null;

	/**
	 * 処理中でない場合にダイアログを破棄します
	 */
	private void disposeSafety() {
		// Dispose is refused while `isProcessing` is true. In that case a message box appears and
		// the dialog stays open.
		if (!isProcessing) {
			dispose();
		} else {
			JOptionPane.showMessageDialog(this, "processing!");
		}
	}

	/**
	 * Gridを再構築します
	 */
	private void relayoutGrid() {
		// The spinner values are read at call time: X becomes the row count and Y the column
		// count. The rebuild itself runs later on the event thread.
		final int rows = Integer.parseInt(jSpinnerX.getValue().toString());
		final int cols = Integer.parseInt(jSpinnerY.getValue().toString());
		// 各DroppablePanelをMapに格納
		new Thread() {

			public void run() {
				SwingUtilities.invokeLater(new Runnable() {

					public void run() {
						// The existing cells are captured on the event thread just before the grid
						// is rebuilt, so any cell that fits in the new size keeps its dropped model.
						final Map<Integer[], DroppablePanel2> pnlPositionMap = getDroppablePanelPositionMap();
						GridLayout layout = (GridLayout) jPanelLayoutArea.getLayout();
						// row,colum設定
						layout.setRows(rows);
						layout.setColumns(cols);
						// 各DroppablePanel2のLayoutをリセット
						jPanelLayoutArea.removeAll();
						// Cells whose (row, col) exists in the old grid are reused with their
						// dropped model, and new positions get empty cells. For example, shrinking
						// 2x3 to 2x2 keeps the four cells in columns 0 and 1 and drops column 2.
						// Lookups with a fresh array work because the map's comparator compares
						// contents.
						for (int r = 0; r < rows; r++) {
							for (int c = 0; c < cols; c++) {
								DroppablePanel2 pnl = pnlPositionMap.get(new Integer[] { r, c });
								if (pnl == null) {
									pnl = new DroppablePanel2(r, c);
									pnl.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
								}
								jPanelLayoutArea.add(pnl);
							}
						}
						// A 1x1 grid holds at most one model, so Merge and Preview are disabled. A
						// 1x2 grid gives 2 and enables them.
						boolean isButtonEnabled = rows * cols != 1;
						jButtonMerge.setEnabled(isButtonEnabled);
						jButtonPreview.setEnabled(isButtonEnabled);
						jPanelLayoutArea.invalidate();
						jPanelLayoutArea.validate();
						jPanelLayoutArea.paintImmediately(jPanelLayoutArea.getVisibleRect());
					}
				});
			}
		}.start();
	}

	/**
	 * This method initializes jRadioButtonLayoutSettingByManual
	 * 
	 * @return javax.swing.JRadioButton
	 */
	private JRadioButton getJRadioButtonLayoutSettingByManual() {
		if (jRadioButtonLayoutSettingByManual == null) {
			jRadioButtonLayoutSettingByManual = new BasicRadioButton();
			jRadioButtonLayoutSettingByManual.setOpaque(false);
			jRadioButtonLayoutSettingByManual.setForeground(Color.white);
			jRadioButtonLayoutSettingByManual.setFont(font);
			jRadioButtonLayoutSettingByManual.setBounds(new Rectangle(80, 5, 100, 20));
			jRadioButtonLayoutSettingByManual.setText("Manual");
			// Nameにはマージタイプを保持
			jRadioButtonLayoutSettingByManual.setName(String.valueOf(MergeConstants.MERGE_TYPE_DEFAULT));
			jRadioButtonLayoutSettingByManual.setSelected(true);
		}
		return jRadioButtonLayoutSettingByManual;
	}

	/**
	 * This method initializes jRadioButtonLayoutSettingByAutomatic
	 * 
	 * @return javax.swing.JRadioButton
	 */
	private JRadioButton getJRadioButtonLayoutSettingByAutomatic() {
		if (jRadioButtonLayoutSettingByAutomatic == null) {
			jRadioButtonLayoutSettingByAutomatic = new BasicRadioButton();
			jRadioButtonLayoutSettingByAutomatic.setOpaque(false);
			jRadioButtonLayoutSettingByAutomatic.setForeground(Color.white);
			jRadioButtonLayoutSettingByAutomatic.setFont(font);
			jRadioButtonLayoutSettingByAutomatic.setBounds(new Rectangle(180, 5, 130, 20));
			jRadioButtonLayoutSettingByAutomatic.setText("Species Merge");
			jRadioButtonLayoutSettingByAutomatic.setName(String.valueOf(MergeConstants.MERGE_TYPE_AUTO_MERGE_SPECIES));
		}
		return jRadioButtonLayoutSettingByAutomatic;
	}

	/**
	 * This method initializes jRadioButtonLayoutSettingByReactionAutomatic
	 * 
	 * @return javax.swing.JRadioButton
	 */
	private JRadioButton getJRadioButtonLayoutSettingByReactionAutomatic() {
		if (jRadioButtonLayoutSettingByReactionAutomatic == null) {
			jRadioButtonLayoutSettingByReactionAutomatic = new BasicRadioButton();
			jRadioButtonLayoutSettingByReactionAutomatic.setOpaque(false);
			jRadioButtonLayoutSettingByReactionAutomatic.setForeground(Color.white);
			jRadioButtonLayoutSettingByReactionAutomatic.setFont(font);
			jRadioButtonLayoutSettingByReactionAutomatic.setBounds(new Rectangle(180, 5, 130, 20));
			jRadioButtonLayoutSettingByReactionAutomatic.setText("Reactions Merge");
			jRadioButtonLayoutSettingByReactionAutomatic.setName(String.valueOf(MergeConstants.MERGE_TYPE_AUTO_MERGE_REACTIONS));
		}
		return jRadioButtonLayoutSettingByReactionAutomatic;
	}

	/**
	 * Grid上のDroppablePanelの情報（各行・列の最大サイズ、Drop数など）を取得します
	 * 
	 * @param rows
	 * @param columns
	 * @return DroppablePanelInfo
	 */
	private DroppablePanelInfo getDroppablePanelInfo(int rows, int columns) {
		// Walks the cells in row-major order, advancing a column counter that wraps at `columns`.
		// This relies on the grid holding exactly rows times columns cells. For example, a 2x2
		// grid with 400x300 at (0,0), nothing at (0,1), 200x500 at (1,0) and 300x100 at (1,1)
		// gives widths [400,300], heights [300,500], a total of 700x800 and 3 dropped models.
		Map<DroppablePanel2, PluginTransferData> gridMap = getDroppablePanels();
		int[] maxHeigths = new int[rows];
		int[] maxWidths = new int[columns];
		int currentRow = 0;
		int currentCol = 0;
		int droppedNum = 0;
		Vector<SBModelFrame> frameList = MainWindow.getLastInstance().getModels();
		SBModelFrame[] frames = frameList.toArray(new SBModelFrame[frameList.size()]);
		for (DroppablePanel2 pnl : gridMap.keySet()) {
			PluginTransferData data = gridMap.get(pnl);
			CdModelTreeNode node = null;
			Dimension modelSize = null;
			if (data != null) {
				node = (CdModelTreeNode) data.getData();
				// The node's model index is used as a position in the main window's current model
				// list. That position must still match the list, which `updateTreeOpenModels`
				// keeps true when it rebuilds nodes.
				modelSize = frames[node.getModelIndex()].getModelSize();
				droppedNum++;
			}
			new StringBuilder(String.valueOf(currentRow)).append("x").append(currentCol).toString();
			if (modelSize != null) {
				if (maxWidths[currentCol] < modelSize.width) {
					maxWidths[currentCol] = modelSize.width;
				}
				if (maxHeigths[currentRow] < modelSize.height) {
					maxHeigths[currentRow] = modelSize.height;
				}
			}
			if (currentCol < columns - 1) {
				currentCol++;
			} else {
				currentCol = 0;
				currentRow++;
			}
		}
		int modelWidth = 0;
		int modelHeight = 0;
		for (int i = 0; i < maxWidths.length; i++) {
			modelWidth += maxWidths[i];
		}
		for (int i = 0; i < maxHeigths.length; i++) {
			modelHeight += maxHeigths[i];
		}
		DroppablePanelInfo panelInfo = new DroppablePanelInfo();
		panelInfo.setMaxWidths(maxWidths);
		panelInfo.setMaxHeigths(maxHeigths);
		panelInfo.setDroppedNum(droppedNum);
		panelInfo.setGridMap(gridMap);
		panelInfo.setModelWidth(modelWidth);
		panelInfo.setModelHeight(modelHeight);
		return panelInfo;
	}

	class MergeAction implements ActionListener {

		private MergeDialog me;

		public MergeAction() {
			me = MergeDialog.this;
		}

		public void actionPerformed(ActionEvent e) {

			final FancyButton button = (FancyButton) e.getSource();

			GridLayout layout = (GridLayout) jPanelLayoutArea.getLayout();
			// The grid size comes from the GridLayout built by `relayoutGrid`, not from the
			// spinners, so it matches the cells actually shown.
			int rows = layout.getRows(); /* 1～ */
			int columns = layout.getColumns(); /* 1～ */
			DroppablePanelInfo panelInfo = getDroppablePanelInfo(rows, columns); // DroppablePanelの情報を取得します

			final int[] maxHeigths = panelInfo.getMaxHeigths();
			final int[] maxWidths = panelInfo.getMaxWidths();

			// Drop数の検証
			if (!validateDroppedNum(panelInfo)) {
				return;
			}

			final int modelWidth = panelInfo.getModelWidth();
			final int modelHeight = panelInfo.getModelHeight();

			if (MainWindow.getLastInstance() == null) {
				return;
			}
			// The root pane is blocked and the pressed button disabled. Both are undone in the
			// merge runnable's finally block.
			startAction();
			button.setEnabled(false);
			setStatus("Merging ...");

			// 情報
			final Map<DroppablePanel2, PluginTransferData> gridMap = panelInfo.getGridMap();

			// DuplicateSpeciesDialogEventFireThread(EventQueue実行用)
			final DuplicateSpeciesDialogThreadClass DuplicateSpeciesDialogThread = new DuplicateSpeciesDialogThreadClass() {

				public void run() {

					SwingUtilities.invokeLater(new Runnable() {

						public void run() {
							// DuplicateList表示
							// Model名取得
							String modelName = "";
							// Finds the tree label of the merged frame, such as "[03] name", for
							// the dialog title. It stays empty when no node matches.
							for (CdModelTreeNode node : getModelTreeNode()) {
								if (getDirector().getMergedModel().equals(node.getModelFrame())) {
									modelName = (String) node.getUserObject();
									break;
								}
							}
							synchronized (lock) {
								SBModelFrame frame = getDirector().getMergedModel();
								speciesListDialog = new DuplicationListDialog(plugin, me, frame);
								speciesListDialog.setTitle(speciesListDialog.getTitle() + " - " + modelName);
								speciesListDialog.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
								speciesListDialog.setLocationRelativeTo(jPanelContentLeft);

								// This overrides the relative location just set: the dialog opens
								// directly under this dialog's bottom edge, aligned with its left
								// edge.
								speciesListDialog.setLocation(me.getX(), me.getY() + me.getHeight());
								speciesListDialog.setAlwaysOnTop(true);
								speciesListDialog.toFront();

								// data
								List<Vector<Object>> speciesDatas = new ArrayList<Vector<Object>>();
								// SpeciesResult
								final Map<SingleModelSpeciesIdentifier, PluginSpecies> result = getDirector()
										.getSpeciesResult();
								// Only species not included in a complex produce a row, so the
								// fourth column is always "". Each row holds name, compartment,
								// id, that marker, the plugin species, 0, the director and the
								// type "Species".
								for (SingleModelSpeciesIdentifier sc : result.keySet()) {
									Vector<Object> vec = new Vector<Object>();
									if (!sc.isIncludedInComplex()) {
										// speciesを持つ
										final PluginSpecies ps = result.get(sc);
										// RealSpeciesを持つ
										final Species s = CDUtilities.getRealSpecies(frame, ps);
										// These cells compute their text when shown. They use the
										// SBML species when `CDUtilities.getRealSpecies` found
										// one, and otherwise fall back to the plugin species.
										Object SpeciesColumn = new Object() {
											@Override
											public String toString() {
												return s == null ? ps.getName() : s.getName();
											}
										};
										Object compartment = new Object() {
											@Override
											public String toString() {
												return s == null ? CDUtilities.getCompartmentName(frame, ps)
														: CDUtilities.getCompartmentName(frame, s);
											}
										};
										Object idColumn = new Object() {
											@Override
											public String toString() {
												return s == null ? ps.getId() : s.getId();
											}
										};

										vec.add(SpeciesColumn);
										vec.add(compartment);
										vec.add(idColumn);
										vec.add(sc.isIncludedInComplex() ? "included" : "");
										vec.add(result.get(sc)); // Species
										vec.add(0);
										vec.add(getDirector()); // merge_dir
										vec.add("Species"); // merge_type
										speciesDatas.add(vec);
									}
								}
								speciesListDialog.replaceSpecies(speciesDatas);
								// ReactionResult
								List<Vector<Object>> reactionDatas = new ArrayList<Vector<Object>>();
								final Map<ReactionContainer, List<PluginReaction>> reactionResult = getDirector()
										.getReactionResult();
								// Each container's plugin reactions are converted to SBML
								// reactions in list order. The row holds five column objects built
								// from them, then the director and the type "Reactions".
								for (ReactionContainer rc : reactionResult.keySet()) {
									List<PluginReaction> list = reactionResult.get(rc);
									Reaction[] reactionArray = new Reaction[list.size()];
									for (int i = 0; i < reactionArray.length; i++) {
										reactionArray[i] = CDUtilities.getRealReaction(frame, list.get(i));
									}
									Vector<Object> vec = new Vector<Object>();
									vec.add(new ReactionColumn(frame, rc, reactionArray));
									vec.add(new ReactantsColumn(frame, rc, reactionArray));
									vec.add(new ProductsColumn(frame, rc, reactionArray));
									vec.add(new ModifiersColumn(frame, rc, reactionArray));
									vec.add(new ReactionIdColumn(frame, rc, reactionArray));
									vec.add(getDirector()); // merge_dir
									vec.add("Reactions"); // merge_type
									reactionDatas.add(vec);
								}
								speciesListDialog.replaceReactions(reactionDatas);
								// 動作管理
								DuplicationListener listener = new DuplicationListener();
								speciesListDialog.addWindowListener(listener);
								speciesListDialog.addComponentListener(listener);
								// 表示
								speciesListDialog.setVisible(true);
								// Called while still holding `lock`, which the same thread may
								// take again. The call enables the Duplication button when the
								// merged model is the current one.
								controlSpeciesListDialog();
							}
						}
					});
				} // run
			};

			new Thread() {

				public void run() {

					// 表示ダイアログをすべて閉じる
					// The closing runs on the event thread, which the dispose calls need, so this
					// thread never holds the lock while it waits for the event thread.
					UIHelper.runInEventDispathThread(new Runnable() {

						public void run() {
							synchronized (lock) {
								if (speciesListDialog != null) {
									speciesListDialog.dispose();
									speciesListDialog = null;
								}
								// Any open preview is also closed before a new merge starts.
								disposePreview();
							}
						}
					}, true);

					// マージ処理
					Runnable run = new Runnable() {

						public void run() {
							try {
								MergeDirector director;
								try {

									// タイプ選択
									JRadioButton[] buttons = { jRadioButtonLayoutSettingByManual,
											jRadioButtonLayoutSettingByAutomatic,
											jRadioButtonLayoutSettingByReactionAutomatic };
									// Starts from the default type, and a selected button
									// overrides it with the number stored in its name.
									int type = MergeConstants.MERGE_TYPE_DEFAULT;
									for (JRadioButton rdo : buttons) {
										if (rdo.isSelected()) {
											type = Integer.parseInt(rdo.getName());
										}
									}

									// 除外選択
									int option = getSelectedExcludeOption();

									// The facade receives the cells in row-major order, the total
									// size, the per-column widths and per-row heights, the merge
									// type and the exclude bits.
									director = new MergeFacade(plugin, me).merge(gridMap, new Dimension(modelWidth,
											modelHeight), maxWidths, maxHeigths, type, option);
								} catch (MergeException e) {
									e.printStackTrace();
									String errorMessage = "Can not merge selected models.";
									if (e.getModelName() != null && e.getModelName().length() != 0) {
										errorMessage += new StringBuilder().append("\n\nModel:").append(
												e.getModelName()).toString();
									}
									JOptionPane.showMessageDialog(me, errorMessage, "Merge Error",
											JOptionPane.ERROR_MESSAGE);
									return;
								} catch (Throwable e) {
									e.printStackTrace();
									String errorMessage = "Can not merge selected models.";
									JOptionPane.showMessageDialog(me, errorMessage, "Merge Error",
											JOptionPane.ERROR_MESSAGE);
									return;
								}
								// 結果ダイアログは別スレッドから invokeLater で表示する
								DuplicateSpeciesDialogThread.setDirector(director);
								DuplicateSpeciesDialogThread.start();
							} finally {
								// Runs on success and on failure alike. It unblocks the UI, clears
								// the status without an immediate repaint and re-enables the
								// button.
								stopAction();
								setStatus(null, false);
								button.setEnabled(true);
							}
						} // run
					}; // Runnable

					// マージ処理スレッド起動
					UIHelper.runInEventDispathThread(run, false);
				}// run
			}.start(); // Thread

		} // Action

		/**
		 * 
		 * Dropされている種と反応の一覧を表示するダイアログのEventFire用Thraed
		 * 
		 * 
		 */
		class DuplicateSpeciesDialogThreadClass extends Thread {

			private MergeDirector director;

			public MergeDirector getDirector() {
				return director;
			}

			public void setDirector(MergeDirector director) {
				this.director = director;
			}
		}

		/**
		 * 
		 * Speciesダイアログ監視
		 * 
		 * 
		 */
		class DuplicationListener extends WindowAdapter implements ComponentListener {

			@Override
			public void windowClosing(WindowEvent e) {
				// Closing and hiding both reset the label, so the next click on the Duplication
				// button shows the dialog again.
				jButtonDuplication.setText("Show Duplication");
			}

			public void componentHidden(ComponentEvent e) {
				jButtonDuplication.setText("Show Duplication");
			}

			public void componentMoved(ComponentEvent e) {
			}

			public void componentResized(ComponentEvent e) {
			}

			public void componentShown(ComponentEvent e) {
				// While the dialog is visible, the label reads "Hide Duplication", so the next
				// click hides it.
				jButtonDuplication.setText("Hide Duplication");
			}
		}

	}

	/**
	 * Grid上のパネルの位置を保持したMapを取得します
	 * <ul>
	 * <li>サイズ変更後、Mapを編集してその後Gridを書き換えるためにパネルの位置関係を保持するMapが必要</li>
	 * <ul>
	 * 
	 * @return パネルの位置を保持したMap<Integer[]:{row,col}, DroppablePanel>
	 */
	private Map<Integer[], DroppablePanel2> getDroppablePanelPositionMap() {
		Map<Integer[], DroppablePanel2> positionMap = new TreeMap<Integer[], DroppablePanel2>(
				new Comparator<Integer[]>() {

					// Orders positions by row, then by column. For example, {1,0} sorts after
					// {0,2} because 1 - 0 = 1.
					public int compare(Integer[] o1, Integer[] o2) {
						int row1 = o1[0];
						int row2 = o2[0];
						int compareX = row1 - row2;
						if (compareX != 0) {
							return compareX;
						}
						int col1 = o1[1];
						int col2 = o2[1];

						return col1 - col2;
					}
				});
		// Reads the `jPanelLayoutArea` field directly, so the area must already have been built by
		// `getJPanelLayoutArea`.
		for (Component comp : jPanelLayoutArea.getComponents()) {
			if (comp instanceof DroppablePanel2) {
				DroppablePanel2 pnl = (DroppablePanel2) comp;
				positionMap.put(new Integer[] { pnl.getRow(), pnl.getCol() }, pnl);
			}
		}
		return positionMap;
	}

	/**
	 * Grid上のパネルリスト（列挙順）のMapを取得します
	 * 
	 * @return パネルのリスト（列挙順）のMap<DroppablePanel2, PluginTransferData>
	 */
	public Map<DroppablePanel2, PluginTransferData> getDroppablePanels() {
		// Gridの出力リスト
		Map<DroppablePanel2, PluginTransferData> gridMap = new TreeMap<DroppablePanel2, PluginTransferData>(
				new Comparator<DroppablePanel2>() {

					// The comparator yields row-major order. A 2x2 grid iterates (0,0), (0,1),
					// (1,0), (1,1), which the position counters in `getDroppablePanelInfo` depend
					// on.
					public int compare(DroppablePanel2 o1, DroppablePanel2 o2) {
						int compareX = o1.getRow() - o2.getRow();
						if (compareX != 0) {
							return compareX;
						}
						return o1.getCol() - o2.getCol();
					}
				});
		for (Component comp : getJPanelLayoutArea().getComponents()) {
			if (comp instanceof DroppablePanel2) {
				DroppablePanel2 pnl = (DroppablePanel2) comp;
				PluginTransferData data = pnl.getTransferData();
				// Empty cells are still stored, with a null value, so the map always has one entry
				// per grid cell.
				gridMap.put(pnl, data);
			}
		}
		return gridMap;
	}

	/**
	 * This method initializes jLabelButtomStatus
	 * 
	 * @return javax.swing.JLabel
	 */
	private JLabel getJLabelButtomStatus() {
		if (jLabelButtomStatus == null) {
			jLabelButtomStatus = new JLabel();
			// The label starts empty. `setStatus` fills it during a merge and clears it
			// afterwards.
			jLabelButtomStatus.setText(null);
			jLabelButtomStatus.setHorizontalAlignment(JLabel.RIGHT);
			jLabelButtomStatus.setPreferredSize(new Dimension(300, 30));
			jLabelButtomStatus.setOpaque(false);
		}
		return jLabelButtomStatus;
	}

	/**
	 * This method initializes jButtonDuplication
	 * 
	 * @return javax.swing.JButton
	 */
	private FancyButton getJButtonDuplication() {
		if (jButtonDuplication == null) {
			jButtonDuplication = new FancyButton();
			jButtonDuplication.setButtonColor(Color.gray);
			jButtonDuplication.setButtonOverColor(Color.white);
			jButtonDuplication.setText("Show Duplication");
			jButtonDuplication.setSize(new Dimension(140, 26));
			jButtonDuplication.setPreferredSize(new Dimension(140, 26));
			jButtonDuplication.setEnabled(false);
			jButtonDuplication.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// The button decides what to do from its own label, which DuplicationListener
					// keeps in sync. The button is enabled only after a duplication dialog exists.
					if (jButtonDuplication.getText().startsWith("Show")) {
						speciesListDialog.setVisible(true);
						speciesListDialog.toFront();
					} else {
						speciesListDialog.setVisible(false);
					}
				}
			});
		}
		return jButtonDuplication;
	}

	/**
	 * This method initializes jPanelLayoutButtomLeft Duplicationボタンを設置します
	 * 
	 * @return
	 */
	private JPanel jPanelLayoutButtomLeft = null;

	private JPanel getJPanelLayoutButtomLeft() {
		if (jPanelLayoutButtomLeft == null) {

			SpringLayout layout = new SpringLayout();

			jPanelLayoutButtomLeft = new JPanel();
			jPanelLayoutButtomLeft.setOpaque(false);
			jPanelLayoutButtomLeft.setLayout(layout);
			jPanelLayoutButtomLeft.setPreferredSize(new Dimension(200, 0));
			jPanelLayoutButtomLeft.add(getJButtonDuplication());

			layout.putConstraint(SpringLayout.NORTH, jButtonDuplication, 3, SpringLayout.NORTH,
					jPanelLayoutButtomLeft);
			// The Duplication button sits 3 pixels below the top and 10 pixels from the left edge.
			layout.putConstraint(SpringLayout.WEST, jButtonDuplication, 10, SpringLayout.WEST, jPanelLayoutButtomLeft);

		}
		return jPanelLayoutButtomLeft;
	}

	private FancyButton jButtonPreview = null;

	/**
	 * This method initializes jButtonPreview
	 * 
	 * @return
	 */
	private FancyButton getJButtonPreview() {
		if (jButtonPreview == null) {
			jButtonPreview = new FancyButton();
			jButtonPreview.setButtonColor(Color.gray);
			jButtonPreview.setButtonOverColor(Color.white);
			jButtonPreview.setText("Preview");
			jButtonPreview.setSize(new Dimension(90, 26));
			jButtonPreview.setPreferredSize(new Dimension(90, 26));
			jButtonPreview.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					// Opens a new preview each time and closes any earlier one first.
					showPreview();
				}
			});
		}
		return jButtonPreview;
	}

	/** PreviewDialog:全体プレビューを表示します */
	private PreviewDialog previewDialog;

	/**
	 * プレビューダイアログを表示します
	 */
	private void showPreview() {
		// Grid情報の取得
		int rows = Integer.parseInt(jSpinnerX.getValue().toString());
		// Reads the grid size from the spinners, X as rows and Y as columns, matching how
		// `relayoutGrid` built the grid.
		int cols = Integer.parseInt(jSpinnerY.getValue().toString());
		final DroppablePanelInfo panelInfo = getDroppablePanelInfo(rows, cols);

		// Drop数の検証
		if (!validateDroppedNum(panelInfo)) {
			return;
		}

		disposePreview();

		final int DEFAULT_WIDTH = 550;
		final int DEFAULT_HEIGHT = 300;
		final int DEFAULT_MAX_WIDTH = 700;
		final int DEFAULT_MAX_HEIGHT = 500;
		final int DEFAULT_MIN_WIDTH = 300;
		final int DEFAULT_MIN_HEIGHT = 200;

		// The preview size is chosen from three fixed values rather than scaled. A model width
		// above 700 gives 700, below 300 gives 300, and anything else gives 550. For example, a
		// width of 650 gives 550. Heights use 500, 200 and 300 the same way.
		final int w = panelInfo.getModelWidth() > DEFAULT_MAX_WIDTH ? DEFAULT_MAX_WIDTH
				: panelInfo.getModelWidth() < DEFAULT_MIN_WIDTH ? DEFAULT_MIN_WIDTH : DEFAULT_WIDTH;
		final int h = panelInfo.getModelHeight() > DEFAULT_MAX_HEIGHT ? DEFAULT_MAX_HEIGHT
				: panelInfo.getModelHeight() < DEFAULT_MIN_HEIGHT ? DEFAULT_MIN_HEIGHT : DEFAULT_HEIGHT;

		final JDialog me = this;
		final Runnable show = new Runnable() {

			// Builds and shows the preview, then unblocks the UI that the surrounding runnable
			// blocked.
			public void run() {
				previewDialog = new PreviewDialog(me, panelInfo);
				previewDialog.setSize(w, h);
				previewDialog.setAutoSize();
				previewDialog.setViewMode(VIEW_MODE.FIT_PAGE_ONCE);
				previewDialog.setLocationRelativeTo(jPanelContentLeft);
				previewDialog.setAlwaysOnTop(true);
				previewDialog.toFront();
				previewDialog.setVisible(true);
				stopAction();
			}
		};

		UIHelper.runInEventDispathThread(new Runnable() {

			public void run() {
				// The UI is blocked first, and `show` is then run through
				// `UIHelper.runInEventDispathThread` with true.
				startAction();
				UIHelper.runInEventDispathThread(show, true);
			}
		}, true);
	}

	/**
	 * 表示済プレビューダイアログをクローズします
	 */
	private void disposePreview() {
		// Hides and disposes the preview, then clears the field, so a second call does nothing.
		if (previewDialog != null) {
			previewDialog.setVisible(false);
			previewDialog.dispose();
			previewDialog = null;
		}
	}

	/**
	 * Grid上に2つ以上のModelがDropされているかを検証します
	 * <ul>
	 * <li>Drop数が2つ未満の場合にはFalseを返します</li>
	 * <li>また、警告ダイアログを表示します</li>
	 * <ul>
	 * 
	 * @param panelInfo
	 * @return 2つ以上のModelがDropされている場合<value>True</value><br>
	 *         2つ未満の場合<value>False</value>
	 */
	private boolean validateDroppedNum(final DroppablePanelInfo panelInfo) {
		// Fewer than two dropped models shows a warning and returns false. Callers then stop
		// without merging or previewing.
		if (panelInfo.getDroppedNum() < 2) {
			JOptionPane.showMessageDialog(this, "Please select at least two or more models.", "Merge",
					JOptionPane.WARNING_MESSAGE);
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 処理中はUIをブロックします
	 */
	public synchronized void startAction() {
		// `stopAction` runs first, so any block already placed on the root pane is released before
		// a new one is set.
		stopAction();
		UIAdmin.getInstance().block(this.getRootPane());
	}

	/**
	 * UIのブロックを解除します
	 */
	public synchronized void stopAction() {
		// Releases the block on this dialog's root pane. It is called after a merge, after a
		// preview opens, and at the start of each `startAction`.
		UIAdmin.getInstance().unblock(this.getRootPane());
	}

}
