package plugin.util.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class UIHelperTest {

	private static KeyEvent key(int modifiersEx) {
		return new KeyEvent(new JPanel(), KeyEvent.KEY_PRESSED, 0L, modifiersEx, KeyEvent.VK_H, 'H');
	}

	/** MergeDialog nests a waiting call inside a runnable already on the event thread. */
	@Test
	void nestedWaitingCallRunsAtOnceOnEventThread() {
		final List<String> order = new ArrayList<String>();
		UIHelper.runInEventDispathThread(new Runnable() {
			public void run() {
				assertTrue(SwingUtilities.isEventDispatchThread());
				UIHelper.runInEventDispathThread(new Runnable() {
					public void run() {
						order.add("inner");
					}
				}, true);
				order.add("outer");
			}
		}, true);
		assertEquals(List.of("inner", "outer"), order);
	}

	@Test
	@SuppressWarnings("deprecation")
	void matchModifierAcceptsOldAndExtendedMasks() {
		KeyEvent ctrlShift = key(InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK);
		// menu shortcut | SHIFT_MASK style: old masks
		assertTrue(UIHelper.matchModifier(ctrlShift, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK, true));
		assertTrue(UIHelper.matchModifier(ctrlShift, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK, true));
		assertFalse(UIHelper.matchModifier(ctrlShift, InputEvent.CTRL_DOWN_MASK, true));
		assertTrue(UIHelper.matchModifier(ctrlShift, InputEvent.CTRL_DOWN_MASK, false));
		assertFalse(UIHelper.matchModifier(key(InputEvent.SHIFT_DOWN_MASK), InputEvent.CTRL_MASK, false));
	}

	@Test
	@SuppressWarnings("deprecation")
	void typeAheadFilterAcceptsNoModifierOrShiftAlone() {
		assertTrue(UIHelper.matchNonModifier(key(0)));
		assertFalse(UIHelper.matchNonModifier(key(InputEvent.SHIFT_DOWN_MASK)));
		assertTrue(UIHelper.matchModifier(key(InputEvent.SHIFT_DOWN_MASK), InputEvent.SHIFT_MASK, true));
		assertFalse(UIHelper.matchModifier(key(InputEvent.SHIFT_DOWN_MASK | InputEvent.CTRL_DOWN_MASK),
				InputEvent.SHIFT_MASK, true));
	}

	/** BasicComponentHelper calls it on panels not yet in a window. */
	@Test
	void computeBoundsOnParentNeedsNoWindow() {
		JPanel parent = new JPanel();
		JPanel child = new JPanel();
		parent.add(child);
		child.setBounds(5, 7, 20, 10);
		assertEquals(new Rectangle(6, 9, 3, 4), UIHelper.computeBoundsOnParent(child, new Rectangle(1, 2, 3, 4)));
		assertEquals(new Rectangle(1, 2, 3, 4), UIHelper.computeBoundsOnParent(parent, new Rectangle(1, 2, 3, 4)));
	}
}
