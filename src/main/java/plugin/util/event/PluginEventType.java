package plugin.util.event;

/**
 * <P>Pluginイベントのタイプ</P>
 * <PRE>
 * 種類一覧
 * ---------------------------------
 * SBASE_ADDED
 * SBASE_CHANGED
 * SBASE_DELETED
 * MODEL_CLOSED
 * MODEL_OPENED
 * MODEL_SELECTED_CHANGED
 * </PRE>
 */
public enum PluginEventType implements PluginEventTypeInterface{
	/**
	 * PluginEvent treats only the MODEL_ constants as model events. These SBASE_ ones count as
	 * species events.
	 */
	SBASE_ADDED,
	SBASE_CHANGED,
	SBASE_DELETED,
	MODEL_CLOSED,
	MODEL_OPENED,
	MODEL_SELECTED_CHANGED
}
