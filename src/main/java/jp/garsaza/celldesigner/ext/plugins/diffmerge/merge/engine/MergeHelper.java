/*
 * Static helpers for merging one model frame into another. They copy species with the editor's
 * copy and paste commands, and copy compartments, events, function definitions, parameters and
 * rules through the plugin API. They also find species and reactions that two models share, and
 * merge species notes. Most lookups call selectModel first and then read
 * plugin.getSelectedModel(), so the tab switch must come first or the wrong model is read. Species
 * are matched by Identifier keys from a SpeciesIdentifierCreater and reactions by
 * ReactionContainer keys, and several methods fill or rewrite maps the caller passes in.
 */
package jp.garsaza.celldesigner.ext.plugins.diffmerge.merge.engine;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import jp.fric.graphics.draw.GElement;
import jp.fric.graphics.draw.GStructure;
import jp.garsaza.celldesigner.CompartmentAlias;
import jp.garsaza.celldesigner.CompartmentShapePainting;
import jp.garsaza.celldesigner.CompartmentSymbol;
import jp.garsaza.celldesigner.ElementSpeciesAlias;
import jp.garsaza.celldesigner.MainWindow;
import jp.garsaza.celldesigner.Preference;
import jp.garsaza.celldesigner.SBModelFrame;
import jp.garsaza.celldesigner.ext.plugins.diffmerge.DiffMergePlugin;
import jp.garsaza.celldesigner.ext.plugins.diffmerge.merge.MergeException;
import jp.garsaza.celldesigner.plugin.CellDesignerPlugin;
import jp.garsaza.celldesigner.plugin.PluginCompartment;
import jp.garsaza.celldesigner.plugin.PluginEvent;
import jp.garsaza.celldesigner.plugin.PluginFunctionDefinition;
import jp.garsaza.celldesigner.plugin.PluginListOf;
import jp.garsaza.celldesigner.plugin.PluginModel;
import jp.garsaza.celldesigner.plugin.PluginParameter;
import jp.garsaza.celldesigner.plugin.PluginReaction;
import jp.garsaza.celldesigner.plugin.PluginRule;
import jp.garsaza.celldesigner.plugin.PluginSBase;
import jp.garsaza.celldesigner.plugin.PluginSpecies;
import jp.garsaza.celldesigner.plugin.PluginSpeciesAlias;
import jp.garsaza.celldesigner.plugin.util.PluginCompartmentSymbolType;
import jp.garsaza.celldesigner.sbmlExtension.CompartmentAnnotation;
import jp.garsaza.sbml.util.LibSBMLUtil;

import org.sbml.libsbml.Compartment;

import plugin.common.cd.CDUtilities;
import plugin.common.exception.CellDesignerPluginException;
import plugin.common.identifier.Identifier;
import plugin.common.identifier.SpeciesIdentifierCreater;

public class MergeHelper {
	
	/**
	 * Every member is static; the private constructor keeps the class from being instantiated.
	 */
	private MergeHelper() {
	}
	
	/**
	 * モデルフレームを選択する.
	 * 
	 * @param frame モデルフレーム
	 */
	static void selectModel(MainWindow mw, SBModelFrame frame) {
		// The other helpers rely on this tab switch so that plugin.getSelectedModel() afterwards
		// returns the model of frame.
		mw.setSelectedModelTab(frame);
	}
	
	/**
	 * Speciesのコピーを行う.
	 * 
	 * @param srcFrame コピー元フレーム
	 * @param destFrame コピー先フレーム
	 * @param rect コピー対象矩形
	 * 
	 * @throws MergeException
	 */
	static void copySpecies(MainWindow mw, SBModelFrame srcFrame, SBModelFrame destFrame, Rectangle rect) throws MergeException {
		//コピー対象のSpeciesをコピーする.
		selectModel(mw, srcFrame);
		// Selects every element of the source so the whole diagram is copied, and records the
		// top-left corner of its species aliases before the copy command runs.
		srcFrame.doSelectAll();
		GStructure srcG = srcFrame.getSBModel().getGStructure();
		Vector<GElement> srcSelectedElements = srcG.getSelecteds();
		double srcTopmost = getTopmost(srcSelectedElements);
		double srcLeftmost = getLeftmost(srcSelectedElements);
		CDUtilities.execCommand(mw, "Edit", "Copy");
		// The species-removed caution is turned off around the paste, and the saved value is put
		// back once the paste has returned.
		boolean caution = Preference.showSpeciesRemovedCaution;
		Preference.showSpeciesRemovedCaution = false;
		mw.setSelectedModelTab(destFrame);
		try {
			CDUtilities.paste(destFrame);
		} catch(CellDesignerPluginException ex) {
			throw new MergeException(ex);
		}
		Preference.showSpeciesRemovedCaution = caution;
		GStructure newG = destFrame.getSBModel().getGStructure();
		// The offset below is computed from whatever is selected in the destination after the
		// paste.
		Vector<GElement> destSelectedElements = newG.getSelecteds();
		double destTopmost = getTopmost(destSelectedElements);
		double destLeftmost = getLeftmost(destSelectedElements);
		//移動
		try {
			// dx is the gap between the source and pasted leftmost species plus rect.x, and dy is
			// found the same way; e.g. source leftmost 100, pasted leftmost 40 and rect.x 20 give
			// dx 80.
			newG.moveSelecteds2(srcLeftmost - destLeftmost + rect.x, srcTopmost - destTopmost + rect.y, true);
		} catch(NullPointerException ex) {
			System.out.println("Move error occurred.");
			ex.printStackTrace();
		}
		newG.deselectAll();
	}

	/**
	 * マージする要素種別：SPECIES
	 * マージを行う.
	 * 
	 * @param plugin プラグイン
	 * @param srcFrame マージ元フレーム
	 * @param destFrame マージ先フレーム
	 * @param newSic マージ先モデルSpeciesIdentifierCreater
	 * @param scMap マージ対象種マップ
	 * 
	 * @throws MergeException マージに失敗した場合
	 */
	static void mergeSpecies(
			MainWindow mw,
			CellDesignerPlugin plugin,
			SBModelFrame srcFrame,
			SBModelFrame destFrame,
			Rectangle rect,
			SpeciesIdentifierCreater srcSic,
			SpeciesIdentifierCreater newSic,
			Map<Identifier, PluginSpecies> scMap) throws MergeException{
		//種の重複があり、かつ対象モデルに種の一部(もしくは全部)が存在する場合のマージ処理.
		BasicMerge merge = new BasicMerge(BasicMerge.TYPE_SPECIES);
		// The species-only variant: BasicMerge gets TYPE_SPECIES alone, while mergeSpecies2 also
		// sets TYPE_REACTIONS.
		merge.mergeSpecies(
				mw,
				plugin,
				srcFrame,
				destFrame,
				rect,
				srcSic,
				newSic,
				scMap);
	}

	/**
	 * Same call as mergeSpecies, except that the BasicMerge type flags are OR-ed to include
	 * TYPE_REACTIONS.
	 */
	static void mergeSpecies2(
			MainWindow mw,
			CellDesignerPlugin plugin,
			SBModelFrame srcFrame,
			SBModelFrame destFrame,
			Rectangle rect,
			SpeciesIdentifierCreater srcSic,
			SpeciesIdentifierCreater newSic,
			Map<Identifier, PluginSpecies> scMap) throws MergeException{
		//種の重複があり、かつ対象モデルに種の一部(もしくは全部)が存在する場合のマージ処理.
		BasicMerge merge = new BasicMerge(BasicMerge.TYPE_SPECIES | BasicMerge.TYPE_REACTIONS);
		merge.mergeSpecies(
				mw,
				plugin,
				srcFrame,
				destFrame,
				rect,
				srcSic,
				newSic,
				scMap);
	}


	/**
	 * 重複Species用.
	 * ElementSpeciesAliasに対してもっとも上の位置を返す.
	 *
	 * @param eles 要素リスト
	 */
	static Double getTopmost(Vector<GElement> eles) {
		// Starts at Double.MAX_VALUE so any species y is smaller; if eles holds no
		// ElementSpeciesAlias, that value is returned unchanged.
		double result = Double.MAX_VALUE;
		//最も上の要素を求める
		for(GElement e : eles) {
			//種であれば.
			if (e instanceof ElementSpeciesAlias) {
				// Elements that are not species aliases do not affect the result.
				result = Math.min(result, GStructure.getPosition(e).y);
			}
		}
		return result;
	}

	/**
	 * Mirror of getTopmost on x: the minimum x over species aliases, or Double.MAX_VALUE when
	 * there are none.
	 */
	static Double getLeftmost(Vector<GElement> eles) {
		double result = Double.MAX_VALUE;
		//最も左端の要素を求める
		for(GElement e : eles) {
			//種であれば.
			if (e instanceof ElementSpeciesAlias) {
				result = Math.min(result, GStructure.getPosition(e).x);
			}
		}
		return result;
	}

	/**
	 * Copies each source compartment that has a valid compartment type into destModel, shifted by
	 * (rx, ry). It then gives every alias that refers to a destination compartment with the same
	 * id the source compartment's line colour.
	 */
	static void copyCompartments(
			DiffMergePlugin plugin,
			SBModelFrame srcFrame, 
			SBModelFrame destFrame, 
			PluginModel srcModel, 
			PluginModel destModel,
			int rx,
			int ry) {
		//コンパートメント
		PluginListOf listOf = srcModel.getListOfCompartments();
		System.out.printf("Compartments Num:%d\n", listOf.size());
		for (int i = 0; i < listOf.size(); i++) {
			PluginCompartment ps = (PluginCompartment)listOf.get(i);
			// Compartments failing isValidCompartmentType are neither copied nor recoloured,
			// because the second loop repeats this check.
			if (!PluginCompartmentSymbolType.isValidCompartmentType(ps)) {
				//コンパートメントタイプでなければスキップ.
				continue;
			}
			// A new compartment of the same type is filled by update from the source.
			PluginCompartment newPs = new PluginCompartment(ps.getCompartmentType());
			newPs.update(ps);
			// The shift is applied to the value held after update; e.g. x 50 with rx 200 becomes
			// 250.
			newPs.setX(newPs.getX() + rx);
			newPs.setY(newPs.getY() + ry);
			destModel.addCompartment(newPs);
			plugin.notifySBaseAdded(newPs);
		}
		// コンパートメントの色を引き継ぐ.
		PluginListOf listOf2 = srcModel.getListOfCompartments();// コピー前のモデルのコンパートメント.
		// Looks up each compartment by the source id in the destination's libSBML model, so a
		// destination compartment with that id is recoloured, whether it was just added or was
		// already there.
		for (int i = 0; i < listOf2.size(); i++) {
			PluginCompartment ps = (PluginCompartment) listOf.get(i);
			if (PluginCompartmentSymbolType.isValidCompartmentType(ps)) {
				Compartment c = destFrame.getSBModel().getModel().getCompartment(ps.getId());
				CompartmentAnnotation cAnnotation = (CompartmentAnnotation) LibSBMLUtil.getAnnotation(c, null);
				// Without a CompartmentAnnotation, or without referring aliases, that compartment
				// is left as it is.
				if (cAnnotation != null) {
					Vector<CompartmentAlias> caVec = cAnnotation.getReferingAliases();
					if (caVec != null) {
						for (int j = 0; j < caVec.size(); j++) {
							CompartmentAlias ca = caVec.get(j);
							CompartmentSymbol cs = (CompartmentSymbol) ca.getSymbol();
							// The new painting keeps the current membrane and paint scheme and
							// takes only the line colour from the source compartment.
							CompartmentShapePainting current = new CompartmentShapePainting(
									cs.getComparmentShapePainting());
							CompartmentShapePainting modified = new CompartmentShapePainting(current.getMembrane(),
									ps.getLineColor(), current.getPaintScheme());
							destFrame.getSBModel().changeCompartmentShapePainting(ca, modified, 3);
						}
					}
				}
			}
		}
	}

	/**
	 * Copies every event into destModel, one by one. Each event is created with the source id,
	 * filled by update, then reported through notifySBaseAdded.
	 */
	static void copyEvents(
			DiffMergePlugin plugin,
			PluginModel srcModel,
			PluginModel destModel,
			int rx,
			int ry) {
		//イベント
		PluginListOf listOf = srcModel.getListOfEvents();
		System.out.printf("Events Num:%d\n", listOf.size());
		for (int i = 0; i < listOf.size(); i++) {
			PluginEvent ps = (PluginEvent) listOf.get(i);
			PluginEvent newPs = new PluginEvent(ps.getId());
			newPs.update(ps);
			destModel.addEvent(newPs);
			plugin.notifySBaseAdded(newPs);
		}
	}

	/**
	 * Copies every function definition the same way as copyEvents: same id, filled by update,
	 * added, then reported.
	 */
	static void copyFunctionDefinitions(
			DiffMergePlugin plugin,
			PluginModel srcModel,
			PluginModel destModel,
			int rx,
			int ry) {
		//関数定義
		PluginListOf listOf = srcModel.getListOfFunctionDefinitions();
		System.out.printf("FunctionDefinitions Num:%d\n", listOf.size());
		for (int i = 0; i < listOf.size(); i++) {
			PluginFunctionDefinition ps = (PluginFunctionDefinition) listOf.get(i);
			PluginFunctionDefinition newPs = new PluginFunctionDefinition(ps.getId());
			newPs.update(ps);
			destModel.addFunctionDefinition(newPs);
			plugin.notifySBaseAdded(newPs);
		}
	}

	/**
	 * Copies every parameter into destModel and reports each one through notifySBaseAdded.
	 */
	static void copyParameters(
			DiffMergePlugin plugin,
			PluginModel srcModel,
			PluginModel destModel,
			int rx,
			int ry) {
		//パラメータ
		PluginListOf listOf = srcModel.getListOfParameters();
		System.out.printf("Parameters Num:%d\n", listOf.size());
		for (int i = 0; i < listOf.size(); i++) {
			PluginParameter ps = (PluginParameter) listOf.get(i);
			// Unlike events and function definitions, a parameter is constructed from destModel
			// instead of an id, and update supplies its values.
			PluginParameter newPs = new PluginParameter(destModel);
			newPs.update(ps);
			destModel.addParameter(newPs);
			plugin.notifySBaseAdded(newPs);
		}
	}

	/**
	 * Copies every rule into destModel. Each rule starts empty, takes its values from update, and
	 * is reported through notifySBaseAdded.
	 */
	static void copyRules(
			DiffMergePlugin plugin,
			PluginModel srcModel,
			PluginModel destModel,
			int rx,
			int ry) {
		//ルール
		PluginListOf listOf = srcModel.getListOfRules();
		System.out.printf("Rules Num:%d\n", listOf.size());
		for (int i = 0; i < listOf.size(); i++) {
			PluginRule ps = (PluginRule) listOf.get(i);
			PluginRule newPs = new PluginRule();
			newPs.update(ps);
			destModel.addRule(newPs);
			plugin.notifySBaseAdded(newPs);
		}
	}
	
	/**
	 * Returns the species notes with trailing line breaks removed, or null when getNotesString
	 * gives null.
	 */
	private static String getNotes(PluginSpecies ps) {

		// One or more CR or LF characters at the end of the text; e.g. "abc\r\n\n" becomes "abc",
		// while "a\nb\n" becomes "a\nb" because inner breaks are kept.
		String regexp = "(\\r|\\n|\\r\\n)+$";
		String notes = ps.getNotesString();
		if (notes == null) {
			return notes;
		}
		//末尾の改行を削除.
		return notes.replaceFirst(regexp, "");
	}
	
	/**
	 * 双方のノートをマージする.
	 * 
	 * @param src
	 * @param dest
	 * @return フラグ.
	 * 			true:マージノートをセットした場合
	 */
	private static boolean mergeNotes(PluginSpecies src, PluginSpecies dest) {

		final String br = "\n";
		String srcNotes = getNotes(src);
		// Returns false, leaving dest untouched, when the source has no notes or its notes equal
		// the destination's after trailing breaks are trimmed.
		if (srcNotes == null || srcNotes.length() == 0) {
			return false;
		}
		String destNotes = getNotes(dest);
		if (srcNotes.equals(destNotes)) {
			return false;
		}

		// The destination notes come first and the source notes follow after one newline; e.g.
		// dest "A" and src "B" give "A\nB", and null dest notes give just "B".
		String mergeNotes = (destNotes == null) ? srcNotes : destNotes + br + srcNotes;
		dest.setNotes(mergeNotes);

		return true;
	}

	/**
	 * Notesのマージを行う.
	 * SRC→Dest Noteをマージする.
	 * 
	 * @param mw
	 * @param plugin
	 * @param destFrame
	 * @param rect
	 * @param sic
	 * @param scMap
	 * @param srcSpeciesMap
	 * @return マージしたSpecie
	 * @throws MergeException
	 */
	static List<PluginSpecies> mergeNotes(
			MainWindow mw, 
			CellDesignerPlugin plugin, 
			SBModelFrame destFrame, 
			Rectangle rect,
			SpeciesIdentifierCreater sic, 
			Map<Identifier, PluginSpecies> scMap, 
			Map<Identifier, PluginSpecies> srcSpeciesMap) throws MergeException {

		// For each destination species inside rect whose identifier is a key of scMap, merges the
		// source species' notes into the scMap value, not into ps. It then adds ps to the result.
		selectModel(mw, destFrame);
		PluginModel destModel = plugin.getSelectedModel();
		List<PluginSpecies> mergedList = new ArrayList<PluginSpecies>();
		PluginSpecies[] species = CDUtilities.getSpecies(destModel, rect);
		for (PluginSpecies ps : species) {
			Identifier si = sic.createSingleModelIdentifier(ps);
			PluginSpecies sc = scMap.get(si);
			if (sc != null) {
				PluginSpecies srcPs = srcSpeciesMap.get(si);
				// An scMap key with no srcSpeciesMap entry is only logged, and ps is still added
				// to the result below.
				if (srcPs == null) {
					// 想定したマスタが存在しない.
					System.out.println("scMap srcSpeciesMap conflict");
				} else if (mergeNotes(srcPs, sc)) {
					// notesのマージ,連結.
					plugin.notifySBaseChanged(sc);
				}
				mergedList.add(ps);
			}
		}

		return mergedList;
	}

	static Map<Identifier, List<String>> getMergeNotes(
			MainWindow mw, 
			CellDesignerPlugin plugin, 
			SBModelFrame destFrame, 
			Rectangle rect,
			SpeciesIdentifierCreater sic, 
			Map<Identifier, PluginSpecies> scMap, 
			Map<Identifier, PluginSpecies> srcSpeciesMap,
			Map<Identifier, List<String>> notesMap) throws MergeException {
		
		// Builds, for each identifier of a destination species inside rect, a list that starts with
		// the merged model's own notes, when it has any, followed by the source notes in visiting
		// order. A source species without notes adds nothing.
		selectModel(mw, destFrame);
		PluginModel destModel = plugin.getSelectedModel();
		Map<Identifier, List<String>> mergedList = new HashMap<Identifier, List<String>>();
		PluginSpecies[] species = CDUtilities.getSpecies(destModel, rect);
		for (PluginSpecies ps : species) {
			Identifier si = sic.createSingleModelIdentifier(ps);
			PluginSpecies sc = scMap.get(si);
			if (sc != null) {
				PluginSpecies srcPs = srcSpeciesMap.get(si);
				if (srcPs == null) {
					// 想定したマスタが存在しない.
					System.out.println("scMap srcSpeciesMap conflict");
					// Such species are left out entirely here, unlike mergeNotes above, where ps
					// is still listed.
					continue;
				}
				// Notesの取得
				List<String> notesList = mergedList.get(si);
				// The destination notes are added only the first time an identifier is seen, while
				// source notes are added on every visit. E.g. two species with one identifier,
				// dest "D" and src "S", give ["D","S","S"], and mergeNotes2 later drops the
				// repeat.
				if(notesList == null){
					notesList = new ArrayList<String>();
					// The merged model's own notes are kept, as mergeNotes keeps them.
					String destNotes = getNotes(sc);
					if (destNotes != null && destNotes.length() > 0) {
						notesList.add(destNotes);
					}
				}
				String srcNotes = getNotes(srcPs);
				if (srcNotes != null && srcNotes.length() > 0) {
					notesList.add(srcNotes);
				}
				mergedList.put(si, notesList);
			}
		}

		// For keys found in both maps, the cached notes are appended after the new ones, and
		// notesMap is given the same combined list. Keys only in notesMap keep their collected
		// notes in the result.
		if(notesMap != null){
			for (Identifier ki : notesMap.keySet()) {
				List<String> notesList  = mergedList.get(ki);
				List<String> cacheNotesList = notesMap.get(ki);
				if(notesList != null){
					// コピー先の現在のノートと、コピー前のノートを連結.
					notesList.addAll(cacheNotesList);
					notesMap.put(ki, notesList);
				} else {
					mergedList.put(ki, cacheNotesList);
				}
			}
		}else{
			// Both branches return mergedList; only the notesMap pass above differs.
			return mergedList;
		}
		return mergedList;
	}

	/**
	 * Replaces the notes of every species in shadowFrame's model whose identifier has an entry in
	 * mergedMap with that entry's notes joined by newlines. Each changed species is reported.
	 */
	static void mergeNotes2(MainWindow mw, CellDesignerPlugin plugin,
			SBModelFrame shadowFrame, SpeciesIdentifierCreater newSic,
			Map<Identifier, List<String>> mergedMap) throws MergeException {

		final String br = "\n";

		selectModel(mw, shadowFrame);
		PluginModel destModel = plugin.getSelectedModel();

		for (int i = 0; i < destModel.getNumSpecies(); i++) {
			PluginSpecies ps = destModel.getSpecies(i);

			Identifier ki = newSic.createSingleModelIdentifier(ps);
			List<String> notesList = mergedMap.get(ki);
			if (notesList != null) {
				// 重複は削除.
				Set<String> set = new TreeSet<String>();
				for (String notes : notesList) {
					if (!set.contains(notes)) {
						set.add(notes);
					}
				}

				StringBuffer buf = new StringBuffer();
				for (String notes : set) {
					buf.append(notes).append(br);
				}
				// Only the single trailing newline is cut; when the list is empty nothing is
				// deleted and the notes become empty.
				if (buf.length() > 0) {
					// 最後の改行を削る.
					buf.delete(buf.length() - 1, buf.length());
				}

				System.out.println(notesList);
				ps.setNotes(buf.toString());
				plugin.notifySBaseChanged(ps);
			}
		}
	}

	/**
	 * 重複するSpeciesAliasリストを取得する.
	 * ※重複リストが返される
	 * 
	 * @param plugin
	 * @param destFrame
	 * @param rect
	 * @param sic
	 * @param scMap
	 * @return
	 * @throws MergeException
	 */
	static List<PluginSpeciesAlias> getDuplicationSpeciesAliasList(
			MainWindow mw, 
			CellDesignerPlugin plugin, 
			SBModelFrame destFrame, 
			Rectangle rect, 
			SpeciesIdentifierCreater sic, 
			Map<Identifier, PluginSpecies> scMap) throws MergeException {
		
		// Collects the aliases inside rect whose species identifier is a key of scMap. The
		// contains check keeps each alias once, as judged by equals.
		selectModel(mw, destFrame);
		PluginModel pm = plugin.getSelectedModel();
		List<PluginSpeciesAlias> list = new ArrayList<PluginSpeciesAlias>();
		PluginSpeciesAlias[] psas = CDUtilities.getSpeciesAliases(pm, rect);
		for (PluginSpeciesAlias psa : psas) {
			Identifier si = sic.createSingleModelIdentifier(psa.getSpecies());
			PluginSpecies sc = scMap.get(si);
			if (sc != null) {
				if (!list.contains(psa)) {
					list.add(psa);
				}
			}
		}
		return list;
	}

	/**
	 * Maps every species of destFrame's model by identifier; when two species share an identifier,
	 * the one with the higher index replaces the earlier one.
	 */
	static Map<Identifier, PluginSpecies> getAllSpecies(MainWindow mw, CellDesignerPlugin plugin,
			SBModelFrame destFrame, SpeciesIdentifierCreater sic) throws MergeException {
		selectModel(mw, destFrame);
		PluginModel pm = plugin.getSelectedModel();
		Map<Identifier, PluginSpecies> srcSpeciesMap = new HashMap<Identifier, PluginSpecies>();
		for (int i = 0; i < pm.getNumSpecies(); i++) {
			PluginSpecies ps = pm.getSpecies(i);
			Identifier si = sic.createSingleModelIdentifier(ps);
			srcSpeciesMap.put(si, ps);
		}
		return srcSpeciesMap;
	}

	/**
	 * Keeps the species of the whole model whose identifier is a key of scMap. Each value is this
	 * model's species, not the scMap one, and a later species with the same identifier replaces an
	 * earlier one.
	 */
	static Map<Identifier, PluginSpecies> getDuplicationSpecies(
			MainWindow mw, 
			CellDesignerPlugin plugin,
			SBModelFrame destFrame, 
			SpeciesIdentifierCreater sic, 
			Map<Identifier, PluginSpecies> scMap) throws MergeException {
		selectModel(mw, destFrame);
		PluginModel pm = plugin.getSelectedModel();
		Map<Identifier, PluginSpecies> srcSpeciesMap = new HashMap<Identifier, PluginSpecies>();
		for (int i = 0; i < pm.getNumSpecies(); i++) {
			PluginSpecies ps = pm.getSpecies(i);
			Identifier si = sic.createSingleModelIdentifier(ps);
			PluginSpecies sc = scMap.get(si);
			if (sc != null) {
				System.out.println("Same species found.");
				srcSpeciesMap.put(si, ps);
			}
		}
		return srcSpeciesMap;
	}

	/**
	 * Like the overload above, but only species that have an alias inside rect are considered. A
	 * species with several aliases there is put once per alias under the same key.
	 */
	static Map<Identifier, PluginSpecies> getDuplicationSpecies(MainWindow mw, CellDesignerPlugin plugin,
			SBModelFrame destFrame, Rectangle rect, SpeciesIdentifierCreater sic,
			Map<Identifier, PluginSpecies> scMap) throws MergeException {
		selectModel(mw, destFrame);
		PluginModel pm = plugin.getSelectedModel();
		Map<Identifier, PluginSpecies> srcSpeciesMap = new HashMap<Identifier, PluginSpecies>();
		PluginSpeciesAlias[] psas = CDUtilities.getSpeciesAliases(pm, rect);
		System.out.println("getDuplicationSpecies() scMap:" + scMap);
		for (PluginSpeciesAlias psa : psas) {
			System.out.println("getDuplicationSpecies():" + psa.getSpecies().getId() + "." + psa.getAliasID());
			Identifier si = sic.createSingleModelIdentifier(psa.getSpecies());
			PluginSpecies sc = scMap.get(si);
			if (sc != null) {
				System.out.println("Same species found.");
				srcSpeciesMap.put(si, psa.getSpecies());
			}
		}
		return srcSpeciesMap;
	}
	
	/**
	 * Groups every reaction of frame's model under ReactionContainer keys, using the basic
	 * reaction comparison and sic's species compare type and case setting; reactions that compare
	 * equal share one list.
	 */
	static Map<ReactionContainer, List<PluginReaction>> getAllReactions(
			MainWindow mw, 
			CellDesignerPlugin plugin, 
			SBModelFrame frame, 
			SpeciesIdentifierCreater sic) throws MergeException {
		
		selectModel(mw, frame);
		PluginModel pm = plugin.getSelectedModel();
		Map<ReactionContainer, List<PluginReaction>> map = new HashMap<ReactionContainer, List<PluginReaction>>();
		for (int i = 0; i < pm.getNumReactions(); i++) {
			PluginReaction pr = pm.getReaction(i);
			ReactionContainer rc = new ReactionContainer(pr, frame, pm, ReactionContainer.REACTION_COMPARE_TYPE_BASIC, sic.getCompareType(), sic.isCaseSensitive());
			List<PluginReaction> list = map.get(rc);
			// Get-or-create: the first reaction for a key starts a new list, and later equal
			// reactions are appended to it.
			if(list == null){
				list = new ArrayList<PluginReaction>();
			}
			list.add(pr);
			map.put(rc, list);
		}
		return map;
	}

	/**
	 * 重複するReactionを取得する.
	 * 
	 * @param mw
	 * @param plugin
	 * @param frame
	 * @param rect
	 * @param speciesCompareType 
	 * @param speciesCaseSensitive 
	 * @param scMap 
	 * @return map Key:ReactionContainer Value:List<PluginReaction>
	 * @throws MergeException
	 */
	static Map<ReactionContainer, List<PluginReaction>> getDuplicationReactions(
			MainWindow mw, CellDesignerPlugin plugin, SBModelFrame frame, Rectangle rect, 
			int speciesCompareType, boolean speciesCaseSensitive, 
			Map<ReactionContainer, List<PluginReaction>> scMap) throws MergeException {
		
		// For each reaction inside rect whose ReactionContainer is a key of scMap, adds it to that
		// key's list unless a reaction with the same id is already listed.
		selectModel(mw, frame);
		PluginModel pm = plugin.getSelectedModel();
		Map<ReactionContainer, List<PluginReaction>> map = new HashMap<ReactionContainer, List<PluginReaction>>();
		PluginReaction[] prs = CDUtilities.getReactions(pm, rect);
		System.out.println("getDuplicationReactions() scMap:" + scMap);
		for (PluginReaction pr : prs) {
			ReactionContainer rc = new ReactionContainer(pr, frame, pm, ReactionContainer.REACTION_COMPARE_TYPE_BASIC, speciesCompareType, speciesCaseSensitive);
			List<PluginReaction> sc = scMap.get(rc);
			if (sc != null) {
				System.out.println("Same reaction found. Reaction:"+pr.getId());
				//以前のリストに含まれているか.
				boolean found = false;
				for(PluginReaction fpr : sc){
					if(pr.getId().equals(fpr.getId())){
						found = true;
						break;
					}
				}
				if(!found){
					// sc is the caller's list inside scMap, so the append changes scMap too, and
					// the result holds that same list object.
					sc.add(pr);
					// A key enters the result only when a reaction was appended to its list; a
					// reaction already there by id gives no entry.
					map.put(rc, sc);
				}
			}
		}
		return map;
	}

	/**
	 * psaと同じ種を持つものをcompareAliases中で探す.
	 * 対象は1件だが、どの複製のエイリアスを持つかは定かでない.(可用性の高いリストの順で返す)
	 * 
	 * @param psa
	 * @param compareAliases
	 * @param excludeOfAliasesAsPossible
	 * @param newSic
	 * @param sameOk
	 * @return
	 */
	static PluginSpeciesAlias matchMost(PluginSpeciesAlias psa, PluginSpeciesAlias[] compareAliases,
			PluginSpeciesAlias[] excludeOfAliasesAsPossible, SpeciesIdentifierCreater newSic, boolean sameOk) {
		System.out.println("MatchMost  PSA:" + psa.getSpecies().getName() + "(" + psa.getSpecies().getId() + "."
				+ psa.getAliasID() + ")" + " Compare Size[" + compareAliases.length + "]");

		// Candidates must have an identifier equal to this one; the score below only ranks those
		// candidates.
		Identifier psaIdentifier = newSic.createSingleModelIdentifier(psa.getSpecies());
		int max = 0;
		List<PluginSpeciesAlias> most = new ArrayList<PluginSpeciesAlias>();

		for (PluginSpeciesAlias compare : compareAliases) {
			// ID・エイリアスID両方同じ条件の場合はNGとする.
			if (sameOk == false && psa.getAliasID().equals(compare.getAliasID())) {
				continue;
			}

			// 種が一致しているか.
			Identifier compareIdentifier = newSic.createSingleModelIdentifier(compare.getSpecies());

			if (!psaIdentifier.equals(compareIdentifier)) {
				continue;
			}

			// The score runs from 0 to 6, one point per equal property. E.g. equal activity,
			// homodimer, CV term count and hypothetical flag, different modification counts and
			// both structural-state lists null give 5.
			int simular = 0;
			// アクティブ=1点
			simular += (psa.isActive() == compare.isActive()) ? 1 : 0;
			// 2量体=1点
			simular += (psa.getHomodimer() == compare.getHomodimer()) ? 1 : 0;
			// CVTerms=1点(本当は中身まで一致させるべきだが・・・)
			simular += (psa.getNumCVTerms() == compare.getNumCVTerms()) ? 1 : 0;
			// HypotheticalSpeciesフラグ=1点
			simular += (psa.getHypothetical() == compare.getHypothetical()) ? 1 : 0;
			// 修飾子の数=1点(本来は中身すべてSiteIDが一致していることが前提)
			simular += ((psa.getModifications() == null && compare.getModifications() == null)
					|| (psa.getModifications() != null && compare.getModifications() != null
							&& psa.getModifications().size() == compare.getModifications().size())) ? 1 : 0;
			// 構造状態の数=1点(本来は中身も一致していなければならないが・・・)
			simular += ((psa.getPluginListOfStructuralStates() == null
					&& compare.getPluginListOfStructuralStates() == null)
					|| (psa.getPluginListOfStructuralStates() != null && compare.getPluginListOfStructuralStates() != null
							&& psa.getPluginListOfStructuralStates().size() == compare.getPluginListOfStructuralStates().size())) ? 1 : 0;
			// Keeps every candidate tied at the best score, and a higher score clears the earlier
			// ones. Because max starts at 0 and scores are never negative, the first identifier
			// match is always added.
			boolean add = (most == null || max <= simular);
			if (add) {
				if (max < simular) {
					// 数が現在よりもよければクリア.
					most.clear();
				}
				max = simular;
				most.add(compare);
			}
		}
		// Null when no alias in compareAliases has psa's identifier, apart from any skipped for
		// having psa's alias id.
		if (most.size() == 0) {
			return null;
		}
		// 除外対象のリストを探す.
		PluginSpeciesAlias match = null;
		// Returns the first best-scoring candidate, in compareAliases order, whose alias id is not
		// among the excluded aliases' ids.
		if (excludeOfAliasesAsPossible != null && excludeOfAliasesAsPossible.length != 0) {
			for (PluginSpeciesAlias m : most) {
				boolean found = false;
				for (PluginSpeciesAlias excludeOf : excludeOfAliasesAsPossible) {
					if (m.getAliasID().equals(excludeOf.getAliasID())) {
						found = true;
						break;
					}
				}
				if (found) {
					// 除外リストに含まれていた場合はスキップ.
					continue;
				}
				match = m;
				break;
			}
		} else {
			// 除外対象がいなければ、リストの先頭を返す.
			match = most.get(0);
		}
		return match;
	}

	/**
	 * prと同等の反応をcompareReactions中で探す.
	 * 
	 * @param pr
	 * @param compareReactions
	 * @return
	 */
	static PluginReaction match(PluginReaction pr, PluginReaction[] compareReactions, SBModelFrame frame, PluginModel pm,
			int speciesCompareType, boolean speciesCaseSensitive) {
		// Returns the first reaction in compareReactions whose ReactionContainer equals pr's. Both
		// containers are built from the same frame and pm, and null is returned when there is no
		// match or the array is empty.
		ReactionContainer rc = new ReactionContainer(pr, frame, pm, ReactionContainer.REACTION_COMPARE_TYPE_BASIC, speciesCompareType, speciesCaseSensitive);
		for (PluginReaction compare : compareReactions) {
			ReactionContainer compareRc = new ReactionContainer(compare, frame, pm, ReactionContainer.REACTION_COMPARE_TYPE_BASIC, speciesCompareType,
					speciesCaseSensitive);
			if (rc.equals(compareRc)) {
				return compare;
			}
		}
		return null;
	}

	/**
	 * Replace.
	 * pr2の値をprに設定する.
	 * 
	 * @param pr
	 * @param pr2
	 */
	static void replace(PluginReaction pr, PluginReaction pr2) {
		// pr gets new list containers for reactants, modifiers, products and logic gates, filled
		// from pr2's lists in the same order.
		pr.setListOfReactants(cloneListOf(pr2.getListOfReactants()));

		pr.setListOfModifiers(cloneListOf(pr2.getListOfModifiers()));

		pr.setListOfProducts(cloneListOf(pr2.getListOfProducts()));

		pr.setListOfGLogicGates(cloneListOf(pr2.getListOfGLogicGates()));
	}

	/**
	 * Only the container is new here: each element from toArray is passed to append as it is, in
	 * the same order.
	 */
	static PluginListOf cloneListOf(PluginListOf listOf) {
		PluginListOf newListOf = new PluginListOf();
		for (PluginSBase base : listOf.toArray()) {
			newListOf.append(base);
		}
		return newListOf;
	}

	/**
	 * クローンリスト内の内容をターゲットに反映する.
	 * 
	 * @param frame
	 * @param snapshot
	 */
	static void update(MainWindow mw, CellDesignerPlugin plugin, SBModelFrame frame, Map<Identifier, PluginSpecies> snapshot) {
		// Replaces every value in snapshot with the result of CDUtilities.updatePluginSpecies for
		// frame's model. The keys stay the same, so callers holding the map see the refreshed
		// species.
		selectModel(mw, frame);
		PluginModel pm = plugin.getSelectedModel();
		// Identifierから最新のPluginSpeciesを取得.
		for (Identifier id : snapshot.keySet()) {
			PluginSpecies ps = snapshot.get(id);
			// 最新のPluginSpeciesを取得する
			snapshot.put(id, CDUtilities.updatePluginSpecies(pm, ps));
		}
	}
}
