/*
 * Declares one operation, execute, which runs a command and returns an untyped Object.
 */
package plugin.util.data;

/**
 * データコマンドインターフェース.
 *
 */
public interface DataCommandInterface {
	
	Object execute();
	
}
