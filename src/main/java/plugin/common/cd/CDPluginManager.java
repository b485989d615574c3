/*
 * Combines the state of several sources into the plugin's single started flag. stMap keeps the
 * last state each source reported, and the plugin counts as started while any of them is true.
 * registerWindow attaches a listener that reports true on componentShown and false on
 * componentHidden or windowClosed. unregisterWindow detaches that listener and records the window
 * as stopped. Updates to stMap and reads of the plugin's flag share one lock.
 */
package plugin.common.cd;

import java.awt.Window;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.Map;

import jp.garsaza.celldesigner.plugin.CellDesignerPlugin;

/**
 * This class manages plugin open and close status.
 */
public class CDPluginManager {
	private final Object lock = new Object();
	/**
	 * Created on the first setStarted call. Each key is an event source or window, and each value
	 * is that source's latest state.
	 */
	private Map<Object, Boolean> stMap;
	private CellDesignerPlugin plugin;
	private Map<Window, PluginWindowStatusListener> statusListerMap;

	public CDPluginManager(CellDesignerPlugin plugin) {
		this.plugin = plugin;
	}

	public void setStarted(boolean isStarted, Object source) {
		synchronized(lock) {
			if(stMap == null) {
				stMap = new HashMap<Object, Boolean>();
			}
			stMap.put(source, isStarted);

			// An OR over all sources. With window A true and window B false the plugin is started;
			// once A also reports false it is not.
			boolean st = false;
			for(boolean b : stMap.values()) {
				st |=b;
			}

			plugin.setStarted(st);
		}
	}

	public boolean isStarted() {
		synchronized(lock) {
			return plugin.isStarted();
		}
	}

	public void registerWindow(Window window) {
		PluginWindowStatusListener statusListener = new PluginWindowStatusListener(this, window);
		statusListener.register();
		if(statusListerMap == null) {
			statusListerMap = new HashMap<Window, PluginWindowStatusListener>();
		}
		statusListerMap.put(window, statusListener);
	}

	public void unregisterWindow(Window window) {
		if(statusListerMap == null) {
			return;
		}
		// A window that was never registered, or was already removed, is ignored.
		PluginWindowStatusListener listener = statusListerMap.remove(window);
		if(listener == null) {
			return;
		}
		listener.unregister();
		// The window no longer reports its status, so it stops counting as started.
		setStarted(false, window);
	}

	class PluginWindowStatusListener extends WindowAdapter implements ComponentListener {
		private CDPluginManager pluginManager;
		private Window window;
		public PluginWindowStatusListener(CDPluginManager pluginManager, Window window) {
			this.pluginManager = pluginManager;
			this.window = window;
		}
		public void register() {
			window.addWindowListener(this);
			window.addComponentListener(this);
		}

		public void unregister() {
			window.removeComponentListener(this);
			window.removeWindowListener(this);
		}
		@Override
		public void windowClosed(WindowEvent e) {
			// The event source is the window itself, so its key in stMap matches the key that
			// unregisterWindow clears.
			pluginManager.setStarted(false,  e.getSource());
		}
		public void componentHidden(ComponentEvent e) {
			pluginManager.setStarted(false,  e.getSource());
		}

		public void componentMoved(ComponentEvent e) {
		}
		public void componentResized(ComponentEvent e) {
		}
		public void componentShown(ComponentEvent e) {
			pluginManager.setStarted(true,  e.getSource());
		}
	}
}
