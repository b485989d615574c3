package plugin.common.exception;

/**
 * CellDesignerに対してプラグインを動かすときに発生する例外です。
 */
public class CellDesignerPluginException extends Exception {

	/** @see Exception#serialVersionUID */
	private static final long serialVersionUID = -5718347405035226379L;

	/**
	 * Checked base type. The connect exception extends it, so catching this also catches
	 * connection failures.
	 */
	public CellDesignerPluginException() {
		super();
	}

	/**
	 * @param msg メッセージ
	 */
	public CellDesignerPluginException(String msg) {
		super(msg);
	}

	/**
	 * @param e エラー
	 */
	public CellDesignerPluginException(Throwable e) {
		super(e);
	}

	/**
	 * @param msg メッセージ
	 * @param e エラー
	 */
	public CellDesignerPluginException(String msg, Throwable e) {
		super(msg, e);
	}

}
