/*
 * A trigger that accepts events of type E and can be fired.
 */
package plugin.util.thread;

public interface FireInterface<E> {
	void fire();

	void event(E e);
}
