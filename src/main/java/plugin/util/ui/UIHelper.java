package plugin.util.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

import plugin.util.exception.PluginRuntimeException;

/**
 * UI utility methods.
 */
public class UIHelper {

	/** Extended masks of the modifier keys. */
	private static final int MODIFIER_KEYS_DOWN_MASK = InputEvent.SHIFT_DOWN_MASK | InputEvent.CTRL_DOWN_MASK
			| InputEvent.META_DOWN_MASK | InputEvent.ALT_DOWN_MASK | InputEvent.ALT_GRAPH_DOWN_MASK;

	private UIHelper() {
	}

	/**
	 * Runs r in the event dispatch thread. With wait false, r is queued, from any thread. With
	 * wait true, it runs at once on that thread and is waited for from any other.
	 *
	 * @param r task
	 * @param wait true: wait until r has finished; false: queue r and return at once
	 */
	public static void runInEventDispathThread(Runnable r, boolean wait) {
		if (!wait) {
			SwingUtilities.invokeLater(r);
		} else if (SwingUtilities.isEventDispatchThread()) {
			r.run();
		} else {
			try {
				SwingUtilities.invokeAndWait(r);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			} catch (InvocationTargetException e) {
				throw new PluginRuntimeException(e.getCause());
			}
		}
	}

	/**
	 * Tests the modifier keys of e against mask. Old (*_MASK) and extended (*_DOWN_MASK) masks
	 * are both accepted.
	 *
	 * @param exact true: exactly these modifier keys are down; false: at least these
	 */
	@SuppressWarnings("deprecation")
	public static boolean matchModifier(InputEvent e, int mask, boolean exact) {
		int downMask = mask & MODIFIER_KEYS_DOWN_MASK;
		if ((mask & InputEvent.SHIFT_MASK) != 0) {
			downMask |= InputEvent.SHIFT_DOWN_MASK;
		}
		if ((mask & InputEvent.CTRL_MASK) != 0) {
			downMask |= InputEvent.CTRL_DOWN_MASK;
		}
		if ((mask & InputEvent.META_MASK) != 0) {
			downMask |= InputEvent.META_DOWN_MASK;
		}
		if ((mask & InputEvent.ALT_MASK) != 0) {
			downMask |= InputEvent.ALT_DOWN_MASK;
		}
		if ((mask & InputEvent.ALT_GRAPH_MASK) != 0) {
			downMask |= InputEvent.ALT_GRAPH_DOWN_MASK;
		}

		int modifiers = e.getModifiersEx() & MODIFIER_KEYS_DOWN_MASK;
		return exact ? modifiers == downMask : (modifiers & downMask) == downMask;
	}

	/**
	 * @return true: no modifier key is down
	 */
	public static boolean matchNonModifier(InputEvent e) {
		return (e.getModifiersEx() & MODIFIER_KEYS_DOWN_MASK) == 0;
	}

	/**
	 * @return the screen device showing c, or the default screen device
	 */
	public static GraphicsDevice getCurrentGraphicsDevice(Component c) {
		GraphicsConfiguration gc = c.getGraphicsConfiguration();
		if (gc == null) {
			return GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
		}
		return gc.getDevice();
	}

	/**
	 * @return bounds of the screen device showing c
	 */
	public static Rectangle getCurrentGraphicsDeviceBounds(Component c) {
		return getCurrentGraphicsDevice(c).getDefaultConfiguration().getBounds();
	}

	/**
	 * @return bounds of the screen device showing c, less the screen insets (task bar etc.)
	 */
	public static Rectangle getCurrentGraphicsDeviceWindowBounds(Component c) {
		GraphicsConfiguration gc = getCurrentGraphicsDevice(c).getDefaultConfiguration();
		Rectangle bounds = gc.getBounds();
		Insets insets = Toolkit.getDefaultToolkit().getScreenInsets(gc);
		return new Rectangle(bounds.x + insets.left, bounds.y + insets.top,
				bounds.width - insets.left - insets.right, bounds.height - insets.top - insets.bottom);
	}

	/**
	 * @return the nearest opaque ancestor of c, or null
	 */
	public static Component getOpaqueParent(Component c) {
		Container parent = c.getParent();
		while (parent != null && !parent.isOpaque()) {
			parent = parent.getParent();
		}
		return parent;
	}

	/**
	 * Converts r from the coordinates of c to those of its parent (c's location is relative to
	 * its parent).
	 */
	public static Rectangle computeBoundsOnParent(Component c, Rectangle r) {
		return new Rectangle(r.x + c.getX(), r.y + c.getY(), r.width, r.height);
	}
}
