package plugin.common;

import java.util.EventObject;

import javax.swing.event.EventListenerList;

/**
 * List of Listener; fireEvent calls the newest listener first.
 */
public class ListenerList {

	private EventListenerList listenerList = new EventListenerList();

	public void addListener(Listener listener) {
		listenerList.add(Listener.class, listener);
	}

	public void removeListener(Listener listener) {
		listenerList.remove(Listener.class, listener);
	}

	public void fireEvent(EventObject e) {
		Object[] listeners = listenerList.getListenerList();
		// class and listener pairs in one flat array, read from the end
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == Listener.class) {
				((Listener) listeners[i + 1]).eventOccurred(e);
			}
		}
	}
}
