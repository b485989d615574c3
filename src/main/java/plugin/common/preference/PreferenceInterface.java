/*
 * A node of the preference tree with a kind, a title and a page panel, plus the apply and restore
 * actions it inherits.
 */
package plugin.common.preference;

import plugin.util.ui.component.basic.TransparencyPanel;

interface PreferenceInterface extends PreferenceActionInterface {
	/**
	 * Preferences reports FOLDER and Preference reports FILE.
	 */
	public static enum TYPE {
		FOLDER,
		FILE
	}

	public PreferenceInterface.TYPE getType();
	public String getTitle();
	public TransparencyPanel getComponent();
}
