/*
 * Chooses how a table tooltip is placed. getLocator treats the type as bit flags: both bits give
 * TableToolTipCellLocator, only the vertical bit gives TableToolTipVerticcalLocator, only the
 * horizontal bit gives TableToolTipHorizontalLocator with the given size, and any other value
 * gives null. Each subclass computes a location from the mouse event and the row under the
 * pointer.
 */
package plugin.util.ui;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;

import plugin.util.exception.PluginUtilException;

/**
 * TableToolTipのロケーションを決定するためのクラス
 */
public abstract class TableToolTipLocator {
    public static int TYPE_VERTICAL = 1;
    public static int TYPE_HORIZONTAL = 2;

    /**
     * Package-private, so only classes in this package can subclass it.
     */
    TableToolTipLocator() {
    }

    /**
     * @param type
     * @return l
     */
    public static TableToolTipLocator getLocator(int type) {
        // Passes a null size, which only the horizontal locator receives.
        return getLocator(type, null);
    }

    /**
     * @param type
     * @param toolTipSize
     * @return l
     */
    public static TableToolTipLocator getLocator(int type, Dimension toolTipSize) {
        TableToolTipLocator l;
        // For example, type 3 sets both bits and gives the cell locator, while type 4 sets neither
        // and gives null.
        boolean vertical = (TYPE_VERTICAL & type) != 0;
        boolean horizontal = (TYPE_HORIZONTAL & type) != 0;

        if (vertical && horizontal) {
            l = new TableToolTipCellLocator();
        } else if (vertical) {
            l = new TableToolTipVerticcalLocator();
        } else if (horizontal) {
            l = new TableToolTipHorizontalLocator(toolTipSize);
        } else {
            l = null;
        }
        return l;
    }

    /**
     * ToolTipのロケーションを取得します。
     * @param event マウスのイベント
     * @param rowAtPoint マウス位置の行
     * @return 取得したロケーション
     * @throws PluginUtilException ロケーションの取得に失敗した場合
     */
    public abstract Point getToolTipLocation(MouseEvent event, int rowAtPoint) throws PluginUtilException;
}
