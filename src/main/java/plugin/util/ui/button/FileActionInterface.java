/*
 * Callbacks that drive an export. ExportButton calls preactionPerformed, which can cancel by
 * returning false, then actionPerformed with the chosen file (null if cancelled), and
 * postPerformed last in every case.
 */
package plugin.util.ui.button;

import java.io.File;

import plugin.util.exception.PluginUtilException;

public interface FileActionInterface {
	/** File Chooser */
	public abstract String getChooserTitle();

	public abstract String getChooserFileName();

	public abstract void actionPerformed(File file) throws PluginUtilException;

	/* Callback */
	public abstract boolean preactionPerformed() throws PluginUtilException;

	public abstract void postPerformed() throws PluginUtilException;
}
