/*
 * Builds the fixed directory paths the plugins use and creates plugin data folders. The user paths
 * are nested under the preference directory and the application version, ending in plugins and
 * then temp. The temp paths are the same nested names placed under java.io.tmpdir.
 * initDataDirectory(pluginName) first makes sure the base plugin folder exists, then a subfolder
 * named after the plugin, and returns null if either cannot be created.
 */
package plugin.common.cd;

import java.io.File;

import jp.co.mki.celldesigner.simulation.util.SystemInfo;
import jp.garsaza.celldesigner.Preference;

public class PluginInfo {
	public static final String USER_PATH = Preference.prefDirPath;
	/**
	 * With preference directory P, version V and "/" as separator, this is P/V. The next two lines
	 * give P/V/plugins and P/V/plugins/temp.
	 */
	public static final String USER_ABSOLUTE_CD_PATH = USER_PATH + SystemInfo.getFileSepalator() + Preference.cdVersion;
	public static final String USER_ABSOLUTE_PLUGIN_PATH = USER_ABSOLUTE_CD_PATH + SystemInfo.getFileSepalator() + "plugins";
	public static final String USER_ABSOLUTE_PLUGIN_TEMP_PATH = USER_ABSOLUTE_PLUGIN_PATH + SystemInfo.getFileSepalator() + "temp";

	public static final String TEMP_PATH = System.getProperty("java.io.tmpdir");
	/**
	 * These paths are relative until they are joined to TEMP_PATH below. Static fields start up in
	 * the order they are written, so the paths they depend on are already set.
	 */
	public static final String TEMP_CD_PATH = "Celldesigner" + SystemInfo.getFileSepalator() + Preference.cdVersion;
	public static final String TEMP_PLUGIN_PATH = TEMP_CD_PATH + SystemInfo.getFileSepalator() + "plugins";
	public static final String TEMP_PLUGIN_TEMP_PATH = TEMP_PLUGIN_PATH + SystemInfo.getFileSepalator() + "temp";

	/**
	 * The relative paths inside TEMP_PATH, whether or not TEMP_PATH ends with a separator.
	 */
	public static final String TEMP_ABSOLUTE_CD_PATH = new File(TEMP_PATH, TEMP_CD_PATH).getPath();
	public static final String TEMP_ABSOLUTE_PLUGIN_PATH = new File(TEMP_PATH, TEMP_PLUGIN_PATH).getPath();
	public static final String TEMP_ABSOLUTE_PLUGIN_TEMP_PATH = new File(TEMP_PATH, TEMP_PLUGIN_TEMP_PATH).getPath();




	public static final String getPluginInfoPath() {
		return USER_ABSOLUTE_PLUGIN_PATH;
	}

	/**
	 * Returns the folder if it already exists, and otherwise creates it with any missing parents.
	 * Returns null if mkdirs fails, for example when a regular file is already at that path.
	 */
	private static final File initDataDirectory() {
		File dataFolder = new File(USER_ABSOLUTE_PLUGIN_PATH);
		if(dataFolder.isDirectory()) {
			return dataFolder;
		}
		System.out.println("Creating plugin base directory. path:" + dataFolder.getAbsolutePath());
		if(!dataFolder.mkdirs()) {
			System.out.println("Could not Create plugin base directory. path:" + dataFolder.getAbsolutePath());
			return null;
		}
		return dataFolder;
	}

	public static final	File initDataDirectory(String pluginName) {

		File baseFolder = initDataDirectory();

		if(baseFolder == null) {
			return null;
		}
		// Adds pluginName as one more path element under the absolute base folder.
		File dataFolder = new File(baseFolder.getAbsolutePath() + SystemInfo.getFileSepalator() + pluginName);
		if(dataFolder.isDirectory()) {
			return dataFolder;
		}
		System.out.println("Creating plugin directory. path:" + dataFolder.getAbsolutePath());
		if(!dataFolder.mkdirs()) {
			System.out.println("Could not Create plugin directory. path:" + dataFolder.getAbsolutePath());
			return null;
		}
		return dataFolder;
	}

}
