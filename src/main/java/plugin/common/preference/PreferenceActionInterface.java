/*
 * The two actions every preference node offers: commit its values or reset them to defaults,
 * either of which may fail with CellDesignerPluginException.
 */
package plugin.common.preference;

import plugin.common.exception.CellDesignerPluginException;

interface PreferenceActionInterface {
	public void restoreDefaults() throws CellDesignerPluginException;
	public void apply() throws CellDesignerPluginException;
}
