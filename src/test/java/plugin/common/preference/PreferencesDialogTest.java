/*
 * Drives the preferences dialog and its duplication page through Swing and checks what they store
 * in the preference properties. open builds the dialog with three pages and shows it. find
 * searches a component tree by type and, optionally, by component name or button text. The first
 * test selects the Duplication page, sets a colour and an unparseable reset time, presses Apply
 * and reads the result from UIAdmin's "preference" properties. The other tests check a page built
 * over given properties, and the General page showing a stored click setting. Each test body runs
 * on the event thread.
 */
package plugin.common.preference;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.AbstractButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import jp.garsaza.celldesigner.ext.plugins.diffmerge.merge.preference.DuplicationAutoColorPanel;
import jp.garsaza.celldesigner.ext.plugins.diffmerge.merge.preference.DuplicationPanel;

import org.junit.jupiter.api.Test;

import plugin.util.ui.UIAdmin;

/**
 * Window > Preference of the duplication list, built as DuplicationListMenuBar builds it.
 */
class PreferencesDialogTest {

	private static PreferencesDialog open() {
		PreferencesDialog pd = new PreferencesDialog(new JDialog());
		pd.addPreference(GeneralPanel.class);
		pd.addPreference(DuplicationPanel.class);
		pd.addPreference(DuplicationAutoColorPanel.class);
		pd.setAlwaysOnTop(true);
		// setVisible comes last, after every page has been added.
		pd.setVisible(true);
		return pd;
	}

	/**
	 * Searches depth first, testing a child before its descendants, and returns the first match. A
	 * null text matches any component of the type. When nothing matches, the result is null.
	 */
	private static <T extends Component> T find(Container c, Class<T> type, String text) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child) && (text == null || text.equals(child.getName())
					|| (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText()))))
				return type.cast(child);
			if (child instanceof Container) {
				T found = find((Container) child, type, text);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	@Test
	void colourAppliedOnDuplicationPageIsWhatTheHighlightReads() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			PreferencesDialog pd = open();
			// Selecting the row labelled Duplication brings that page up, which isShowing then
			// confirms. The loop goes through all rows, so the last such row is the one selected.
			JTree tree = find(pd, JTree.class, null);
			for (int row = 0; row < tree.getRowCount(); row++)
				if (tree.getPathForRow(row).getLastPathComponent().toString().equals("Duplication"))
					tree.setSelectionRow(row);
			DuplicationPanel page = find(pd, DuplicationPanel.class, null);
			assertTrue(page.isShowing());

			find(page, JColorChooser.class, null).setColor(Color.blue);
			// Non-numeric "Auto Reset" text is ignored and the last parsed value (600) is kept.
			JTextField secs = find(page, JTextField.class, null);
			secs.setText("abc");
			// setText fires no key events, so the field's key listeners are called by hand as if a
			// key had been released.
			for (KeyListener l : secs.getKeyListeners())
				l.keyReleased(new KeyEvent(secs, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_C, 'c'));
			find(pd, AbstractButton.class, "Apply").doClick();

			@SuppressWarnings("unchecked")
			PreferenceProperties<Object> prop = (PreferenceProperties<Object>) UIAdmin.getInstance().getProperties("preference");
			assertEquals(Color.blue, prop.getAsColor("Color", "HighlightColor"));
			assertEquals(600, prop.getAsInteger("Color", "AutoRestSecs"));
			pd.dispose();
		});
	}

	@Test
	void storedHighlightColourAndResetTimeAreKept() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			PreferenceProperties<Object> prop = new PreferenceProperties<Object>();
			prop.put("Color", "HighlightColor", Color.blue);
			prop.put("Color", "AutoRestSecs", 30);
			// This is the DuplicationPanel of this package, written in full because the import
			// names another class of the same simple name.
			plugin.common.preference.DuplicationPanel page = new plugin.common.preference.DuplicationPanel(prop);
			assertEquals("30", find(page, JTextField.class, null).getText());
			try {
				page.apply();
			} catch (Exception e) {
				throw new AssertionError(e);
			}
			assertEquals(Color.blue, prop.getAsColor("Color", "HighlightColor"));
			assertEquals(30, prop.getAsInteger("Color", "AutoRestSecs"));
			// a colour stored as text
			prop.put("Color", "HighlightColor", "#00ff00");
			assertEquals(Color.green, prop.getAsColor("Color", "HighlightColor"));
		});
	}

	@Test
	void storedSingleClickShowsAsSingleClick() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			PreferenceProperties<Object> prop = new PreferenceProperties<Object>();
			// setProperties installs the map before the dialog is opened, so the General page can
			// show Click 1 as the SingleClick button selected.
			prop.put("General", "Click", 1);
			UIAdmin.getInstance().setProperties("preference", prop);
			PreferencesDialog pd = open();
			assertTrue(find(pd, AbstractButton.class, "SingleClick").isSelected());
			pd.dispose();
		});
	}
}
