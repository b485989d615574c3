/*
 * Checks that the manager's started status follows the windows registered with it. A registered
 * dialog made visible makes isStarted true, and once the dialog is unregistered and disposed the
 * status is false.
 */
package plugin.common.cd;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Robot;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import jp.garsaza.celldesigner.plugin.CellDesignerPlugin;
import jp.garsaza.celldesigner.plugin.PluginSBase;

/** The started status the plug-in reports while its windows are shown. */
class CDPluginManagerTest {

    @Test
    void aShownWindowUnregisteredAndClosedNoLongerCounts() throws Exception {
        // Every callback of this plug-in is empty, so no model event does anything during the
        // test.
        CellDesignerPlugin plugin = new CellDesignerPlugin() {
            public void addPluginMenu() {}
            public void SBaseAdded(PluginSBase sbase) {}
            public void SBaseChanged(PluginSBase sbase) {}
            public void SBaseDeleted(PluginSBase sbase) {}
            public void modelOpened(PluginSBase sbase) {}
            public void modelClosed(PluginSBase sbase) {}
            public void modelSelectChanged(PluginSBase sbase) {}
        };
        CDPluginManager manager = new CDPluginManager(plugin);
        JDialog window = new JDialog();
        manager.registerWindow(window);
        SwingUtilities.invokeAndWait(() -> window.setVisible(true));
        // waitForIdle returns once the AWT event queue has drained, so the show or dispose has
        // been processed before isStarted is read.
        new Robot().waitForIdle();
        assertTrue(manager.isStarted());

        manager.unregisterWindow(window);
        SwingUtilities.invokeAndWait(window::dispose);
        new Robot().waitForIdle();
        assertFalse(manager.isStarted());
    }
}
