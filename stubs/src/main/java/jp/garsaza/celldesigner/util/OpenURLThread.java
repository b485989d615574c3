// Stand-in of the host editor, written from the diff/merge plug-in's calls only.
package jp.garsaza.celldesigner.util;

import java.awt.Desktop;
import java.net.URI;

/** Opens a URL in the desktop browser. */
public class OpenURLThread implements Runnable {
    private final String url;
    public OpenURLThread(String url) { this.url = url; }
    public void run() {
        try {
            Desktop.getDesktop().browse(new URI(url));
        } catch (Exception e) {
            System.err.println("Could not open " + url + ": " + e);
        }
    }
}
