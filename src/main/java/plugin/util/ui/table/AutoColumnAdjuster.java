/*
 * Keeps a JTable's column widths fitted to their widest content and stretches the last column so
 * the columns together fill the visible width. Widths come from a cached map of each column's
 * largest pixel width over its header name and every cell. Model changes and column additions or
 * removals only flag the map as stale, and the next adjustment rebuilds it under the lock. Header
 * show, resize, add and remove events, column add and remove events, and resizes of the
 * surrounding component all lead to doAjust, which sets maximum and preferred widths and
 * revalidates the table when anything changed. The resize listener goes on the parent of the
 * enclosing component when it already has one, and otherwise on the enclosing component once it is
 * first shown or resized.
 */
package plugin.util.ui.table;

import java.awt.Container;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import jp.garsaza.ui.universe.DefaultSize;
import jp.garsaza.ui.universe.Size;
import jp.garsaza.utils.action.OnceCommand;
import jp.garsaza.utils.exception.SBIUtilException;

/**
 * 各列の文字列が全て表示されるようにサイズを設定するアダプターです。
 */
public class AutoColumnAdjuster extends ComponentAdapter implements
    TableModelListener {
  /**
   * 同期処理のためのロックオブジェクトです。
   */
  private final Object lock = new Object();

  /**
   * 対象のテーブルです。
   */
  private JTable table;

  /**
   * 余白です。
   */
  private int widthMargin;

  /**
   * 各カラムに対する最大幅のマップです。
   */
  private Map<TableColumn, Integer> columnMaxMap;

  /**
   * マップ初期化インジケータです。
   */
  private boolean changed = true;

  /**
   * コンストラクタです。
   * 
   * @param table
   */
  public AutoColumnAdjuster(JTable table) {
    // The default margin of 10 pixels is added to each column's maximum width only.
    this(table, 10);
  }

  /**
   * コンストラクタです。
   * 
   * @param table
   * @param widthMargin
   */
  public AutoColumnAdjuster(JTable table, int widthMargin) {
    if (table == null) {
      // This fails before any listener is registered, so no partial wiring is left.
      throw new NullPointerException("Table can not be null.");
    }
    this.table = table;
    this.widthMargin = widthMargin;
    addListener();
  }

  /**
   * リスナーを取り付けます。
   */
  private void addListener() {
    // Model events only mark the cached widths stale; they do not resize columns themselves.
    table.getModel().addTableModelListener(this);
    table.getTableHeader().addComponentListener(new ComponentAdapter() {

      public void componentShown(ComponentEvent e) {
        adjust(e.getSource(), true, System.currentTimeMillis());
      }

      public void componentResized(ComponentEvent e) {
        adjust(e.getSource(), false, System.currentTimeMillis());
      }

      public void componentHidden(ComponentEvent e) {
        adjust(e.getSource(), false, System.currentTimeMillis());
      }
    });
    table.getTableHeader().addContainerListener(new ContainerAdapter() {
      public void componentAdded(ContainerEvent e) {
        adjust(e.getSource(), true, System.currentTimeMillis());
      }

      public void componentRemoved(ContainerEvent e) {
        adjust(e.getSource(), true, System.currentTimeMillis());
      }
    });
    // Column additions and removals invalidate the map before adjusting, because it is keyed by
    // TableColumn instances and a changed column set needs new entries.
    table.getColumnModel().addColumnModelListener(new TableColumnModelListener() {

      public void columnSelectionChanged(ListSelectionEvent e) {
      }

      public void columnRemoved(TableColumnModelEvent e) {
        changed();
        adjust(e.getSource(), true, System.currentTimeMillis());
      }

      public void columnMoved(TableColumnModelEvent e) {
      }

      public void columnMarginChanged(ChangeEvent e) {
      }

      public void columnAdded(TableColumnModelEvent e) {
        changed();
        adjust(e.getSource(), true, System.currentTimeMillis());
      }

    });

    final JComponent standardComponent = getStandardParentComponent();
    final ComponentListener me = this;
    // No parent yet means the table or its scroll pane is not in a hierarchy, so there is no
    // container whose resizes can be watched; a temporary listener waits for the first show or
    // resize instead.
    if (standardComponent.getParent() == null) {
      standardComponent.addComponentListener(new ComponentAdapter() {
        public void componentShown(ComponentEvent e) {
          setTrueComponentListener();
        }

        public void componentResized(ComponentEvent e) {
          setTrueComponentListener();
        }

        private synchronized void setTrueComponentListener() {
          try {
            // This holds the temporary listener itself, since inside the anonymous command 'this'
            // is the command.
            final ComponentListener tmpListener = this;
            new OnceCommand<Object>() {
              public void actionPerformed(Object... args) throws SBIUtilException {
                // The standard component is looked up again here, so it reflects the hierarchy at
                // event time, such as a scroll pane added after construction. The temporary
                // listener is removed from the component it was added to.
                getStandardParentComponent().addComponentListener(me);
                // 仮のリスナーを取り外す
                standardComponent.removeComponentListener(tmpListener);
                // Runs one adjustment right away, so widths are set without waiting for the next
                // resize.
                adjust(AutoColumnAdjuster.this, false, System.currentTimeMillis());
              }
            }.callActionPerformed(new Object[] { null });
          } catch (SBIUtilException e) {
            // エラーは無視する
          }
        }
      });
    } else {
      // Resizes of the container around the table, scroll pane or viewport drive re-adjustment.
      getStandardParentComponent().getParent().addComponentListener(me);
    }
  }

  /**
   * 基準となる親コンポーネントを取得します。
   * 
   * @return
   */
  private JComponent getStandardParentComponent() {
    // A table in a scroll pane resolves to the JScrollPane, one in a bare JViewport resolves to
    // the viewport, and any other table resolves to itself.
    Container tableParent = table.getParent();
    if (!(tableParent instanceof JViewport)) {
      return table;
    }
    JViewport viewport = (JViewport) tableParent;
    Container viewportParent = viewport.getParent();
    if (viewportParent instanceof JScrollPane) {
      return (JComponent) viewportParent;
    } else {
      return viewport;
    }
  }

  /**
   * テーブルモデルのリスナーです。
   * 
   * @param e
   */
  public void tableChanged(TableModelEvent e) {
    changed();
  }

  /**
   * リサイズされたときに通知されます。
   * 
   * @param e
   */
  public synchronized void componentResized(ComponentEvent e) {
    // Synchronized on the adjuster itself, which is a separate monitor from lock.
    adjust(e.getSource(), false, System.currentTimeMillis());
  }

  /**
   * 内部処理に使用されます。
   */
  private void changed() {
    synchronized (lock) {
      // Only raises the flag; init clears the map on its next run.
      changed = true;
    }
  }

  /**
   * 内部処理に使用されます。
   */
  private void adjust(Object source, boolean force, long when) {
    doAjust(source);
  }

  private void doAjust(Object source) {
    JTable t = table;
    // Returning on zero columns also keeps the last-column index below from being -1.
    if (t.getColumnCount() == 0) {
      return;
    }
    // The map rebuild runs under lock so a concurrent changed() can't interleave with clearing and
    // refilling it.
    synchronized (lock) {
      // マップの再生成が必要な場合は行う
      init(t);
    }
    // 表示対象とする長さ
    int table_width = getViewWidth();
    // 表セルのマージン
    int spaceWidth = t.getIntercellSpacing().width * 2;
    int columnCount = t.getColumnCount();
    TableColumnModel tcm = t.getColumnModel();
    // 幅の更新が必要かどうか
    boolean update = false;
    for (int i = 0; i < columnCount; i++) {
      TableColumn tc = tcm.getColumn(i);
      Integer w = this.columnMaxMap.get(tc);
      // A column missing from the map gets an unbounded maximum and keeps its preferred width.
      if (w != null) {
        // Intercell spacing counts twice, once per side: content 50, spacing 1 and margin 10 give
        // a maximum of 62 and a preferred width of 52.
        int mw = w.intValue() + spaceWidth + this.widthMargin;
        if (tc.getMaxWidth() != mw) {
          tc.setMaxWidth(mw);
          update = true;
        }
        int pw = w.intValue() + spaceWidth;
        if (tc.getPreferredWidth() != pw) {
          tc.setPreferredWidth(pw);
          update = true;
        }
      } else {
        // 列が切り替わっている場合はmapからwidth情報が取り出せない可能性がある
        tc.setMaxWidth(Integer.MAX_VALUE);
        update = true;
      }
    }

    // Totals are taken after the loop above, so they include the widths just set.
    int columnsMax = 0;
    int columnsPreferred = 0;
    int columnsWidth = 0;
    for (int i = 0; i < t.getColumnCount(); i++) {
      TableColumn tc = t.getColumnModel().getColumn(i);
      columnsMax += tc.getMaxWidth();
      columnsPreferred += tc.getPreferredWidth();
      columnsWidth += tc.getWidth();
    }

    // If the columns fall short of the view, the last column takes up the slack: a 300-pixel view
    // with three columns preferring 52 each raises the last preferred width by 144, to 196.
    if (columnsMax < table_width || columnsPreferred < table_width) {
      TableColumn tc = t.getColumnModel().getColumn(t.getColumnCount() - 1);
      // tc.getMaxWidth() cancels out of this comparison, so it holds whenever the difference is
      // nonzero; the same holds for the two checks below. Math.abs makes the maximum grow even
      // when only the preferred total falls short.
      if (tc.getMaxWidth() != tc.getMaxWidth()
          + Math.abs(table_width - columnsMax)) {
        tc.setMaxWidth(tc.getMaxWidth() + Math.abs(table_width - columnsMax));
        update = true;
      }
      if (tc.getPreferredWidth() != tc.getPreferredWidth()
          + (table_width - columnsPreferred)) {
        tc.setPreferredWidth(tc.getPreferredWidth()
            + (table_width - columnsPreferred));
        update = true;
      }
      // The current width also closes the gap: columns totalling 250 in a 300-pixel view widen the
      // last column by 50.
      if (tc.getWidth() != tc.getWidth() + (table_width - columnsWidth)) {
        tc.setWidth(tc.getWidth() + (table_width - columnsWidth));
        update = true;
      }

      columnsMax += Math.abs(table_width - columnsMax);
      columnsPreferred += (table_width - columnsPreferred);
      columnsWidth += (table_width - columnsWidth);
    }

    // Revalidates and repaints only when some width changed.
    if (update) {
      t.invalidate();
      t.validate();
      t.repaint();
    }
  }

  /**
   * マップを初期化します。
   * 
   * @param t
   */
  private void init(JTable t) {
    // A stale map is cleared here rather than replaced, then rebuilt below because it is empty.
    if (this.changed) {
      if (this.columnMaxMap != null) {
        this.columnMaxMap.clear();
      }
      this.changed = false;
    }
    // A non-empty map is reused as is, so cell contents are measured again only after the change
    // flag is raised.
    if ((this.columnMaxMap != null) && (this.columnMaxMap.size() != 0)) {
      return;
    }
    this.columnMaxMap = new HashMap<>();
    TableModel tm = t.getModel();
    TableColumnModel tcm = t.getColumnModel();
    for (int i = 0; i < t.getColumnCount(); i++) {
      TableColumn tc = tcm.getColumn(i);
      // The header name seeds each column's maximum; with no rows it is the only width.
      int wn = getColumnWidth(t.getColumnName(i));
      Integer w = this.columnMaxMap.get(tc);
      if (w == null) {
        this.columnMaxMap.put(tc, Integer.valueOf(wn));
        w = Integer.valueOf(wn);
      } else if (wn > w.intValue()) {
        this.columnMaxMap.put(tc, Integer.valueOf(wn));
        w = Integer.valueOf(wn);
      }
      for (int j = 0; j < tm.getRowCount(); j++) {
        // Cells are read by the column's model index, so a column moved in the view still measures
        // its own data: a 14-pixel header with values of 20 and 35 pixels keeps 35.
        Object v = tm.getValueAt(j, tc.getModelIndex());
        int s = getColumnWidth(v);
        if (w == null) {
          this.columnMaxMap.put(tc, Integer.valueOf(s));
          w = Integer.valueOf(s);
        } else if (s > w.intValue()) {
          this.columnMaxMap.put(tc, Integer.valueOf(s));
          w = Integer.valueOf(s);
        }
      }
    }
  }

  /**
   * 表示幅の計算に使用します。
   */
  private Size size;

  /**
   * 値の表示幅をピクセル単位で取得します。
   * 
   * @param value
   * @return
   */
  private int getColumnWidth(Object value) {
    // The measuring helper is created on first use from this table and reused afterwards.
    if (this.size == null) {
      this.size = new DefaultSize(this.table);
    }
    return this.size.getWidthPixels(value);
  }

  /**
   * JTableのビュー領域の幅を取得します。
   * 
   * @return
   */
  private int getViewWidth() {
    // 基準となる親コンポーネントの種類に応じて表示領域の幅を求める
    int width;
    JComponent standardComponent = getStandardParentComponent();
    // The scroll pane and viewport cases use the viewport's visible rectangle, which does not
    // include the scroll bars; a bare table uses its own visible part.
    if (standardComponent instanceof JScrollPane) {
      width = ((JScrollPane) standardComponent).getViewport().getViewRect().width;
    } else if (standardComponent instanceof JViewport) {
      width = ((JViewport) standardComponent).getViewRect().width;
    } else {
      width = standardComponent.getVisibleRect().width;
    }
    return width;
  }

  /**
   * @return the widthMargin
   */
  int getWidthMargin() {
    return this.widthMargin;
  }

  /**
   * @param widthMargin
   *          the widthMargin to set
   */
  void setWidthMargin(int widthMargin) {
    this.widthMargin = widthMargin;
  }

  /**
   * @return the table
   */
  JTable getTable() {
    return this.table;
  }
}
