package plugin.util.event;

/**
 * <P>Pluginイベントの型インターフェース</P>
 * <PRE>
 * 型について
 * ---------------------------------
 * Enum型
 * class型
 * といった２つに即対応
 * 
 * </PRE>
 */
public interface PluginEventTypeInterface{
	
}
