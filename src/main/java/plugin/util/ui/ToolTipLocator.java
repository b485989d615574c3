package plugin.util.ui;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JViewport;

import plugin.util.exception.PluginUtilException;

/**
 * コンポーネント依存の任意の場所に表示するための場所を提供します。
 *
 */
public abstract class ToolTipLocator {
	/**　垂直方向に表示するToolTipを作成するためのフラグです。 */
	public static int TYPE_VERTICAL = 0x1;

	/** 水平方向に表示するToolTipを作成するためのフラグです。 */
	public static int TYPE_HORIZONTAL = 0x2;

	/**
	 * このクラスをユーザが直接インスタンス化することは出来ません。
	 */
	ToolTipLocator() {
	}

	/**
	 * 引数によって指定された向きに沿うToolTipLocatorを生成します。
	 * 向きは単純にXOR演算子で組み合わせることが出来ます。
	 *
	 * @param type 向きを示すフラグ
	 * @return ToolTipLocator
	 */
	public static ToolTipLocator getLocator(int type) {
		// Without a size, left-side placement falls back to the visible width.
		return getLocator(type, null);
	}

	/**
	 * 引数によって指定された向きに沿うToolTipLocatorを生成します。
	 * 向きは単純にXOR演算子で組み合わせることが出来ます。
	 *
	 * @param type 向きを示すフラグ
	 * @param toolTipSize ToolTipの大きさ
	 * @return ToolTipLocator
	 */
	public static ToolTipLocator getLocator(int type, Dimension toolTipSize) {

		ToolTipLocator locator;

		// For these flags XOR and OR give the same value. For example, TYPE_VERTICAL ^
		// TYPE_HORIZONTAL is 0x3, which selects the cell locator.
		boolean vertical = (TYPE_VERTICAL & type) != 0;
		boolean horizontal = (TYPE_HORIZONTAL & type) != 0;

		if (vertical && horizontal) {
			locator = new ToolTipCellLocation(toolTipSize);
		} else if (vertical) {
			// The vertical locator takes no size, so toolTipSize is dropped here.
			locator = new ToolTipVerticalLocation();
		} else if (horizontal) {
			locator = new ToolTipHorizontalLocation(toolTipSize);
		} else {
			// With no known bit set, such as 0, this returns null, so callers must check for it.
			locator = null;
		}

		return locator;
	}

	/**
	 * ToolTipの表示位置を取得します。
	 *
	 * @param e マウスイベント
	 * @return ToolTipの表示位置
	 * @throws PluginUtilException 一般例外
	 */
	public abstract Point getToolTipLocation(MouseEvent e) throws PluginUtilException;

	/**
	 * ToolTipの表示位置の算出に使用する
	 * @param targetComponent ToolTipを表示したいビュー
	 * @throws PluginUtilException 一般例外
	 */
	public abstract void setTargetComponent(JViewport targetComponent) throws PluginUtilException;
}
