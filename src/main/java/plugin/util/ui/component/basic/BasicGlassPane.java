package plugin.util.ui.component.basic;

import java.awt.Graphics;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import plugin.util.ui.painter.ComponentPainter;

/**
 * Mask laid over a window while it is busy. It swallows mouse input and, when interrupted is
 * set, key input of its window while visible. It paints only its painters.
 */
public class BasicGlassPane extends BasicComponent {

	private static final long serialVersionUID = -5482437264127957510L;

	private final List<ComponentPainter> painters = new ArrayList<ComponentPainter>();

	// Empty listeners: mouse events stop at this pane.
	private final MouseAdapter mouseBlocker = new MouseAdapter() {
	};

	private final boolean interrupted;

	private final KeyEventDispatcher dispatcher;

	/**
	 * @param interrupted true: key input of the window is intercepted while visible
	 * @param dispatcher dispatcher used for that; null: key events of the window are consumed
	 */
	public BasicGlassPane(boolean interrupted, KeyEventDispatcher dispatcher) {
		this.interrupted = interrupted;
		this.dispatcher = dispatcher != null ? dispatcher : new KeyEventDispatcher() {
			public boolean dispatchKeyEvent(KeyEvent e) {
				Window window = SwingUtilities.getWindowAncestor(BasicGlassPane.this);
				return window != null && SwingUtilities.isDescendingFrom(e.getComponent(), window);
			}
		};
		addMouseListener(mouseBlocker);
		addMouseMotionListener(mouseBlocker);
		addMouseWheelListener(mouseBlocker);
	}

	/**
	 * A null painter is ignored.
	 */
	public void addPainter(ComponentPainter painter) {
		if (painter != null) {
			painters.add(painter);
		}
	}

	@Override
	public void setVisible(boolean flag) {
		super.setVisible(flag);
		if (interrupted) {
			KeyboardFocusManager manager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
			// removed first so the dispatcher is never registered twice
			manager.removeKeyEventDispatcher(dispatcher);
			if (flag) {
				manager.addKeyEventDispatcher(dispatcher);
			}
		}
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		for (ComponentPainter painter : painters) {
			painter.paint(this, g);
		}
	}

	/**
	 * Unregisters the dispatcher and the listeners and drops the painters.
	 */
	public void dispose() {
		KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(dispatcher);
		removeMouseListener(mouseBlocker);
		removeMouseMotionListener(mouseBlocker);
		removeMouseWheelListener(mouseBlocker);
		painters.clear();
	}
}
