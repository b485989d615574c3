/*
 * Prints the URL, then opens it in the system browser through
 * edu.stanford.ejalbert.BrowserLauncher on a new thread, so lauch returns without waiting for the
 * browser.
 */
package plugin.util.net;

import java.io.IOException;

import plugin.util.exception.PluginRuntimeException;

/**
 * ブラウザ制御用クラス
 */
public class BrowserLauncher {

	/**
	 * コンストラクタ
	 */
	private BrowserLauncher() {
	}

	/**
	 * ブラウザを起動します
	 * @param url ブラウザで開くURL
	 */
	public static void lauch(final String url) throws PluginRuntimeException {
		System.out.println("Connect to " + url);
		new Thread() {
			public void run() {
				try {
					edu.stanford.ejalbert.BrowserLauncher.openURL(url);
				} catch (IOException e) {
					// An open failure is raised on the launcher thread, not in the caller of
					// lauch.
					throw new PluginRuntimeException(e);
				}
			}
		}.start();
	}
}
