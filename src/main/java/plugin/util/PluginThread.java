package plugin.util;

/**
 * 停止・中断フラグを備えた Thread 拡張クラスです.
 * 
 */
public class PluginThread extends Thread {
	/**
	 * Fixed to this instance; thread_isRunnable compares it with currentThread by identity.
	 */
	private volatile Thread thisThread = this;

	private volatile Thread currentThread;

	/**
	 * スレッド停止の利用フラグ
	 */
	private volatile boolean threadSuspended = false;

	public PluginThread() {
		super();
	}

	public PluginThread(Runnable target) {
		super(target);
	}

	public PluginThread(String name) {
		super(name);
	}

	public PluginThread(ThreadGroup group, Runnable target) {
		super(group, target);
	}

	public PluginThread(ThreadGroup group, String name) {
		super(group, name);
	}

	public PluginThread(Runnable target, String name) {
		super(target, name);
	}

	public PluginThread(ThreadGroup group, Runnable target, String name) {
		super(group, target, name);
	}

	public PluginThread(ThreadGroup group, Runnable target, String name, long stackSize) {
		super(group, target, name, stackSize);
	}

	/** スレッドの停止 **/
	public void thread_stop() {
		// After this, thread_isRunnable returns false. The thread is not interrupted, so the run
		// loop must poll the flag itself.
		currentThread = null;
	}

	/** スレッドが実行可能 **/
	public boolean thread_isRunnable() {
		// True only after setCurrentThread(this) and before thread_stop.
		if (thisThread == currentThread)
			return true;
		else
			return false;
	}

	/**
	 * スレッドが中止させれているかどうか取得します.
	 * @return true:中止 false:継続
	 */
	public final boolean isThreadSuspended() {
		return threadSuspended;
	}

	/**
	 * スレッドの中止フラグを設定します.
	 * @param threadSuspended
	 */
	public final void setThreadSuspended(boolean threadSuspended) {
		// 中止から再開する場合は待機中のスレッドを起こす
		if (this.threadSuspended && !threadSuspended) {
			// Runs only on a change from suspended to resumed. notify needs this object's monitor
			// and wakes one thread waiting on it, after the flag is cleared so that thread sees it.
			synchronized (this) {
				this.threadSuspended = threadSuspended;
				notify();
			}
		}

		this.threadSuspended = threadSuspended;
	}

	/**
	 * 現在のスレッドインスタンスを取得します.
	 * @return 現在のスレッドインスタンス.
	 */
	protected final Thread getCurrentThread() {
		return currentThread;
	}

	/**
	 * 現在のスレッドインスタンスを設定します.
	 * @param currentThread 現在のスレッドインスタンス
	 */
	protected void setCurrentThread(Thread currentThread) {
		this.currentThread = currentThread;
	}

}
