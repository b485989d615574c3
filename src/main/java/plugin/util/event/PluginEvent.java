/*
 * Carries one plugin notification, with the firing plugin as the event source and the type tag and
 * affected PluginSBase alongside it; isModelEvnet compares the type by identity against three
 * model values.
 */
package plugin.util.event;

import java.util.EventObject;

import jp.garsaza.celldesigner.plugin.CellDesignerPlugin;
import jp.garsaza.celldesigner.plugin.PluginSBase;

/**
 * <P>PluginEventオブジェクト</P>
 */
public class PluginEvent<E extends PluginEventTypeInterface> extends EventObject{

	private static final long serialVersionUID = 8658397290313643623L;
	
	private E type;
	
	private PluginSBase sbase;
	
	public PluginEvent(CellDesignerPlugin plugin, E type,PluginSBase sbase){
		super(plugin);
		this.type = type;
		this.sbase = sbase;
	}

	public E getType() {
		return type;
	}

	public PluginSBase getSbase() {
		return sbase;
	}
	
	public boolean isModelEvnet(){
		return (PluginEventType.MODEL_OPENED == type || PluginEventType.MODEL_CLOSED == type || PluginEventType.MODEL_SELECTED_CHANGED == type);
	}
	
	/**
	 * Any other type counts here, including a null type or a type from another
	 * PluginEventTypeInterface implementation.
	 */
	public boolean isSpeciesEvnent(){
		return !isModelEvnet();
	}
	
}
