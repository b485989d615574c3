/*
 * Docks a window, collapsed, at the bottom-left of its current screen, and later moves it back
 * expanded. Docking disables the expand anchor, collapses the window through the ExpandListener
 * and saves its location. Restoring re-enables the anchor, expands the window and moves it back to
 * the saved point. The move is applied in a Runnable handed to UIHelper, and the docked flag
 * records the last completed request.
 */
package plugin.common.ui;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ComponentEvent;
import java.util.EventObject;

import plugin.util.PluginEnv;
import plugin.util.ui.UIHelper;

/**
 * 最小化窗口监听器
 * 
 */
class SizeListenerImpl extends SizeListener {

    OneTouchExpandPanel instance;

    private ExpandListener expandListener;

    private boolean docked = false;

    /**
     * Location before the last dock; it is null until a dock has happened.
     */
    private Point oldLocation;

    private final Window window;

    /**
     * @param expandListener
     * 
     */
    public SizeListenerImpl(OneTouchExpandPanel instance, ExpandListener expandListener, Window window) {
        super();

        this.window = window;

        this.instance = instance;
        this.expandListener = expandListener;
    }

    /**
     * @see plugin.common.Listener#eventOccurred(java.util.EventObject)
     */
    public void eventOccurred(EventObject e) {
        final Point location = window.getLocation();

        // Only "expand" restores; every other source, including "min" from the size button, docks.
        boolean expand = "expand".equals(e.getSource());
        final Point locationd;
        if (expand) {// 恢复
            expandListener.setEnabled(true);

            expandListener.eventOccurred(new EventObject("expand:program"));

            // Without a saved location the window is expanded but not moved, and the docked flag
            // is left as it was.
            if (oldLocation == null) {
                return;
            }

            locationd = oldLocation;
        } else {// 停靠
            expandListener.setEnabled(false);

            // A plain "collapse" source is used, so ExpandListener leaves the anchor's arrow as it
            // is; the anchor has just been hidden by setEnabled(false).
            expandListener.eventOccurred(new EventObject("collapse"));

            Dimension size = window.getSize();
            Rectangle rect = UIHelper.getCurrentGraphicsDeviceWindowBounds(instance);
            // Docks at the bottom-left of the current screen. On a 1080 px high screen at y = 0,
            // a 50 px window goes to y = 1030.
            locationd = new Point(rect.x, rect.y + rect.height - size.height);
            // The location read before any move is saved, so a restore returns the window to where
            // it was before docking.
            oldLocation = location;
        }

        setDocked(!expand);

        Runnable run = new Runnable() {
            public void run() {
                window.setLocation(locationd);
                instance.revalidate();
                window.invalidate();
                window.validate();
                window.repaint();

                if (PluginEnv.isLinux()) {
                    window.dispatchEvent(new ComponentEvent(window, ComponentEvent.COMPONENT_RESIZED));
                }
            }
        };

        UIHelper.runInEventDispathThread(run, true);
    }

    /**
     * @see plugin.common.ui.SizeListener#isDocked()
     */
    @Override
    public boolean isDocked() {
        return docked;
    }

    /**
     * @see plugin.common.ui.SizeListener#setDocked(boolean)
     */
    @Override
    public void setDocked(boolean docked) {
        this.docked = docked;
    }

}
