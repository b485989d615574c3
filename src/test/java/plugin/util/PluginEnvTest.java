/*
 * Checks PluginEnv's version tests against the short version strings that current systems report.
 * Each system property is changed only while its check runs.
 */
package plugin.util;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The version checks, on the version strings that current systems report. */
class PluginEnvTest {

	/**
	 * The finally block puts the previous value back even when the assertion inside fails.
	 */
	private static void withProperty(String key, String value, Runnable check) {
		String old = System.getProperty(key);
		System.setProperty(key, value);
		try {
			check.run();
		} finally {
			System.setProperty(key, old);
		}
	}

	@Test
	void javaWithAShortVersionIs16OrLater() {
		withProperty("java.version", "17", () -> assertTrue(PluginEnv.isJRE_16OrLater()));
	}

	@Test
	void windows10IsVistaOrLater() {
		withProperty("os.name", "Windows 10", () -> withProperty("os.version", "10.0",
				() -> assertTrue(PluginEnv.isWindows_VistaOrLater())));
	}
}
