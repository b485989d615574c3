/*
 * Implements DataCommandBuilder with factory methods for create, update, read and delete commands.
 * Each returns null, so any caller must check for null before passing the command on.
 */
package plugin.util.data;

/**
 * デフォルトのデータコマンドビルダークラス.
 *
 */
public class DefaultDataCommandBuilder implements DataCommandBuilder {

	/**
	 * 新規作成データコマンドを生成します（未実装のため null）.
	 */
	public DataCommandInterface createCreateCommand() {
		return null;
	}

	/**
	 * 更新データコマンドを生成します（未実装のため null）.
	 */
	public DataCommandInterface createUpdateCommand() {
		return null;
	}

	/**
	 * 参照データコマンドを生成します（未実装のため null）.
	 */
	public DataCommandInterface createReadCommand() {
		return null;
	}

	/**
	 * 削除データコマンドを生成します（未実装のため null）.
	 */
	public DataCommandInterface createDeleteCommand() {
		return null;
	}
	
}
