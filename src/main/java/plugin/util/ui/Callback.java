package plugin.util.ui;

/**
 * (Future) Callback Action
 *
 *
 */
public interface Callback {
	/**
	 * 前に実行
	 */
	public static final int WHEN_BEFORE = 0;

	/**
	 * 後に実行
	 */
	public static final int AFTER = 1;

	/**
	 * 実行するタイミングを返す。
	 *
	 * @return タイミング。 {@link Callback#WHEN_BEFORE} {@link Callback#AFTER}
	 */
	int when();

	/**
	 * 実行内容を表す処理
	 */
	void execute();
}
