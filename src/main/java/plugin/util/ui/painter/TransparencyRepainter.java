/*
 * Repaints a component, or the ancestor that UIHelper.getOpaqueParent returns for it, whenever one
 * of its window, component, focus, key or mouse events arrives.
 */
package plugin.util.ui.painter;

import java.awt.Component;

import plugin.util.ui.UIHelper;
import plugin.util.ui.component.basic.TransparencyComponent;

/**
 * コンポーネントの透過と、操作を行います。
 * 
 */
public class TransparencyRepainter extends AbstractEventIntegration {
	public TransparencyRepainter(Component srcComponent) {
		this(srcComponent, false);
	}

	public TransparencyRepainter(Component srcComponent, boolean debug) {
		super(srcComponent, debug);
		// Only the flags are set here; listen() must still be called to register the listeners.
		super.setAddWindowListener(true);
		super.setAddComponentListener(true);
		super.setAddFocusListener(true);
		super.setAddKeyListener(true);
		super.setAddMouseListener(true);
		super.setAddMouseMotionListener(true);
		super.setAddMouseWheelListener(true);
	}

	@Override
	protected void execute(Component srcComponent) {
		// リペイントしないコンポーネントを除外
		if (srcComponent == null) {
			return;
		}
		// 消して直接ペイントするコンポーネント
		if (srcComponent instanceof TransparencyComponent) {
			srcComponent.repaint();
			return;
		}
		// 透明でないコンポーネント
		Component ancestor = UIHelper.getOpaqueParent(srcComponent);
		if (ancestor == null) {
			return;
		}
		ancestor.repaint();
	}

}
