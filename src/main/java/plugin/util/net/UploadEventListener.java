/*
 * Callback that receives each UploadEvent fired during an upload.
 */
package plugin.util.net;

import java.util.EventListener;

public interface UploadEventListener extends EventListener {

    public void eventOccurred(UploadEvent eve);

}
