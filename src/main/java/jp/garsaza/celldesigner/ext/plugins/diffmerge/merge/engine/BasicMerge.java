/*
 * Merges the part of the destination model inside a rectangle with the aliases and reactions that
 * CDUtilities returns as excluded for that rectangle, using identifiers from newSic to spot
 * species present on both sides. mergeSpecies first indexes the species of the excluded aliases.
 * It then walks each reaction in the rectangle: a reaction that fully matches an excluded one is
 * queued for removal or replaced, and any other reaction has its reactant, modifier and product
 * aliases re-pointed to matching excluded aliases. Last, it removes the queued reactions and the
 * inside aliases whose species already occur among the excluded ones. It keeps the aliases that an
 * unmatched reaction still refers to.
 */
package jp.garsaza.celldesigner.ext.plugins.diffmerge.merge.engine;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.garsaza.celldesigner.MainWindow;
import jp.garsaza.celldesigner.SBModelFrame;
import jp.garsaza.celldesigner.ext.plugins.diffmerge.merge.MergeException;
import jp.garsaza.celldesigner.plugin.CellDesignerPlugin;
import jp.garsaza.celldesigner.plugin.PluginModel;
import jp.garsaza.celldesigner.plugin.PluginModifierSpeciesReference;
import jp.garsaza.celldesigner.plugin.PluginReaction;
import jp.garsaza.celldesigner.plugin.PluginSBase;
import jp.garsaza.celldesigner.plugin.PluginSpecies;
import jp.garsaza.celldesigner.plugin.PluginSpeciesAlias;
import jp.garsaza.celldesigner.plugin.PluginSpeciesReference;

import plugin.common.cd.CDUtilities;
import plugin.common.exception.CellDesignerPluginException;
import plugin.common.identifier.Identifier;
import plugin.common.identifier.SpeciesIdentifierCreater;

public class BasicMerge {

	/** 種(Species)指定オプション */
	public static int TYPE_SPECIES = 1;

	/** 反応(Reaction)指定オプション */
	public static int TYPE_REACTIONS = 2;

	/**
	 * Bit set of TYPE_SPECIES (1) and TYPE_REACTIONS (2), tested with &; 3 enables both removal
	 * steps and 0 enables neither, while alias re-pointing runs in every case.
	 */
	private int type;

	/**
	 * @param type
	 */
	public BasicMerge(int type) {
		this.type = type;
	}

	/**
	 * 種一覧をマージします.
	 * 
	 * @param modelFrame
	 *            マージ元となるSBModelFrame
	 * @param newModelFrame
	 *            マージ先となるSBModelFrame
	 * @param rect
	 *            マージ範囲
	 * @param scMap
	 *            SpeciseIdentifierをSpeciesに変換するためのMap
	 * @throws MergeException
	 */
	void mergeSpecies(MainWindow mainWindow, CellDesignerPlugin plugin, SBModelFrame modelFrame,
			SBModelFrame newModelFrame, Rectangle rect, SpeciesIdentifierCreater srcSic, SpeciesIdentifierCreater newSic,
			Map<Identifier, PluginSpecies> scMap) throws MergeException {
		// Selecting the destination frame must come first because the next line reads the model
		// through the plugin's current selection.
		MergeHelper.selectModel(mainWindow, newModelFrame);
		PluginModel newModel = plugin.getSelectedModel();

		// Fully matched reactions are only collected during the loop and are deleted together in
		// the removal step after it.
		List<PluginReaction> removeReactionList = new ArrayList<PluginReaction>();

		// 反応一覧を取得
		PluginReaction[] reactions = CDUtilities.getReactions(newModel, rect);

		// 2点以上Mergeを行なわない反応
		PluginReaction[] exculudeOfReactions = CDUtilities.getExcludeReactions(newModel, rect);

		Map<PluginReaction, PluginSBase[][]> reactionParts = new HashMap<PluginReaction, PluginSBase[][]>();
		for (PluginReaction pr : reactions) {
			PluginSBase[] reactants = pr.getListOfReactants().toArray();
			PluginSBase[] modifieres = pr.getListOfModifiers().toArray();
			PluginSBase[] products = pr.getListOfProducts().toArray();
			reactionParts.put(pr, new PluginSBase[][] { reactants, modifieres, products });
		}

		// Keyed by the identifier newSic creates, so later lookups match species by that
		// identifier; when two excluded aliases share an identifier, the species put last is kept.
		List<PluginSpeciesAlias> existSaList = CDUtilities.getExcludedSpeciesAlias(newModel, rect);
		Map<Identifier, PluginSpecies> existSaMap = new HashMap<Identifier, PluginSpecies>();
		for (PluginSpeciesAlias psa : existSaList) {
			PluginSpecies ps = psa.getSpecies();
			Identifier identifier = newSic.createSingleModelIdentifier(ps);
			existSaMap.put(identifier, ps);
		}

		// 既存反応のSaと一致するSpeciesを含むSaを見つける
		List<String> removeExcludeSaList = new ArrayList<String>();

		// ----------------------------------------------------------------------------------------------
		// Reactions
		// ----------------------------------------------------------------------------------------------

		/* 一致しないRaction/SsaはReactants/Products単位で処理を行う */
		for (PluginReaction pr : reactions) {
			// A non-null result is an excluded reaction that matches pr under newSic's compare
			// type and case sensitivity; null sends pr to participant-by-participant handling.
			PluginReaction matchReaction = MergeHelper.match(pr, exculudeOfReactions, newModelFrame, newModel,
					newSic.getCompareType(), newSic.isCaseSensitive());
			if (matchReaction == null) {
				// Records whether any participant was re-pointed, so the plugin is notified once
				// per reaction rather than once per participant.
				boolean changed = false;

				System.out.println("--- Reaction " + pr.getId() + "." + pr.getName() + " ---");

				/* 一致するReactionが存在しない場合は、メンバー個々でチェック */

				// 関連づけ済みのReactant/Product一覧
				List<PluginSpeciesAlias> excludeOfReactantsList = new ArrayList<PluginSpeciesAlias>();

				// 各反応のReactantとSpeciesを調査して処理する。
				/* Reactants */
				for (PluginSBase psb : pr.getListOfReactants().toArray()) {
					// Each participant whose species is in existSaMap gets a counterpart from
					// matchMost, which is passed the aliases already assigned in this reaction;
					// excludeOfReactantsList starts empty for every reaction and is shared by the
					// reactant, modifier and product loops.
					PluginSpeciesReference psr = (PluginSpeciesReference) psb;
					PluginSpeciesAlias psa = psr.getAlias();

					// この種が既存モデル(A)に存在するかを確認
					Identifier si = newSic.createSingleModelIdentifier(psa.getSpecies());
					PluginSpecies found = existSaMap.get(si);
					if (found != null) {
						System.out.println("Duplicate Reactants[" + pr.getId() + "." + pr.getName() + "]. "
								+ psr.getAlias().getSpecies().getId() + " > " + found.getId());
						// このSpeciesAliasと相対するSpeciesAliasが新モデルにも存在するかを確認
						PluginSpeciesAlias destPsa = MergeHelper.matchMost(psa, CDUtilities.getExcludedSpeciesAliases(
								newModel, rect), excludeOfReactantsList
								.toArray(new PluginSpeciesAlias[excludeOfReactantsList.size()]), newSic, false);
						System.out.println(" -> MatchMost Alias[" + (destPsa == null ? null : destPsa.getAliasID())
								+ "]");
						// Without a counterpart the reaction keeps this alias, so its ID goes on
						// the keep list that the species removal step checks before deleting; the
						// contains check stores each ID once.
						if (destPsa == null) {
							// 既存モデルにマッチするSaが存在しない場合は削除対象から除外
							if (!removeExcludeSaList.contains(psa.getAliasID())) {
								removeExcludeSaList.add(psa.getAliasID());
							}
						} else {
							// 変更後のSaIDを関連づけ
							psr.setAlias(destPsa);
							// 関連づけ済みリストに追加
							excludeOfReactantsList.add(destPsa);
							changed = true;
						}
					}
				}

				/* Modifiers */
				for (PluginSBase psb : pr.getListOfModifiers().toArray()) {
					// Modifiers are cast to PluginModifierSpeciesReference instead of
					// PluginSpeciesReference; otherwise the steps are the same as for reactants.
					PluginModifierSpeciesReference psr = (PluginModifierSpeciesReference) psb;
					PluginSpeciesAlias psa = psr.getAlias();

					// この種が既存モデル(A)に存在するかを確認
					Identifier si = newSic.createSingleModelIdentifier(psa.getSpecies());
					PluginSpecies found = existSaMap.get(si);
					if (found != null) {
						System.out.println("Duplicate Modifier. " + pr.getId() + " " + psr.getSpecies() + " > "
								+ found.getId());
						// このSpeciesAliasと相対するSpeciesAliasが新モデルにも存在するかを確認
						PluginSpeciesAlias destPsa = MergeHelper.matchMost(psa, CDUtilities.getExcludedSpeciesAliases(
								newModel, rect), excludeOfReactantsList
								.toArray(new PluginSpeciesAlias[excludeOfReactantsList.size()]), newSic, false);
						System.out.println(" -> MatchMost Alias[" + (destPsa == null ? null : destPsa.getAliasID())
								+ "]");
						if (destPsa == null) {
							// 既存モデルにマッチするSaが存在しない場合は削除対象から除外
							if (!removeExcludeSaList.contains(psa.getAliasID())) {
								removeExcludeSaList.add(psa.getAliasID());
							}
						} else {
							// 変更後のSaIDを関連づけ
							psr.setAlias(destPsa);
							// 関連づけ済みリストに追加
							excludeOfReactantsList.add(destPsa);
							changed = true;
						}
					}
				}

				/* Products */
				for (PluginSBase psb : pr.getListOfProducts().toArray()) {
					// Same steps as for reactants; aliases already assigned to a reactant or
					// modifier of this reaction are in excludeOfReactantsList by now.
					PluginSpeciesReference psr = (PluginSpeciesReference) psb;
					PluginSpeciesAlias psa = psr.getAlias();

					// この種が既存モデル(A)に存在するかを確認
					Identifier si = newSic.createSingleModelIdentifier(psa.getSpecies());
					PluginSpecies found = existSaMap.get(si);
					if (found != null) {
						System.out.println("Duplicate Product. " + pr.getId() + " " + psr.getSpecies() + " > "
								+ found.getId());
						// このSpeciesAliasと相対するSpeciesAliasが新モデルにも存在するかを確認
						PluginSpeciesAlias destPsa = MergeHelper
								.matchMost(psa, CDUtilities.getExcludedSpeciesAliases(newModel, rect),
										excludeOfReactantsList
												.toArray(new PluginSpeciesAlias[excludeOfReactantsList.size()]), newSic,
										false);
						System.out.println(" -> MatchMost Alias[" + (destPsa == null ? null : destPsa.getAliasID())
								+ "]");
						if (destPsa == null) {
							// 既存モデルにマッチするSaが存在しない場合は削除対象から除外
							if (!removeExcludeSaList.contains(psa.getAliasID())) {
								removeExcludeSaList.add(psa.getAliasID());
							}
						} else {
							// 変更後のSaIDを関連づけ
							psr.setAlias(destPsa);
							// 関連づけ済みリストに追加
							excludeOfReactantsList.add(destPsa);
							changed = true;
						}
					}
				}

				// 変更があった場合のみ通知
				if (changed) {
					// Only reactions that had at least one alias re-pointed reach this
					// notification.
					System.out.println("Changed... " + pr.getId() + "." + pr.getName());
					// 変更されたことを通知
					plugin.notifySBaseChanged(pr);
				}
			} else {
				// A fully matched reaction is not re-pointed: with TYPE_REACTIONS it is queued for
				// removal, otherwise MergeHelper.replace is applied with the match and the change
				// is notified.
				System.out.println("100% Match reaction. Reaction:" + pr.getId() + " MatchReaction:"
						+ matchReaction.getId());
				// 完全に一致するReactionが存在する場合は処理に加えない
				// 全く同じ反応が存在する場合は、選択モデルの反応を削除する
				if ((type & TYPE_REACTIONS) > 0) {
					// 削除リストに加える
					removeReactionList.add(pr);
				} else {
					MergeHelper.replace(pr, matchReaction);
					// 変更されたことを通知
					plugin.notifySBaseChanged(pr);
				}
			}
		}

		// Both removal steps call CDUtilities methods that throw CellDesignerPluginException,
		// which is wrapped in MergeException below.
		try {
			// 完全一致した反応を削除
			if ((type & TYPE_REACTIONS) > 0) {
				System.out.println("Removing reactions. Reactions:" + removeReactionList);
				for (PluginReaction pr : removeReactionList) {
					System.out.println("Remove reaction:" + pr.getName());
				}
				// All queued reactions are removed in a single call.
				CDUtilities.removeReactions(plugin, newModel, removeReactionList
						.toArray(new PluginReaction[removeReactionList.size()]));
			}

			// ----------------------------------------------------------------------------------------------
			// Species
			// ----------------------------------------------------------------------------------------------

			if ((type & TYPE_SPECIES) > 0) {
				// マージ先のSaリストを取得
				System.out.println("Removing species alias.");
				// Aliases are read again after the reaction step, from the same rectangle.
				List<PluginSpeciesAlias> newSaList = CDUtilities.getSpeciesAlias(newModel, rect);
				List<PluginSpeciesAlias> removeSaList = new ArrayList<PluginSpeciesAlias>();
				System.out.println("removeExcludeSaList:" + removeExcludeSaList);
				// An alias is deleted only when its ID is not on the keep list and its species
				// identifier is in existSaMap; e.g. an inside alias whose species also occurs
				// among the excluded aliases, and that no unmatched reaction still refers to, is
				// removed.
				for (PluginSpeciesAlias psa : newSaList) {
					// AliasID検査
					if (removeExcludeSaList.contains(psa.getAliasID())) {
						System.out.println(" -> Exclude Delete " + psa.getSpecies().getId() + "."
								+ psa.getSpecies().getName() + " Alias:" + psa.getAliasID());
						// Skipped because an unmatched reaction still refers to this alias, so it
						// must remain in the model.
						continue;
					}

					// Species検査
					Identifier identifier = newSic.createSingleModelIdentifier(psa.getSpecies());
					if (existSaMap.containsKey(identifier)) {
						System.out.println(" -> Delete " + psa.getSpecies().getId() + "." + psa.getSpecies().getName()
								+ " Alias:" + psa.getAliasID());
						removeSaList.add(psa);
					}
				}
				// All collected aliases are removed in a single call after the scan.
				CDUtilities.removeSpeciesAlias(plugin, newModelFrame, newModel, removeSaList
						.toArray(new PluginSpeciesAlias[removeSaList.size()]));
			}

		} catch (CellDesignerPluginException e) {
			// Failures during removal are printed and rethrown, so the merge fails. Some removals
			// may already have taken place.
			e.printStackTrace();
			throw new MergeException(e);
		}
	}

}
