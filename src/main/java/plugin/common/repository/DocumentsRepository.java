/*
 * Extends the raw AbstractRepository and exposes getModel, which hands out a Repository mapping
 * SBModel keys to ModelObject values.
 */
package plugin.common.repository;

import java.util.List;

import jp.garsaza.celldesigner.SBModel;

public class DocumentsRepository extends AbstractRepository {

	private List<ModelObject> modelRepositoryList;

	
	/**
	 * Each call creates a fresh anonymous instance whose methods return null or do nothing, so
	 * separate calls share no state.
	 */
	public Repository getModel() {
		return new Repository<SBModel, ModelObject>() {
			
			/* (non-Javadoc)
			 * @see plugin.common.repository.Repository#get(java.lang.Object)
			 */
			public SBModel get(SBModel key) {
				return null;
			}

			/* (non-Javadoc)
			 * @see plugin.common.repository.Repository#put(java.lang.Object, java.lang.Object)
			 */
			public void put(SBModel key, ModelObject obj) {
				
			}

			/* (non-Javadoc)
			 * @see plugin.common.repository.Repository#remove(java.lang.Object)
			 */
			public SBModel remove(SBModel key) {
				return null;
			}
			public void search(SBModel key) {
			}
		};
	}
}
