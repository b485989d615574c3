// A small stand-in for the BrowserLauncher 1.x library (edu.stanford.ejalbert.BrowserLauncher),
// written from its caller plugin.util.net.BrowserLauncher; it has only the member called there.
package edu.stanford.ejalbert;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;

public class BrowserLauncher {

	/**
	 * Opens the URL in the system's default browser.
	 */
	public static void openURL(String url) throws IOException {
		Desktop.getDesktop().browse(URI.create(url));
	}
}
