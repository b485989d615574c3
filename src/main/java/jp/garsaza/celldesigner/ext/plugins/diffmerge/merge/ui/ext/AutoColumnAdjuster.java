/*
 * Sizes the columns of a SortableTable to their content whenever the table, or the scroll pane
 * holding it, is resized. When registered as a table-model listener, it only marks its cache stale
 * on model changes. The next resize rebuilds a per-column map of the cell value with the longest
 * text, and from that value and the header derives each column's preferred and maximum width. With
 * auto-resize off, any width left over in the visible area goes to the last column.
 */
package jp.garsaza.celldesigner.ext.plugins.diffmerge.merge.ui.ext;

import java.awt.FontMetrics;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumn;

import org.freehep.swing.table.SortableTableModel;

import plugin.util.ui.SortableTable;

/**
 * 列幅自動調整リスナを定義
 * 
 * 
 */
public class AutoColumnAdjuster extends ComponentAdapter implements TableModelListener {

    /**
     * 列幅マージン
     */
    private final int WIDTH_MARGIN = 10;

    /**
     * 列の最大文字幅を保持
     */
    private Map<TableColumn, Object> columnMaxMap;

    /**
     * Starts true so the first resize builds the cache.
     */
    private boolean changed = true;

    /**
     * コンストラクタ
     */
    public AutoColumnAdjuster() {

    }

    /**
     * テーブルモデル変更時、キャッシュの再作成を要求
     * 
     * @param e
     *            テーブルモデルイベント
     */
    public void tableChanged(TableModelEvent e) {
        changed = true;
    }

    /**
     * コンポーネントリサイズ時、テーブルの列幅を調整
     * 
     * @see java.awt.event.ComponentAdapter#componentResized(java.awt.event.ComponentEvent)
     * 
     */
    @Override
    public synchronized void componentResized(ComponentEvent e) {
        SortableTable t;
        // The listener may be registered on the scroll pane or on the table itself; either way the
        // component must be a SortableTable, or the cast throws.
        if (e.getSource() instanceof JScrollPane) {
            JScrollPane s = (JScrollPane) e.getSource();
            t = (SortableTable) (s.getViewport().getView());
        } else {
            t = (SortableTable) e.getSource();
        }

        if (t.getColumnCount() == 0) {
            return;
        }

        init(t);
        FontMetrics fm = t.getFontMetrics(t.getFont());
        // Inside a viewport, the viewport's visible width is the space to fill, not the table's
        // own width.
        int table_width = (t.getParent() instanceof JViewport) ? ((JComponent) t
                .getParent()).getVisibleRect().width
                : t.getVisibleRect().width;

        int spaceWidth = 2 * t.getIntercellSpacing().width;
        // With auto-resize on, the last column is left out of the fitting so that JTable's resize
        // mode can give it the remaining space.
        int columnCount = (t.getAutoResizeMode() == JTable.AUTO_RESIZE_OFF) ? t
                .getColumnCount()
                : t.getColumnCount() - 1;
        for (int i = 0; i < columnCount; i++) {
            TableColumn column = t.getColumnModel().getColumn(i);
            Object value = columnMaxMap.get(column);
            if (value != null) {
                // Worked example: longest value 60 px, header 40 px, intercell spacing 1 gives
                // width 60, spaceWidth 2, a maximum of 72 and a preferred width of 62.
                int width = fm.stringWidth(value.toString());
                int colWidth = fm.stringWidth(t.getColumnName(i));
                if (width < colWidth) {
                    width = colWidth;
                }
                column.setMaxWidth(width + spaceWidth + WIDTH_MARGIN);
                column.setPreferredWidth(width + spaceWidth);
            } else {
                // A column with no cached value (no rows, or only nulls) gets no upper bound.
                column.setMaxWidth(Integer.MAX_VALUE);
            }
        }
        if (t.getAutoResizeMode() == JTable.AUTO_RESIZE_OFF) {
            // Summed as a long because columns without a cached value carry Integer.MAX_VALUE,
            // which would overflow an int sum.
            long columnsMax = 0;
            int columnsPreferred = 0;
            for (int i = 0; i < t.getColumnCount(); i++) {
                TableColumn column = t.getColumnModel().getColumn(i);
                columnsMax += column.getMaxWidth();
                columnsPreferred += column.getPreferredWidth();
            }
            // When a sum falls short of the visible width, the last column absorbs the gap; for
            // example, a visible width of 500 and a preferred total of 400 adds 100 to its
            // preferred width.
            if (columnsMax < table_width) {
                TableColumn column = t.getColumnModel()
                        .getColumn(t.getColumnCount() - 1);
                column.setMaxWidth(column.getMaxWidth() + (int) (table_width - columnsMax));
            }
            if (columnsPreferred < table_width) {
                TableColumn column = t.getColumnModel()
                        .getColumn(t.getColumnCount() - 1);
                column.setPreferredWidth(column.getPreferredWidth()
                        + (table_width - columnsPreferred));
            }
            return;
        }
    }

    /**
     * TableModelListenerメソッドの処理に入る前にキャッシュデータの清掃をしておく
     * 
     * 
     * @param t
     */
    private void init(SortableTable t) {
        // A model change empties the map so the rebuild below runs; an empty map, as with a table
        // with no rows, is rebuilt on every resize.
        if (changed) {
            if (columnMaxMap != null) {
                columnMaxMap.clear();
            }
            changed = false;
        }
        if (columnMaxMap == null || columnMaxMap.size() == 0) {
            columnMaxMap = new HashMap<TableColumn, Object>();
            SortableTableModel tm = t.getSortableTableModel();
            for (int i = 0; i < t.getColumnCount(); i++) {
                TableColumn column = t.getColumnModel().getColumn(i);
                // Values are compared by character count of toString, not by pixel width, and
                // componentResized then measures the value kept; a null first value is replaced by
                // the next row's value.
                Object value = columnMaxMap.get(column);
                for (int j = 0; j < tm.getRowCount(); j++) {
                    // Reads through the column's model index, so reordering columns in the view
                    // does not change which data is measured.
                    Object v = tm.getValueAt(j, column.getModelIndex());
                    if (value == null) {
                        columnMaxMap.put(column, v);
                        value = v;
                    } else {
                        try {

                            if (v != null
                                    && v.toString().length() > value.toString()
                                            .length()) {
                                columnMaxMap.put(column, v);
                                value = v;
                            }

                        } catch (NullPointerException e) {
                            System.out.println("init() v:" + v + " value:" + value);
                        }
                    }
                }
            }
        }
    }
}
