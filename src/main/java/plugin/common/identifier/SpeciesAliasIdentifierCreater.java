/*
 * Turns plugin species aliases into SpeciesAliasIdentifier keys using the creator's compare type
 * and case flag. For each alias it first resolves the model's own alias through the species
 * annotation, then looks in the frame's structure for a complex that holds that alias. The complex
 * name, or failing that the species compartment name, becomes the identifier's compartment name.
 * The frame and the plugin model must both be set before create is called, because create reads
 * both.
 */
package plugin.common.identifier;

import java.util.Vector;

import jp.fric.graphics.draw.GStructure;
import jp.garsaza.celldesigner.ComplexSpeciesAlias;
import jp.garsaza.celldesigner.SBModel;
import jp.garsaza.celldesigner.SBModelFrame;
import jp.garsaza.celldesigner.SpeciesAlias;
import jp.garsaza.celldesigner.plugin.PluginCompartment;
import jp.garsaza.celldesigner.plugin.PluginModel;
import jp.garsaza.celldesigner.plugin.PluginSpeciesAlias;
import jp.garsaza.celldesigner.sbmlExtension.SpeciesAnnotation;
import jp.garsaza.sbml.util.LibSBMLUtil;

import org.sbml.libsbml.Species;

/**
 * 識別子の生成処理のみを提供する、簡略化したクラスです。
 */
public class SpeciesAliasIdentifierCreater {
	private SBModelFrame frame;
	
	private PluginModel pm;
	
	private int compareType;
	
	private boolean caseSensitive;
	
	private Vector<PluginSpeciesAlias> includedList;
	
	public SpeciesAliasIdentifierCreater(SBModelFrame frame,  PluginModel pm, int compareType, boolean caseSensitive) {
		this.frame = frame;
		this.pm = pm;
		this.compareType = compareType;
		this.caseSensitive = caseSensitive;
	}

	public SpeciesAliasIdentifier create(PluginSpeciesAlias psa) {
	
		// A compartment ID that the model does not know yields null, and the next step treats that
		// the same as a missing name.
		PluginCompartment pc = pm.getCompartment(psa.getSpecies().getCompartment());
		
		boolean isIncludedInComplex = false;
		String compartmentName;
		// コンプレックスに含まれる場合はコンプレックス名、それ以外はコンパートメント名（無ければ"default"）を使う
		{
			String complexName = getIncludedSpeciesCompartmentName(psa);
			isIncludedInComplex = complexName != null;
			// For example, an alias inside complex "C1" gets "C1" and true. A free alias in
			// compartment "cytosol" gets "cytosol" and false. A free alias whose compartment is
			// missing or has an empty name gets "default".
			compartmentName = complexName == null 
				? (pc == null || pc.getName() == null || pc.getName().length() == 0 
					? "default" 
					: pc.getName())
				: complexName;
		}
		
		return new SpeciesAliasIdentifier(psa, compartmentName, isIncludedInComplex, this.compareType, this.caseSensitive);
	}

	/**
	 * 渡されたPluginSpeciesAliasがコンプレックスへ含まれている場合、所属しているコンプレックスの名前を取得します。
	 * 所属していない場合にはnullを返却します。
	 * @param psa PluginSpeciesAlias
	 * @return 所属しているコンプレックス名/nullの場合は所属なし
	 */
	public String getIncludedSpeciesCompartmentName(PluginSpeciesAlias psa) {

		initIncludedList();

		SpeciesAlias sa = getRealSpeciesAlias(frame.getSBModel(), psa);
		// An alias that cannot be resolved is reported as outside any complex, so create falls
		// back to the compartment name.
		if (sa == null) return null;

		GStructure structure = frame.getSBModel().getGStructure();

		Vector<ComplexSpeciesAlias> containables = structure.getContainableAtoms();
		for (ComplexSpeciesAlias csa : containables) {
			Vector<SpeciesAlias> inners = csa.getTargets();
			for (SpeciesAlias a : inners) {
				// Matches by alias name, so only the complex holding this very alias counts.
				if (a.getName().equals(sa.getName())) {
					// The first complex in the structure's order that holds the alias is the one
					// returned.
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

		// Any exception raised while walking the model, species, annotation and alias list is
		// caught and turned into null, including one caused by a null along the way.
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
