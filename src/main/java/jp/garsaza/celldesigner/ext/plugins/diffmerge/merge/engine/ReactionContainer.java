/*
 * Wraps one reaction with its model, frame and comparison settings so that reactions from
 * different models can be matched by value, for example as keys in hash-based collections. equals
 * checks the reaction type and the reversible and fast flags. It then checks reactants, modifiers,
 * products and logic gates pair by pair in list order, and in strict mode also the name and
 * kinetic-law formula. Species are compared through Identifiers from a SpeciesIdentifierCreater
 * built on first use. hashCode mixes in the same fields except the kinetic law.
 */
package jp.garsaza.celldesigner.ext.plugins.diffmerge.merge.engine;

import java.util.Vector;

import jp.garsaza.celldesigner.SBModelFrame;
import jp.garsaza.celldesigner.plugin.PluginGLogicGate;
import jp.garsaza.celldesigner.plugin.PluginListOf;
import jp.garsaza.celldesigner.plugin.PluginModel;
import jp.garsaza.celldesigner.plugin.PluginModifierSpeciesReference;
import jp.garsaza.celldesigner.plugin.PluginReaction;
import jp.garsaza.celldesigner.plugin.PluginSpecies;
import jp.garsaza.celldesigner.plugin.PluginSpeciesAlias;
import jp.garsaza.celldesigner.plugin.PluginSpeciesReference;

import plugin.common.identifier.Identifier;
import plugin.common.identifier.SpeciesIdentifierCreater;

public class ReactionContainer {
	/**
	 * Values for reactionCompareType. STRICT also requires equal names, equal kinetic-law formulas
	 * and a line-type check. Any other value behaves as BASIC, because isStrict tests only for
	 * STRICT.
	 */
	public static final int REACTION_COMPARE_TYPE_BASIC = 0;
	public static final int REACTION_COMPARE_TYPE_STRICT = 1;
	
	private PluginReaction pr;
	private SBModelFrame frame;
	private PluginModel  pm;
	private int reactionCompareType;
	private int speciesCompareType;
	private boolean speciesCaseSensitive;
	/**
	 * Null until the first species comparison, then built with the model passed at that moment and
	 * reused afterwards.
	 */
	private SpeciesIdentifierCreater sic;

	
	/**
	 *
	 * コンストラクタ.
	 *
	 * @param pr
	 * @param frame
	 * @param pm
	 * @param reactionCompareType
	 * @param speciesCompareType
	 * @param speciesCaseSensitive
	 */
	public ReactionContainer(
			PluginReaction pr
			,SBModelFrame frame
			,PluginModel pm
			,int reactionCompareType
			,int speciesCompareType
			,boolean speciesCaseSensitive
	){
		this.pr = pr;
		this.frame = frame;
		this.pm = pm;
		this.reactionCompareType = reactionCompareType;
		this.speciesCompareType = speciesCompareType;
		this.speciesCaseSensitive = speciesCaseSensitive;
	}
	
	public PluginReaction getPr() {
		return pr;
	}

	/**
	 * Summary for logging that shows counts only, so two different reactions can print the same.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer("ReactionContainer [");
		sb.append("Reaction[").append(pr.getName()).append("]")
			.append(" Type[").append(pr.getReactionType()).append("]");

		PluginListOf listOf = pr.getListOfReactants();
		sb.append(" Reactants Size[").append(listOf.size()).append("]");
		listOf = pr.getListOfModifiers();
		sb.append(" Modifier Size[").append(listOf.size()).append("]");
		listOf = pr.getListOfProducts();
		sb.append(" Products Size[").append(listOf.size()).append("]");
		listOf = pr.getListOfGLogicGates();
		sb.append(" LogicGates Size[").append(listOf.size()).append("]");

		return sb.toString();

	}
	/* (非 Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj) {
		// Checks run from scalar properties to lists and stop at the first difference, so a
		// differing type or flag is found before any species identifier is built.
		if(this == obj) return true;
		if(!(obj instanceof  ReactionContainer)){
			return false;
		}
		ReactionContainer target = (ReactionContainer)obj;
		// Strict mode only: names must match, and a null name matches only a null name.
		if(isStrict()){
			if(!isEqualReactionName(target.pm,target.pr)) return false;
		}
		if(!isEqualReactionType(target.pm,target.pr)) return false;
		if(!isEqualReversible(target.pm,target.pr)) return false;
		if(!isEqualFast(target.pm,target.pr)) return false;
		if(isStrict()){
			if(!isEqualKineticLaw(target.pm,target.pr)) return false;
		}
		if(!isEqualReactants(target)) return false;
		// Each list check resolves this side's species with this container's model and the other
		// side's with the target's model.
		if(!isEqualModifiers(target.pm,target.pr)) return false;
		if(!isEqualProducts(target.pm,target.pr)) return false;
		if(!isEqualLogicGates(target.pm,target.pr)) return false;
		if(isStrict()){
			if(!isEqualTypeOfLine(target)) return false;
		}
		return true;
	}

	/* (非 Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		// Starts at 1, and for each field multiplies by 31 and adds that field's hash. Booleans
		// add 1231 or 1237, as Boolean.hashCode does. Example, basic mode with a null type,
		// reversible and not fast: 31*1+0 = 31, then 31*31+1231 = 2192, then 2192*31+1237 = 69189.
		final int prime = 31;
		int result = 1;
		// The name counts only in strict mode, matching equals, so basic-mode reactions that
		// differ only by name share a hash.
		if(isStrict()){
			result = prime * result + ((pr.getName() == null)? 0 : pr.getName().hashCode());
		}
		result = prime * result
				+ (( pr.getReactionType() == null) ? 0 : pr.getReactionType().hashCode());
		result = prime * result + (( pr.getReversible()) ? 1231 : 1237);
		result = prime * result + (( pr.getFast()) ? 1231 : 1237);
		PluginListOf listOf = pr.getListOfReactants();
		result = prime * result + ((null == listOf)? 0 : listOf.size());
		for(int i = 0 ; i < listOf.size(); ++i){
			PluginSpeciesReference psr = (PluginSpeciesReference)listOf.get(i);
			// Identifiers are folded in list order, so the same reactants in another order
			// generally give a different hash; equals likewise pairs them by index.
			result = prime * result + getSpeciesComparator(psr.getAlias(),pm).hashCode();
		}
		listOf = pr.getListOfModifiers();
		result = prime * result + ((null == listOf)? 0 : listOf.size());
		for(int i = 0 ; i < listOf.size();++i){
			PluginModifierSpeciesReference psr = (PluginModifierSpeciesReference)listOf.get(i);
			result = prime * result + psr.getModificationType().hashCode();
			result = prime * result + getSpeciesComparator(psr.getAlias(),pm).hashCode();
		}
		listOf = pr.getListOfProducts();
		result = prime * result + ((null == listOf)? 0 : listOf.size());
		for(int i = 0 ; i < listOf.size();++i){
			PluginSpeciesReference psr = (PluginSpeciesReference)listOf.get(i);
			result = prime * result + getSpeciesComparator(psr.getAlias(),pm).hashCode();
		}
		listOf = pr.getListOfGLogicGates();
		result = prime * result + ((null == listOf)? 0 : listOf.size());
		// Each gate adds its type, its modification type and then its aliases' species identifiers
		// in order.
		for(int i = 0 ; i < listOf.size();++i){
			PluginGLogicGate plg = (PluginGLogicGate)listOf.get(i);
			result = prime * result + ((null == plg.getGLogicGateType())? 0 : plg.getGLogicGateType().hashCode());
			result = prime * result + ((null == plg.getModificationType())? 0 : plg.getModificationType().hashCode());
			Vector<PluginSpeciesAlias> psas = plg.getSpeciesAliases();
			for(int j = 0 ; j < psas.size(); ++j){
				result = prime * result + getSpeciesComparator(psas.get(j),pm).hashCode();
			}
		}
		return result;
	}

	private boolean isStrict(){
		if(REACTION_COMPARE_TYPE_STRICT == reactionCompareType){
			return true;
		}
		return false;
	}
	
	private boolean isEqualReactionName(PluginModel targetModel ,PluginReaction target){
		String mine = pr.getName();
		String compare = target.getName();
		// Null equals null, while null against a name, or two differing names, is unequal. The
		// single | evaluates both sides, which does no harm because the second side checks for
		// null first.
		return ( mine == null && compare == null)
		| ( mine != null && mine.equals(compare));
	}
	
	private boolean isEqualReactionType(PluginModel targetModel ,PluginReaction target){
		String mine = pr.getReactionType();
		String compare = target.getReactionType();
		return ( mine == null && compare == null)
		| ( mine != null && mine.equals(compare));
	}
	
	private boolean isEqualReversible(PluginModel targetModel ,PluginReaction target){
		boolean mine = pr.getReversible();
		boolean compare = target.getReversible();
		if(mine == compare) return true;
		return false;
	}
	
	private boolean isEqualFast(PluginModel targetModel ,PluginReaction target){
		boolean mine = pr.getFast();
		boolean compare = target.getFast();
		if(mine == compare) return true;
		return false;
	}
	
	/**
	 * Only the formula text is compared. A missing kinetic law counts as a null formula, so two
	 * reactions without one are equal here.
	 */
	private boolean isEqualKineticLaw(PluginModel targetModel ,PluginReaction target){
		String mine = (pr.getKineticLaw() == null) ? null : pr.getKineticLaw().getFormula();
		String compare = (target.getKineticLaw() == null) ? null : target.getKineticLaw().getFormula();
		return ( mine == null && compare == null)
		| ( mine != null && mine.equals(compare));
	}
	
	private boolean isEqualTypeOfLine(ReactionContainer targetContainer){
		return true;
	}
	
	/**
	 * Modifier overload. The gate overload below applies the same null rule to gate modification
	 * types.
	 */
	private boolean isEqualModificationType(PluginModifierSpeciesReference mineModifier ,PluginModifierSpeciesReference compareModifier){
		String mine = mineModifier.getModificationType();
		String compare = compareModifier.getModificationType();
		return ( mine == null && compare == null)
		| ( mine != null && mine.equals(compare));
	}

	private boolean isEqualModificationType(PluginGLogicGate mineGate, PluginGLogicGate compareGate) {
		String mine = mineGate.getModificationType();
		String compare = compareGate.getModificationType();
		return ( mine == null && compare == null)
				| ( mine != null && mine.equals(compare));
	}
	
	private boolean isEqualLogicGateType(PluginGLogicGate mineGate, PluginGLogicGate compareGate) {
		String mine = mineGate.getGLogicGateType();
		String compare = compareGate.getGLogicGateType();
		return ( mine == null && compare == null)
				| ( mine != null && mine.equals(compare));
	}

	/**
	 * Pairs reactants by index after the size check, so the same species listed in another order
	 * makes the reactions unequal. This side's species resolve with this container's model, and
	 * the target's with targetModel.
	 */
	private boolean isEqualReactants(ReactionContainer targetContainer){
		PluginModel targetModel = targetContainer.pm;
		PluginListOf mine = pr.getListOfReactants();
		PluginListOf compare = targetContainer.pr.getListOfReactants();
		if(!isEqualSize(mine,compare)) return false;
		for(int i = 0 ; i < mine.size(); ++i){
			PluginSpeciesReference minePsr = (PluginSpeciesReference) mine.get(i);
			PluginSpeciesReference comparePsr = (PluginSpeciesReference) compare.get(i);
			if(!isEqualSameSpecies(minePsr,pm,comparePsr,targetModel)) return false;
		}
		return true;
	}

	/**
	 * Each modifier must match on modification type before its species is compared.
	 */
	private boolean isEqualModifiers(PluginModel targetModel ,PluginReaction target){
		PluginListOf mine = pr.getListOfModifiers();
		PluginListOf compare = target.getListOfModifiers();
		if(!isEqualSize(mine,compare)) return false;
		for(int i = 0 ; i < mine.size(); ++i){
			PluginModifierSpeciesReference minePsr = (PluginModifierSpeciesReference) mine.get(i);
			PluginModifierSpeciesReference comparePsr = (PluginModifierSpeciesReference) compare.get(i);
			if(!isEqualModificationType(minePsr,comparePsr)) return false;
			if(!isEqualSameSpecies(minePsr.getAlias(),pm,comparePsr.getAlias(),targetModel)) return false;
		}
		return true;
	}

	private boolean isEqualProducts(PluginModel targetModel ,PluginReaction target){
		PluginListOf mine = pr.getListOfProducts();
		PluginListOf compare = target.getListOfProducts();
		if(!isEqualSize(mine,compare)) return false;
		for(int i = 0 ; i < mine.size(); ++i){
			PluginSpeciesReference minePsr = (PluginSpeciesReference) mine.get(i);
			PluginSpeciesReference comparePsr = (PluginSpeciesReference) compare.get(i);
			if(!isEqualSameSpecies(minePsr,pm,comparePsr,targetModel)) return false;
		}
		return true;
	}

	/**
	 * Gates are paired by index and must match on gate type and modification type before their
	 * aliases are compared.
	 */
	private boolean isEqualLogicGates(PluginModel targetModel, PluginReaction target) {
		PluginListOf mine = pr.getListOfGLogicGates();
		PluginListOf compare = target.getListOfGLogicGates();
		if(!isEqualSize(mine,compare)) return false;
		for(int i = 0 ; i < mine.size(); ++i){
			PluginGLogicGate mineGate = (PluginGLogicGate) mine.get(i);
			PluginGLogicGate compareGate = (PluginGLogicGate) compare.get(i);
			if(!isEqualLogicGateType(mineGate,compareGate)) return false;
			if(!isEqualModificationType(mineGate,compareGate)) return false;
			Vector<PluginSpeciesAlias> minePsas = mineGate.getSpeciesAliases();
			Vector<PluginSpeciesAlias> comparePsas = compareGate.getSpeciesAliases();
			// Aliases are paired by index, and gates with different numbers of aliases differ.
			if(minePsas.size() != comparePsas.size()) return false;
			for(int j = 0 ; j < minePsas.size() ; ++j){
				if(!isEqualSameSpecies(minePsas.get(j),pm,comparePsas.get(j),targetModel)) return false;
			}
		}
		return true;
	}
	
	
	
	/**
	 * Speciesを比較可能なIdentifierに変換する
	 */
	private Identifier getSpeciesComparator(PluginSpeciesAlias psa,PluginModel pm) {
		PluginSpecies ps = psa.getSpecies();
		if(null == sic){
			sic = new SpeciesIdentifierCreater(frame,pm,this.speciesCompareType,this.speciesCaseSensitive);
		}
		return sic.createSingleModelIdentifier(ps);

	}

	/**
	 * A null list on either side passes. Otherwise sizes must match; for example, 2 reactants
	 * against 3 returns false.
	 */
	private boolean isEqualSize(PluginListOf mineList , PluginListOf compareList){
		if( null == mineList || null == compareList) return true;
		if( mineList.size() != compareList.size()) return false;
		return true;
	}

	private boolean isEqualSameSpecies(PluginSpeciesReference minePsr, PluginModel minePm,PluginSpeciesReference comparePsr , PluginModel comparePm) {
		return isEqualSameSpecies(minePsr.getAlias(),minePm,comparePsr.getAlias(),comparePm);
	}
	
	/**
	 * Identifier.equals decides what counts as the same species, under the species compare type
	 * and case sensitivity given to the creator.
	 */
	private boolean isEqualSameSpecies(PluginSpeciesAlias minePsa, PluginModel minePm,PluginSpeciesAlias comparePsa , PluginModel comparePm) {
		Identifier mineSc = getSpeciesComparator(minePsa,minePm);
		Identifier compareSc = getSpeciesComparator(comparePsa,comparePm);
		return mineSc.equals(compareSc);
	}
	

}
