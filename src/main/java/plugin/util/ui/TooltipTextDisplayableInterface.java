package plugin.util.ui;

/**
 * {@code JComponent}のgetToolTipText()で呼ばれるメソッドかtoStringのデータを表示するためのインターフェース。
 *
 */
public interface TooltipTextDisplayableInterface {
	/**
	 * ToolTipのテキストを返します。
	 *
	 * @return ToolTipのテキスト
	 */
	public String getToolTipText();
}
