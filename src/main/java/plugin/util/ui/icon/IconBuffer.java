/*
 * Loads each icon by resource path once and returns the cached Icon on later calls; paths resolve
 * against the hint class, or against IconBuffer itself when no hint is given.
 */
package plugin.util.ui.icon;

import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import plugin.util.io.IOUtils;

public class IconBuffer {

	private Map<String, Icon> iconMap;
	private Class<?> hint;

	public IconBuffer() {

	}

	public IconBuffer(Class<?> hint) {
		this.hint = hint;
	}

	public Icon getIcon(String path) {
		if (iconMap == null) {
			iconMap = new HashMap<String, Icon>();
		}
		Icon icon = iconMap.get(path);
		// The map is created lazily, and each distinct path is loaded once per buffer.
		if (icon == null) {
			icon = new ImageIcon(IOUtils.getResouce(hint == null ? getClass() : hint, path));
			iconMap.put(path, icon);
		}
		return icon;
	}

}
