package plugin.common.identifier;

import java.util.Comparator;

/**
 * 識別子（CellDesigner上のモデルの固有の何かを表す）を表す型です。
 */
public interface Identifier {
	/**
	 * 識別子のためのContainerで使う比較器を提供します。
	 * @return 比較器
	 */
	public Comparator<? extends Identifier> createComparator();
}
