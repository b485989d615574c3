/*
 * Keeps PluginListener registrations in a Swing EventListenerList and hands each PluginEvent
 * directly to every listener registered under the PluginListener class.
 */
package plugin.util.event;

import javax.swing.event.EventListenerList;

/**
 * 
 * <P>
 * PluginEventList
 * </P>
 */
public class PluginEventListenerList{

	 	private EventListenerList listenerList = new EventListenerList();


	 	/**
	 	 * PluginListenerを追加する
	 	 * @param listener
	 	 */
		public void addListener(PluginListener listener){
			listenerList.add(PluginListener.class, listener);
		}
		
		/**
		 * PluginListenerを削除する
		 * @param listener
		 */
		public void removeListener(PluginListener listener){
			listenerList.remove(PluginListener.class, listener);
		}
		
		public void firePluginEvent(PluginEvent e){
			Object[] listeners = listenerList.getListenerList();
			// getListenerList returns class/listener pairs flattened into one array, so the loop
			// steps by two from the last pair and notifies listeners in reverse order of
			// registration.
			for (int i=listeners.length-2; i>=0; i-=2) {
				if (listeners[i]==PluginListener.class) {
					((PluginListener)listeners[i+1]).eventOccurred(e);
				}
			}
		}

}
