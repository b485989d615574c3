/*
 * Builds a merged model in species-merge mode by cloning the source model frame and then filling
 * the clone. createNewModel clones the frame, switches to the copy and strips from it every
 * category whose exclusion option is set. copySpecies pastes the species inside a rectangle into
 * that clone, merges them, and stores the duplicate species, duplicate reactions and gathered
 * notes in fields. getDuplicationSpecies, getDuplicationReactions and finalize only read those
 * fields, so copySpecies has to run first on the same instance. copy then brings compartments,
 * events, function definitions, parameters and rules across from the source model.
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
import jp.garsaza.celldesigner.plugin.PluginModel;
import jp.garsaza.celldesigner.plugin.PluginReaction;
import jp.garsaza.celldesigner.plugin.PluginSpecies;

import plugin.common.cd.CDUtilities;
import plugin.common.exception.CellDesignerPluginException;
import plugin.common.identifier.Identifier;
import plugin.common.identifier.SpeciesIdentifierCreater;

public class MergeBuilder_SpeciesMerge_VerEarlier40 extends MergeBuilder {
	/**
	 * Duplicate species found in the new frame right after the paste. It is set only by
	 * copySpecies and stays null until that method has done its work.
	 */
	private Map<Identifier, PluginSpecies> snapshot;
	/**
	 * Duplicate reactions in the new frame, recorded at the same moment as snapshot and returned
	 * by getDuplicationReactions.
	 */
	private Map<ReactionContainer, List<PluginReaction>> rsnapshot;
	/**
	 * Notes gathered by copySpecies. The previous value is passed back into getMergeNotes, and
	 * finalize hands the result to mergeNotes2.
	 */
	private Map<Identifier, List<String>> notesMap;

	public MergeBuilder_SpeciesMerge_VerEarlier40(DiffMergePlugin plugin, int optionFlag) {
		super(plugin, optionFlag);
	}

	/**
	 * Species are removed when either species or reactions are excluded. This is the same
	 * condition under which copySpecies skips copying, so the clone never keeps species that would
	 * not be merged.
	 */
	@Override
	SBModelFrame createNewModel(final MainWindow mainWindow, final SBModelFrame modelFrame, final PluginModel srcModel, final int rx, final int ry)	throws MergeException {
		// 新規モデル生成
		MergeHelper.selectModel(mainWindow, modelFrame);
		try {
			// The clone is taken to be appended as the last entry of getModels(). The lookup below
			// relies on this position.
			CDUtilities.cloneModel(modelFrame);
		} catch (CellDesignerPluginException e) {
			// A clone failure is wrapped with the source model's name, and none of the removals
			// below run.
			throw new MergeException("Could not clone the model. Model:" + modelFrame.getSBModel().getModelName(), e);
		}

		// With three open models, for example, the clone is read from index 2. The cast assumes
		// that entry is an SBModelFrame.
		SBModelFrame newModelFrame = (SBModelFrame) mainWindow.getModels().get(mainWindow.getModels().size() - 1);
		MergeHelper.selectModel(mainWindow, newModelFrame);
		// The clone is selected first, so the selected model, and with it every removal below,
		// belongs to the clone rather than the source.
		PluginModel pm = plugin.getSelectedModel();

		// 不要な種を削除
		if (isExclude(MergeConstants.OPTION_EXCLUDE_SPECIES) || isExclude(MergeConstants.OPTION_EXCLUDE_REACTIONS)) {
			CDUtilities.removeAllSpecies(plugin, pm);
		}

		// 不要なコンパートメントを削除
		if (isExclude(MergeConstants.OPTION_EXCLUDE_COMPARTMENTS)) {
			CDUtilities.removeAllCompartments(plugin, pm);
		}

		// 不要なイベントを削除
		if (isExclude(MergeConstants.OPTION_EXCLUDE_EVENTS)) {
			CDUtilities.removeAllEvents(plugin, pm);
		}

		// 不要なファンクションを削除
		if (isExclude(MergeConstants.OPTION_EXCLUDE_FUNCTION_DIFINITIONS)) {
			CDUtilities.removeAllFunctionDifinitions(plugin, pm);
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
	 * The order of steps matters. Source duplicates are looked up before the paste. The new
	 * frame's duplicate species and reactions are recorded after the paste but before mergeSpecies
	 * runs. update is given that recorded snapshot rather than a fresh lookup.
	 */
	@Override
	void copySpecies(final MainWindow mainWindow, final SBModelFrame modelFrame, final SBModelFrame newModelFrame, final Rectangle rect, final SpeciesIdentifierCreater srcSic, final SpeciesIdentifierCreater newSic, final Map<Identifier, PluginSpecies> scMap, final Map<ReactionContainer, List<PluginReaction>> rcMap) throws MergeException {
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
	 * Each step catches Throwable, prints it and carries on. A failing category therefore neither
	 * stops the later ones nor leaves this method as a MergeException.
	 */
	@Override
	void copy(final SBModelFrame srcModelFrame, final SBModelFrame newModelFrame, final PluginModel srcModel,
			final PluginModel pluginModel, final int rx, final int ry) throws MergeException {
		int exclusionFlag;

		// コンパートメントのコピー
		exclusionFlag = MergeConstants.OPTION_EXCLUDE_COMPARTMENTS;
		if (!isExclude(exclusionFlag)) {
			System.out.println("Copying Compartments...");
			try {
				// Compartments are the only step that also receives both frames; the others work
				// on the models alone.
				MergeHelper.copyCompartments(plugin, srcModelFrame, newModelFrame, srcModel, pluginModel, rx, ry);
			} catch (Throwable e) {
				System.out.println("Could not copy Compartments.");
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
	 * Ignores all its arguments and returns the map stored by copySpecies, which reflects the new
	 * frame just after the paste.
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
	Map<ReactionContainer, List<PluginReaction>> getDuplicationReactions(final MainWindow mainWindow, final CellDesignerPlugin plugin, final SBModelFrame modelFrame,
										final SBModelFrame newModelFrame, final Rectangle rect, final int speciesCompareType, final boolean speciesCaseSensitive,
										final Map<ReactionContainer, List<PluginReaction>> rcMap) throws MergeException	{
		return rsnapshot;
	}

	/**
	 * Because it takes parameters, this overrides the builder's hook rather than Object.finalize.
	 * It merges the notes collected in copySpecies into the new frame.
	 */
	@Override
	void finalize(final MainWindow mainWindow, final CellDesignerPlugin plugin, final SBModelFrame newModelFrame,
				  final SpeciesIdentifierCreater newSic, final Map<Identifier, PluginSpecies> scMap, final Map<Identifier, PluginSpecies> duplicateMap) throws MergeException {
			MergeHelper.mergeNotes2(mainWindow, plugin, newModelFrame, newSic, notesMap);
	}
}
