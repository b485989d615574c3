/*
 * Abstract execute runs a data command and returns a result typed by the caller.
 */
package plugin.util.data;

import plugin.util.exception.PluginUtilException;

/**
 * データ操作インターフェース.
 */
public abstract class DataManipulatorInterface {
	public abstract <T> T execute(DataCommandInterface dataCommand) throws PluginUtilException;
}
