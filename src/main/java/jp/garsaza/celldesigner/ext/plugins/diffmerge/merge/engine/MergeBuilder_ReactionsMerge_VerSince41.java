/*
 * Builds a merged model with the same flow as the earlier-version builder, covering four more
 * categories: species types, compartment types, constraints and initial assignments.
 * createNewModel clones the base frame and removes each excluded category from the clone, and
 * copySpecies caches a species snapshot, a reaction snapshot and a notes map in fields. The two
 * getters return those caches and finalize applies the notes, so all three depend on copySpecies
 * having run its branch. copy brings in every other category that is not excluded, using four
 * static helpers in this class for the new categories and MergeHelper for the rest.
 */
package jp.garsaza.celldesigner.ext.plugins.diffmerge.merge.engine;

import java.awt.Rectangle;
import java.util.List;
import java.util.Map;

import jp.garsaza.celldesigner.MainWindow;
import jp.garsaza.celldesigner.SBModelFrame;
import jp.garsaza.celldesigner.ext.plugins.diffmerge.DiffMergePlugin;
import jp.garsaza.celldesigner.ext.plugins.diffmerge.merge.MergeException;
import jp.garsaza.celldesigner.plugin.CellDesignerPlugin;
import jp.garsaza.celldesigner.plugin.PluginCompartmentType;
import jp.garsaza.celldesigner.plugin.PluginConstraint;
import jp.garsaza.celldesigner.plugin.PluginInitialAssignment;
import jp.garsaza.celldesigner.plugin.PluginListOf;
import jp.garsaza.celldesigner.plugin.PluginModel;
import jp.garsaza.celldesigner.plugin.PluginReaction;
import jp.garsaza.celldesigner.plugin.PluginSpecies;
import jp.garsaza.celldesigner.plugin.PluginSpeciesType;

import plugin.common.cd.CDUtilities;
import plugin.common.exception.CellDesignerPluginException;
import plugin.common.identifier.Identifier;
import plugin.common.identifier.SpeciesIdentifierCreater;

public class MergeBuilder_ReactionsMerge_VerSince41 extends MergeBuilder {
	
	/**
	 * Species map read from the new frame right after MergeHelper.copySpecies; returned by
	 * getDuplicationSpecies, passed to MergeHelper.update, and null when species or reactions are
	 * excluded.
	 */
	private Map<Identifier, PluginSpecies> snapshot;
	/**
	 * Reaction map read from the new frame in the same step, using newSic's compare type and case
	 * sensitivity; returned by getDuplicationReactions.
	 */
	private Map<ReactionContainer, List<PluginReaction>> rsnapshot;
	/**
	 * Notes gathered in copySpecies and applied in finalize; its previous value, null at first, is
	 * passed into getMergeNotes and replaced by the result.
	 */
	private Map<Identifier, List<String>> notesMap;

	/**
	 * option goes to MergeBuilder unchanged; the inherited isExclude makes every exclude decision
	 * below.
	 */
	public MergeBuilder_ReactionsMerge_VerSince41(DiffMergePlugin plugin, int option) {
		super(plugin, option);
	}

	@Override
    SBModelFrame createNewModel(MainWindow mainWindow, SBModelFrame modelFrame, PluginModel srcModel, int rx, int ry) throws MergeException {

		// A CellDesignerPluginException from the select or the clone becomes a MergeException
		// naming the base model, so nothing is removed after a failed clone.
		try {
			MergeHelper.selectModel(mainWindow, modelFrame);
			
			//複製する(複製後は複製された側がアクティブ)
			CDUtilities.cloneModel(modelFrame);
		} catch (CellDesignerPluginException e) {
			throw new MergeException("Could not clone the model. Model:" + modelFrame.getSBModel().getModelName(), e);
		}

		//新しく作成された複製モデル
		SBModelFrame newModelFrame = (SBModelFrame) mainWindow.getModels().get(mainWindow.getModels().size() - 1);
		
		// The clone is assumed to be the last entry of mainWindow.getModels(); selecting it makes
		// plugin.getSelectedModel() return the clone's model, so every removal below acts on the
		// copy.
		MergeHelper.selectModel(mainWindow, newModelFrame);
		
		//複製されたモデル
		PluginModel pm = plugin.getSelectedModel();
		
		//Species / BioPolymer
		if (isExclude(MergeConstants.OPTION_EXCLUDE_SPECIES) || isExclude(MergeConstants.OPTION_EXCLUDE_REACTIONS)) {
			// Either bit removes the base species, as either bit stops copySpecies.
			CDUtilities.removeAllSpecies(plugin, pm);
		}
		
		//SpeciesTypes
		if(isExclude(MergeConstants.OPTION_EXCLUDE_SPECIES_TYPES)) {
			// With this flag clear the clone keeps its own species types and copy() also adds the
			// source's, and copySpeciesTypes does not check for an id that is already present.
			CDUtilities.removeAllSpeciesTypes(plugin, pm);
		}
		
		//Compartments
		if (isExclude(MergeConstants.OPTION_EXCLUDE_COMPARTMENTS)) {
			CDUtilities.removeAllCompartments(plugin, pm);
		}

		//CompartmentTypes
		if(isExclude(MergeConstants.OPTION_EXCLUDE_COMPARTMENT_TYPES)) {
			CDUtilities.removeAllCompartmentTypes(plugin, pm);
		}

		//Constraints
		if(isExclude(MergeConstants.OPTION_EXCLUDE_CONSTRAINTS)) {
			CDUtilities.removeAllConstraints(plugin, pm);
		}

		//Events
		if(isExclude(MergeConstants.OPTION_EXCLUDE_EVENTS)) {
			CDUtilities.removeAllEvents(plugin, pm);
		}
		
		//FunctionDefinitions
		if(isExclude(MergeConstants.OPTION_EXCLUDE_FUNCTION_DIFINITIONS)) {
			CDUtilities.removeAllFunctionDifinitions(plugin, pm);
		}

		//InitialAssignments
		if(isExclude(MergeConstants.OPTION_EXCLUDE_INITIAL_ASSIGNMENTS)) {
			CDUtilities.removeAllInitialAssignments(plugin, pm);
		}

		//Parameters
		if (isExclude(MergeConstants.OPTION_EXCLUDE_PARAMETERS)) {
		    CDUtilities.removeAllParameters(plugin, pm);
		}

		//Rules
		if (isExclude(MergeConstants.OPTION_EXCLUDE_RULES)) {
		    CDUtilities.removeAllRules(plugin, pm);
		}
		
		// The returned clone is already the selected frame.
		return newModelFrame;
	}

	@Override
    void copySpecies(MainWindow mainWindow, SBModelFrame modelFrame, SBModelFrame newModelFrame, Rectangle rect, SpeciesIdentifierCreater srcSic, SpeciesIdentifierCreater newSic, Map<Identifier, PluginSpecies> scMap, Map<ReactionContainer, List<PluginReaction>> rcMap) throws MergeException {
		// Both flags must be clear, the inverse of the species removal in createNewModel, so the
		// clone either keeps its species for merging here or had them removed and receives none.
		if (!isExclude(MergeConstants.OPTION_EXCLUDE_SPECIES) && !isExclude(MergeConstants.OPTION_EXCLUDE_REACTIONS)) {

			// Read from the source frame before anything is copied, and later given to
			// getMergeNotes with the new frame's state.
			Map<Identifier, PluginSpecies> srcSpeciesMap = MergeHelper.getDuplicationSpecies(mainWindow, plugin, modelFrame, srcSic, scMap);
			MergeHelper.copySpecies(mainWindow, modelFrame, newModelFrame, rect);
			// Taken after the copy but before mergeSpecies2, so both snapshots reflect the new
			// frame as the copy left it.
			snapshot = MergeHelper.getDuplicationSpecies(mainWindow, plugin, newModelFrame, rect, newSic, scMap);
			rsnapshot = MergeHelper.getDuplicationReactions(mainWindow, plugin, newModelFrame, rect, newSic.getCompareType(),
					newSic.isCaseSensitive(), rcMap);
			notesMap = MergeHelper.getMergeNotes(mainWindow, plugin, newModelFrame, rect, newSic, scMap, srcSpeciesMap, notesMap);
			MergeHelper.mergeSpecies2(mainWindow, plugin, modelFrame, newModelFrame, rect, srcSic, newSic, scMap);

			// update receives the pre-merge species snapshot rather than a fresh read.
			MergeHelper.update(mainWindow, plugin, newModelFrame, snapshot);
		}
	}

	/**
	 * Categories run in a fixed order, each in its own try that catches Throwable, prints a
	 * message and stack trace and continues. One failing category does not stop the others, and no
	 * exception reaches the caller despite the throws clause.
	 */
	@Override
    void copy(SBModelFrame srcModelFrame, SBModelFrame newModelFrame, PluginModel srcPluginModel, PluginModel newPluginModel, int rx, int ry) throws MergeException {

		//SpeciesTypes
		if (!isExclude(MergeConstants.OPTION_EXCLUDE_SPECIES_TYPES)) {
			System.out.println("Copying SpeciesTypes ...");
			try {
				// The four categories handled only by this builder use this class's static
				// helpers; the others go through MergeHelper.
				copySpeciesTypes(plugin, srcPluginModel, newPluginModel, rx, ry);
			} catch (Throwable e) {
				System.out.println("Could not copy SpeciesTypes.");
				e.printStackTrace();
			}
		}

		//Compartments
		if (!isExclude(MergeConstants.OPTION_EXCLUDE_COMPARTMENTS)) {
			System.out.println("Copying Compartments...");
			try {
				MergeHelper.copyCompartments(plugin, srcModelFrame, newModelFrame, srcPluginModel, newPluginModel, rx, ry);
			} catch (Throwable e) {
				System.out.println("Could not copy Compartments.");
				e.printStackTrace();
			}
		}

		//CompartmentTypes
		if (!isExclude(MergeConstants.OPTION_EXCLUDE_COMPARTMENT_TYPES)) {
			System.out.println("Copying CompartmentTypes...");
			try {
				copyCompartmentTypes(plugin, srcPluginModel, newPluginModel, rx, ry);
			} catch (Throwable e) {
				System.out.println("Could not copy CompartmentTypes.");
				e.printStackTrace();
			}
		}

		//Constraints
		if (!isExclude(MergeConstants.OPTION_EXCLUDE_CONSTRAINTS)) {
			System.out.println("Copying Constraints...");
			try {
				copyConstraints(plugin, srcPluginModel, newPluginModel, rx, ry);
			} catch (Throwable e) {
				System.out.println("Could not copy Constraints.");
				e.printStackTrace();
			}
		}

		//SpeciesはMergeHelperのCopySpeciesを用いるため、ここでは処理しない。

		//Events
		if (!isExclude(MergeConstants.OPTION_EXCLUDE_EVENTS)) {
			System.out.println("Copying Events...");
			try {
				MergeHelper.copyEvents(plugin, srcPluginModel, newPluginModel, rx, ry);
			} catch (Throwable e) {
				System.out.println("Could not copy Events.");
				e.printStackTrace();
			}
		}

		if (!isExclude(MergeConstants.OPTION_EXCLUDE_FUNCTION_DIFINITIONS)) {
			System.out.println("Copying FunctionDefinitions...");
			try {
				MergeHelper.copyFunctionDefinitions(plugin, srcPluginModel, newPluginModel, rx, ry);
			} catch (Throwable e) {
				System.out.println("Could not copy FunctionDefinitions.");
				e.printStackTrace();
			}
		}

		if (!isExclude(MergeConstants.OPTION_EXCLUDE_INITIAL_ASSIGNMENTS)) {
			System.out.println("Copying InitialAssignments...");
			try {
				copyInitialAssignments(plugin, srcPluginModel, newPluginModel, rx, ry);
			} catch (Throwable e) {
				System.out.println("Could not copy InitialAssignments.");
				e.printStackTrace();
			}
		}
		
		if (!isExclude(MergeConstants.OPTION_EXCLUDE_PARAMETERS)) {
			System.out.println("Copying Parameters...");
			try {
				MergeHelper.copyParameters(plugin, srcPluginModel, newPluginModel, rx, ry);
			} catch (Throwable e) {
				System.out.println("Could not copy Parameters.");
				e.printStackTrace();
			}
		}

		if (!isExclude(MergeConstants.OPTION_EXCLUDE_RULES)) {
			System.out.println("Copying Rules...");
			try {
				MergeHelper.copyRules(plugin, srcPluginModel, newPluginModel, rx, ry);
			} catch (Throwable e) {
				System.out.println("Could not copy Rules.");
				e.printStackTrace();
			}
		}
	}

	/**
	 * Walks the source species type list by index. For each entry it builds a PluginSpeciesType
	 * with the same id, calls update with the source entry, adds the result to the target model
	 * and then notifies the plugin. rx and ry are unused. An empty list prints a count of 0 and
	 * adds nothing; a failed cast or add ends the loop with earlier entries kept.
	 */
	static void copySpeciesTypes(DiffMergePlugin plugin, PluginModel srcModel, PluginModel pluginModel, int rx, int ry) {
		PluginListOf srcListOf = srcModel.getListOfSpeciesTypes();
		System.out.printf("Species Type Num:%d\n", srcListOf.size());
		for(int i = 0; i < srcListOf.size(); i++){
			PluginSpeciesType ps = (PluginSpeciesType) srcListOf.get(i);
			PluginSpeciesType newPs = new PluginSpeciesType(ps.getId());
			newPs.update(ps);
			pluginModel.addSpeciesType(newPs);
			plugin.notifySBaseAdded(newPs);
		}
	}

	/**
	 * Same pattern for compartment types: each new object is built from the source id, updated
	 * from the source, added, then announced with notifySBaseAdded; rx and ry are unused.
	 */
	static void copyCompartmentTypes(DiffMergePlugin plugin, PluginModel srcModel, PluginModel pluginModel, int rx, int ry) {
		PluginListOf srcListOf = srcModel.getListOfCompartmentTypes();
		System.out.printf("Compartment Type Num:%d\n", srcListOf.size());
		for(int i = 0; i < srcListOf.size(); i++){
			PluginCompartmentType ps = (PluginCompartmentType) srcListOf.get(i);
			PluginCompartmentType newPs = new PluginCompartmentType(ps.getId());
			newPs.update(ps);
			pluginModel.addCompartmentType(newPs);
			plugin.notifySBaseAdded(newPs);
		}
	}

	/**
	 * Each constraint is rebuilt from its source math, not from an id, before update, add and
	 * notify; as in the other helpers, a failing entry stops the loop and copy() catches the
	 * exception.
	 */
	static void copyConstraints(DiffMergePlugin plugin, PluginModel srcModel, PluginModel pluginModel, int rx, int ry) {
		PluginListOf srcListOf = srcModel.getListOfConstraints();
		System.out.printf("Constraints Num:%d\n", srcListOf.size());
		for(int i = 0; i < srcListOf.size(); i++){
			PluginConstraint pc = (PluginConstraint) srcListOf.get(i);
			PluginConstraint newPc = new PluginConstraint(pc.getMath());
			newPc.update(pc);
			pluginModel.addConstraint(newPc);
			plugin.notifySBaseAdded(newPc);
		}
	}

	/**
	 * Each initial assignment is rebuilt around its source symbol, then updated from the source,
	 * added and announced; rx and ry are unused.
	 */
	static void copyInitialAssignments(DiffMergePlugin plugin, PluginModel srcModel, PluginModel pluginModel, int rx, int ry) {
		PluginListOf srcListOf = srcModel.getListOfInitialAssignments();
		System.out.printf("InitialAssignments Num:%d\n", srcListOf.size());
		for(int i = 0; i < srcListOf.size(); i++){
			PluginInitialAssignment pia = (PluginInitialAssignment) srcListOf.get(i);
			PluginInitialAssignment newPia = new PluginInitialAssignment(pia.getSymbol());
			newPia.update(pia);
			pluginModel.addInitialAssignment(newPia);
			plugin.notifySBaseAdded(newPia);
		}
	}

	/**
	 * copySpeciesで取得した重複スペシーズのスナップショットを返す。
	 * 
	 * @throws MergeException
	 */
	@Override
	Map<Identifier, PluginSpecies> getDuplicationSpecies(MainWindow mainWindow, CellDesignerPlugin plugin, SBModelFrame modelFrame, SBModelFrame newModelFrame, Rectangle rect, SpeciesIdentifierCreater srcSic, SpeciesIdentifierCreater newSic,
			Map<Identifier, PluginSpecies> scMap) throws MergeException {
		// Returns the cached species snapshot and ignores every argument; null if copySpecies
		// skipped its branch.
		return snapshot;
	}

	/**
	 * copySpeciesで取得した重複リアクションのスナップショットを返す。
	 * 
	 * @throws MergeException
	 */
	@Override
	Map<ReactionContainer, List<PluginReaction>> getDuplicationReactions(MainWindow mainWindow, CellDesignerPlugin plugin, SBModelFrame modelFrame, SBModelFrame newModelFrame, Rectangle rect, int speciesCompareType, boolean speciesCaseSensitive, Map<ReactionContainer, List<PluginReaction>> rcMap)
			throws MergeException {
		// Returns the cached reaction snapshot regardless of the arguments; null under the same
		// exclusions.
		return rsnapshot;
	}

	/**
	 * ベースとなるモデルの片付けをする。 
	 */
	@Override
	void finalize(MainWindow mainWindow, CellDesignerPlugin plugin, SBModelFrame newModelFrame, SpeciesIdentifierCreater newSic, Map<Identifier, PluginSpecies> scMap, Map<Identifier, PluginSpecies> duplicateMap)
			throws MergeException {
		// Has parameters, so it overrides the MergeBuilder method rather than Object.finalize()
		// and is never called by the garbage collector. It passes along the notes map cached by
		// copySpecies, which is still null when species or reactions were excluded.
		MergeHelper.mergeNotes2(mainWindow, plugin, newModelFrame, newSic, notesMap);
	}
}
