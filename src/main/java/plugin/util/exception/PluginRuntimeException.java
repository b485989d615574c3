package plugin.util.exception;

/**
 * CellDesignerに対してプラグインを動かすときに発生する実行時例外です。
 */
public class PluginRuntimeException extends RuntimeException {

	/** @see RuntimeException#serialVersionUID */
	private static final long serialVersionUID = -4581187942405178955L;

	/** デフォルトコンストラクタ */
	public PluginRuntimeException() {
		super();
	}

	/**
	 * コンストラクタ
	 * @param msg メッセージ
	 */
	public PluginRuntimeException(String msg) {
		super(msg);

	}

	/**
	 * コンストラクタ
	 * @param e 例外
	 */
	public PluginRuntimeException(Throwable e) {

		// Wraps a cause so it can propagate without being declared. With no message, getMessage
		// returns the cause's toString.
		super(e);
	}

	/**
	 * コンストラクタ
	 * @param msg メッセージ
	 * @param e 例外
	 */
	public PluginRuntimeException(String msg, Throwable e) {
		super(msg, e);
	}

}
