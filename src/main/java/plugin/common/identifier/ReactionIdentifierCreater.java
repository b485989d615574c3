/*
 * Builds reaction identifiers and, for species aliases, finds the complex that holds the alias's
 * species. The model is reached through the stored frame. The plugin alias is first resolved to
 * the model's own alias through the species annotation, and then the complexes in the frame's
 * structure are scanned. The compare type and case flag are only stored here and exposed through
 * accessors.
 */
package plugin.common.identifier;

import java.util.Vector;

import jp.fric.graphics.draw.GStructure;
import jp.garsaza.celldesigner.ComplexSpeciesAlias;
import jp.garsaza.celldesigner.SBModel;
import jp.garsaza.celldesigner.SBModelFrame;
import jp.garsaza.celldesigner.SpeciesAlias;
import jp.garsaza.celldesigner.plugin.PluginModel;
import jp.garsaza.celldesigner.plugin.PluginReaction;
import jp.garsaza.celldesigner.plugin.PluginSpeciesAlias;
import jp.garsaza.celldesigner.sbmlExtension.SpeciesAnnotation;
import jp.garsaza.sbml.util.LibSBMLUtil;

import org.sbml.libsbml.Species;

/**
 * 識別子の生成処理のみを提供する、簡略化したクラスです。
 */
public class ReactionIdentifierCreater {
	private SBModelFrame frame;
	
	private PluginModel pm;
	
	private int compareType;
	
	private boolean caseSensitive;
	
	private Vector<PluginSpeciesAlias> includedList;
	
	public ReactionIdentifierCreater(SBModelFrame frame,  PluginModel pm, int compareType, boolean caseSensitive) {
		this.frame = frame;
		this.pm = pm;
		this.compareType = compareType;
		this.caseSensitive = caseSensitive;
	}

	/**
	 * The identifier gets the defaults of ReactionIdentifier's one-argument constructor: species
	 * name plus compartment, case sensitive.
	 */
	public ReactionIdentifier create(PluginReaction ps) {
		return new ReactionIdentifier(ps);
	}
	

	/**
	 * 渡されたPluginSpeciesAliasがコンプレックスへ含まれている場合、所属しているコンプレックスの名前を取得します。
	 * 所属していない場合にはnullを返却します。
	 * @param psa PluginSpeciesAlias
	 * @return 所属しているコンプレックス名/nullの場合は所属なし
	 */
	public String getIncludedSpeciesCompartmentName(PluginSpeciesAlias psa) {

		initIncludedList();

		// Without a resolvable model alias there is nothing to match, so the alias is reported as
		// outside any complex.
		SpeciesAlias sa = getRealSpeciesAlias(frame.getSBModel(), psa);
		if (sa == null) return null;

		GStructure structure = frame.getSBModel().getGStructure();

		Vector<ComplexSpeciesAlias> containables = structure.getContainableAtoms();
		for (ComplexSpeciesAlias csa : containables) {
			Vector<SpeciesAlias> inners = csa.getTargets();
			for (SpeciesAlias a : inners) {
				// The match is on the original species, so any complex that contains an alias of
				// the same species counts. The first such complex in the structure's order is
				// returned.
				if (a.getOriginalSpecies().equals(sa.getOriginalSpecies())) {
					return csa.getName();
				}
			}
		}
		return null;
	}

	/**
	 * PluginSpeciesAliasに対応するモデル上のSpeciesAliasを取得します。見つからない場合や取得に失敗した場合はnullを返却します。
	 */
	public static final SpeciesAlias getRealSpeciesAlias(SBModel sbModel,PluginSpeciesAlias pSpeciesAlias) {

		SpeciesAlias alias = null;

		// Any exception thrown while walking the model, species, annotation or alias list ends in
		// a null result instead of propagating, including one caused by a null along the way.
		try {
			Species origin = sbModel.getModel().getSpecies(pSpeciesAlias.getSpecies().getId());
			if (origin == null) {
				return alias;
			}
			SpeciesAnnotation annotation = (SpeciesAnnotation)LibSBMLUtil.getAnnotation(sbModel, origin, null);

			Vector listOfReferingAliases = annotation.getReferingAliases();
			for (int i = 0 ;i < listOfReferingAliases.size() ;i++) {
				SpeciesAlias candidate = (SpeciesAlias)listOfReferingAliases.get(i);
				// The model alias's name is compared with the plugin alias ID. The first match
				// ends the loop, and a list with no match leaves the result null.
				if (candidate.getName().equals(pSpeciesAlias.getAliasID())) {
					alias = candidate;
					break;
				}
			}
			return alias;

		} catch (Exception myErr) {
			return null;
		}
	}

	private void initIncludedList() {
	}
	public SBModelFrame getFrame() {
		return frame;
	}


	public void setFrame(SBModelFrame frame) {
		this.frame = frame;
	}


	public PluginModel getPm() {
		return pm;
	}


	public void setPm(PluginModel pm) {
		this.pm = pm;
	}


	public int getCompareType() {
		return compareType;
	}


	public void setCompareType(int compareType) {
		this.compareType = compareType;
	}


	public boolean isCaseSensitive() {
		return caseSensitive;
	}


	public void setCaseSensitive(boolean caseSensitive) {
		this.caseSensitive = caseSensitive;
	}
	
}
