/*
 * Checked exception for trouble establishing a connection with the plugin side; its constructors
 * only pass message and cause on to PluginUtilException.
 */
package plugin.util.exception;

/**
 * <P>
 * CelldesignerPluginとのコネクション接続確立にかかる問題を定義
 * </P>
 */
public class PluginConnectException extends PluginUtilException {

	public PluginConnectException() {
	}

	public PluginConnectException(String message) {
		super(message);
	}

	public PluginConnectException(Throwable cause) {
		super(cause);
	}

	public PluginConnectException(String message, Throwable cause) {
		super(message, cause);
	}

}
