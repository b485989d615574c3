/*
 * Locks a Swing window's root pane behind a BasicGlassPane mask and later restores it. There are
 * two ways to do this. block swaps the root pane's own glass pane and records the old one in
 * paneMap, so unblock can put it back. blockOnLayer adds the mask as a child of the layered pane
 * at a given layer and keeps it sized to the content pane; unblockOnLayer removes it. The
 * WithCanceler variants also pin a cancel button on the mask, which unblocks the window and runs a
 * Callback. All changes are passed to UIHelper as Runnables that hold one shared lock. Each block
 * first asks to clear any earlier mask on that window.
 */
package plugin.util.ui;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.HeadlessException;
import java.awt.KeyEventDispatcher;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JRootPane;
import javax.swing.SpringLayout;

import plugin.util.io.IOUtils;
import plugin.util.ui.component.basic.BasicGlassPane;
import plugin.util.ui.painter.ComponentPainter;

/**
 * UI管理类
 *
 */
public class UIAdmin {
	
	/**单例模式*/
	private final static UIAdmin instance = new UIAdmin();
	
	/**
	 * 同步锁
	 */
	private final Object lock = new Object();
	
	/**
	 * 保存每个窗体被替换前的原玻璃板
	 */
	private final Map<JRootPane, Component> paneMap = new HashMap<JRootPane, Component>();
	
	/**
	 * Free-form key/value store behind setProperties and getProperties; being a Hashtable, it
	 * throws NullPointerException on a null key or value.
	 */
	private final Properties prop = new Properties();
	
	/**
	 * Private so the only instance is the static one returned by getInstance.
	 */
	private UIAdmin() {}
	
	/**
	 * 获取单例实例
	 * @return
	 */
	public static UIAdmin getInstance() {
		return instance;
	}
	
	/**
	 * <br>锁定单个窗体<br/>
	 * @param rootPane
	 */
	public void block(JRootPane rootPane) {
		// A null painter array means the mask gets no painters; the single-painter overloads wrap
		// their argument in a one-element array.
		this.block(rootPane, false, (ComponentPainter[])null);
	}
	
	public void block(JRootPane rootPane, boolean interrupted) {
		this.block(rootPane, interrupted, (ComponentPainter[])null);
	}
	
	public void block(JRootPane rootPane, boolean interrupted, ComponentPainter painter) {
		this.block(rootPane, interrupted, new ComponentPainter[] { painter });
	}
	
	/**
	 * <br>锁定单个窗体<br/>
	 * @param rootPane
	 * @param painters 需要渲染的组件
	 */
	public void block(final JRootPane rootPane, final boolean interrupted, final ComponentPainter[] painters) {
		// Clearing first makes paneMap record the window's real glass pane; otherwise a second
		// block would save the first mask as the original, and unblock would restore a mask.
		this.unblock(rootPane);
		
		Runnable run = new Runnable() {
			public void run() {
				// Shares the lock with unblock, so the glass-pane swap and the paneMap entry
				// always change together.
				synchronized (lock) {
					Component originalGlassPane = rootPane.getGlassPane();
					// 隐藏原玻璃板
					originalGlassPane.setVisible(false);
					
					BasicGlassPane newGlassPane = createGlassPane(interrupted,null,painters);
					rootPane.setGlassPane(newGlassPane);
	
					newGlassPane.setVisible(true);
					
					// Both panes are repainted so the mask shows at once instead of waiting for
					// the next paint.
					rootPane.getContentPane().repaint();
					rootPane.getLayeredPane().repaint();
					// One entry per root pane; unblock removes it, which is what makes unblock a
					// no-op for a window that was never blocked this way.
					paneMap.put(rootPane, originalGlassPane);
				}
			}
		};
		UIHelper.runInEventDispathThread(run, true);
	}

	/**
	 * <br>在指定的层锁定单个窗口<br/>
	 * @param rootPane
	 * @param layer
	 */
	public void blockOnLayer(JRootPane rootPane, Integer layer) {
		// This family leaves the root pane's glass pane and paneMap untouched; the mask is a
		// normal layered-pane child, so several windows or layers can be masked independently.
		this.blockOnLayer(rootPane, layer,false,null,null);
	}
	
	public void blockOnLayer(JRootPane rootPane, Integer layer,boolean interrupted) {
		this.blockOnLayer(rootPane, layer,interrupted,null,null);
	}
	
	public void blockOnLayer(JRootPane rootPane, Integer layer,boolean interrupted,KeyEventDispatcher dispatcher) {
		this.blockOnLayer(rootPane, layer,interrupted,dispatcher,null);
	}
	
	public void blockOnLayer(JRootPane rootPane, Integer layer,boolean interrupted,ComponentPainter painter) {
		this.blockOnLayer(rootPane, layer,interrupted,null,new ComponentPainter[]{painter});
	}
	
	/**
	 * <br>在指定的层锁定单个窗口<br/>
	 * @param rootPane
	 * @param painters 需要渲染的组件
	 * @param layer 在哪层上锁定
	 * @param interrupted 是否可以打断键盘事件
	 */
	public void blockOnLayer(final JRootPane rootPane, final Integer layer, final boolean interrupted,final KeyEventDispatcher dispatcher,final ComponentPainter[] painters) {
		// 锁定前先清除原先锁定的内容
		this.unblockOnLayer(rootPane, layer);

		Runnable run = new Runnable() {
			
			public void run() {
				synchronized (lock) {
					// Initial size is the root pane's visible rectangle; the resize listener below
					// takes over once the content pane changes size.
					final BasicGlassPane newGlassPane = createGlassPane(interrupted,dispatcher,painters);
					newGlassPane.setBounds(rootPane.getVisibleRect());
	
					newGlassPane.setVisible(true);
	
					// Keeps the mask over the content pane: for a content pane at (0,22) sized
					// 800x578, the mask gets exactly those bounds on every resize.
					final ComponentListener listener = new ComponentAdapter() {
						@Override
						public void componentResized(ComponentEvent e) {
							JLayeredPane lp = rootPane.getLayeredPane();
	
							Container c = (Container) e.getSource();
							// 再次校验，若丢失则移除监听器
							if (newGlassPane == null || !newGlassPane.isDisplayable() || !newGlassPane.isVisible()) {
								c.removeComponentListener(this);
								return;
							}
	
							newGlassPane.setBounds(c.getX(), c.getY(), c.getWidth(), c.getHeight());
	
							lp.revalidate();
							lp.repaint();
	
							c.invalidate();
							c.validate();
							c.repaint();
						}
					};
					rootPane.getContentPane().addComponentListener(listener);
	
					JLayeredPane layeredPane = rootPane.getLayeredPane();
					// The Integer is the JLayeredPane layer constraint; the mask paints above and
					// receives events before components in lower layers.
					layeredPane.add(newGlassPane, layer);
	
					layeredPane.revalidate();
					layeredPane.repaint();
	
					// Revalidating the content pane after adding the child makes the layout and
					// paint reflect the new mask immediately.
					rootPane.getContentPane().invalidate();
					rootPane.getContentPane().validate();
					rootPane.getContentPane().repaint();
				}
			}
		};
		
		UIHelper.runInEventDispathThread(run, true);
	}
	
	public void blockWithCanceler(JRootPane rootPane,Callback callback){
		this.blockWithCanceler(rootPane, false, (ComponentPainter[])null ,callback);
	}
	
	public void blockWithCanceler(JRootPane rootPane,boolean interrupted,Callback callback){
		this.blockWithCanceler(rootPane, interrupted, (ComponentPainter[])null ,callback);
	}
	
	public void blockWithCanceler(JRootPane rootPane,boolean interrupted,ComponentPainter painter,Callback callback){
		this.blockWithCanceler(rootPane, interrupted, new ComponentPainter[]{painter} ,callback);
	}
	
	/**
	 * <br>锁定单个窗体<br/>
	 * @param rootPane
	 * @param painters 需要渲染的组件
	 */
	public void blockWithCanceler(final JRootPane rootPane, final boolean interrupted, final ComponentPainter[] painters, final Callback callback) {
		// Same clearing step as block, so the recorded original is the window's own glass pane.
		this.unblock(rootPane);
		
		Runnable run = new Runnable() {
			public void run() {
				synchronized (lock) {
					Component originalGlassPane = rootPane.getGlassPane();
					// 隐藏原玻璃板
					originalGlassPane.setVisible(false);
					
					// The button's action honours the callback's timing: WHEN_BEFORE runs execute
					// before unblocking, any other value runs it after the unblock request.
					BasicGlassPane newGlassPane = createGlassPaneWithCanceler(interrupted,null,painters,new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							if(callback.when() == Callback.WHEN_BEFORE){
								callback.execute();
							}
							// The button lives on the mask, so clicking it removes the very pane
							// that holds it.
							unblock(rootPane);
							if(callback.when() != Callback.WHEN_BEFORE){
								callback.execute();
							}
						}
					});
					rootPane.setGlassPane(newGlassPane);
	
					newGlassPane.setVisible(true);
					
					rootPane.getContentPane().repaint();
					rootPane.getLayeredPane().repaint();
					paneMap.put(rootPane, originalGlassPane);
				}
			}
		};
		UIHelper.runInEventDispathThread(run, true);
	}

	/**
	 * <br>在指定的层锁定单个窗口<br/>
	 * @param rootPane
	 * @param layer
	 */
	public void blockOnLayerWithCanceler(JRootPane rootPane, Integer layer,Callback callback) {
		blockOnLayerWithCanceler(rootPane, layer, false, null, null, callback);
	}
	
	public void blockOnLayerWithCanceler(JRootPane rootPane, Integer layer,boolean interrupted,Callback callback) {
		blockOnLayerWithCanceler(rootPane, layer, interrupted, null, null, callback);
	}
	
	public void blockOnLayerWithCanceler(JRootPane rootPane, Integer layer,boolean interrupted,KeyEventDispatcher dispatcher,Callback callback) {
		blockOnLayerWithCanceler(rootPane, layer, interrupted, dispatcher, null, callback);
	}
	
	public void blockOnLayerWithCanceler(JRootPane rootPane, Integer layer,boolean interrupted,ComponentPainter painter,Callback callback) {
		blockOnLayerWithCanceler(rootPane, layer, interrupted, null, new ComponentPainter[]{painter}, callback);
	}
	
	/**
	 * <br>在指定的层锁定单个窗口<br/>
	 * @param rootPane
	 * @param painters 需要渲染的组件
	 * @param layer 在哪层上锁定
	 * @param interrupted 是否可以打断键盘事件
	 */
	public void blockOnLayerWithCanceler(final JRootPane rootPane, final Integer layer,final boolean interrupted,final KeyEventDispatcher dispatcher,final ComponentPainter[] painters, final Callback callback) {
		// 锁定前先清除原先锁定的内容
		this.unblockOnLayer(rootPane, layer);

		Runnable run = new Runnable() {
			
			public void run() {
				synchronized (lock) {

					final BasicGlassPane newGlassPane = createGlassPaneWithCanceler(interrupted,dispatcher,painters,new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							if(callback.when() == Callback.WHEN_BEFORE){
								callback.execute();
							}
							// Layered counterpart of the cancel action; it removes the first mask
							// found in this layer.
							unblockOnLayer(rootPane,layer);
							if(callback.when() != Callback.WHEN_BEFORE){
								callback.execute();
							}
						}
					});
					newGlassPane.setBounds(rootPane.getVisibleRect());

					newGlassPane.setVisible(true);

					final ComponentListener listener = new ComponentAdapter() {
						@Override
						public void componentResized(ComponentEvent e) {
							JLayeredPane lp = rootPane.getLayeredPane();

							Container c = (Container) e.getSource();
							// 再次校验，若丢失则移除监听器
							if (newGlassPane == null || !newGlassPane.isDisplayable() || !newGlassPane.isVisible()) {
								c.removeComponentListener(this);
								return;
							}

							newGlassPane.setBounds(c.getX(), c.getY(), c.getWidth(), c.getHeight());

							lp.revalidate();
							lp.repaint();

							c.invalidate();
							c.validate();
							c.repaint();
						}
					};
					rootPane.getContentPane().addComponentListener(listener);

					JLayeredPane layeredPane = rootPane.getLayeredPane();
					layeredPane.add(newGlassPane, layer);

					layeredPane.revalidate();
					layeredPane.repaint();

					rootPane.getContentPane().invalidate();
					rootPane.getContentPane().validate();
					rootPane.getContentPane().repaint();
				}
			}
		};
		
		UIHelper.runInEventDispathThread(run, true);
	}
	
	/**
	 * Painters are added in array order; a null array adds none.
	 */
	private static BasicGlassPane createGlassPane(boolean interrupted,KeyEventDispatcher dispatcher,ComponentPainter[] painters) {
		BasicGlassPane newGlassPane = new BasicGlassPane(interrupted,dispatcher);
		if(painters != null){
			for(ComponentPainter painter : painters){
				newGlassPane.addPainter(painter);
			}
		}
		return newGlassPane;
	}
	
	private static BasicGlassPane createGlassPaneWithCanceler(boolean interrupted,KeyEventDispatcher dispatcher,ComponentPainter[] painters, ActionListener actionListener) {
		// SpringLayout lets the cancel button be anchored to the mask's edges rather than to
		// absolute coordinates.
		SpringLayout layout = new SpringLayout();
		BasicGlassPane newGlassPane = new BasicGlassPane(interrupted,dispatcher);
		newGlassPane.setLayout(layout);
		
		// Icon is loaded from a classpath resource relative to UIAdmin; if it is not found, the
		// button is created without an icon.
		URL iconPath = IOUtils.getResouce(instance.getClass(), "/plugin/util/ui/cancel_32x32.png");
		JButton btn = new JButton(iconPath == null ? null : new ImageIcon(iconPath));
		// Non-opaque with no content fill, so only the icon is drawn over the mask.
		btn.setOpaque(false);
		btn.setContentAreaFilled(false);
		btn.addActionListener(actionListener);
		
		newGlassPane.add(btn);
		
		// East edge sits 5 px inside the mask's right edge, south edge 30 px above its bottom; on
		// an 800x600 mask a 40x40 button lands at x=755, y=530.
		layout.putConstraint(SpringLayout.EAST, btn, -5, SpringLayout.EAST, newGlassPane);
		layout.putConstraint(SpringLayout.SOUTH, btn, -30, SpringLayout.SOUTH, newGlassPane);
		
		if(painters != null){
			for(ComponentPainter painter : painters){
				newGlassPane.addPainter(painter);
			}
		}
		return newGlassPane;
	}

	/**
	 * <br>用于恢复锁定单个窗体前的状态<br/>
	 * @param rootPane
	 */
	public void unblock(final JRootPane rootPane) {
		Runnable run = new Runnable() {
			public void run() {
				synchronized (lock) {
					// Restore the original glass pane
					Component originalGlassPane = paneMap.remove(rootPane);
					if (originalGlassPane != null) {
						Component glassPane = rootPane.getGlassPane();
						// Restores only when the current glass pane is still a BasicGlassPane; if
						// something else replaced it, that pane is left in place and only a
						// warning is printed.
						if (glassPane instanceof BasicGlassPane) {
							BasicGlassPane newGlassPane = (BasicGlassPane) glassPane;
							// Hidden before the swap so the mask stops painting and catching input
							// before it is disposed.
							newGlassPane.setVisible(false);
	
							rootPane.setGlassPane(originalGlassPane);
	
							newGlassPane.dispose();
							newGlassPane = null;
	
							((JComponent) rootPane.getContentPane()).repaint();
							rootPane.getLayeredPane().repaint();
	
							// activate all components
							for (Component comp : rootPane.getLayeredPane().getComponentsInLayer(JLayeredPane.FRAME_CONTENT_LAYER)) {
								comp.setEnabled(true);
							}
						} else {
							System.out.println("Warn:Glass pane has been changed.");
						}
					}
				}
			}
		};
		UIHelper.runInEventDispathThread(run, true);
	}
	
	/**
	 * <br>用于恢复锁定单个窗体-指定层前的状态<br/>
	 * @param rootPane
	 * @param layer
	 */
	public void unblockOnLayer(final JRootPane rootPane,final Integer layer) {
		Runnable run = new Runnable() {
			public void run() {
				synchronized (lock) {
					
					// layer is unboxed to int here, so a null layer throws NullPointerException
					// inside the Runnable.
					JLayeredPane layeredPane = rootPane.getLayeredPane();
					// Stops at the first BasicGlassPane in the layer; other masks or components in
					// that layer stay until further calls.
					for (Component component : layeredPane.getComponentsInLayer(layer)) {
						if (component instanceof BasicGlassPane) {
							
							BasicGlassPane blockPane = (BasicGlassPane) component;
							
							layeredPane.remove(blockPane);
							
							blockPane.dispose();
							
							layeredPane.revalidate();
							layeredPane.repaint();
							
							rootPane.getContentPane().invalidate();
							rootPane.getContentPane().validate();
							rootPane.getContentPane().repaint();
							
							// 这里只处理一个遮罩
							return;
						}
					}
				}
			}
		};
		UIHelper.runInEventDispathThread(run, true);
	}
	
	/**
	 * Label painted as a glossy pill-shaped button whose base colour switches between two shades
	 * on mouse hover.
	 */
	static class ButtonLabel extends JLabel{
		
		private static final long serialVersionUID = -1163395291752603862L;
		
		ButtonLabel(){
			// 鼠标移入/移出时切换按钮颜色
			this.addMouseListener(new MouseAdapter(){
				@Override
				public void mouseEntered(MouseEvent e) {
					// Only the colour field changes; the repaint makes paintComponent rebuild the
					// gradient from it.
					buttonColor = buttonColorOver;
					JComponent comp = (JComponent)e.getSource();
					comp.repaint();
				}
				@Override
				public void mouseExited(MouseEvent e) {
					buttonColor = buttonColorDefault;
					JComponent comp = (JComponent)e.getSource();
					comp.repaint();
				}
			});
		}
		
		/**
		 * 3x3 smoothing kernel: centre weight 0.3, each of the eight neighbours 0.1.
		 */
		private final float[] BLUR = {
				.1f, .1f, .1f,
				.1f, .3f, .1f,
				.1f, .1f, .1f
		};
		
		final Color buttonColorDefault=new Color(204,204,255).brighter().brighter().brighter();
		
		final Color buttonColorOver=new Color(51,51,255).brighter().brighter().brighter();
		
		/**
		 * inset is the margin around the background shape; hinset is the gap between the
		 * background and the highlight.
		 */
		private int inset = 1,hinset = 1;
		
		Color buttonColor=buttonColorDefault;
		
		private Color foregroundColor = new Color(0, 0, 0, 0.6f);

		/**
		 * Cached copy of the label text, refreshed at the start of each text paint.
		 */
		private String text = this.getText();
		
		@Override
		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			Graphics2D g2d = (Graphics2D)g;
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);
			// Sized from the label, not from the clip, so a partial repaint draws the same button.
			int w=getWidth();
			int h=getHeight();
			//背景
			int bw = w - inset * 2;
			// Falls back to the full width when the label is 2 px wide or less; a 100x30 label
			// gives a 98x28 background.
			if(bw <= 0) bw = w;
			int bh = h - inset * 2;
			if(bh <= 0) bh = h;
			// Corner arc equals the height, so the short ends are semicircles (arc 28 for the
			// example above).
			int arc = bh;
			// Drawn off-screen in premultiplied ARGB so the whole button can be blurred before it
			// reaches the label.
			BufferedImage bf = new BufferedImage(bw,bh,BufferedImage.TYPE_INT_ARGB_PRE);
			Graphics2D bf2d = bf.createGraphics();
			bf2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);
			Color sColor = buttonColor.darker().darker().darker();
			Color eColor = buttonColor.brighter().brighter().brighter();
			// Vertical gradient from a much darker shade at the top to a much brighter one at the
			// bottom; acyclic, so colours clamp past the end points.
			Paint paint = new GradientPaint(0, inset, sColor, 0, bh, eColor, false);
			bf2d.setPaint(paint);
			bf2d.fillRoundRect(inset, inset, bw, bh, arc, arc);
			//高亮
			int bhlw = bw - hinset * 2;
			if(bhlw <= 0) bhlw = bw;
			int bhlh = bh - hinset * 2;
			if(bhlh <= 0) bhlh = bh;
			// For the 98x28 background, the highlight is 96x26 with arc 26.
			int harc = bhlh;
			sColor = Color.white;
			eColor = buttonColor.brighter();
			paint = new GradientPaint(0, inset + hinset, sColor, 0, inset + hinset + bhlh / 2, buttonColor.brighter(), false);
			// 80% opacity lets the background gradient show through the gloss.
			bf2d.setComposite(AlphaComposite.getInstance(
					AlphaComposite.SRC_OVER, 0.8f));
			bf2d.setPaint(paint);
			// The clip limits the highlight fill to the upper half (13 px high for the example,
			// corner 8), forming the gloss band.
			bf2d.setClip(new RoundRectangle2D.Float(inset + hinset, inset + hinset, bhlw, bhlh / 2, bhlh / 3, bhlh / 3));
			bf2d.fillRoundRect(inset + hinset, inset + hinset, bhlw, bhlh, harc, harc);
			// EDGE_NO_OP leaves the one-pixel border unfiltered; passing null as destination makes
			// filter allocate a new image.
			ConvolveOp blurOp = new ConvolveOp(new Kernel(3, 3, BLUR),
		             ConvolveOp.EDGE_NO_OP, new RenderingHints(new HashMap()));
			BufferedImage blurred = blurOp.filter(bf, null);
			g2d.drawImage(blurred, 0, 0, null);
			//字串
			text = this.getText();
			if (text != null && text.length() != 0) {
				g2d.setColor(foregroundColor);
				// Font size is 60% of the background height: bh 28 gives 16.8 points.
				Font font = g2d.getFont().deriveFont((float) ((float) bh * 0.6));
				g2d.setFont(font);
				FontMetrics fmetrics = g2d.getFontMetrics();
				Rectangle2D r2d = fmetrics.getStringBounds(text, g2d);
				// Centres the text: x = w/2 - width/2 with w/2 in integer division; for h=30, text
				// height 20 and descent 4, the baseline is at y = 15 + 10 - 4 = 21.
				float x = (float) (w / 2 - r2d.getWidth() / 2);
				float y = (float) (h / 2 + r2d.getHeight() / 2 - fmetrics
						.getDescent());
				g2d.drawString(text, x, y);
			}
		}
	}
	
	/**
	 * 设置动态布局
	 * @param dynamic 是否在调整窗口大小时动态布局
	 */
	public void setDynamicLayout(boolean dynamic){
		try{
			// HeadlessException is swallowed, so in a headless environment this call does nothing.
			Toolkit.getDefaultToolkit().setDynamicLayout(dynamic);
		}catch(HeadlessException e){
		}
	}
	
	public void setProperties(String key,Object value){
		this.prop.put(key, value);
	}
	
	public Object getProperties(String key){
		// Returns null for a key that was never set.
		return prop.get(key);
	}
	
}
