package plugin.common.exception;

/**
 * CellDesignerのモデルに対して接続を行った時に発生する例外
 */
public class CellDesignerPluginConnectException extends CellDesignerPluginException {

	/** デフォルトコンストラクタ */
	public CellDesignerPluginConnectException() {
		super();
	}

	/**
	 * コンストラクタ
	 * @param msg メッセージ
	 */
	public CellDesignerPluginConnectException(String msg) {
		super(msg);
	}

	/**
	 * コンストラクタ
	 * @param e exception
	 */
	public CellDesignerPluginConnectException(Throwable e) {
		super(e);
	}

	/**
	 * コンストラクタ
	 * @param msg メッセージ
	 * @param e exception
	 */
	public CellDesignerPluginConnectException(String msg, Throwable e) {
		// Keeps the cause, so the original error behind a failed connection stays reachable
		// through getCause.
		super(msg, e);
	}

}
