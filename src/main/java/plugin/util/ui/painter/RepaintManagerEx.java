package plugin.util.ui.painter;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Window;

import javax.swing.JComponent;
import javax.swing.RepaintManager;

/**
 * 透過を利用する為にRepaintManagerを特殊なものにします。
 * 
 */
public class RepaintManagerEx extends RepaintManager {

	@Override
	public void addDirtyRegion(JComponent c, int x, int y, int w, int h) {
		System.out.println("Call addDirtyRegion(JComponent c, int x, int y, int w, int h)");

		// Slot 0 holds the current component and slot 1 its parent. Reusing one array keeps the
		// loop condition to a single assignment.
		Component[] components = new Component[] { c, null };
		// 不透明な親、またはJComponentでない親まで遡る
		while ((components[1] = components[0].getParent()) instanceof JComponent) {
			components[0] = components[1];
			// The parent is adopted before the test, so the walk stops on the opaque parent
			// itself, or on the last JComponent below a window or other non-JComponent parent.
			if (components[1].isOpaque()) {
				break;
			}
		}
		JComponent dirtyComponent = (JComponent) components[0];
		// The whole visible rect of the chosen ancestor is marked dirty. The x, y, w and h passed
		// in are not used.
		Rectangle rect = dirtyComponent.getVisibleRect();
		super.addDirtyRegion(dirtyComponent, rect.x, rect.y, rect.width, rect.height);

	};

	@Override
	public void addDirtyRegion(Window window, int x, int y, int w, int h) {
		System.out.println("Call addDirtyRegion(Window window, int x, int y, int w, int h)");
		super.addDirtyRegion(window, x, y, w, h);
	};
}
