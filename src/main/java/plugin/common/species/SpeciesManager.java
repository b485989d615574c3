/*
 * Indexes every species of the given plugin model by an identifier built from the species name and
 * compartment. The constructor creates the identifier creator and fills the map at once, so the
 * map reflects the model at construction time. Each map value pairs the species object with a true
 * flag.
 */
package plugin.common.species;

import java.util.HashMap;
import java.util.Map;

import jp.garsaza.celldesigner.SBModelFrame;
import jp.garsaza.celldesigner.plugin.CellDesignerPlugin;
import jp.garsaza.celldesigner.plugin.PluginModel;
import jp.garsaza.celldesigner.plugin.PluginSpecies;

import plugin.common.identifier.SpeciesCompareType;
import plugin.common.identifier.SpeciesIdentifier;
import plugin.common.identifier.SpeciesIdentifierCreater;

/**
 * Species管理用クラス
 * 
 */
public class SpeciesManager {

	private CellDesignerPlugin plugin;
	private SBModelFrame frame;
	private PluginModel pmodel;
	private HashMap<SpeciesIdentifier, Object[]> speciesList = new HashMap<>();
	private SpeciesIdentifierCreater sic;

	public SpeciesManager(SBModelFrame frame, CellDesignerPlugin plugin, PluginModel pmodel) {
		this.frame = frame;
		this.plugin = plugin;
		this.pmodel = pmodel;
		// The two compare flags are OR-ed together, so identifiers take both the species name and
		// the compartment into account.
		this.sic = new SpeciesIdentifierCreater(frame, pmodel, SpeciesCompareType.TYPE_SPECIES_NAME | SpeciesCompareType.TYPE_COMPARTMENT, true);
		loadFromCurrentModel(this.speciesList, this.sic);
	};

	public void addSpecies() {

	};

	public void addSpeciesAlias() {

	};

	private void loadFromCurrentModel(Map<SpeciesIdentifier, Object[]> speciesList, SpeciesIdentifierCreater sic) {
		SBModelFrame frame = sic.getFrame();
		PluginModel pmodel = sic.getPm();
		for (int i = 0; i < pmodel.getNumSpecies(); i++) {
			PluginSpecies ps = pmodel.getSpecies(i);

			new SpeciesIdentifierCreater(frame, pmodel, 0, true);

			SpeciesIdentifier si = sic.create(ps);
			// If two species produce equal identifiers, the later species replaces the earlier
			// entry in the map.
			speciesList.put(si, new Object[] { ps, true });
		}
	}

}
