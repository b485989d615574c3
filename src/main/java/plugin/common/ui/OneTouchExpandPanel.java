/*
 * A thin strip that holds two small painted buttons, a size button on the left and an anchor arrow
 * on the right. Clicking the anchor fires "collapse" or "expand" to the expand listeners and flips
 * the arrow. Clicking the size button fires "min" or "expand" to the size listeners and flips its
 * own flag. Hovering over either button paints it in the over colour. The static factory builds a
 * strip wired to a window: an ExpandListener shrinks or restores the window, and a
 * SizeListenerImpl docks it at the bottom-left of the screen. Both buttons start in the expanded
 * state.
 */
package plugin.common.ui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import plugin.common.Listener;
import plugin.common.ListenerList;
import plugin.util.ui.UIHelper;
import plugin.util.ui.component.basic.TransparencyPanel;

/**
 * 折叠按钮
 */
public class OneTouchExpandPanel extends TransparencyPanel {

    private static final long serialVersionUID = 3936907473167290091L;

    /**
     * Anchor button. It is package-visible because ExpandListener shows it, hides it and resyncs
     * its arrow.
     */
    ExpandPanel jPanelAnchor = null;

    private ExpandPanel jPanelSize = null;

    /**
     * Listeners for anchor clicks; addExpandListener and removeCollapseListener both act on this
     * list.
     */
    private ListenerList listenerList = new ListenerList();

    /**
     * Listeners for size-button clicks.
     */
    private ListenerList sizeListenerList = new ListenerList();

    private Color defaultColor = Color.darkGray;

    /**
     * Only read on mouse enter, so a new value shows on the next hover.
     */
    private Color overColor = Color.blue;

    /**
     * @return the defaultColor
     */
    public Color getDefaultColor() {
        return defaultColor;
    }

    /**
     * @param defaultColor
     *            the defaultColor to set
     */
    public void setDefaultColor(Color defaultColor) {
        this.defaultColor = defaultColor;

        // Both buttons exist once initialize has run from any constructor, so the Runnable can
        // reach them. It is handed to UIHelper rather than run inline.
        Runnable run = new Runnable() {

            public void run() {
                // Each button is repainted because its triangle colour is read from getForeground
                // at paint time.
                jPanelAnchor.setForeground(defaultColor);
                jPanelAnchor.repaint();
                jPanelSize.setForeground(defaultColor);
                jPanelSize.repaint();
            }

        };

        UIHelper.runInEventDispathThread(run, false);
    }

    /**
     * @return the overColor
     */
    public Color getOverColor() {
        return overColor;
    }

    /**
     * @param overColor
     *            the overColor to set
     */
    public void setOverColor(Color overColor) {
        this.overColor = overColor;
    }

    /**
     * This is the default constructor
     */
    public OneTouchExpandPanel() {
        super();
        initialize();
    }

    /**
     * @param layout
     */
    public OneTouchExpandPanel(LayoutManager layout) {
        super(layout);
        initialize();
    }

    /**
     * @param isDoubleBuffered
     */
    public OneTouchExpandPanel(boolean isDoubleBuffered) {
        super(isDoubleBuffered);
        initialize();
    }

    /**
     * @param layout
     * @param isDoubleBuffered
     */
    public OneTouchExpandPanel(LayoutManager layout, boolean isDoubleBuffered) {
        super(layout, isDoubleBuffered);
        initialize();
    }

    /**
     * This method initializes this
     * 
     */
    private void initialize() {
        // Preferred size is 300 x 10, with the 10 x 10 buttons pinned WEST and EAST in a
        // BorderLayout; the centre stays empty.
        this.setSize(300, 10);
        this.setPreferredSize(new java.awt.Dimension(300, 10));
        this.setOpaque(false);
        this.setLayout(new java.awt.BorderLayout());
        this.add(getJPanelSize(), java.awt.BorderLayout.WEST);
        this.add(getJPanelAnchor(), java.awt.BorderLayout.EAST);
    }

    /**
     * This method initializes jPanelAnchor
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getJPanelAnchor() {
        if (jPanelAnchor == null) {
            jPanelAnchor = new ExpandPanel() {
                private static final long serialVersionUID = -2905980218980521760L;

                {
                    setForeground(defaultColor);
                    addMouseListener(new AhchorMouseAdapter());
                }

                @Override
                protected void paintIcon(Graphics2D g2d) {
                    // The triangle is scaled to the whole panel, whatever part of it is repainted.
                    Rectangle clipRect = new Rectangle(getSize());
                    Polygon polygon;
                    // When expanded the triangle points up, otherwise down. For a 10x10 panel,
                    // expanded gives (0,10),(5,0),(10,10).
                    if (isExpanded()) {
                        int[] xpoints = { 0, (int) clipRect.getCenterX(), clipRect.width };
                        int[] ypoints = { clipRect.height, 0, clipRect.height };
                        polygon = new Polygon(xpoints, ypoints, xpoints.length);
                    } else {
                        int[] xpoints = { 0, (int) clipRect.getCenterX(), clipRect.width };
                        int[] ypoints = { 0, clipRect.height, 0 };
                        polygon = new Polygon(xpoints, ypoints, xpoints.length);
                    }
                    g2d.setColor(getForeground());
                    g2d.fill(polygon);
                }

                class AhchorMouseAdapter extends MouseAdapter {
                    @Override
                    public void mouseClicked(MouseEvent e) {
                        // The event carries the state being requested, read before the flag flips,
                        // so an expanded arrow fires "collapse". The flag then changes whether or
                        // not any listener acted.
                        OneTouchExpandPanel.this.listenerList.fireEvent(new EventObject(isExpanded() ? "collapse" : "expand"));
                        setExpanded(!isExpanded());
                    }

                    @Override
                    public void mouseEntered(MouseEvent e) {
                        setForeground(overColor);
                    }

                    @Override
                    public void mouseExited(MouseEvent e) {
                        setForeground(defaultColor);
                    }
                }
            };

            // Fixed at 10 x 10 and non-opaque, so only the triangle is painted over the strip.
            jPanelAnchor.setPreferredSize(new java.awt.Dimension(10, 10));
            jPanelAnchor.setOpaque(false);
            jPanelAnchor.setLayout(new java.awt.BorderLayout());
        }
        return jPanelAnchor;
    }

    /**
     * This method initializes jPanelSize
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getJPanelSize() {
        if (jPanelSize == null) {
            jPanelSize = new ExpandPanel() {
                private static final long serialVersionUID = -4562653055742719738L;

                {
                    setForeground(defaultColor);
                    addMouseListener(new SizeMouseAdapter());
                }

                @Override
                protected void paintIcon(Graphics2D g2d) {
                    // Fills a right triangle inset by 1 px in the lower-left corner; for a 10 x 10
                    // panel the points are (1,1), (1,8) and (9,8).
                    Rectangle clipRect = new Rectangle(getSize());
                    final int inset = 1;
                    int[] xpoints = { inset, inset, clipRect.width - inset };
                    int[] ypoints = { inset, clipRect.height - inset * 2, clipRect.height - inset * 2 };
                    Polygon polygon = new Polygon(xpoints, ypoints, xpoints.length);
                    g2d.setColor(getForeground());
                    g2d.fill(polygon);
                }

                class SizeMouseAdapter extends MouseAdapter {
                    @Override
                    public void mouseClicked(MouseEvent e) {
                        // Fires "min" while the flag is true and "expand" otherwise, then flips
                        // the flag. With the default wiring, SizeListenerImpl docks on any source
                        // other than "expand".
                        sizeListenerList.fireEvent(new EventObject(isExpanded() ? "min" : "expand"));
                        setExpanded(!isExpanded());
                    }

                    @Override
                    public void mouseEntered(MouseEvent e) {
                        setForeground(overColor);
                    }

                    @Override
                    public void mouseExited(MouseEvent e) {
                        setForeground(defaultColor);
                    }
                }
            };
            jPanelSize.setPreferredSize(new java.awt.Dimension(10, 10));
            jPanelSize.setOpaque(false);
            jPanelSize.setLayout(new java.awt.BorderLayout());
        }
        return jPanelSize;
    }

    /**
     * 增加折叠监听器
     * 
     * @param listener
     */
    public void addExpandListener(Listener listener) {
        this.listenerList.addListener(listener);
    }

    /**
     * 删除折叠监听器
     * 
     * @param listener
     */
    public void removeCollapseListener(Listener listener) {
        this.listenerList.removeListener(listener);
    }

    /**
     * 增加缩小监听器
     * 
     * @param listener
     */
    public void addSizeListener(Listener listener) {
        this.sizeListenerList.addListener(listener);
    }

    /**
     * 删除缩小监听器
     * 
     * @param listener
     */
    public void removeSizeListener(Listener listener) {
        this.sizeListenerList.removeListener(listener);
    }

    /**
     * 创建绑定到指定窗口的默认折叠面板
     * 
     * @param window
     * @return
     */
    public static OneTouchExpandPanel createDefaultOneTouchExpandPanel(final Window window) {

        // Field initializers run after the superclass constructor has built the buttons, and they
        // run in written order. So instance is set before the controller and listeners that take
        // it are created.
        OneTouchExpandPanel oneTouchExpandPanel = new OneTouchExpandPanel() {

            private static final long serialVersionUID = 7564009356272504039L;
            private final OneTouchExpandPanel instance = this;
            private LookController menuController = new LookController(window, true);
            private ExpandListener expandListener = new ExpandListener(instance, menuController, window);
            private SizeListenerImpl sizeListener = new SizeListenerImpl(instance, expandListener, window);

            {
                // The 2 px top border is part of the visible height that ExpandListener uses as
                // the collapsed height. The expand listener is then linked to the size listener,
                // and each is registered on its own list.
                this.setBorder(new EmptyBorder(2, 0, 0, 0));
                this.expandListener.setSizeListener(sizeListener);
                this.addExpandListener(expandListener);
                this.addSizeListener(sizeListener);
            }
        };

        return oneTouchExpandPanel;
    }

    /**
     * 折叠面板
     * 
     */
    abstract class ExpandPanel extends JPanel {

        private static final long serialVersionUID = 2300042209311024637L;

        /**
         * Starts true, matching the expanded start state of LookController and ExpandListener in
         * the default wiring.
         */
        private boolean expanded = true;

        /**
         * @return the expanded
         */
        public boolean isExpanded() {
            return expanded;
        }

        /**
         * @param expanded
         *            the expanded to set
         */
        public void setExpanded(boolean expanded) {
            this.expanded = expanded;
        }

        /**
         * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
         */
        @Override
        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            // 用Graphics2D绘制，这样好看些
            Graphics2D g2d = (Graphics2D) g;
            // The hints are rebuilt on every paint and set on the Graphics passed in, before the
            // subclass draws its triangle.
            g2d.setRenderingHints(getRenderingHints());

            paintIcon(g2d);
        }

        /**
         * 绘制箭头
         * 
         * @param g2d
         */
        protected abstract void paintIcon(Graphics2D g2d);

        /**
         * 设置绘制RenderingHints
         * 
         * @return
         */
        protected RenderingHints getRenderingHints() {
            // Combines antialiasing, quality colour rendering and quality rendering into one hint
            // set.
            RenderingHints rh = new RenderingHints(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            rh.add(new RenderingHints(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY));
            rh.add(new RenderingHints(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY));
            return rh;
        }
    }

}
