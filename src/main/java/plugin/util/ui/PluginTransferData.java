package plugin.util.ui;

import java.awt.Component;

/**
 * Data carried by a drag and drop inside the plug-in.
 */
public class PluginTransferData {

	private Component source;

	private String desc;

	private Object data;

	/**
	 * @param source component the drag started from
	 * @param desc description shown for the data
	 * @param data the data
	 */
	public PluginTransferData(Component source, String desc, Object data) {
		this.source = source;
		this.desc = desc;
		this.data = data;
	}

	public Component getSource() {
		return source;
	}

	public String getDesc() {
		return desc;
	}

	public Object getData() {
		return data;
	}
}
