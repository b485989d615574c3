/*
 * Base implementation of Repository keyed by E with values of F; get and remove return null while
 * put and search do nothing, so subclasses get no-op behavior unless they override.
 */
package plugin.common.repository;

public abstract class AbstractRepository<E, F> implements Repository<E, F> {
	
	public AbstractRepository() {
		
	}
	
	public void search(E key) {
		
	}
	
	/* (non-Javadoc)
	 * @see plugin.common.repository.Repository#get(java.lang.Object)
	 */
	public E get(E key) {
		return null;
	}

	/* (non-Javadoc)
	 * @see plugin.common.repository.Repository#put(java.lang.Object, java.lang.Object)
	 */
	public void put(E key, F obj) {
	}

	/* (non-Javadoc)
	 * @see plugin.common.repository.Repository#remove(java.lang.Object)
	 */
	public E remove(E key) {
		return null;
	}
}
