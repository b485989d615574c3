/*
 * Holds a console logger for HTTP client requests; each method prints only while the static debug
 * flag is true.
 */
package plugin.util.net;

public abstract class AbstractHttpClientRequest implements HttpClientRequest {
	static class Logger {

		private static boolean debug = false;

		static void out(char c) {
			if (debug) {
				System.out.print(c);
			}
		}

		static void out(String s) {
			if (debug) {
				System.out.print(s);
			}
		}

		static void newline() {
			if (debug) {
				System.out.println();
			}
		}
	}

}
