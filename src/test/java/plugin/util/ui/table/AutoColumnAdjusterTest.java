package plugin.util.ui.table;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.ComponentEvent;
import java.util.Arrays;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.Test;

class AutoColumnAdjusterTest {

    /** Made before its scroll pane, the adjuster joins the pane once, however often the table is resized. */
    @Test
    void joinsALaterScrollPaneOnce() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            JTable t = new JTable(new Object[][] { { "a" } }, new Object[] { "A" });
            AutoColumnAdjuster adjuster = new AutoColumnAdjuster(t);
            JScrollPane pane = new JScrollPane(t);
            t.dispatchEvent(new ComponentEvent(t, ComponentEvent.COMPONENT_RESIZED));
            t.dispatchEvent(new ComponentEvent(t, ComponentEvent.COMPONENT_RESIZED));
            assertEquals(1, Arrays.stream(pane.getComponentListeners()).filter(l -> l == adjuster).count());
        });
    }

    /** After a column is moved and the data change, each column is sized from its own data. */
    @Test
    void movedColumnsAreSizedFromTheirOwnData() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            DefaultTableModel model = new DefaultTableModel(new Object[][] { { "a much longer cell text", "b" } },
                    new Object[] { "A", "B" });
            JTable t = new JTable(model);
            AutoColumnAdjuster adjuster = new AutoColumnAdjuster(t);
            t.moveColumn(0, 1);
            model.fireTableDataChanged();
            adjuster.componentResized(new ComponentEvent(t, ComponentEvent.COMPONENT_RESIZED));
            assertTrue(t.getColumn("A").getPreferredWidth() > t.getColumn("B").getPreferredWidth());
        });
    }
}
