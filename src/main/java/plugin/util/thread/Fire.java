/*
 * Collects key codes typed in a short window and runs the FireAction when the window holds exactly
 * two Enter presses. The first press of a window starts a JumpThread that sleeps for expireTime
 * milliseconds, then takes a snapshot of the codes under the codes lock, clears them and checks
 * the snapshot. The codes list is the state shared between the key-event caller and the timer
 * thread. Presses that arrive while the snapshot is being checked are dropped.
 */
package plugin.util.thread;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

/**
 * Fire，雷管を扱うクラス
 *
 * <p>
 * 雷管は、イベントを contol し、発火のタイミングを遅らせる。<br>
 * また、イベントからその情報を抜き取り、発火条件を判定する
 * </p>
 *
 * @param <E> イベントクラス。原則 {@link KeyEvent} のサブクラス
 */
class Fire<E extends KeyEvent>  implements FireInterface<E> {
	private FireAction action;
	private List<Integer> codes  = new ArrayList<Integer>(5);
	private boolean isShiftDown;
	private JumpThread jumpThread;
	private long expireTime;

	/**
	 * コンストラクター
	 *
	 */
	public Fire(FireAction action) {
		// The default window is 250 milliseconds.
		this(action, 250);
	}

	public Fire(FireAction action, long expireTime) {
		this.action = action;
		this.expireTime = expireTime;
	}

	/**
	 * 発火する。<br>
	 * サブクラスの実装でオーバライドして使用。
	 */
	public void fire() {
	}

	/**
	 * 主に、{@link  KeyEvent}イベントを処理する。<br>
	 * サブクラスの実装で変更可能。また、引数のEの型を変更可能。
	 *
	 */
	public void event(E e) {
		press(e);
	}

	/**
	 * 引数のキーCodeを変数 codes に追加する。<br>
	 * また、最初のコードが追加された場合は、ジャンプスレッドを生成し、走らせる。
	 */
	void press(KeyEvent e) {
		synchronized (codes) {
			// フォーカス移動中にキーが押下された場合無視
			if (jumpThread != null && jumpThread.isJumping()) {
				return;
			}
			// Later presses in the same window are only appended here. For example, Enter then
			// Enter within the window gives [ENTER, ENTER].
			codes.add(e.getKeyCode());
		}
		// Only the first code of a window starts a timer thread, so one window gets one
		// evaluation.
		if (1 == codes.size()) {
			isShiftDown = e.isShiftDown();
			jumpThread = new JumpThread();
			jumpThread.start();
		}
	}

	/**
	 * ジャンプスレッド。<br>
	 * 変数 codes の内容と比較して、発火に使用するコード列と一致していれば、発火する。
	 */
	class JumpThread extends Thread {
		private boolean _isJumping = false;

		@Override
		public void run() {
			// ジャンプ発動sleep
			try {
				// If the sleep is interrupted, the trace is printed and the check still runs with
				// whatever codes were collected.
				sleep(expireTime);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			//ジャンプ発動処理
			Integer[] fCodes;
			boolean fIsShiftDown;
			synchronized (codes) {
				// The snapshot and clear happen under the lock, so the next press starts a new
				// window and a new thread.
				fCodes = codes.toArray(new Integer[codes.size()]);
				fIsShiftDown = isShiftDown;
				codes.clear();
			}
			// While this flag is set, press() ignores incoming keys.
			_isJumping = true;
			jump(fCodes, fIsShiftDown);
			_isJumping = false;
		}

		/**
		 * コード列を評価し、Enter 二回と一致すれば発火する。
		 *
		 * @param fCodes
		 * @param fIsShiftDown 最初のキー押下時に Shift が押されていたか
		 */
		public void jump(Integer[] fCodes, boolean fIsShiftDown) {
			Integer[] ints = {KeyEvent.VK_ENTER, KeyEvent.VK_ENTER};
			// サイズが一致すれば
			if (ints.length == fCodes.length) {
				boolean match = true;
				for (int i = 0; i < ints.length; i++) {
					// 配列が一致すれば
					if (ints[i] != fCodes[i]) {
						match = false;
						break;
					}
				}
				if (match) {
					// Unqualified fire() here resolves to JumpThread's own method, which runs the
					// action.
					fire();
				}
			}
			// TODO サイズが一致しない場合は？
		}

		public void fire() {
			// The action runs on this timer thread.
			action.actionPerformed();
		}

		public boolean isJumping() {
			return _isJumping;
		}
	}
}
