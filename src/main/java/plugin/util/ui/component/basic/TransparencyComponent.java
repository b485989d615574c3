/*
 * Contract for components that can be marked as guaranteed opaque, which lets them skip the
 * ancestor repaint.
 */
package plugin.util.ui.component.basic;

public interface TransparencyComponent {
	/** 用于判断组件透明绘制时能否不再调用透明重绘, 从而去除重复重绘, 以加快组件的重绘速度 */
	public abstract void setOpaqueGuranteed(boolean opaqueGuranteed);
	public abstract boolean isOpaqueGuranteed();
}
