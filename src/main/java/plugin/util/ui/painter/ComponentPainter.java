package plugin.util.ui.painter;

import java.awt.Component;
import java.awt.Graphics;

/**
 * 不透明なコンポーネントに透明を適用する場合にこのクラスを利用して、背景を描画します。
 */
public interface ComponentPainter {

	/**
	 * コンポーネント背後の描画を行います
	 */
	public void paint(Component c, Graphics g);
}
