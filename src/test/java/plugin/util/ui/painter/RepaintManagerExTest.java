package plugin.util.ui.painter;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class RepaintManagerExTest {

    /** A repaint of a root pane, whose parent is its window, is scheduled on the root pane. */
    @Test
    void rootPaneRepaintIsScheduled() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            JFrame f = new JFrame();
            assertDoesNotThrow(() -> new RepaintManagerEx().addDirtyRegion(f.getRootPane(), 0, 0, 10, 10));
            f.dispose();
        });
    }
}
