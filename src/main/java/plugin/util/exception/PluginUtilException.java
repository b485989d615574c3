/*
 * Base checked exception of these utilities; the readers wrap loading failures in it, and its
 * constructors pass message and cause straight to Exception.
 */
package plugin.util.exception;

/**
 * <P>
 * CelldesignerPlugin-utilにおける例外クラスをまとめる。
 * </P>
 */
public class PluginUtilException extends Exception {

	public PluginUtilException() {
	}

	public PluginUtilException(String message) {
		super(message);
	}

	public PluginUtilException(Throwable cause) {
		super(cause);
	}

	public PluginUtilException(String message, Throwable cause) {
		super(message, cause);
	}

}
