/*
 * An event that carries a command string and a PreferenceProperties set of values stored by prefix
 * and key, and that names itself as its source.
 */
package plugin.common;

import java.util.EventObject;

import plugin.common.preference.PreferenceProperties;

/**
 * プラグイン・リスナ間でやり取りするベースクラス。
 */
public class BasicEventObject<E> extends EventObject {
	private static final long serialVersionUID = 5526381566544136021L;
	String command;
	PreferenceProperties<E> prop = new PreferenceProperties<E>();

	public BasicEventObject(String command) {
		// EventObject rejects a null source, so command must not be null. The source is then
		// replaced by the event itself.
		super(command);
		source = this;
		this.command = command;
	}
	public BasicEventObject(String command, PreferenceProperties<E> prop) {
		super(command);
		source = this;
		this.command = command;
		this.prop = prop;
	}
	public String getCommand() {
		return command;
	}
	public void setCommand(String command) {
		this.command = command;
	}
	public PreferenceProperties<E> getProp() {
		return prop;
	}
	public void setProp(PreferenceProperties<E> prop) {
		this.prop = prop;
	}
	public void addProp(String prefix, String key, E value) {
		// Creates a new property set if setProp(null) has cleared it.
		if(prop == null) {
			prop = new PreferenceProperties<E>();
		}
		prop.put(prefix, key, value);
	}
	
}
