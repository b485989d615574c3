/*
 * Contract for writers whose write calls set key/value pairs, with flush to persist them and close
 * to finish.
 */
package plugin.util.io;

import plugin.util.exception.PluginUtilException;

/**
 * <P>
 * プロパティライターインターフェース
 * </P>
 */
public interface PropertyWriterInterface<E> {
	public E write(E key,E value) throws PluginUtilException;
	public void flush() throws PluginUtilException;
	public void close() throws PluginUtilException;
}
