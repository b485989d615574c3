/*
 * Declares only a main method whose body is empty, so running it does nothing.
 */
package plugin.util.data;

import plugin.util.exception.PluginUtilException;

/**
 * データ操作テストクラス.
 */
public class DateTest {

	public static void main(String[] args) throws PluginUtilException {
	}
}
