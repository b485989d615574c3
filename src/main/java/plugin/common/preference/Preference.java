/*
 * A leaf node of the preference tree that pairs a title and its page panel with the folder holding
 * it, and reports itself as FILE. apply and restoreDefaults pass straight through to the panel,
 * and any failure comes out as a CellDesignerPluginException.
 */
package plugin.common.preference;

import plugin.common.exception.CellDesignerPluginException;
import plugin.util.ui.component.basic.TransparencyPanel;

class Preference implements PreferenceInterface {
	private Preferences parent;
	private String title;
	private AbstractPreferencePanel component;

	public Preference(Preferences parent, String title, AbstractPreferencePanel component) {
		this.parent = parent;
		this.title = title;
		this.component = component;
	}

	public Preferences getParent() {
		return parent;
	}

	public void setParent(Preferences parent) {
		this.parent = parent;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Returns the panel typed as TransparencyPanel, which compiles only because
	 * AbstractPreferencePanel is a subtype of it.
	 */
	public TransparencyPanel getComponent() {
		return component;
	}

	public void setComponent(AbstractPreferencePanel component) {
		this.component = component;
	}

	@Override
	public PreferenceInterface.TYPE getType() {
		return PreferenceInterface.TYPE.FILE;
	}

	public void apply() throws CellDesignerPluginException {
		try {
			component.apply();
		} catch(Throwable e) {
			throw new CellDesignerPluginException(e);
		}
	}

	public void restoreDefaults() throws CellDesignerPluginException {
		try {
			component.restoreDefaults();
		} catch(Throwable e) {
			throw new CellDesignerPluginException(e);
		}
	}
}
