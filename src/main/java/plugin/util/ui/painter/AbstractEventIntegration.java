/*
 * Turns selected AWT and Swing events on a source component into calls of one abstract
 * execute(Component) hook, optionally delayed and optionally spread to linked instances. A
 * subclass or caller sets the add flags and then calls listen(), which registers this object only
 * for the enabled listener kinds. Each event handler logs the event name and calls execute(),
 * which applies the shared delayTimeMills, while executeAll runs this instance and each linked
 * one. With a positive delay on the event dispatch thread, the delay is slept on a new thread and
 * the work is then passed to UIHelper.runInEventDispathThread.
 */
package plugin.util.ui.painter;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.HierarchyBoundsListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.awt.event.WindowListener;
import java.awt.event.WindowStateListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import plugin.util.ui.UIHelper;

/**
 * Implements every listener interface itself, so the same object can be registered for whichever
 * kinds are enabled.
 */
public abstract class AbstractEventIntegration
		implements WindowListener, WindowFocusListener, WindowStateListener, ComponentListener, ContainerListener,
		HierarchyBoundsListener, HierarchyListener, FocusListener, KeyListener, MouseListener, MouseMotionListener,
		MouseWheelListener {

	/**
	 * Component whose events are listened to and which is passed to execute(Component); set once
	 * in the constructor.
	 */
	private Component srcComponent;
	/**
	 * Prints event names only in debug mode; see SimpleLogger for the level rule.
	 */
	private SimpleLogger logger;

	/**
	 * Other instances run by executeAll; created by the first addEventIntegration, so it is null
	 * until then.
	 */
	private List<AbstractEventIntegration> eventIntegrationList;

	public AbstractEventIntegration(Component srcComponent) {
		this(srcComponent, false, 0);
	}

	public AbstractEventIntegration(Component srcComponent, boolean debug) {
		this(srcComponent, debug, 0);
	}

	/**
	 * Both public constructors end here with a zero delay; debug picks logger level 0, which
	 * prints, and otherwise level 3, which does not.
	 */
	private AbstractEventIntegration(Component srcComponent, boolean debug, long delayTimeMills) {
		this.srcComponent = srcComponent;
		logger = new SimpleLogger(debug ? 0 : 3);
		this.delayTimeMills = delayTimeMills;
	}

	/**
	 * Each flag takes effect only at the next listen() call; all start false, so an instance whose
	 * flags are never set listens to nothing.
	 */
	private boolean addWindowListener = false;
	private boolean addWindowFocusListener = false;
	private boolean addWindowStateListener = false;
	private boolean addComponentListener = false;
	private boolean addContainerListener = false;
	private boolean addHierarchyBoundsListener = false;
	private boolean addHierarchyListener = false;
	private boolean addFocusListener = false;
	private boolean addKeyListener = false;
	private boolean addMouseListener = false;
	private boolean addMouseMotionListener = false;
	private boolean addMouseWheelListener = false;

	/**
	 * Each listener kind is removed before it is optionally added again, so calling listen() again
	 * does not register this object a second time, and a flag cleared since the last call
	 * unregisters that kind.
	 */
	public void listen() {
		// The three window listener kinds are touched only when the source is a Window.
		if (srcComponent instanceof Window) {
			((Window) srcComponent).removeWindowListener(this);
			if (addWindowListener) {
				((Window) srcComponent).addWindowListener(this);
			}
			((Window) srcComponent).removeWindowFocusListener(this);
			if (addWindowFocusListener) {
				((Window) srcComponent).addWindowFocusListener(this);
			}
			((Window) srcComponent).removeWindowStateListener(this);
			if (addWindowStateListener) {
				((Window) srcComponent).addWindowStateListener(this);
			}
		}

		srcComponent.removeComponentListener(this);
		if (addComponentListener) {
			srcComponent.addComponentListener(this);
		}
		// Container listeners apply only when the source is a Container.
		if (srcComponent instanceof Container) {
			((Container) srcComponent).removeContainerListener(this);
			if (addContainerListener) {
				((Container) srcComponent).addContainerListener(this);
			}
		}
		srcComponent.removeHierarchyBoundsListener(this);
		if (addHierarchyBoundsListener) {
			srcComponent.addHierarchyBoundsListener(this);
		}
		srcComponent.removeHierarchyListener(this);
		if (addHierarchyListener) {
			srcComponent.addHierarchyListener(this);
		}
		srcComponent.removeHierarchyListener(this);
		if (addHierarchyListener) {
			srcComponent.addHierarchyListener(this);
		}
		srcComponent.removeFocusListener(this);
		if (addFocusListener) {
			srcComponent.addFocusListener(this);
		}
		srcComponent.removeKeyListener(this);
		if (addKeyListener) {
			srcComponent.addKeyListener(this);
		}
		srcComponent.removeMouseListener(this);
		if (addMouseListener) {
			srcComponent.addMouseListener(this);
		}
		srcComponent.removeMouseMotionListener(this);
		if (addMouseMotionListener) {
			srcComponent.addMouseMotionListener(this);
		}
		srcComponent.removeMouseWheelListener(this);
		if (addMouseWheelListener) {
			srcComponent.addMouseWheelListener(this);
		}
	}

	/**
	 * Package-private delay in milliseconds used by the overloads without a delay argument; the
	 * setter affects only later calls, since started runs hold their own copy.
	 */
	long delayTimeMills = 0;

	/**
	 * Runs this instance and every linked one with the stored delay.
	 */
	public void executeAll() {
		executeAll(null, delayTimeMills);
	}

	/**
	 * Runs every instance of the group except src, with the stored delay.
	 */
	protected final void executeAll(AbstractEventIntegration src) {
		executeAll(src, delayTimeMills);
	}

	public void executeAll(long delayTimeMills) {
		executeAll(null, delayTimeMills);
	}

	protected final void executeAll(final AbstractEventIntegration src, final long delayTimeMills) {
		// On the event dispatch thread a delay takes the wait path, so the sleep never blocks it.
		executeAll(src, delayTimeMills, delayTimeMills > 0 && SwingUtilities.isEventDispatchThread());
	}

	/**
	 * This instance and each linked instance run unless it is src; a null src runs them all.
	 */
	protected final void executeAll(final AbstractEventIntegration src, final long delayTimeMills, final boolean wait) {
		// Runs the hook once per instance; each call passes delay 0 and the same wait flag, so on
		// the wait path each execute hands its own work to a fresh thread again.
		Runnable run = new Runnable() {
			@Override
			public void run() {
				// The delay is slept once, before all executions. Without wait, the sleep happens
				// on the caller's thread; with wait, on the new thread before the hand-over.
				if (!wait && delayTimeMills > 0) {
					try {
						Thread.sleep(delayTimeMills);
					} catch (InterruptedException e) {
					}
				}
				// With src being a linked instance, this instance runs and src is skipped in the
				// loop; with src equal to this, only the linked ones run.
				if (src != AbstractEventIntegration.this) {
					execute(0, wait);
				}
				if (eventIntegrationList != null) {
					// Linked instances run in insertion order, and their own linked lists are not
					// followed.
					for (AbstractEventIntegration ei : eventIntegrationList) {
						if (src == ei) {
							continue;
						}
						ei.execute(0, wait);
					}
				}
			}
		};

		// With wait set, a new thread sleeps the delay and then hands the work to
		// UIHelper.runInEventDispathThread. This method therefore returns without waiting for it.
		if (wait) {
			new Thread() {
				@Override
				public void run() {
					try {
						// Clamping keeps a negative delay from reaching Thread.sleep, which throws
						// for negative values, when wait is passed as true directly; an interrupt
						// just ends the wait early.
						Thread.sleep(Math.max(delayTimeMills, 0));
					} catch (InterruptedException e) {
					}
					UIHelper.runInEventDispathThread(run, false);
				};
			}.start();
		} else {
			// Without wait, everything, the sleep included, runs synchronously on the calling
			// thread.
			run.run();
		}
	}

	/**
	 * Each event handler below reaches the hook through this call, with the stored delay.
	 */
	public void execute() {
		// On the event dispatch thread a delay takes the wait path, so the sleep never blocks it.
		execute(delayTimeMills, delayTimeMills > 0 && SwingUtilities.isEventDispatchThread());
	}

	/**
	 * Runs the hook for this instance only. With wait false, the delay is slept on the caller's
	 * thread before the hook; with wait true, a new thread sleeps it, clamped to zero or more,
	 * then passes the work to UIHelper.runInEventDispathThread, and this method returns at once.
	 */
	public void execute(final long delayTimeMills, final boolean wait) {
		Runnable run = new Runnable() {
			@Override
			public void run() {
				// The delay is slept here only without wait, because on the wait path the new
				// thread has already slept it.
				if (!wait && delayTimeMills > 0) {
					try {
						Thread.sleep(delayTimeMills);
					} catch (InterruptedException e) {
					}
				}
				execute(srcComponent);
			}
		};
		if (wait) {
			new Thread() {
				@Override
				public void run() {
					try {
						Thread.sleep(Math.max(delayTimeMills, 0));
					} catch (InterruptedException e) {
					}
					UIHelper.runInEventDispathThread(run, false);
				};
			}.start();
		} else {
			run.run();
		}
	}

	/**
	 * Subclass hook doing the work for one source; depending on delay and wait, it runs on the
	 * calling thread or after the hand-over to UIHelper.runInEventDispathThread.
	 */
	protected abstract void execute(Component srcComponent);

	public Component getSrcComponent() {
		return srcComponent;
	}

	/**
	 * Returns null before any link is added, otherwise a new array, so changing the array does not
	 * alter the links.
	 */
	public AbstractEventIntegration[] getEventIntegrationList() {
		if (eventIntegrationList == null) {
			return null;
		}
		return eventIntegrationList.toArray(new AbstractEventIntegration[eventIntegrationList.size()]);
	}

	/**
	 * Adding is skipped when the instance is already linked; on a new link, this instance is
	 * removed from the other's list, so after a.addEventIntegration(b), b no longer holds a.
	 */
	public void addEventIntegration(AbstractEventIntegration eventIntegration) {
		if (eventIntegrationList == null) {
			eventIntegrationList = new ArrayList<AbstractEventIntegration>();
		}
		if (!eventIntegrationList.contains(eventIntegration)) {
			eventIntegrationList.add(eventIntegration);
			eventIntegration.removeEventIntegration(this);
		}
	}

	/**
	 * Returns false when nothing has been linked yet or when the instance is not in the list.
	 */
	public boolean removeEventIntegration(AbstractEventIntegration eventIntegration) {
		if (eventIntegrationList == null) {
			return false;
		}
		return eventIntegrationList.remove(eventIntegration);
	}

	public long getDelayTimeMills() {
		return delayTimeMills;
	}

	public void setDelayTimeMills(long delayTimeMills) {
		this.delayTimeMills = delayTimeMills;
	}

	public boolean isAddWindowListener() {
		return addWindowListener;
	}

	public void setAddWindowListener(boolean addWindowListener) {
		this.addWindowListener = addWindowListener;
	}

	public boolean isAddWindowFocusListener() {
		return addWindowFocusListener;
	}

	public void setAddWindowFocusListener(boolean addWindowFocusListener) {
		this.addWindowFocusListener = addWindowFocusListener;
	}

	public boolean isAddWindowStateListener() {
		return addWindowStateListener;
	}

	public void setAddWindowStateListener(boolean addWindowStateListener) {
		this.addWindowStateListener = addWindowStateListener;
	}

	public boolean isAddComponentListener() {
		return addComponentListener;
	}

	public void setAddComponentListener(boolean addComponentListener) {
		this.addComponentListener = addComponentListener;
	}

	public boolean isAddContainerListener() {
		return addContainerListener;
	}

	public void setAddContainerListener(boolean addContainerListener) {
		this.addContainerListener = addContainerListener;
	}

	public boolean isAddHierarchyBoundsListener() {
		return addHierarchyBoundsListener;
	}

	public void setAddHierarchyBoundsListener(boolean addHierarchyBoundsListener) {
		this.addHierarchyBoundsListener = addHierarchyBoundsListener;
	}

	public boolean isAddHierarchyListener() {
		return addHierarchyListener;
	}

	public void setAddHierarchyListener(boolean addHierarchyListener) {
		this.addHierarchyListener = addHierarchyListener;
	}

	public boolean isAddFocusListener() {
		return addFocusListener;
	}

	public void setAddFocusListener(boolean addFocusListener) {
		this.addFocusListener = addFocusListener;
	}

	public boolean isAddKeyListener() {
		return addKeyListener;
	}

	public void setAddKeyListener(boolean addKeyListener) {
		this.addKeyListener = addKeyListener;
	}

	public boolean isAddMouseListener() {
		return addMouseListener;
	}

	public void setAddMouseListener(boolean addMouseListener) {
		this.addMouseListener = addMouseListener;
	}

	public boolean isAddMouseMotionListener() {
		return addMouseMotionListener;
	}

	public void setAddMouseMotionListener(boolean addMouseMotionListener) {
		this.addMouseMotionListener = addMouseMotionListener;
	}

	public boolean isAddMouseWheelListener() {
		return addMouseWheelListener;
	}

	public void setAddMouseWheelListener(boolean addMouseWheelListener) {
		this.addMouseWheelListener = addMouseWheelListener;
	}

	/**
	 * Each listener method logs its event name and calls execute() for this instance only; linked
	 * instances are not run from events.
	 */
	@Override
	public void windowGainedFocus(WindowEvent e) {
		logger.info("WindowEvent:windowGainedFocus");
		execute();
	}

	@Override
	public void windowLostFocus(WindowEvent e) {
		logger.info("WindowEvent:windowLostFocus");
		execute();
	}

	@Override
	public void windowStateChanged(WindowEvent e) {
		logger.info("WindowEvent:windowStateChanged");
		execute();
	}

	@Override
	public void windowActivated(WindowEvent e) {
		logger.info("WindowEvent:windowActivated");
		execute();

	}

	@Override
	public void windowClosed(WindowEvent e) {
		logger.info("WindowEvent:windowClosed");
		execute();

	}

	@Override
	public void windowClosing(WindowEvent e) {
		logger.info("WindowEvent:windowClosing");
		execute();

	}

	@Override
	public void windowDeactivated(WindowEvent e) {
		logger.info("WindowEvent:windowDeactivated");
		execute();

	}

	@Override
	public void windowDeiconified(WindowEvent e) {
		logger.info("WindowEvent:windowDeiconified");
		execute();

	}

	@Override
	public void windowIconified(WindowEvent e) {
		logger.info("WindowEvent:windowIconified");
		execute();

	}

	@Override
	public void windowOpened(WindowEvent e) {
		logger.info("WindowEvent:windowOpened");
		execute();
	}

	@Override
	public void ancestorMoved(HierarchyEvent e) {
		logger.info("HierarchyEvent:ancestorMoved");
		execute();
	}

	@Override
	public void ancestorResized(HierarchyEvent e) {
		logger.info("HierarchyEvent:ancestorResized");
		execute();

	}

	@Override
	public void componentHidden(ComponentEvent e) {
		logger.info("ComponentEvent:componentHidden");
		execute();
	}

	@Override
	public void componentMoved(ComponentEvent e) {
		logger.info("ComponentEvent:componentMoved");
		execute();
	}

	@Override
	public void componentResized(ComponentEvent e) {
		logger.info("ComponentEvent:componentResized");
		execute();
	}

	@Override
	public void componentShown(ComponentEvent e) {
		logger.info("ComponentEvent:componentShown");
		execute();
	}

	@Override
	public void componentAdded(ContainerEvent e) {
		logger.info("ContainerEvent:componentAdded");
		execute();
	}

	@Override
	public void componentRemoved(ContainerEvent e) {
		logger.info("ContainerEvent:componentRemoved");
		execute();
	}

	@Override
	public void hierarchyChanged(HierarchyEvent e) {
		logger.info("HierarchyEvent:hierarchyChanged");
		execute();
	}

	@Override
	public void focusGained(FocusEvent e) {
		logger.info("FocusEvent:focusGained");
		execute();
	}

	@Override
	public void focusLost(FocusEvent e) {
		logger.info("FocusEvent:focusLost");
		execute();
	}

	@Override
	public void keyPressed(KeyEvent e) {
		logger.info("KeyEvent:keyPressed");
		execute();
	}

	@Override
	public void keyReleased(KeyEvent e) {
		logger.info("KeyEvent:keyReleased");
		execute();
	}

	@Override
	public void keyTyped(KeyEvent e) {
		logger.info("KeyEvent:keyTyped");
		execute();
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		logger.info("MouseEvent:mouseClicked");
		execute();
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		logger.info("MouseEvent:mouseEntered");
		execute();
	}

	@Override
	public void mouseExited(MouseEvent e) {
		logger.info("MouseEvent:mouseExited");
		execute();
	}

	@Override
	public void mousePressed(MouseEvent e) {
		logger.info("MouseEvent:mousePressed");
		execute();
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		logger.info("MouseEvent:mouseReleased");
		execute();
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		logger.info("MouseEvent:mouseDragged");
		execute();
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		logger.info("MouseEvent:mouseMoved");
		execute();
	}

	@Override
	public void mouseWheelMoved(MouseWheelEvent e) {
		logger.info("MouseWheelEvent:mouseWheelMoved");
		execute();
	}

	/**
	 * Minimal logging contract, used only for the event names.
	 */
	interface Logger {

		public void info(String message);
	}

	/**
	 * Inner class, so each logger instance is tied to its enclosing integration.
	 */
	class SimpleLogger implements Logger {

		public static final int LEVEL_INFO = 2;

		private int level;

		public SimpleLogger() {
			this.level = LEVEL_INFO;
		}

		public SimpleLogger(int level) {
			this.level = level;
		}

		@Override
		public void info(String message) {
			// Prints when the level is at most 2: level 0 from debug mode prints, and level 3 from
			// normal mode stays silent.
			if (LEVEL_INFO >= level) {
				System.out.println(message);
			}
		}

		public int getLevel() {
			return level;
		}

		public void setLevel(int level) {
			this.level = level;
		}
	}
}
