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

import plugin.common.identifier.Identifier;
import plugin.common.identifier.SpeciesIdentifierCreater;

/**
 * Base for merge strategies. It holds the plugin and the exclusion option bits. Its finalize takes
 * parameters, so it overloads Object.finalize() rather than overriding it and is never invoked by
 * garbage collection.
 */
abstract class MergeBuilder {
	DiffMergePlugin plugin;
	/**
	 * Bit set of exclusion flags, tested by isExclude.
	 */
	int option;

	public MergeBuilder(DiffMergePlugin plugin, int option) {
		this.plugin = plugin;
		this.option = option;
	}

	/**
	 * 新規モデルを構築します.
	 * 
	 * @param modelFrame
	 *            マージ元になるモデル
	 * @param selectedModel
	 *            マージ先となる新規モデル
	 * @param width
	 *            幅
	 * @param height
	 *            高さ
	 * @throws MergeException
	 */
	abstract SBModelFrame createNewModel(MainWindow mainWindow, SBModelFrame modelFrame, PluginModel selectedModel,
			int width, int height) throws MergeException;

	/**
	 * 指定の領域をコピーします.
	 * 
	 * @param srcFrame
	 *            マージ元となるSBModelFrame
	 * @param newModelFrame
	 *            マージ先となるSBModelFrame
	 * @param selectedModel
	 *            srcFrameの領域を含むモデル
	 * @param newModel
	 *            新規作成したモデル
	 * @param width
	 *            幅
	 * @param height
	 *            高さ
	 * @throws MergeException
	 */
	abstract void copy(SBModelFrame srcFrame, SBModelFrame newModelFrame, PluginModel selectedModel,
			PluginModel newModel, int width, int height) throws MergeException;

	/**
	 * 指定されたダイアグラム領域の複製を行います.
	 * 
	 * 領域内に含まれる種のみを複製する。
	 * 
	 * @param srcFrame
	 *            複製元となるSBModelFrame
	 * @param destFrame
	 *            複製先となるSBModelFrame
	 * @param rect
	 *            複製領域
	 * @param srcSic
	 *            複製元のSpeciesIdentifierCreater
	 * @param destSic
	 *            複製先のSpeciesIdentifierCreater
	 * @param scMap
	 *            SpeciesIdentifierをSIDに変換するためのMap
	 * @throws MergeException
	 */
	abstract void copySpecies(MainWindow mainWindow, SBModelFrame srcFrame, SBModelFrame destFrame, Rectangle rect,
			SpeciesIdentifierCreater srcSic, SpeciesIdentifierCreater destSic,
			Map<Identifier, PluginSpecies> scMap, Map<ReactionContainer, List<PluginReaction>> reactionMap)
			throws MergeException;

	/**
	 * モデルフレーム上の互換性のあるSpeciseを取得します.
	 * 
	 * 新モデルと既存モデルがベースモデルとした場合、既存モデルに含まれるSpeciesを取得します.
	 * 
	 * @param srcFrame
	 *            新データをロードしたモデル
	 * @param destFrame
	 *            既存のモデル
	 * @param rect
	 *            対象領域。種はこの領域内に含まれる必要があります。
	 * @param srcSic
	 *            srcModelのSpeciesIdentifierCreater
	 * @param destSic
	 *            destModelのSpeciesIdentifierCreater
	 * @throws MergeException
	 */
	abstract Map<Identifier, PluginSpecies> getDuplicationSpecies(MainWindow mainWindow, CellDesignerPlugin plugin,
			SBModelFrame srcFrame, SBModelFrame destFrame, Rectangle rect, SpeciesIdentifierCreater srcSic,
			SpeciesIdentifierCreater destSic, Map<Identifier, PluginSpecies> scMap) throws MergeException;

	/**
	 * モデルフレーム上の互換性のあるReactionを取得します.
	 * 
	 * 新モデルと既存モデルがベースモデルとした場合、既存モデルに含まれるReactionを取得します.
	 * 
	 * @param srcFrame
	 *            新データをロードしたモデル
	 * @param destFrame
	 *            既存のモデル
	 * @param rect
	 *            対象領域。種はこの領域内に含まれる必要があります。
	 * @param type
	 *            CompareType
	 * @param onlyId
	 *            IDのみ比較
	 * @throws MergeException
	 */
	abstract Map<ReactionContainer, List<PluginReaction>> getDuplicationReactions(MainWindow mainWindow,
			CellDesignerPlugin plugin, SBModelFrame srcFrame, SBModelFrame destFrame, Rectangle rect, int type,
			boolean onlyId, Map<ReactionContainer, List<PluginReaction>> reactionMap) throws MergeException;

	/**
	 * 最終処理を行います. このメソッドはbuild作業の終わりに呼び出されます.
	 * 
	 * @param plugin
	 * @param modelFrame
	 *            出力モデル
	 */
	abstract void finalize(MainWindow mainWindow, CellDesignerPlugin plugin, SBModelFrame modelFrame,
			SpeciesIdentifierCreater sic, Map<Identifier, PluginSpecies> srcMap, Map<Identifier, PluginSpecies> destMap)
			throws MergeException;

	/**
	 * 除外オプションを評価します.
	 */
	public boolean isExclude(int option) {
		// True if any bit of the given option is also set in this.option. For example, 0b101 &
		// 0b100 is nonzero, so it returns true. An option of 0 always returns false. A result with
		// only the sign bit set is negative and also returns false.
		if ((this.option & option) > 0) {
			return true;
		}
		return false;
	}
}
