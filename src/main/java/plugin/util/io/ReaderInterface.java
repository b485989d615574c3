/*
 * Contract for lookups that map a key to a value of the same type.
 */
package plugin.util.io;

import plugin.util.exception.PluginUtilException;

/**
 * 読み込み対象プロパティファイル(Properties、XML、その他)クラスに共通するインターフェース
 *
 */
public interface ReaderInterface<E extends Object> {
	public E read(E key) throws PluginUtilException;
}
