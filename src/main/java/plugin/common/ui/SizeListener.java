/*
 * Listener for dock and restore events that also reports and sets whether its window is docked.
 */
package plugin.common.ui;

import plugin.common.Listener;

/**
 * 尺寸监听器
 */
abstract class SizeListener implements Listener {

    /**
     * 是否已停靠
     * 
     * @return
     */
    public abstract boolean isDocked();
    
    public abstract void setDocked(boolean docked);
}
