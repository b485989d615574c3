/*
 * Runs one merge with fixed species settings: compare type TYPE_SPECIES_NAME, case-insensitive.
 * type and option go to MergeFactory to pick the builder. The director is returned after construct
 * has finished, so its merged model and duplicate results can be read; any MergeException passes
 * straight to the caller.
 */
package jp.garsaza.celldesigner.ext.plugins.diffmerge.merge.engine;

import java.awt.Dimension;
import java.util.Map;

import jp.garsaza.celldesigner.ext.plugins.diffmerge.DiffMergePlugin;
import jp.garsaza.celldesigner.ext.plugins.diffmerge.merge.MergeDialog;
import jp.garsaza.celldesigner.ext.plugins.diffmerge.merge.MergeException;
import jp.garsaza.celldesigner.ext.plugins.diffmerge.merge.ui.ext.DroppablePanel2;

import plugin.common.identifier.SpeciesCompareType;
import plugin.util.ui.PluginTransferData;

public class MergeFacade {

	private DiffMergePlugin plugin;

	private MergeDialog dialog;
	
	public MergeFacade(DiffMergePlugin plugin, MergeDialog dialog) {
		this.plugin = plugin;
		this.dialog = dialog;
	}
	
	public MergeDirector merge(Map<DroppablePanel2, PluginTransferData> gridMap, Dimension modelSize, int[] maxWidths,
			int[] maxHeigths, int type, int option) throws MergeException {
		
		int speciesCompareType = SpeciesCompareType.TYPE_SPECIES_NAME;
		boolean speciesCaseSensitive = false;
		
		MergeDirector director = new MergeDirector(plugin, dialog, speciesCompareType, speciesCaseSensitive);
		// The builder is created fresh for each merge call.
		director.construct(MergeFactory.getInstance()
				.createBuilder(plugin, type, option), gridMap, modelSize, maxWidths, maxHeigths);
		return director;
	}
}
