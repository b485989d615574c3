package plugin.util.data;

import plugin.util.exception.PluginUtilException;

/**
 * データ操作クラス.
 */
public class DataManipulator {
	/**
	 * データコマンドを実行します.
	 * @param dataCommand 実行するデータコマンド
	 * @return 実行結果
	 */
	public static Object execute(DataCommandInterface dataCommand) throws PluginUtilException {
		// A null command throws NullPointerException. The result is returned unchanged.
		return dataCommand.execute();
	}
}
