/*
 * Empty interface; implementing it requires no methods and adds no behavior.
 */
package plugin.common.repository;

public interface Searcher {
	
}
