package plugin.util.event;

import java.util.EventListener;

/**
 * <P>
 * plugin event listener
 * </P>
 */
public interface PluginListener<E extends PluginEventTypeInterface> extends EventListener{
	/**
	 * Called once for each registration, so a listener added twice is called twice.
	 */
	void eventOccurred(PluginEvent<E> event);
}
