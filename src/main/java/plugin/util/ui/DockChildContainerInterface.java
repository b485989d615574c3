package plugin.util.ui;

import java.awt.Container;

/**
 * ドックフレームを通した子パネルを提供する
 *
 *
 */
public interface DockChildContainerInterface {
	/**
	 * ドック子パネルを返す
	 *
	 * @return ドック子パネル
	 */
	Container getChild();
}
