package plugin.util.ui.component.basic;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Count states: -1 unfocused, 0 focused but not yet repainted, 1 or more after the first repaint.
 */
class TextFocusListener extends FocusAdapter{
	/** 聚焦重绘时的重绘事件计数, 以响应该事件产生后 {@code repaint} 方法被调用的次数, <br/>
	 * 为 {@code -1} 则无聚焦重绘时对应的重绘事件记录, <br/>
	 * 为  {@code 0} 则可进行聚焦重绘, 此后将递增 */
	private int repaint_count = -1;
	public TextFocusListener(){
	}
	public void focusGained(FocusEvent e) {
		// Each focus gain rearms the first-repaint check, even if the count was already positive.
		this.repaint_count = 0;
	}
	public void focusLost(FocusEvent e) {
		this.repaint_count = -1;
	}
	/** 检查是否是聚焦重绘后第一次重绘 */
	public boolean isFirstRepaintAfterFocusGained(){ 
		if(this.repaint_count == 0) {
			return true;
		}
		return false;
	}
	/** 通知收到一次重绘事件, 以响应该事件产生后 {@code repaint} 方法被调用的次数 */
	public void notifyRepainted() {
		// While unfocused the count stays at -1, so no repaint is reported as first.
		if(this.repaint_count == -1) return ;
		this.repaint_count++;
	}
	
}
