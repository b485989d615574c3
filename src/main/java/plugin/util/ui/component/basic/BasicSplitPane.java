/*
 * A JSplitPane that implements TransparencyComponent, so it can be drawn without being opaque.
 * paint and paintChildren share two recorded times, which show whether a paint pass reached the
 * children. repaint defers to BasicComponentHelper.repaintAncestor unless opaqueGuranteed is true.
 */
package plugin.util.ui.component.basic;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JSplitPane;

import plugin.util.PluginEnv;

public class BasicSplitPane extends JSplitPane implements TransparencyComponent {

	private static final long serialVersionUID = -8983916749149942904L;
	
	public BasicSplitPane() {
		super();
	}

	public BasicSplitPane(int newOrientation) {
		super(newOrientation);
	}

	public BasicSplitPane(int newOrientation, boolean newContinuousLayout) {
		super(newOrientation, newContinuousLayout);
	}

	public BasicSplitPane(int newOrientation, Component newLeftComponent,
			Component newRightComponent) {
		super(newOrientation, newLeftComponent, newRightComponent);
	}

	public BasicSplitPane(int newOrientation, boolean newContinuousLayout,
			Component newLeftComponent, Component newRightComponent) {
		super(newOrientation, newContinuousLayout, newLeftComponent,
				newRightComponent);
	}

	private boolean isLinux = PluginEnv.isLinux();

	private long timeMills_paint;

	private long timeMills_children;

	@Override
	public void paint(Graphics g) {
		timeMills_paint = System.currentTimeMillis();
		super.paint(g);
		// Example: paint records 1000. If super.paint reaches paintChildren at 1002, then 1002 <
		// 1000 is false and nothing more is drawn. If paintChildren was not reached, the field
		// keeps an older value such as 950, so the children are drawn here. super.paintChildren is
		// called directly so that this extra pass does not record a new time.
		if (this.isLinux && isOpaque() == false && timeMills_children < timeMills_paint) {
			super.paintChildren(g);
		}
	}

	@Override
	protected void paintChildren(Graphics g) {
		this.timeMills_children = System.currentTimeMillis();
		super.paintChildren(g);
	}

	@Override
	public void repaint(long tm, int x, int y, int width, int height) {
		if(isOpaqueGuranteed() == false && BasicComponentHelper.repaintAncestor(this, tm, x, y, width, height) == true) return ;
		super.repaint(tm, x, y, width, height);
	}

	private boolean opaqueGuranteed = false;

	public boolean isOpaqueGuranteed() {
		return opaqueGuranteed;
	}

	public void setOpaqueGuranteed(boolean opaqueGuranteed) {
		this.opaqueGuranteed = opaqueGuranteed;
	}
}
