/*
 * Through callActionPerformed, runs actionPerformed until one call finishes without throwing,
 * after which later calls return at once.
 */
package jp.garsaza.utils.action;

import jp.garsaza.utils.exception.SBIUtilException;

// actionPerformedを一度だけ実行するコマンド
public abstract class OnceCommand<F>  implements Command<F>{
	
	//このメソッドを使うこと。	
	final public void callActionPerformed(@SuppressWarnings("unchecked") F... params)  throws SBIUtilException {
		if(called) {
			return;
		}
		synchronized(lock) {
			if(!called) {
				actionPerformed(params);
				// Set only after the action returns, so an exception leaves it false.
				called = true;
			}
		}
	}
	
	final Object lock = new Object();
	boolean called = false;
}
