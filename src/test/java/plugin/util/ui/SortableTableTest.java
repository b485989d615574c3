package plugin.util.ui;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/** SortableTable's hidden columns, marks and rows added under a filter. */
class SortableTableTest {

    private static SortableTable table(Object... columns) {
        return new SortableTable(new Object[][] { columns.clone(), columns.clone() }, columns);
    }

    /** Hidden columns come back by identifier, also two hidden from the same position. */
    @Test
    void hiddenColumnsComeBack() {
        SortableTable t = table("A", "B", "C", "D");
        t.hideColumn("D");
        t.hideColumn("A");
        t.showColumn("A");
        assertEquals(3, t.getColumnCount());
        t.hideColumn("B");
        t.hideColumn("C");
        t.showAllColumns();
        assertEquals(4, t.getColumnCount());
    }

    /** Marks whose names share a number keep their own rows. */
    @Test
    void marksWithTheSameNumberStayApart() {
        SortableTable t = table("A");
        t.setMark("1.found", new int[] { 0 }, Color.black, Color.white);
        t.setMark("1.candidates", new int[] { 1 }, Color.black, Color.white);
        assertEquals(2, t.getMarkNum());
        assertArrayEquals(new int[] { 0 }, t.getMarkRows("1.found"));
    }

    /** Rows added while filtered are still there when the filter is cleared. */
    @Test
    void rowsAddedUnderAFilterOutlastIt() {
        SortableTable t = new SortableTable(new Object[][] { { "a" }, { "b" } }, new Object[] { "Name" });
        t.setFilter(0, "a");
        t.addRows(List.of(new Vector<Object>(List.of("c"))));
        t.clearFilter();
        assertEquals(3, t.getRowCount());
    }
}
