/*
 * Shows a scaled, scrollable preview of a grid of model diagrams, composed into one image from the
 * panels listed in a DroppablePanelInfo. The dialog's center is a scroll pane holding a custom
 * panel. Its paintComponent rebuilds a cached image when the cache has been cleared or when
 * getScale returns a new value, placing each panel's exported model image at offsets summed from
 * per-column widths and per-row heights, with optional dashed grid lines. Zoom slider changes go
 * through repaintPreview to a Repainter thread. That thread waits until no request has arrived for
 * 150 ms, then revalidates and repaints on the event thread. The view mode decides whether
 * getScale recomputes a fit-to-page percent from the viewport size.
 */
package jp.garsaza.celldesigner.ext.plugins.diffmerge.merge;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JViewport;
import javax.swing.SpringLayout;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.MouseInputAdapter;
import javax.swing.plaf.basic.BasicSliderUI;

import jp.garsaza.celldesigner.MainWindow;
import jp.garsaza.celldesigner.SBModelFrame;
import jp.garsaza.celldesigner.ext.plugins.diffmerge.merge.ui.ext.CdModelTreeNode;
import jp.garsaza.celldesigner.ext.plugins.diffmerge.merge.ui.ext.DroppablePanel2;
import jp.garsaza.celldesigner.ext.plugins.diffmerge.merge.ui.ext.DroppablePanelInfo;

import plugin.util.PluginEnv;
import plugin.util.ui.PluginTransferData;
import plugin.util.ui.component.basic.BasicCheckBox;
import plugin.util.ui.component.basic.BasicDialogEx;
import plugin.util.ui.component.basic.BasicScrollPane;
import plugin.util.ui.component.basic.BasicSlider;
import plugin.util.ui.component.basic.TransparencyPanel;

/**
 * <div lang="ja">
 *  画像のプレビューを行うダイアログ
 * </div>
 * <div lang="en">
 *  Dialog to preview image to merge.
 * </div>
 */
public class PreviewDialog extends BasicDialogEx {

	/**
	 * <div lang="ja">SerialVersionUID</div>
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * <div lang="ja">ダイアログの背景色</div>
	 */
	private Color BasicBackgroundColor = Color.white ;
	
	/**
	 * <div lang="ja">ダイアログの内容部分の背景色</div>
	 */
	private Color BasicContentColor = new Color(112, 128, 144) ;

	/**
	 * <div lang="ja">パネル情報</div>
	 */
	private DroppablePanelInfo panelInfo;
	
	/**
	 * <div lang="ja">拡大率（％）</div>
	 */
	private int scalePercent;
	
	/**
	 * <div lang="ja">グリッドの表示・非表示状態</div>
	 */
	private boolean gridVisible = true;
	
	/**
	 * <div lang="ja">表示モード</div>
	 */
	private VIEW_MODE viewMode;
	
	/**
	 * <div lang="ja">表示モードが変更されたか否か</div>
	 */
	private boolean viewModeChanged;
	
	/**
	 * <div lang="ja">ZoomThreadのスレッドロック</div>
	 */
	private final Object zoomThreadLock = new Object();
	
	/**
	 * <div lang="ja">ダイアログ内容部パネル</div>
	 */
	private TransparencyPanel jContentPane = null;

	/**
	 * <div lang="ja">プレビュースクロールペイン</div>
	 */
	private BasicScrollPane jScrollPanePreview = null;

	/**
	 * <div lang="ja">プレビューパネル上部パネル</div>
	 */
	private TransparencyPanel jPanelPreviewTop = null;

	/**
	 * <div lang="ja">プレビューパネル下部パネル</div>
	 */
	private TransparencyPanel jPanelPreviewButtom = null;

	/**
	 * <div lang="ja">プレビューパネル中央パネル</div>
	 */
	private TransparencyPanel jPanelPreviewCenter = null;

	/**
	 * <div lang="ja">ズームスライダー</div>
	 */
	private BasicSlider jSliderZoom = null;

	/**
	 * <div lang="ja">グリッド表示チェックボックス</div>
	 */
	private BasicCheckBox jCheckBoxGridVisible = null;

	Component originalGlassPane;
	
	/**
	 * <div lang="ja">リペイントスレッドクラス</div>
	 */
	Repainter repainter = null;
	
	/**
	 * Right-aligned status text at the bottom of the dialog; setStatus writes it and clearStatus
	 * empties it.
	 */
	private JLabel jLabelStatus = null;
	
	/**
	 * <div lang="ja">オリジナル画像</div>
	 */
	BufferedImage originalImage;
	
	/**
	 * <div lang="ja">空のプレビューダイアログを作成して、指定した図のパネル情報情報を読み込む。</div>
	 * <div lang="en">Create empty preview dialog and read panel information.</div>
	 * @param owner
	 * <div lang="ja">このプレビュー図の親フレーム</div>
	 * <div lang="en">Owner frame for this preview</div>
	 * @param panelInfo
	 * <div lang="ja">表示対象パネル情報</div>
	 */
	public PreviewDialog(Frame owner, DroppablePanelInfo panelInfo){
		super(owner);
		// panelInfo and viewMode must be set before initialize runs. Building the preview reads
		// the model size from panelInfo, and getScale switches on viewMode, which would fail if it
		// were still null.
		this.panelInfo = panelInfo;
		this.viewMode = VIEW_MODE.ACTUAL_PAGE;
		this.viewModeChanged = false;
		initialize();
	}
	
	/**
	 * <div lang="ja">空のプレビューダイアログを作成して、指定した図のパネル情報情報を読み込む。</div>
	 * <div lang="en">Create empty preview dialog and read panel information.</div>
	 * @param owner
	 * <div lang="ja">このプレビュー図の親ダイアログ</div>
	 * <div lang="en">Owner dialog for this preview</div>
	 * @param panelInfo
	 * <div lang="ja">表示対象パネル情報</div>
	 */
	public PreviewDialog(Dialog owner, DroppablePanelInfo panelInfo){
		super(owner);
		this.panelInfo = panelInfo;
		this.viewMode = VIEW_MODE.ACTUAL_PAGE;
		this.viewModeChanged = false;
		initialize();
	}
	
	/**
	 * <div lang="ja">空のプレビューダイアログを作成して、指定した図のパネル情報情報を読み込む。</div>
	 * <div lang="en">Create empty preview dialog and read panel information.</div>
	 * @param owner
	 * <div lang="ja">このプレビュー図の親ウィンドウ</div>
	 * <div lang="en">Owner window for this preview</div>
	 * @param panelInfo
	 * <div lang="ja">表示対象パネル情報</div>
	 */
	public PreviewDialog(Window owner, DroppablePanelInfo panelInfo){
		super(owner);
		this.panelInfo = panelInfo;
		this.viewMode = VIEW_MODE.ACTUAL_PAGE;
		this.viewModeChanged = false;
		initialize();
	}
	
	/**
	 * <div lang="ja">画面を構築する。</div>
	 * This method initializes this
	 */
	private void initialize() {

		this.setTitle("Merge - Preview");
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		// The size is only a starting point; the resize listener below clamps it once the dialog's
		// minimum and maximum sizes are known.
		this.setSize(550, 300);
		
		// Must be set before getJContentPane, because the zoom slider takes its initial value from
		// scalePercent and the first paint scales by it.
		this.scalePercent = 100;
		
		this.getJContentPane();
        // Every resize is followed by updateFitSize(100), which clamps the dialog between its
        // minimum and maximum sizes.
        this.addComponentListener(new ComponentAdapter() {            
            public void componentResized(ComponentEvent e) {
                updateFitSize(100);
            }
        });
	}

	/**
	 * <div lang="ja">ダイアログ内容パネルを作成する。</div>
	 * This method initializes jContentPane
	 */
	private void getJContentPane() {

		// Fills the five regions of the base dialog: a thin top spacer, struts of 5 on the west
		// and east sides, the preview in the center and the controls in the south.
		this.updateNorthPanel(this.getJPanelPreviewTop());
		this.updateWestPanelByStrut(5, false);
		this.updateCenterPanel(this.getJPanelPreviewCenter());
		this.updateEastPanelByStrut(5, false);
		this.updateSouthPanel(this.getJPanelPreviewButtom());

		super.setBackground(this.BasicBackgroundColor) ;

		super.setUpperOpaque(false);
	}

	/**
	 * <div lang="ja">プレビュー画像スクロールペインを作成する。</div>
	 * This method initializes jScrollPanePreview
	 *
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getJScrollPanePreview() {
		// Built lazily, once; setGridVisible later swaps only the viewport view and keeps this
		// pane.
		if (jScrollPanePreview == null) {

			JComponent view = this.createPreview() ;
			jScrollPanePreview = new BasicScrollPane(this.createPreview());
			// This color shows around the preview whenever the scaled image is smaller than the
			// viewport.
			this.jScrollPanePreview.getViewport().setBackground(this.BasicContentColor) ;
			
			// ----------------------------------------
			// 左ボタンドラッグ移動し始め
			// ----------------------------------------
			class DragScrollListener extends MouseInputAdapter {

		        /**
		         * Pans the viewport with a left-button drag, and only while at least one scroll
		         * bar is showing.
		         */
		        public DragScrollListener(JScrollPane pane, JComponent view) {
		        	this.scrollPane		= pane ;
		        	this.view			= view ;
		        }
		        
		        public void mouseDragged(MouseEvent e) {
		        	if ( !this.isMove )
		        		return;
		            Point mp = e.getPoint();
		            Point cp = scrollPane.getViewport().getViewPosition();
		            Point vp = cp.getLocation();
		            // The view moves opposite to the pointer, so the content follows the hand. For
		            // example, with pp at (100,50) and the mouse at (90,50), vp.x grows by 10.
		            vp.translate(pp.x - mp.x, pp.y - mp.y);
		            
		            // An axis without a visible scroll bar keeps its current position; otherwise
		            // the position is clamped to the range 0..max computed at press time.
		            if ( !scrollPane.getHorizontalScrollBar().isShowing() ) {
		            	vp.x = cp.x ;
		            } else {
		            	if ( vp.x < 0 ) {
		            		vp.x = 0 ;
		            	} else if ( maxW < vp.x ) {
		            		vp.x = maxW ;
		            	}
		            }
		            
		            if ( !scrollPane.getVerticalScrollBar().isShowing() ) {
		            	vp.y = cp.y ;
		            } else {
		            	if ( vp.y < 0 ) {
		            		vp.y = 0 ;
		            	} else if ( maxH < vp.y ) {
		            		vp.y = maxH ;
		            	}
		            }
		            scrollPane.getViewport().setViewPosition(vp);
		            // Storing the current point makes the next drag event move relative to this
		            // one rather than to the press point.
		            pp.setLocation(mp);
		        }
		 
		        public void mousePressed(MouseEvent e) {
		        	// isMove gates the drag and release handlers, so right and middle drags, or
		        	// drags with no scroll bars showing, do nothing here.
		        	this.isMove = SwingUtilities.isLeftMouseButton(e) && 
		        				  (scrollPane.getHorizontalScrollBar().isShowing() || scrollPane.getVerticalScrollBar().isShowing()) ;
		        	if ( !this.isMove ) 
		        		return ;
		        	
		            if (pp == null) {
		                pp = new Point();
		            }
		            pp.setLocation(e.getPoint());
		            
		            // The scroll limit is the view's preferred size minus the viewport size. For
		            // example, a view 1200 wide in a 500-wide viewport can start at x up to 700.
		            maxW = view.getPreferredSize().width - scrollPane.getViewport().getWidth() ; 
		            maxH = view.getPreferredSize().height - scrollPane.getViewport().getHeight() ; 

		            // The previous cursor is kept so that mouseReleased can restore it after the
		            // move cursor.
		            defaultCursor = scrollPane.getCursor();
		            scrollPane.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
		        }
		 
		        public void mouseReleased(MouseEvent e) {
		        	if ( !this.isMove )
		        		return;

		        	// The view is validated once the drag ends, after all the position changes.
		        	view.invalidate() ;
		        	view.validate() ;
		        	scrollPane.setCursor(defaultCursor);
		        }

		        private JScrollPane scrollPane ;
		        private JComponent 	view ;
		        private boolean		isMove ;
		        
				private Point pp;
		        private Cursor defaultCursor ;
		        private int maxW, maxH ;
		        
			}
			
			DragScrollListener sl = new DragScrollListener(this.jScrollPanePreview, view) ;
			
			this.jScrollPanePreview.getViewport().addMouseListener(sl);
			this.jScrollPanePreview.getViewport().addMouseMotionListener(sl);

			// ----------------------------------------
			// 左ボタンドラッグ移動し終わり
			// ----------------------------------------

			// ----------------------------------------
			// ドラッグスクロールし始め
			// ----------------------------------------
			
			class DragListener extends MouseInputAdapter implements ActionListener{

		        /**
		         * Middle-button autoscroll: each drag event sets a step, and a timer keeps
		         * scrolling by that step until the button is released or the pointer leaves the
		         * viewport.
		         */
		        public DragListener(JScrollPane pane, JComponent view) {
		        	this.scrollPane		= pane ;
		        	this.view			= view ;
		        	// Autoscrolls lets drag events keep arriving while the pointer is outside the
		        	// component.
		        	this.scrollPane.setAutoscrolls(true) ;
		        }

		        public void actionPerformed(ActionEvent e) {
		            // Each tick scrolls by the last step: the viewport shows the area moved by the
		            // step, and stops at the edges of the view.
		            Point mp = move ;
		            scrollPane.getViewport().scrollRectToVisible(new Rectangle(mp, scrollPane.getViewport().getExtentSize()));
		        }
		 
		        public void mouseDragged(MouseEvent e) {
		        	if ( !this.isAutoScroll )
		        		return;

		        	// The timer is stopped while the step is changed and started again, so no tick
		        	// fires with a half-updated step.
		        	t.stop() ;
		        	
		            System.out.println(new StringBuilder("mouseDragged point:").append(e.getPoint()).toString());
		            
		            Point mp = e.getPoint();
		            // The step is twice the pointer's movement since the last event. For example,
		            // moving from (10,10) to (13,8) gives a step of (6,-4).
		            move.setLocation(2 * (mp.x - startPoint.x), 2 * (mp.y - startPoint.y));
		            startPoint.setLocation(mp);

		        	t.start() ;
		        }
		 
		        public void mousePressed(MouseEvent e) {
		        	// Only a middle-button press with a visible scroll bar enables this listener;
		        	// the same flag gates drag, release and exit.
		        	this.isAutoScroll = SwingUtilities.isMiddleMouseButton(e) && 
   				                      (scrollPane.getHorizontalScrollBar().isShowing() || 
   				                       scrollPane.getVerticalScrollBar().isShowing()) ;
		        	if ( !this.isAutoScroll ) 
		        		return ;
		        	
		            System.out.println(new StringBuilder("mousePressed point:").append(e.getPoint()).toString());
		        	
		            if (pp == null) {
		                pp = new Point();
		            }
		            pp.setLocation(e.getPoint()) ;
		            startPoint.setLocation(e.getPoint());
		            // A single 5 ms timer is created lazily and reused. Stopping it on press means
		            // scrolling starts only with the first drag.
		            if ( t == null ) {
		            	t = new Timer(5, this) ;
		            }
		            t.stop() ;
		        }
		 
		        public void mouseReleased(MouseEvent e) {
		        	if ( !this.isAutoScroll )
		        		return;
		        	t.stop() ;
		        }
		        
		        /**
		         * Leaving the viewport ends autoscrolling just as a release does.
		         */
		        public void mouseExited(MouseEvent e) {
		        	if ( !this.isAutoScroll )
		        		return;
		        	t.stop() ;
		        }

		        private JScrollPane 	scrollPane ;
		        private JComponent 		view ;
		        private Timer			t ;
		        private boolean			isAutoScroll = false ;
		        
				private Point pp;
		        private Point	startPoint = new Point() ;
		        private Point	move = new Point() ;
		        
			}
			
			DragListener dl = new DragListener(this.jScrollPanePreview, view) ;
			
			// Both listeners are registered on the viewport, and each one ignores the other's
			// mouse button through its own flag.
			this.jScrollPanePreview.getViewport().addMouseListener(dl);
			this.jScrollPanePreview.getViewport().addMouseMotionListener(dl);
			
			
			// ----------------------------------------
			// ドラッグスクロールし終わり
			// ----------------------------------------
			
			jScrollPanePreview.getHorizontalScrollBar().setUnitIncrement(view.getWidth() / 100) ;
			// The unit increment is one hundredth of the view size, using integer division. An
			// 800-pixel-wide view scrolls 8 pixels per unit, while a view narrower than 100 pixels
			// gets 0.
			jScrollPanePreview.getVerticalScrollBar().setUnitIncrement(view.getHeight() / 100) ;
		}

		return jScrollPanePreview;
	}

	/**
	 * <div lang="ja">プレビュー図上部パネルを作成する。</div>
	 * This method initializes jPanelPreviewTop
	 *
	 * @return javax.swing.TransparencyPanel
	 */
	private TransparencyPanel getJPanelPreviewTop() {
		if (jPanelPreviewTop == null) {
			jPanelPreviewTop = new TransparencyPanel();
			jPanelPreviewTop.setLayout(new BorderLayout());
			// A preferred height of 5 makes this panel a thin spacer above the preview.
			jPanelPreviewTop.setPreferredSize(new java.awt.Dimension(0, 5));
		}
		return jPanelPreviewTop;
	}

	/**
	 * <div lang="ja">プレビュー図下部パネルを作成する。</div>
	 * This method initializes jPanelPreviewButtom
	 *
	 * @return javax.swing.TransparencyPanel
	 */
	private TransparencyPanel getJPanelPreviewButtom() {
		if (jPanelPreviewButtom == null) {
			SpringLayout layout = new SpringLayout() ;
			jPanelPreviewButtom = new TransparencyPanel();
			jPanelPreviewButtom.setLayout(layout);
			// On Linux the bar is made taller (70 rather than 50), matching the taller slider set
			// in getJSliderZoom.
			Dimension preferredSize = PluginEnv.isLinux() ? new Dimension(0, 70) : new java.awt.Dimension(0, 50) ;
			jPanelPreviewButtom.setPreferredSize(preferredSize) ;

			jPanelPreviewButtom.add(this.getJSliderZoom());
			jPanelPreviewButtom.add(this.getJLabelStatus());
			jPanelPreviewButtom.add(this.getJCheckBoxGridVisible());

			// The slider is pinned to the left edge and the checkbox sits 5 pixels to its right.
			// All three controls sit 5 pixels above the bottom edge, and the status label is
			// right-aligned 5 pixels from the right edge.
			layout.putConstraint(SpringLayout.WEST , this.jSliderZoom, 0, SpringLayout.WEST, this.jPanelPreviewButtom);
			layout.putConstraint(SpringLayout.SOUTH , this.jSliderZoom, -5, SpringLayout.SOUTH, this.jPanelPreviewButtom);

			layout.putConstraint(SpringLayout.WEST , this.jCheckBoxGridVisible, 5, SpringLayout.EAST, this.jSliderZoom);
			layout.putConstraint(SpringLayout.SOUTH , this.jCheckBoxGridVisible, -5, SpringLayout.SOUTH, this.jPanelPreviewButtom);

			layout.putConstraint(SpringLayout.EAST , this.jLabelStatus, -5, SpringLayout.EAST, this.jPanelPreviewButtom);
			layout.putConstraint(SpringLayout.SOUTH , this.jLabelStatus, -5, SpringLayout.SOUTH, this.jPanelPreviewButtom);
		}
		return jPanelPreviewButtom;
	}

	/**
	 * <div lang="ja">プレビュー図中央パネルを作成する。</div>
	 * This method initializes jPanelPreviewCenter
	 *
	 * @return javax.swing.TransparencyPanel
	 */
	private TransparencyPanel getJPanelPreviewCenter() {
		if (jPanelPreviewCenter == null) {
			jPanelPreviewCenter = new TransparencyPanel();
			jPanelPreviewCenter.setLayout(new BorderLayout());
			jPanelPreviewCenter.add(this.getJScrollPanePreview(), BorderLayout.CENTER);
		}
		return jPanelPreviewCenter;
	}

	/**
	 * <div lang="ja">ズームスライダーを作成する。</div>
	 * This method initializes jSliderZoom
	 *
	 * @return javax.swing.JSlider
	 */
	private JSlider getJSliderZoom() {
		if (jSliderZoom == null) {
			jSliderZoom = new BasicSlider();
			// Range is 5 to 200 percent. Snapping to ticks every 5 keeps values at multiples of 5,
			// and labels appear at 50, 100, 150 and 200.
			jSliderZoom.setMinimum(5);
			jSliderZoom.setMinorTickSpacing(5);
			jSliderZoom.setMaximum(200);
			jSliderZoom.setPaintTicks(true);
			jSliderZoom.setMajorTickSpacing(10);
			jSliderZoom.setSnapToTicks(true);

			// Starts from scalePercent, which initialize sets to 100 before the controls are
			// built.
			jSliderZoom.setValue(this.scalePercent);
			jSliderZoom.setPaintLabels(true);
			jSliderZoom.setOpaque(false);

			jSliderZoom.setLabelTable(jSliderZoom.createStandardLabels(50, 50));
			Dimension preferredSize = PluginEnv.isLinux() ? new Dimension(200, 65) : new Dimension(200, 45) ;
			jSliderZoom.setPreferredSize(preferredSize);
			jSliderZoom.setFocusable(false) ;

			jSliderZoom.addChangeListener(new javax.swing.event.ChangeListener() {
				public void stateChanged(javax.swing.event.ChangeEvent e) {
					JSlider slider = (JSlider)e.getSource();
					// Values seen while the thumb is still being dragged are skipped, so only the
					// final value starts a repaint.
					if (slider.getValueIsAdjusting()) return ;

					repaintPreview(PreviewDialog.this.panelInfo, slider.getValue());
				}
			});

			// 既定のトラックリスナーを、クリック位置へ直接移動するリスナーに置き換える
			for (MouseListener listener : jSliderZoom.getMouseListeners())
				if (listener instanceof BasicSliderUI.TrackListener)
					jSliderZoom.removeMouseListener(listener);

			// The replacement listener sets the value straight from the click position. It then
			// hands the event to the default press and drag handling, so the thumb stays attached
			// to the pointer while dragging.
			final BasicSliderUI ui = (BasicSliderUI)jSliderZoom.getUI();
			BasicSliderUI.TrackListener tl = ui.new TrackListener() {
				public void mousePressed(MouseEvent e) {
					JSlider slider = (JSlider)e.getSource();
					switch (slider.getOrientation()) {
					case JSlider.HORIZONTAL:
						slider.setValue(ui.valueForXPosition(e.getX()));
						break;
					case JSlider.VERTICAL:
						slider.setValue(ui.valueForYPosition(e.getY()));
						break;
					}
					super.mousePressed(e);
					super.mouseDragged(e);
				}
			};

			jSliderZoom.addMouseListener(tl);
		}
		return jSliderZoom;
	}

	/**
	 * <div lang="ja">グリッド表示チェックボックスを作成する。</div>
	 * This method initializes jCheckBoxGridVisible	
	 * @return javax.swing.JCheckBox	
	 */
	private JCheckBox getJCheckBoxGridVisible() {
		if (jCheckBoxGridVisible == null) {
			jCheckBoxGridVisible = new BasicCheckBox("Show Grid");
			jCheckBoxGridVisible.setOpaque(false) ;
			// Selected to match the initial gridVisible value of true.
			jCheckBoxGridVisible.setSelected(true) ;
			jCheckBoxGridVisible.addChangeListener(new javax.swing.event.ChangeListener() {
				public void stateChanged(javax.swing.event.ChangeEvent e) {
					JCheckBox chk = (JCheckBox)e.getSource() ;
					// A ChangeListener also fires for rollover and press changes, not just
					// selection; setGridVisible returns early when the value has not changed.
					PreviewDialog.this.setGridVisible(chk.isSelected());
				}
			});
		}
		return jCheckBoxGridVisible;
	}

	/**
	 * <div lang="ja">プレビューを描画する。</div>
	 * @param panelInfo
	 * <div lang="ja">表示対象パネル情報</div>
	 * @param scalePercent
	 * <div lang="ja">拡大・縮小率</div>
	 */
	private void repaintPreview(DroppablePanelInfo panelInfo, int scalePercent) {
		// Under the lock, the new panel info is stored and a Repainter is started if none is
		// running. The percent and the request time are then recorded on it. Because the Repainter
		// clears itself after zooming, a later change starts a fresh thread.
		synchronized (zoomThreadLock) {
			this.panelInfo 	= panelInfo ;
			
			if (this.repainter == null) {
				this.repainter	= new Repainter() ;
				this.repainter.start() ;
			}
			this.repainter.repaint(scalePercent);
		}
	}

	/**
	 * Empty hooks: zoom calls zoomStart, and the preview's ZoomEnd property listener calls
	 * zoomEnd.
	 */
	private void   zoomStart() {	
	}
	private void   zoomEnd() {
	}

	/**
	 * <div lang="ja">キャッシュ画像を生成する。</div>
	 * @param scalePercent <div lang="ja">キャッシュ画像の倍率（％）</div>
	 */
	private BufferedImage createOriginalImage(final double scalePercent) throws OutOfMemoryError{
		// The image size is the model size times getScale(). For example, a 1000x600 model at 50
		// percent gives a 500x300 image. In fit modes, getScale may also change scalePercent.
		double scale = this.getScale();
		int mainProductWidth  = (int)(this.panelInfo.getModelWidth() * scale);
		int mainProductHeight = (int)(this.panelInfo.getModelHeight() * scale);

		// ----------------------------------------
		// バッファイメージ生成
		// ----------------------------------------
		BufferedImage image = new BufferedImage(mainProductWidth, mainProductHeight, BufferedImage.TYPE_4BYTE_ABGR) {
			// Bit flags that mark which sides of a cell have a neighbor, so the shared edge is
			// drawn only once.
			final int ADJACENT_NORTH = 1 ;
			final int ADJACENT_WEST  = 2 ;
			BasicStroke bs ;
			
			
			{
				Graphics g = this.getGraphics() ;
				Graphics2D g2 = (Graphics2D)g ;
				HashMap<String, BufferedImage> cache = new HashMap<String, BufferedImage>() ;
				
				float alpha = 0.8f ;
				// The clip is set to the whole image; it is then filled with the dialog background
				// and then with white, which covers the same area.
				g2.setClip(new Rectangle2D.Double(0, 0, this.getWidth(), this.getHeight()));
				Rectangle clip = g.getClipBounds() ;
				g2.getComposite() ;
				g.setColor(PreviewDialog.this.getBackground()) ;
				g.fillRect(clip.x, clip.y, clip.width, clip.height) ;
				g.setColor(Color.white) ;
				g.fillRect(clip.x, clip.y, this.getWidth(), this.getHeight()) ;

				
				// Each panel is placed at the summed size of the rows and columns before it, not
				// at a fixed cell size.
				for ( DroppablePanel2 p : PreviewDialog.this.panelInfo.getGridMap().keySet() ) {
					
					PluginTransferData data = p.getTransferData() ;
					
					int rx = getRx(p, PreviewDialog.this.panelInfo.getMaxWidths()) ;
					int ry = getRy(p, PreviewDialog.this.panelInfo.getMaxHeigths()) ;						
							
					// A panel with no transfer data leaves its cell white, but it still gets grid
					// lines.
					if ( data != null ) {
						CdModelTreeNode node = (CdModelTreeNode)data.getData();

						// The panel's tree node supplies an index into the main window's list of
						// open models.
						SBModelFrame frame = (SBModelFrame)MainWindow.getLastInstance().getModels().get(node.getModelIndex());
						// The cache key is the cell's pixel offset, such as "350x0". A second
						// panel at the same offset reuses the first image instead of exporting
						// again.
						String cacheKey = new StringBuilder(String.valueOf(rx)).append("x").append(ry).toString() ;
						BufferedImage bi = cache.get(cacheKey) ;
						if ( bi == null ) {
							// Each model is exported at the current preview scale, so the
							// composite needs no further scaling when drawn.
							bi = frame.getExportBufferedImage(scale);
							cache.put(cacheKey, bi) ;
						}
						g.drawImage(bi, rx, ry, null);
					}//if
					
					if ( PreviewDialog.this.isGridVisible() ) {

						// Row 0 and column 0 have no north or west neighbors, so only those cells
						// draw their own top and left edges.
						int adjacent = 0 ;
						if ( p.getRow() > 0 ) 
							adjacent |= ADJACENT_NORTH ;
						if ( p.getCol() > 0 )
							adjacent |= ADJACENT_WEST ;
						
						// The cell size is the widest panel in the column and the tallest in the
						// row, scaled, so the grid lines line up across rows and columns.
						paintLine(g2, rx, ry, (int)(PreviewDialog.this.panelInfo.getMaxWidths()[p.getCol()] * scale), (int)(PreviewDialog.this.panelInfo.getMaxHeigths()[p.getRow()] * scale), adjacent) ;
					}
				}//for
			}


		private void paintLine(Graphics2D g2, int x, int y, int width, int height, int adjacent) {
			if ( bs == null ) {
				// A 4-pixel-wide dashed stroke with 10-unit dashes and gaps, created once per
				// image and reused for every cell.
				bs = new BasicStroke(4, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, new float[] {10}, 0) ;
			}
			float lineWidth = bs.getLineWidth() ;
			// With a width of 4 this is round(1.5) = 2. The right and bottom lines are drawn 2
			// pixels inside the cell so that their full width stays within it.
			int halfLineWidth = (int)Math.round(lineWidth / 2f - 0.5) ;
			
			g2.setColor(new Color(50, 205, 50)) ;
			
			g2.setStroke(bs) ;
			// 隣接するパネルがある辺は、隣のパネル側で描画される
			if ( (adjacent & ADJACENT_NORTH) <= 0 )
				g2.drawLine(x, y, x + width, y) ;										
			g2.drawLine(x + width - halfLineWidth, y, x + width - halfLineWidth, y + height) ;	
			g2.drawLine(x, y + height - halfLineWidth, x + width, y + height - halfLineWidth) ;	
			if ( (adjacent & ADJACENT_WEST) <= 0 )				
				g2.drawLine(x, y, x, y + height) ;										
		}
		
		// Sums the scaled widths of the columns to the left. The compound assignment truncates to
		// int at each step. For example, widths {333,300} at scale 0.5 put column 2 at 166 + 150 =
		// 316.
		private int getRx(DroppablePanel2 pnl, int[] maxWidths) {
			int rx = 0 ;
			for ( int i =0 ; i < pnl.getCol() ; i ++ ) {
				rx += maxWidths[i] * scale ;
			}
			
			return rx ;
		}

		// Same as getRx, but sums the scaled row heights above the panel.
		private int getRy(DroppablePanel2 pnl, int[] maxHeigths) {
			int ry = 0 ;
			
			for ( int i =0 ; i < pnl.getRow() ; i ++ ) {
				ry += maxHeigths[i] * scale ;
			}
			
			return ry ;
		}

		// Reports the unscaled model size taken from the panel information.
		public int getIconWidth() {
			return PreviewDialog.this.panelInfo.getModelSize().width ;
		}

		public int getIconHeight() {
			return PreviewDialog.this.panelInfo.getModelSize().height ;
		}

		};
				
		return image;
	}

	/**
	 * <div lang="ja">プレビュー図を作成する。</div>
	 * @return <div lang="ja">プレビュー図コンポーネント</div>
	 */
	private JComponent createPreview(){
		final PreviewDialog me = this ;
		TransparencyPanel previewPanel = new TransparencyPanel() {
			// The scale from the last successful rebuild. lastScalePercent is what the slider
			// falls back to when a rebuild runs out of memory.
			int lastScalePercent ;
			double lastScale ;
			
			{
				// ZoomEnd is fired at the end of a paint that rebuilt the image, and it triggers
				// the zoomEnd hook.
				this.addPropertyChangeListener("ZoomEnd", new PropertyChangeListener() { 		
				    public void propertyChange(PropertyChangeEvent evt) {
				    	zoomEnd() ;
				    }
				
				});
			}
			protected void paintComponent(Graphics g) {
				super.paintComponent(g);
				double currentScale = PreviewDialog.this.getScale();
				// A rebuild happens when originalImage was cleared (by setPanelInfo or
				// setGridVisible) or when the scale has changed since the last successful build.
				boolean bCreate = (PreviewDialog.this.originalImage == null || currentScale != lastScale);
				if (bCreate) {				
					try {
						clearStatus();
						PreviewDialog.this.originalImage = createOriginalImage(scalePercent);
						lastScalePercent = getScalePercent();
						lastScale = currentScale;
					} catch (OutOfMemoryError e) {
						String status = "OutOfMemoryError Occured. Can not zoom.";
						System.out.println(status);
						setStatus(status);
						e.printStackTrace();
						jSliderZoom.setValue(lastScalePercent);
					}
				}
								
				Graphics2D g2d = (Graphics2D)g;
				g2d.setRenderingHints(getRenderingHints());
				g2d.drawImage(PreviewDialog.this.originalImage, 0, 0, this);
				if (bCreate) {
					// The old value -1 never equals the timestamp, so the event is always
					// delivered.
					firePropertyChange("ZoomEnd", -1L, System.currentTimeMillis());
				}
			}
			
			// The preferred size is the scaled model size; it decides the scroll range and whether
			// the scroll bars appear.
			public Dimension getPreferredSize() {
				double scale = PreviewDialog.this.getScale();
				return new Dimension(
						(int)(PreviewDialog.this.panelInfo.getModelWidth() * scale),
						(int)(PreviewDialog.this.panelInfo.getModelHeight() * scale));
			}
		} ;

		previewPanel.setLayout(null) ;
		// With no layout manager, the bounds are set by hand to the preferred size;
		// getJScrollPanePreview sizes its unit increments from them.
		previewPanel.setBounds(0, 0, previewPanel.getPreferredSize().width, previewPanel.getPreferredSize().height) ;
		previewPanel.setOpaque(false) ;
		return previewPanel ;
	}

	public int getScalePercent() {
		return scalePercent;
	}
	
	/**
	 * FIT_PAGE recomputes the fit percent on every call. FIT_PAGE_ONCE does so only until
	 * viewModeChanged is set, and other modes just set the flag. When the viewport has no area
	 * (-1), the old percent stays. The result is percent / 100, so 75 gives 0.75. A fit also
	 * pushes the new percent to the slider, which raises a repaint request.
	 */
	public double getScale() {
		switch (this.viewMode) {
		case FIT_PAGE:
			int sp = this.getScalePercentForFitPage();
			if (sp != -1) {
				this.scalePercent = sp;
				this.updateScalePercentOnZoomSlider();
				this.viewModeChanged = true;
			}
			break;
		case FIT_PAGE_ONCE:
			if (!this.viewModeChanged) {
				sp = this.getScalePercentForFitPage();
				if (sp != -1) {
					this.scalePercent = sp;
					this.updateScalePercentOnZoomSlider();
					this.viewModeChanged = true;
				}
				break;
			} else {
				break;
			}
		default:
			this.viewModeChanged = true;
			break;
		}
		return this.scalePercent * 0.01;
	}
	
	public void setAutoSize() {
		final int DEFAULT_WIDTH = 300 ;
		final int DEFAULT_HEIGHT = 200 ;
		final int DEFAULT_MAX_WIDTH = 700 ;
		final int DEFAULT_MAX_HEIGHT = 500 ;
		final int DEFAULT_MIN_WIDTH = 300 ;
		final int DEFAULT_MIN_HEIGHT = 200 ;

		int w ;
		int h ;
		if ( this.panelInfo.getModelWidth() > DEFAULT_MAX_WIDTH) {
			w = DEFAULT_MAX_WIDTH ;
		} else if ( this.panelInfo.getModelWidth() < (DEFAULT_MIN_WIDTH) ) {
			w = DEFAULT_MIN_WIDTH ;
		} else {
			w = DEFAULT_WIDTH ;
		}
		
		if ( this.panelInfo.getModelHeight() > DEFAULT_MAX_HEIGHT ) {
			h = DEFAULT_MAX_HEIGHT ;
		} else if ( this.panelInfo.getModelHeight() < (DEFAULT_MIN_HEIGHT) ) {
			h = DEFAULT_MIN_HEIGHT ;
		} else {
			h = DEFAULT_HEIGHT ;
		}
		// The maximum size is the model size plus 30 pixels of width, and plus 40 pixels and the
		// top and bottom bar heights of height. For example, an 800x600 model on a non-Linux
		// system gives 830 x 695. It needs the top and bottom panels built, which initialize does.
		// updateFitSize clamps to these bounds.
		this.setMaximumSize(new Dimension(this.panelInfo.getModelWidth() + 20 + 10, this.panelInfo.getModelHeight() + 40 + jPanelPreviewTop.getPreferredSize().height + jPanelPreviewButtom.getPreferredSize().height)) ;
		this.setMinimumSize(new Dimension(DEFAULT_MIN_WIDTH, DEFAULT_MIN_HEIGHT));
	}
	
    /**
     * <div lang="ja">
     * プレビューを行う対象パネル情報を再設定する。
     * </div>
     * @param panelInfo
     * <div lang="ja">表示対象パネル情報</div>
     */
	public void setPanelInfo(DroppablePanelInfo panelInfo) {
		// The current slider value is reused, so the zoom level stays the same when the panel
		// information is swapped. The cached image is dropped so the next paint shows the new panels.
		this.repaintPreview(panelInfo, this.jSliderZoom.getValue());
		this.originalImage = null;
	}
	
	private void setGridVisible(boolean visible) {
		// The checkbox fires change events for hover and press too, so calls that do not change
		// the state must not rebuild the preview.
		if (this.gridVisible == visible) return;
		
		this.gridVisible = visible;
		// Clearing the cached image makes the new preview's first paint rebuild it, with or
		// without lines.
		this.originalImage = null;
		
		// プレビュースクロールペインを一旦取得
		JScrollPane pane = this.getJScrollPanePreview();
		
		// 新たにプレビューを取得してScrollPane上にセット
		JComponent preview = this.createPreview();
		// A new preview component replaces the viewport view, and layout is then validated and
		// repainted from the scroll pane's parent down.
		pane.setViewportView(preview);
		
		// 設定時のレイアウトへの不整合チェック用処理
		Container paneParent = pane.getParent();
		if (paneParent != null) {
			paneParent.invalidate();
			paneParent.validate();
			paneParent.repaint();
		}
		pane.invalidate();
		pane.validate();
		pane.repaint();
	}
	
	public boolean isGridVisible(){
		return this.gridVisible;
	}
	
	/**
	 * <div lang="ja">画面下部に右詰めで表示するオブジェクトを作成する。</div>
	 * @return <div lang="ja">画面下部右詰めで表示するオブジェクト</div>
	 */
	private JLabel getJLabelStatus() {
		if (jLabelStatus == null) {
			jLabelStatus = new JLabel();
			jLabelStatus.setText("");
			// A fixed preferred width of 300 gives the right-aligned status text room, since
			// SpringLayout pins only its right and bottom edges.
			jLabelStatus.setPreferredSize(new Dimension(300, 26));
			jLabelStatus.setOpaque(false);
			jLabelStatus.setHorizontalAlignment(JLabel.RIGHT);
			jLabelStatus.setBackground(null);
		}
		return jLabelStatus;
	}
	
	/**
	 * <div lang="ja">
	 * ユーザのステータスメッセージを設定する。
	 * </div>
	 * <div lang="en">
	 * ユーザへのメッセージを設定する。
	 * </div>
	 * @param status
	 * <div lang="ja">ユーザへのステータスメッセージ</div>
	 */
	private void setStatus(String status) {
		this.jLabelStatus.setText(status);
		// paintImmediately makes the text appear at once, even when it is set in the middle of a
		// paint, as in the out-of-memory handler.
		this.jLabelStatus.paintImmediately(jLabelStatus.getVisibleRect());
	}
	
	/**
	 * <div lang="ja">
	 * ユーザへのステータスメッセージをクリアする。
	 * </div>
	 * <div lang="en">
	 * Clear status in dialog.
	 * </div>
	 */
	private void clearStatus() {
		// A null text leaves the label empty.
		this.setStatus(null);
	}
	
	public void setViewMode(VIEW_MODE viewMode) {
		if (this.viewMode == viewMode) return;
		
		// Resetting the flag lets FIT_PAGE_ONCE fit one more time under the new mode.
		this.viewModeChanged = false;
		this.viewMode = viewMode;
	}
	
	private int getScalePercentForFitPage() {
		// The fit percent is floor(min(viewW/modelW, viewH/modelH) * 100), capped at 100. For
		// example, a 500x300 viewport and a 1000x400 model give min(0.5, 0.75) = 50.
		Rectangle rect = this.jScrollPanePreview.getViewport().getViewRect();
		if (rect.width > 0 && rect.height > 0) {
			Dimension modelSize = this.panelInfo.getModelSize();
			double scaleW = (double)rect.width / modelSize.width;
			double scaleH = (double)rect.height / modelSize.height;
			int scale100 = (int)Math.floor(Math.min(scaleW, scaleH) * 100);
			if (scale100 > 100) return 100;
			return scale100;
		}
		// -1 means the viewport has no area yet, and getScale then keeps the old percent.
		return -1;
	}
	
	private void updateScalePercentOnZoomSlider() {
		// The slider is updated later on the event thread, from a short-lived thread. The change
		// goes through the slider's listener and so also requests a repaint at the same percent.
		Thread thread = new Thread(){
			public void run() {
				SwingUtilities.invokeLater(new Runnable(){
					public void run() {
						jSliderZoom.setValue(scalePercent);
						jSliderZoom.paintImmediately(jSliderZoom.getVisibleRect());
					}
				});
			}
		};
		thread.start();
	}
	
	/**
	 * Clamps the current size to [minimum, maximum] scaled by percent / 100. The minimum is
	 * applied first and the maximum last, so the maximum wins if the two cross. For example, with
	 * a minimum width of 300, a maximum of 830 and a current width of 900, the new width is 830.
	 */
	private void updateFitSize(final int percent) {
		final Container me = this;
		Thread thread = new Thread(){
			public void run() {
				SwingUtilities.invokeLater(new Runnable(){
					public void run() {
						Dimension newSize = me.getSize();
						Dimension minimumSize = me.getMinimumSize();
						Dimension maximumSize = me.getMaximumSize();
						
						newSize.width = (int)Math.max(newSize.width, minimumSize.width * (percent / 100.0));
						newSize.width = (int)Math.min(newSize.width, maximumSize.width * (percent / 100.0));
						
						newSize.height = (int)Math.max(newSize.height, minimumSize.height * (percent / 100.0));
						newSize.height = (int)Math.min(newSize.height, maximumSize.height * (percent / 100.0));
						
						me.setSize(newSize);
					}
				});
			}
		};
		thread.start();
	}
	
	protected RenderingHints getRenderingHints() {
		// Antialiasing and quality color and rendering are used when the cached image is drawn
		// onto the preview panel.
		RenderingHints rh = new RenderingHints(
					RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);
		rh.add(new RenderingHints(
					RenderingHints.KEY_COLOR_RENDERING,
					RenderingHints.VALUE_COLOR_RENDER_QUALITY));
		rh.add(new RenderingHints(
			RenderingHints.KEY_RENDERING,
			RenderingHints.VALUE_RENDER_QUALITY));
		return rh;
	}


	/**
	 * <div lang="ja">再描画スレットクラス</div>
	 */
	class Repainter extends Thread {

		/**
		 * Milliseconds that must pass after the last request before the zoom runs.
		 */
		final int EXPIRE_TIME = 150 ;
		long lastRequestTimeMills ;
		
		/**
		 * <div lang="ja">コンストラクタ</div>
		 */
		public Repainter() {
			this.lastRequestTimeMills = System.currentTimeMillis() ;
		}
		
		/**
		 * <div lang="ja">スレットラン</div>
		 */
		public void run() {
			boolean isLoop ;

			while ( true ) {
				try {
					sleep(10) ;
				} catch (InterruptedException e) {
					break ;
				}

				synchronized (zoomThreadLock) {
					// 最後の要求から一定時間経過するまでズームを待つ
					isLoop = (System.currentTimeMillis() - lastRequestTimeMills) <= EXPIRE_TIME ;
					if ( isLoop ) {
						continue ;
					}

					this.zoom();
					// The thread ends after one zoom; the next repaintPreview starts a new one
					// once repainter has been cleared.
					break;
				}
			}//while
		}

		public void repaint(int percent) {
			// Only called while repaintPreview holds zoomThreadLock; it stores the percent that
			// getScale will return and restarts the waiting period.
			PreviewDialog.this.scalePercent = percent;
			this.lastRequestTimeMills = System.currentTimeMillis() ;
		}

		/**
		 * <div lang="ja">ズーム処理</div>
		 */
		public void zoom() {
			System.out.println(new StringBuilder("zoom:").append(scalePercent).toString()) ;
			

			// Revalidating the viewport picks up the preview's new preferred size, and the repaint
			// makes paintComponent rebuild the image at the new scale.
			final JViewport vp = jScrollPanePreview.getViewport() ;
			zoomStart() ;
			SwingUtilities.invokeLater(new Runnable(){
				public void run() {
					try {
						vp.revalidate() ;
						jPanelPreviewCenter.repaint() ;
					} finally {
						// Done in finally so that a failed repaint still clears the reference and
						// later slider changes can start a new Repainter.
						repainter = null;
					}
				}
			});
		}

	};



}
