/*
 * Keeps rows in a FilterTableModel, wraps it in a DefaultSortableTableModel that the JTable
 * actually displays, and lets a TableSorter sort on header clicks. setFilter rebuilds both models
 * and the sorter from the unfiltered rows, carrying over the sort column and direction. Marks live
 * in a map ordered by the number at the start of their names. For each row, the renderer picks the
 * mouse-over highlight first, then the first mark that lists the row, and otherwise the plain
 * table colours. Hidden columns are removed from the column model and kept in hideColumnMap until
 * they are shown again, when they are appended at the end.
 */
package plugin.util.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import org.freehep.swing.table.DefaultSortableTableModel;
import org.freehep.swing.table.SortableTableModel;
import org.freehep.swing.table.TableSorter;

import plugin.util.ui.component.basic.BasicTable;

/**
 * 列がソート可能なテーブルです。
 * このクラスはソート以外に以下の機能を持ちます。
 * <ul>
 * <li>マウスのある行の強調</li>
 * <li>マーキング機能(複数の行に異なる色をセットする)</li>
 * <li>フィルター(行の絞り込み)</li>
 * <li>列の一時的な非表示</li>
 * </ul>
 *
 */
public class SortableTable extends BasicTable {
    private static final long serialVersionUID = 7103424653914906512L;
    // テーブルのモデル
    private FilterTableModel tableModel;
    // ソート可能なテーブルのモデル
    private DefaultSortableTableModel sortableModel;
    // ヘッダーのクリックでソートするソーター
    private TableSorter sorter;
    /**
     * Colours used for the row currently under the mouse pointer; they override both marks and
     * selection.
     */
    private Color highLightForegroundColor = Color.WHITE;
    private Color highLightBackgroundColor = new Color(0x99, 0x99, 0xff);
    // マーク名の先頭の番号順に並べる
    private Map<String, Mark> markMap = new TreeMap<String, Mark>(new Comparator<String>() {
        public int compare(String o1, String o2) {
            // Both numbers are zero or positive, so this subtraction cannot overflow. Names with
            // the same number are ordered by name, so neither replaces the other.
            int diff = getNumber(o1) - getNumber(o2);
            return diff != 0 ? diff : o1.compareTo(o2);
        }

        // Returns the integer before the first "." (for example "12.foo" gives 12). Names without
        // a digits-and-dot prefix get Integer.MAX_VALUE, so they sort after numbered names: "2.b",
        // "10.a", "x" stay in that order, whereas plain string order would put "10.a" first.
        private int getNumber(String o1) {
            String regexp = "^\\d+\\..*";
            if (!o1.matches(regexp)) {
                return Integer.MAX_VALUE;
            }
            try {
                // The regular expression guarantees that only digits come before the first ".";
                // parsing can still fail on a number too large for an int, such as
                // "99999999999.x", which is then sorted last.
                return Integer.parseInt(o1.substring(0, o1.indexOf(".")));
            } catch (NumberFormatException e) {
                return Integer.MAX_VALUE;
            }
        }
    });
    /**
     * Compared with selectionColorLevel in the renderer to decide whether mark colours or
     * selection colours win on a marked row that is selected.
     */
    private final int markColorLevel = 2;
    private int selectionColorLevel = 3;

    public SortableTable() {
        super();
        // Every constructor hands a FilterTableModel to init, which makes the sortable wrapper the
        // model the table sees.
        init(new FilterTableModel());
    }

    public SortableTable(TableColumnModel cm) {
        super();
        init(new FilterTableModel());
        // Set after init because setModel rebuilds columns from the new model, which would
        // otherwise replace the given column model.
        super.setColumnModel(cm);
    }

    public SortableTable(int numRows, int numColumns) {
        super();
        init(new FilterTableModel(numRows, numColumns));
    }

    public SortableTable(Vector rowData, Vector columnNames) {
        // The model built by the superclass here is replaced in init by a FilterTableModel over
        // the same data.
        super(rowData, columnNames);
        init(new FilterTableModel(rowData, columnNames));
    }

    public SortableTable(Object[][] rowData, Object[] columnNames) {
        super(rowData, columnNames);
        init(new FilterTableModel(rowData, columnNames));
    }

    public SortableTable(TableColumnModel cm, ListSelectionModel sm) {
        super();
        init(new FilterTableModel());
        super.setColumnModel(cm);
        super.setSelectionModel(sm);
    }

    private void init(FilterTableModel tableModel) {
        // ソート可能
        this.tableModel = tableModel;
        // The JTable sees only sortableModel, while the rows themselves are held in tableModel.
        sortableModel = new DefaultSortableTableModel(this.tableModel);
        super.setModel(sortableModel);
        // freehep 2.0.3 keeps the row map it builds when the table starts listening, so rows added
        // later while unsorted all showed row 0; sorting and unsorting once drops that map.
        sortableModel.sort(0, true);
        sortableModel.sort(SortableTableModel.UNSORTED, true);

        // ヘッダーがクリックされたらソートする
        sorter = new TableSorter(this);
        // Starts descending; TableSorter then switches direction on header clicks.
        sorter.setSortAscending(false);
        // One MousePosition instance receives both click and motion events and is shared with the
        // renderer, which asks it whether a row is under the pointer.
        MousePosition mouseListener = new MousePosition();
        addMouseListener(mouseListener);
        addMouseMotionListener(mouseListener);
        // Mark rows are compared with view row numbers, which a sort reorders, so any header click
        // drops all marks.
        getTableHeader().addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                clearMarks();
            }
        });

        // ハイライトとマークを描画するセルレンダラを設定する
        setDefaultRenderer(Object.class, new AdvancedTableCellRenderer(mouseListener));
    }

    // ソート後にハイライトを設定するテーブルセルレンダラ
    class AdvancedTableCellRenderer extends DefaultTableCellRenderer {
        private static final long serialVersionUID = 1L;
        private MousePosition mouseListener;

        public AdvancedTableCellRenderer(MousePosition mouseListener) {
            this.mouseListener = mouseListener;
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
                int column) {
            String markName;
            // The superclass runs first here so that its colours are then overwritten by the
            // highlight colours, whatever the selection state.
            if (mouseListener.isMouseOver(row)) {
                setOpaque(true);
                // 親のuiの色をセットされないようするためにつけている
                super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                setForeground(highLightForegroundColor);
                setBackground(highLightBackgroundColor);
            } else {
                if ((markName = getMarkName(row)) != null) {
                    setOpaque(true);
                    // With the defaults (2 <= 3) the superclass runs before the mark colours, so
                    // marks win even on selected rows. If selectionColorLevel is set below 2, the
                    // superclass runs after them, and selected marked rows show the selection
                    // colours.
                    if (markColorLevel <= selectionColorLevel) {
                        // 親のuiの色をセットされないようするためにつけている
                        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                    }
                    setForeground(getMarkForegroundColor(markName));
                    setBackground(getMarkBackgroundColor(markName));
                    if (markColorLevel > selectionColorLevel) {
                        // 親のuiの色をセットされないようするためにつけている
                        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                    }
                } else {
                    // DefaultTableCellRenderer.setForeground and setBackground also store the
                    // colours used for unselected cells, so setting the table colours here removes
                    // any highlight or mark colour left on the shared renderer by an earlier cell.
                    setOpaque(isSelected || table.isOpaque());
                    setForeground(table.getForeground());
                    setBackground(table.getBackground());
                    super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                }
            }
            return this;
        }

        /**
         * マークネームを取得します。
         */
        private String getMarkName(int row) {
            for (String key : markMap.keySet()) {
                Mark mark = markMap.get(key);
                int[] markRows = mark.getMarkRows();
                Color markForegroundColor = mark.getMarkForegroundColor();
                Color markBackgroundColor = mark.getMarkBackgroundColor();
                boolean baseCondition = markRows != null && markRows.length > 0 && markForegroundColor != null
                        && markBackgroundColor != null;
                if (!baseCondition)
                    continue;
                for (int r : markRows) {
                    if (r == row) {
                        return key;
                    }
                }
            }
            return null;
        }

    }

    /**
     * Holds the complete rows in originalDataVector, while dataVector, the rows actually shown,
     * may be a filtered subset of the same row objects.
     */
    class FilterTableModel extends DefaultTableModel {
        private static final long serialVersionUID = 4199116743338476303L;

        private Vector<Vector<Object>> originalDataVector;

        public FilterTableModel() {
            super();
            init();
        }

        public FilterTableModel(int rowCount, int columnCount) {
            super(rowCount, columnCount);
            init();
        }

        public FilterTableModel(Object columnNames[], int rowCount) {
            super(columnNames, rowCount);
            init();
        }

        public FilterTableModel(Object data[][], Object columnNames[]) {
            super(data, columnNames);
            init();
        }

        public FilterTableModel(Vector columnNames, int rowCount) {
            super(columnNames, rowCount);
            init();
        }

        public FilterTableModel(Vector data, Vector columnNames) {
            super(data, columnNames);
            init();
        }

        private void init() {
            // This is a reference to the same Vector, so until a filter is applied, rows added
            // through addRow appear in both.
            originalDataVector = (Vector)dataVector;
        }

        public void setFilter(int ColumnIndex, Object value, boolean isCaseSensitive) {
            // Only the upper bound is checked. clearFilter passes -1 together with a null value,
            // so the null branch below never reads a column.
            if (getColumnCount() < ColumnIndex + 1) {
                throw (new IndexOutOfBoundsException(new StringBuilder("Column size:").append(getColumnCount()).append(
                        " index:").append(ColumnIndex).toString()));
            }

            // A null or empty filter shows all original rows again, and dataVector then points to
            // originalDataVector once more.
            if (value == null || value.toString().length() == 0) {
                setDataVector(originalDataVector, columnIdentifiers);
            } else {
                // Matching is substring containment; when not case-sensitive, both sides are
                // lowercased, so filter "ab" matches the cell "xABy". Null cells never match.
                String preformattedValue = isCaseSensitive ? value.toString() : value.toString().toLowerCase();
                Vector<Vector<Object>> newData = new Vector<Vector<Object>>();
                for (Iterator<Vector<Object>> iter = originalDataVector.iterator(); iter.hasNext();) {
                    Vector<Object> vector = iter.next();
                    Object obj = vector.get(ColumnIndex);
                    if (obj != null
                            && (isCaseSensitive ? obj.toString() : obj.toString().toLowerCase()).indexOf(preformattedValue) != -1) {
                        // The same row Vector objects are shared with the originals, so a cell
                        // edited in a filtered view also changes the original row.
                        newData.add(vector);
                    }
                }
                // setDataVector makes newData the shown rows and notifies listeners;
                // originalDataVector is left untouched.
                setDataVector(newData, columnIdentifiers);
            }
        }

        /**
         * オリジナルのvectorをgetします。
         */
        Vector<Vector<Object>> getOriginalDataVector() {
            return originalDataVector;
        }

        /**
         * カラム識別子のvectorをgetします。
         */
        @SuppressWarnings("unchecked")
        Vector getColumnIdentifiers() {
            return columnIdentifiers;
        }
    }

    /**
     * フィルターを解除します。
     */
    public void clearFilter() {
        // Passing a null value restores all rows; the -1 index is never used for lookup.
        setFilter(-1, null);
    }

    /**
     * フィルターをかけます。
     *
     * @param ColumnIndex フィルターをかける対象の列のインデックス
     * @param value フィルター文字列
     */
    public void setFilter(int ColumnIndex, Object value) {
        // Filtering always starts from the full original rows, not from the previous subset. For
        // example, filtering "a" and then "b" shows rows containing "b", not rows containing both.
        tableModel = new FilterTableModel(tableModel.getOriginalDataVector(), tableModel.getColumnIdentifiers());
        tableModel.setFilter(ColumnIndex, value, false);
        // ソート可能
        sortableModel = new DefaultSortableTableModel(tableModel);
        super.setModel(sortableModel);

        // ヘッダーがクリックされたらソートする
        int sortOnColumn = sorter.getSortOnColumn();
        boolean isSortAscending = sorter.isSortAscending();
        sorter = new TableSorter(this);
        sorter.setSortAscending(false);
        sorter.setSortOnColumn(sortOnColumn);
        sorter.setSortAscending(isSortAscending);

        // When the filter has been removed and rows exist, the first row becomes selected.
        if ((value == null || value.toString().length() == 0) && getRowCount() > 0) {
            setRowSelectionInterval(0, 0);
        }
    }

    /**
     * 選択色を無効にセットします。
     */
    public void setSelectionColorIsNothing() {
        // Selected rows then look the same as unselected ones.
        setSelectionForeground(getForeground());
        setSelectionBackground(getBackground());
    }

    /**
     * テーブルのデータモデルを取得します。
     */
    public TableModel getDataTableModel() {
        // Returns the unsorted data model, so its row indices are model rows and can differ from
        // the view rows after a sort.
        return tableModel;
    }

    /**
     * TableSorterモデルを取得します。
     */
    public SortableTableModel getSortableTableModel() {
        return sortableModel;
    }

    /**
     * 行のセットをテーブルにセットします。
     */
    public <T> void addRows(List<Vector<T>> rows) {
        // A null list throws; an empty list adds nothing.
        if (rows == null) {
            throw new NullPointerException("Rows are null.");
        }
        for (Iterator<Vector<T>> it = rows.iterator(); it.hasNext();) {
            Vector<T> vector = it.next();
            tableModel.addRow(vector);
            // While a filter is active the row also goes into the original rows, so it outlasts
            // the next filter change.
            if ((Vector) tableModel.getDataVector() != tableModel.getOriginalDataVector()) {
                // This step is skipped without a filter because the two vectors are then the same
                // object, and adding again would duplicate the row.
                tableModel.getOriginalDataVector().add((Vector) vector);
            }
        }
    }

    /**
     * Hidden columns keyed by their position when hidden. Keys with equal identifiers compare as 0
     * whatever their index; other keys at the same index are ordered by identifier text.
     */
    Map<ColumnIdentifier, TableColumn> hideColumnMap = new TreeMap<ColumnIdentifier, TableColumn>(
            new Comparator<ColumnIdentifier>() {
                // For example, ("A", 2) against ("B", 0) gives 2, so A is placed after B.
                public int compare(ColumnIdentifier o1, ColumnIdentifier o2) {
                    return o1.equals(o2) ? 0 : o1.getIndex() != o2.getIndex() ? o1.getIndex() - o2.getIndex()
                            : String.valueOf(o1.getIdentifier()).compareTo(String.valueOf(o2.getIdentifier()));
                }
            });

    /**
     * 表示します。
     */
    public void showColumn(Object identifier) {
        // The tree is ordered by index, so the stored key with this identifier is searched for.
        ColumnIdentifier key = new ColumnIdentifier(identifier, Integer.MAX_VALUE);
        // If several stored keys match, the last one wins; if none match, the probe key with
        // Integer.MAX_VALUE is kept.
        for (ColumnIdentifier hidden : hideColumnMap.keySet()) {
            if (hidden.equals(key)) {
                key = hidden;
            }
        }
        // addColumn appends to the end of the column model, so a shown column returns as the last
        // column regardless of the index it was stored with.
        addColumn(hideColumnMap.get(key));
        hideColumnMap.remove(key);
    }

    /**
     * すべてのカラムを表示します。
     */
    public void showAllColumns() {
        // Columns are appended in ascending stored index, so their relative order matches the
        // order they were hidden at.
        for (ColumnIdentifier identifier : hideColumnMap.keySet()) {
            addColumn(hideColumnMap.get(identifier));
        }
        hideColumnMap.clear();
    }

    /**
     * 非表示にします。
     */
    public void hideColumn(Object identifier) {
        // getColumn throws IllegalArgumentException if the identifier is not in the current column
        // model, so a column that is already hidden cannot be hidden twice.
        TableColumn column = getColumn(identifier);
        int index;
        try {
            // The key records the column's view position at the time it is hidden.
            index = getColumnModel().getColumnIndex(identifier);
        } catch (IllegalArgumentException e) {
            index = Integer.MAX_VALUE;
        }
        ColumnIdentifier columnIdentifier = new ColumnIdentifier(identifier, index);
        removeColumn(column);
        hideColumnMap.put(columnIdentifier, column);
    }

    /**
     * 非表示にします。
     */
    public void hideColumn(Object identifier, int index) {
        // The caller chooses the index that orders this column among the hidden ones.
        TableColumn column = getColumn(identifier);
        ColumnIdentifier columnIdentifier = new ColumnIdentifier(identifier, index);
        removeColumn(column);
        hideColumnMap.put(columnIdentifier, column);
    }

    /**
     * Pairs a column identifier with its position. Equality and the hash use only the identifier,
     * while hideColumnMap's ordering also uses the index.
     */
    class ColumnIdentifier {
        private Object identifier;
        private int index;

        /**
         * コンストラクタ
         */
        ColumnIdentifier(Object identifier, int index) {
            this.identifier = identifier;
            this.index = index;
        }

        public Object getIdentifier() {
            return identifier;
        }

        public int getIndex() {
            return index;
        }

        public String toString() {
            return new StringBuilder("ColumnIdentifier[identifier[").append(identifier).append("] index[").append(index)
                    .append("]").toString();
        }

        /**
         * Object.equals(). 識別子のみを比較します。
         *
         * @param obj
         *        Object
         */
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (!(obj instanceof ColumnIdentifier))
                return false;
            final ColumnIdentifier target = (ColumnIdentifier) obj;
            if (identifier == null && target.identifier == null)
                return true;
            return identifier.equals(target.identifier);
        }

        /**
         * Object.hashCode().
         *
         * @return hashCode
         */
        public int hashCode() {
            final int m = 0x1F, result = 0x01;
            // Equals 31 plus the identifier's hash, so it agrees with equals, which compares
            // identifiers only; a null identifier hashes to 31.
            return (result * m) + (identifier == null ? 0x00 : identifier.hashCode());
        }
    }

    public Color getHighLightForegroundColor() {
        return highLightForegroundColor;
    }

    public void setHighLightForegroundColor(Color highLightForegroundColor) {
        this.highLightForegroundColor = highLightForegroundColor;
    }

    public Color getHighLightBackgroundColor() {
        return highLightBackgroundColor;
    }

    public void setHighLightBackgroundColor(Color highLightBackgroundColor) {
        this.highLightBackgroundColor = highLightBackgroundColor;
    }

    /**
     * マークをつけます。
     *
     * @param name マークの識別子
     * @param markRows マークをつける行
     * @param markForegroundColor マークの前景色
     * @param markBackgroundColor マークの背景色
     */
    public void setMark(String name, int[] markRows, Color markForegroundColor, Color markBackgroundColor) {
        // An existing mark with this name has its rows and colours replaced; a new name is
        // inserted in number order.
        Mark mark = markMap.get(name);
        if (mark == null) {
            mark = new Mark();
        }
        mark.setMarkRows(markRows);
        mark.setMarkForegroundColor(markForegroundColor);
        mark.setMarkBackgroundColor(markBackgroundColor);
        markMap.put(name, mark);
    }

    /**
     * マークをつけます。
     *
     * @param name マークの識別子
     * @param markRowList マークをつける行
     * @param markForegroundColor マークの前景色
     * @param markBackgroundColor マークの背景色
     */
    public void setMark(String name, List<Integer> markRowList, Color markForegroundColor, Color markBackgroundColor) {
        // The same as the array version, except that the rows are given as a list.
        Mark mark = markMap.get(name);
        if (mark == null) {
            mark = new Mark();
        }
        mark.setMarkRows(markRowList);
        mark.setMarkForegroundColor(markForegroundColor);
        mark.setMarkBackgroundColor(markBackgroundColor);
        markMap.put(name, mark);
    }

    /**
     * マークに割り当てられた識別子をすべてgetします。
     */
    public String[] getMarkNames() {
        // Names are returned in the map's order: by leading number, then by name.
        return markMap.keySet().toArray(new String[markMap.size()]);
    }

    /**
     * マークがつけられている行で指定された識別子のものをgetします。
     *
     * @param name マークの識別子
     * @return null: 指定した識別子にマークがない
     */
    public int[] getMarkRows(String name) {
        Mark mark = markMap.get(name);
        return mark == null ? null : mark.getMarkRows();
    }

    /**
     * 指定された識別子の前景色をgetします。
     *
     * @param name マークの識別子
     * @return null: 指定した識別子にマークがない
     */
    public Color getMarkForegroundColor(String name) {
        Mark mark = markMap.get(name);
        return mark == null ? null : mark.getMarkForegroundColor();
    }

    /**
     * 指定された識別子の背景色をgetします。
     *
     * @param name マークの識別子
     * @return null: 指定した識別子にマークがない
     */
    public Color getMarkBackgroundColor(String name) {
        Mark mark = markMap.get(name);
        return mark == null ? null : mark.getMarkBackgroundColor();
    }

    public int getMarkNum() {
        return markMap.size();
    }

    /**
     * 指定された識別子のマークを取り消します。
     */
    public void clearMark(String name) {
        // Removing a name that has no mark does nothing.
        markMap.remove(name);
    }

    /**
     * マークをクリアします。
     */
    public void clearMarks() {
        markMap.clear();
    }

    public int getMarkColorLevel() {
        return markColorLevel;
    }

    public int getSelectionColorLevel() {
        return selectionColorLevel;
    }

    /**
     * A value below markColorLevel (2) makes selection colours win over mark colours on selected
     * rows.
     */
    public void setSelectionColorLevel(int selectionColorLevel) {
        this.selectionColorLevel = selectionColorLevel;
    }
}
