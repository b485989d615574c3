/*
 * Callback interface that receives any EventObject through eventOccurred.
 */
package plugin.common;

import java.util.EventListener;
import java.util.EventObject;

public interface Listener extends EventListener{	
	public void eventOccurred(EventObject event);
}
