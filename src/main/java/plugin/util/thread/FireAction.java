package plugin.util.thread;

/**
 * 雷管の発火時に実行される。
 *
 *
 */
public interface FireAction {
	/**
	 * 雷管が発火されたときに実行される。
	 */
	void actionPerformed();
}
