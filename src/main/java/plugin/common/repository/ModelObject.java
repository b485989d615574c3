/*
 * Holds the SBModelFrame given at construction alongside a species repository field.
 */
package plugin.common.repository;

import jp.garsaza.celldesigner.SBModelFrame;

public class ModelObject {
	private SBModelFrame frame;
	private SpeciesRepository speciesRepository;
	
	public ModelObject(SBModelFrame frame) {
		this.frame = frame;
	}
}
