/*
 * newInstance returns an anonymous subclass whose createBuilder builds a new
 * DefaultDataCommandBuilder on each call.
 */
package plugin.util.data;

import plugin.util.exception.PluginUtilException;

/**
 * データコマンドビルダーファクトリクラス.
 *
 */
public abstract class DataCommandBuilderFactory {
	public static DataCommandBuilderFactory newInstance() throws PluginUtilException{
	    return new DataCommandBuilderFactory(){
			@Override
			public DataCommandBuilder createBuilder() throws PluginUtilException {
				return new DefaultDataCommandBuilder();
			}
	    };		
	}
	
	abstract public DataCommandBuilder createBuilder() throws PluginUtilException;
}
