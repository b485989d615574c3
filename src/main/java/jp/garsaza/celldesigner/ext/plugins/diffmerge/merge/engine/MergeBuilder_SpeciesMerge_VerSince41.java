/*
 * Builds a merged model in species-merge mode, handling species types, compartment types,
 * constraints and initial assignments in addition to the categories earlier models have.
 * createNewModel clones the source frame and strips the excluded categories from the clone.
 * copySpecies pastes and merges the species inside a rectangle and keeps the duplicate species,
 * duplicate reactions and notes in fields. getDuplicationSpecies, getDuplicationReactions and
 * finalize later return or use those fields, so copySpecies must run first on the same instance.
 * copy brings each non-excluded category over from the source model, using four static helpers
 * here that rebuild every element before adding it to the target.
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

/**
 * CellDesigner4.1以降用Builder
 */
public class MergeBuilder_SpeciesMerge_VerSince41 extends MergeBuilder {
	/**
	 * Duplicate species in the new frame right after the paste. It is set only by copySpecies and
	 * is null until that method has done its work.
	 */
	private Map<Identifier, PluginSpecies> snapshot;
	/**
	 * Duplicate reactions in the new frame, recorded together with snapshot and returned by
	 * getDuplicationReactions.
	 */
	private Map<ReactionContainer, List<PluginReaction>> rsnapshot;
	/**
	 * Notes from copySpecies. The previous value is fed back into getMergeNotes, and finalize
	 * passes the result to mergeNotes2.
	 */
	private Map<Identifier, List<String>> notesMap;
	public MergeBuilder_SpeciesMerge_VerSince41(DiffMergePlugin plugin,int optionFlag) {
		super(plugin,optionFlag);
	}

	/**
	 * Follows the same clone-then-strip sequence, with four extra categories that can be removed.
	 * Species go when either species or reactions are excluded, which is exactly when copySpecies
	 * skips copying them.
	 */
	@Override
	SBModelFrame createNewModel(final MainWindow mainWindow, final SBModelFrame modelFrame, final PluginModel srcModel, final int rx, final int ry)	throws MergeException {
		MergeHelper.selectModel(mainWindow, modelFrame);
		try {
			// The clone is taken to be appended as the last entry of getModels(); the lookup below
			// depends on that.
			CDUtilities.cloneModel(modelFrame);
		} catch (CellDesignerPluginException e) {
			// On a clone failure the source model's name goes into the MergeException, and no
			// removal is attempted.
			throw new MergeException("Could not clone the model. Model:" + modelFrame.getSBModel().getModelName(), e);
		}
		// With four open models, for example, the clone is taken from index 3. The cast requires
		// that entry to be an SBModelFrame.
		SBModelFrame newModelFrame = (SBModelFrame) mainWindow.getModels().get(mainWindow.getModels().size() - 1);
		MergeHelper.selectModel(mainWindow, newModelFrame);
		// The clone is selected before this call, so pm and every removal below act on the clone,
		// not the source.
		PluginModel pm = plugin.getSelectedModel();
		// 不要な種を削除
		if (isExclude(MergeConstants.OPTION_EXCLUDE_SPECIES) || isExclude(MergeConstants.OPTION_EXCLUDE_REACTIONS)) {
			CDUtilities.removeAllSpecies(plugin, pm);
		}
		// 不要なSpeciesTypeを削除
		if (isExclude(MergeConstants.OPTION_EXCLUDE_SPECIES_TYPES)) {
			CDUtilities.removeAllSpeciesTypes(plugin, pm);
		}
		// 不要なコンパートメントを削除
		if (isExclude(MergeConstants.OPTION_EXCLUDE_COMPARTMENTS)) {
			CDUtilities.removeAllCompartments(plugin, pm);
		}
		// 不要なコンパートメントタイプを削除
		if (isExclude(MergeConstants.OPTION_EXCLUDE_COMPARTMENT_TYPES)) {
			CDUtilities.removeAllCompartmentTypes(plugin, pm);
		}
		// 不要なコンストレイントを削除
		if (isExclude(MergeConstants.OPTION_EXCLUDE_CONSTRAINTS)) {
			CDUtilities.removeAllConstraints(plugin, pm);
		}
		// 不要なイベントを削除
		if (isExclude(MergeConstants.OPTION_EXCLUDE_EVENTS)) {
			CDUtilities.removeAllEvents(plugin, pm);
		}
		// 不要なファンクションを削除
		if (isExclude(MergeConstants.OPTION_EXCLUDE_FUNCTION_DIFINITIONS)) {
			CDUtilities.removeAllFunctionDifinitions(plugin, pm);
		}
		// 不要なイニシャルアサインを削除
		if (isExclude(MergeConstants.OPTION_EXCLUDE_INITIAL_ASSIGNMENTS)) {
			CDUtilities.removeAllInitialAssignments(plugin, pm);
		}
		// 不要なパラメータを削除
		if (isExclude(MergeConstants.OPTION_EXCLUDE_PARAMETERS)) {
			CDUtilities.removeAllParameters(plugin, pm);
		}
		// 不要なルールを削除
		if (isExclude(MergeConstants.OPTION_EXCLUDE_RULES)) {
			CDUtilities.removeAllRules(plugin, pm);
		}
		return newModelFrame;
	}

	/**
	 * Skipped entirely when species or reactions are excluded. Source duplicates are found before
	 * the paste. The new frame's duplicates are recorded after the paste and before mergeSpecies
	 * runs. update then works from that recorded snapshot.
	 */
	@Override
	void copySpecies(final MainWindow mainWindow, final SBModelFrame modelFrame, final SBModelFrame newModelFrame, final Rectangle rect,
					 final SpeciesIdentifierCreater srcSic, final SpeciesIdentifierCreater newSic, final Map<Identifier, PluginSpecies> scMap, final
					 Map<ReactionContainer, List<PluginReaction>> rcMap) throws MergeException {
		// 種をコピー
		if (!isExclude(MergeConstants.OPTION_EXCLUDE_SPECIES) && !isExclude(MergeConstants.OPTION_EXCLUDE_REACTIONS)) {
			final Map<Identifier, PluginSpecies> srcSpeciesMap = MergeHelper.getDuplicationSpecies(mainWindow, plugin, modelFrame, srcSic, scMap);
			MergeHelper.copySpecies(mainWindow, modelFrame, newModelFrame, rect);
			snapshot = MergeHelper.getDuplicationSpecies(mainWindow, plugin, newModelFrame, rect, newSic, scMap);
			rsnapshot = MergeHelper.getDuplicationReactions(mainWindow, plugin, newModelFrame, rect, newSic.getCompareType(), newSic.isCaseSensitive(), rcMap);
			// Noteの取得
			notesMap = MergeHelper.getMergeNotes(mainWindow, plugin, newModelFrame, rect, newSic, scMap, srcSpeciesMap, notesMap);
			// Species統合
			MergeHelper.mergeSpecies(mainWindow, plugin, modelFrame, newModelFrame, rect, srcSic, newSic, scMap);
			// 修飾の更新
			MergeHelper.update(mainWindow, plugin, newModelFrame, snapshot);
		}
	}

	/**
	 * Runs nine optional steps in a fixed order, species types first and rules last. Each catches
	 * Throwable, prints it and moves on. A failing category keeps the earlier copies in place,
	 * still tries the later ones, and does not surface as a MergeException.
	 */
	@Override
	void copy(final SBModelFrame srcModelFrame, final SBModelFrame newModelFrame, final PluginModel srcModel, final PluginModel pluginModel, final int rx, final int ry) throws MergeException {
		int exclusionFlag;

		// SpeciesTypesのコピー
		exclusionFlag = MergeConstants.OPTION_EXCLUDE_SPECIES_TYPES;
		if (!isExclude(exclusionFlag)) {
			System.out.println("Copying SpeciesTypes ...");
			try {
				// The four categories beyond the older set use the static helpers below; the rest
				// go through MergeHelper.
				copySpeciesTypes(plugin, srcModel, pluginModel, rx, ry);
			} catch (Throwable e) {
				System.out.println("Could not copy SpeciesTypes.");
				e.printStackTrace();
			}
		}

		// コンパートメントのコピー
		exclusionFlag = MergeConstants.OPTION_EXCLUDE_COMPARTMENTS;
		if (!isExclude(exclusionFlag)) {
			System.out.println("Copying Compartments...");
			try {
				// Compartments are the only step that also receives both frames.
				MergeHelper.copyCompartments(plugin, srcModelFrame, newModelFrame, srcModel, pluginModel, rx, ry);
			} catch (Throwable e) {
				System.out.println("Could not copy Compartments.");
				e.printStackTrace();
			}
		}

		// CompartmentTypesのコピー
		exclusionFlag = MergeConstants.OPTION_EXCLUDE_COMPARTMENT_TYPES;
		if (!isExclude(exclusionFlag)) {
			System.out.println("Copying CompartmentTypes...");
			try {
				copyCompartmentTypes(plugin, srcModel, pluginModel, rx, ry);
			} catch (Throwable e) {
				System.out.println("Could not copy CompartmentTypes.");
				e.printStackTrace();
			}
		}

		// Constraintsのコピー
		exclusionFlag = MergeConstants.OPTION_EXCLUDE_CONSTRAINTS;
		if (!isExclude(exclusionFlag)) {
			System.out.println("Copying Constraints...");
			try {
				copyConstraints(plugin, srcModel, pluginModel, rx, ry);
			} catch (Throwable e) {
				System.out.println("Could not copy Constraints.");
				e.printStackTrace();
			}
		}

		// イベントのコピー
		exclusionFlag = MergeConstants.OPTION_EXCLUDE_EVENTS;
		if (!isExclude(exclusionFlag)) {
			System.out.println("Copying Events...");
			try {
				MergeHelper.copyEvents(plugin, srcModel, pluginModel, rx, ry);
			} catch (Throwable e) {
				System.out.println("Could not copy Events.");
				e.printStackTrace();
			}
		}

		// ファンクションのコピー
		exclusionFlag = MergeConstants.OPTION_EXCLUDE_FUNCTION_DIFINITIONS;
		if (!isExclude(exclusionFlag)) {
			System.out.println("Copying FunctionDefinitions...");
			try {
				MergeHelper.copyFunctionDefinitions(plugin, srcModel, pluginModel, rx, ry);
			} catch (Throwable e) {
				System.out.println("Could not copy FunctionDefinitions.");
				e.printStackTrace();
			}
		}

		// InitialAssignmentのコピー
		exclusionFlag = MergeConstants.OPTION_EXCLUDE_INITIAL_ASSIGNMENTS;
		if (!isExclude(exclusionFlag)) {
			System.out.println("Copying InitialAssignments...");
			try {
				copyInitialAssignments(plugin, srcModel, pluginModel, rx, ry);
			} catch (Throwable e) {
				System.out.println("Could not copy InitialAssignments.");
				e.printStackTrace();
			}
		}

		// パラメータのコピー
		exclusionFlag = MergeConstants.OPTION_EXCLUDE_PARAMETERS;
		if (!isExclude(exclusionFlag)) {
			System.out.println("Copying Parameters...");
			try {
				MergeHelper.copyParameters(plugin, srcModel, pluginModel, rx, ry);
			} catch (Throwable e) {
				System.out.println("Could not copy Parameters.");
				e.printStackTrace();
			}
		}

		// ルールのコピー
		exclusionFlag = MergeConstants.OPTION_EXCLUDE_RULES;
		if (!isExclude(exclusionFlag)) {
			System.out.println("Copying Rules...");
			try {
				MergeHelper.copyRules(plugin, srcModel, pluginModel, rx, ry);
			} catch (Throwable e) {
				System.out.println("Could not copy Rules.");
				e.printStackTrace();
			}
		}
	}
	/**
	 * Species Type(ver 4.1)のコピー
	 */
	static void copySpeciesTypes(DiffMergePlugin plugin, PluginModel srcModel, PluginModel pluginModel, int rx, int ry) {
		/** Species Type のコピー*/
		PluginListOf srcListOf = srcModel.getListOfSpeciesTypes();
		System.out.printf("Species Type Num:%d\n", srcListOf.size());
		// Each source element is rebuilt rather than reused. A new PluginSpeciesType with the same
		// id is filled through update, added to the target model, and then announced through
		// notifySBaseAdded. An empty list only prints a count of 0.
		for (int i = 0; i < srcListOf.size(); i++) {
			PluginSpeciesType ps = (PluginSpeciesType)srcListOf.get(i);
			// A fresh instance keyed by the source id gives the target model its own object
			// instead of the one held in srcModel's list.
			PluginSpeciesType newPs = new PluginSpeciesType(ps.getId());
			newPs.update(ps);
			pluginModel.addSpeciesType(newPs);
			// The notification comes after the add, so the element is already part of the model
			// when the plugin is told.
			plugin.notifySBaseAdded(newPs);
		}
	}
	/**
	 * CompartmentTypes(ver 4.1)のコピー
	 */
	static void copyCompartmentTypes(DiffMergePlugin plugin, PluginModel srcModel, PluginModel pluginModel, int rx, int ry) {
		/** CompartmentType*/
		PluginListOf srcListOf = srcModel.getListOfCompartmentTypes();
		System.out.printf("Compartment Type Num:%d\n", srcListOf.size());
		// Follows the same rebuild, add, notify sequence as species types, keyed by each
		// compartment type's id.
		for (int i = 0; i < srcListOf.size(); i++) {
			PluginCompartmentType ps = (PluginCompartmentType)srcListOf.get(i);
			PluginCompartmentType newPs = new PluginCompartmentType(ps.getId());
			newPs.update(ps);
			pluginModel.addCompartmentType(newPs);
			plugin.notifySBaseAdded(newPs);
		}
	}
	/**
	 * Constraints(ver 4.1)のコピー
	 */
	static void copyConstraints(DiffMergePlugin plugin, PluginModel srcModel, PluginModel pluginModel, int rx, int ry) {
		//	コンストレイント
		PluginListOf srcListOf = srcModel.getListOfConstraints();
		System.out.printf("Constraints Num:%d\n", srcListOf.size());
		for (int i = 0; i < srcListOf.size(); i++) {
			PluginConstraint pc = (PluginConstraint)srcListOf.get(i);
			// Constraints are not keyed by an id here. The new one is built from the source's
			// math, and update copies the rest.
			PluginConstraint newPc = new PluginConstraint(pc.getMath());
			newPc.update(pc);
			pluginModel.addConstraint(newPc);
			plugin.notifySBaseAdded(newPc);
		}
	}
	/**
	 * Initial Assignment(ver 4.1)のコピー
	 */
	static void copyInitialAssignments(DiffMergePlugin plugin, PluginModel srcModel, PluginModel pluginModel, int rx, int ry) {
		//	initial assignment
		PluginListOf srcListOf = srcModel.getListOfInitialAssignments();
		System.out.printf("InitialAssignments Num:%d\n", srcListOf.size());
		for (int i = 0; i < srcListOf.size(); i++) {
			PluginInitialAssignment pia = (PluginInitialAssignment)srcListOf.get(i);
			// Initial assignments are built from the source's symbol before update copies the
			// remaining content.
			PluginInitialAssignment newPia = new PluginInitialAssignment(pia.getSymbol());
			newPia.update(pia);
			pluginModel.addInitialAssignment(newPia);
			plugin.notifySBaseAdded(newPia);
		}
	}
	/**
	 * Ignores every argument and returns the map stored by copySpecies, describing the new frame
	 * just after the paste.
	 */
	@Override
	Map<Identifier, PluginSpecies> getDuplicationSpecies(final MainWindow mainWindow, final CellDesignerPlugin plugin, final SBModelFrame modelFrame,
													final SBModelFrame newModelFrame, final Rectangle rect, final SpeciesIdentifierCreater srcSic, final SpeciesIdentifierCreater newSic,
													final Map<Identifier, PluginSpecies> scMap) throws MergeException	{
		return snapshot;
	}
	/**
	 * Ignores its arguments and returns the reactions recorded in copySpecies.
	 */
	@Override
	Map<ReactionContainer, List<PluginReaction>> getDuplicationReactions(final MainWindow mainWindow, final CellDesignerPlugin plugin, final SBModelFrame modelFrame, final SBModelFrame newModelFrame, final Rectangle rect, final int speciesCompareType, final boolean speciesCaseSensitive, final Map<ReactionContainer, List<PluginReaction>> rcMap) throws MergeException	{
		return rsnapshot;
	}

	/**
	 * Because it takes parameters, this overrides the builder's hook rather than Object.finalize.
	 * It hands the notes collected in copySpecies to mergeNotes2 for the new frame.
	 */
	@Override
	void finalize(final MainWindow mainWindow, final CellDesignerPlugin plugin, final SBModelFrame newModelFrame,
				  final SpeciesIdentifierCreater newSic, final Map<Identifier, PluginSpecies> scMap, final Map<Identifier, PluginSpecies> duplicateMap) throws MergeException {
		MergeHelper.mergeNotes2(mainWindow, plugin, newModelFrame, newSic, notesMap);
	}
}
