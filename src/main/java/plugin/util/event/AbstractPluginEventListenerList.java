package plugin.util.event;

import java.util.EventObject;

import javax.swing.event.EventListenerList;

/**
 * 
 * <P>
 * PluginEventList
 * </P>
 * 
 */
public abstract class AbstractPluginEventListenerList{

	 	/**
	 	 * One list per instance; listeners added here are never shared with other lists.
	 	 */
	 	private EventListenerList listenerList = new EventListenerList();
	 	

	 	/**
	 	 * リスナの追加
	 	 * @param listener pluginリスナ
	 	 */
		public void addListener(PluginListener listener){
			// Listeners are stored under PluginListener.class, so a subclass's fire method must
			// look them up by that same class.
			listenerList.add(PluginListener.class, listener);
		}
		
	 	/**
	 	 * リスナの削除
	 	 * @param listener pluginリスナ
	 	 */
		public void removeListener(PluginListener listener){
			listenerList.remove(PluginListener.class, listener);
		}
		
		/**
		 * プラグインのイベントを通知する
		 * <pre>
		 * サブクラスでE拡張をプラグインで扱うクラスに設定する。
		 * 
		 * 例)
		 * public void firePluginEvent(HogeEvent e){
		 * 	  // 登録されたリスナへイベントを発火する。
		 * };
		 * </pre>
		 * @param e EventObject 拡張クラス
		 */
		public abstract <E extends EventObject> void firePluginEvent(E e);

}
