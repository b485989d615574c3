package plugin.util.thread;

/**
 * Base holder that pairs a fire with its action. Subclasses fix the fire type.
 */
public abstract class Controller<F extends FireInterface<?>> {
	/**
	 * 雷管
	 */
	private F fire;

	/**
	 * 発火アクション
	 */
	private FireAction action;

	public Controller(F fire, FireAction action) {
		this.fire = fire;
		this.action = action;
	}

	/**
	 * @return fire を戻します。
	 */
	public F getFire() {
		return fire;
	}

	/**
	 * @param fire fire を設定します。
	 */
	public void setFire(F fire) {
		this.fire = fire;
	}
}
