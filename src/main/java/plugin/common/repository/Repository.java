/*
 * Generic keyed store whose put, get, remove and search all take E.
 */
package plugin.common.repository;

public interface Repository<E, F> {
	public void put(E key, F obj);
	public E get(E key);
	public E remove(E key);
	public void search(E key);
}
