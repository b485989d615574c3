/*
 * Identifies a species alias by its alias ID plus a SpeciesIdentifier built from the alias's
 * species. The name, compartment, complex flag, compare type and case flag are all delegated to
 * that inner identifier. Equality and hashing combine the inner identifier with the alias ID, and
 * the comparator orders by the toString text.
 */
package plugin.common.identifier;

import java.util.Comparator;

import jp.garsaza.celldesigner.plugin.PluginSpeciesAlias;

/**
 * 識別子として種エイリアス単位まで見る場合のクラスです。
 */
public class SpeciesAliasIdentifier implements SpeciesCompareType {

	/** このIDが表す種エイリアス */
	private PluginSpeciesAlias psa;
	
	/** 内部に持つ種の識別子 */
	private SpeciesIdentifier si;
	

	public SpeciesAliasIdentifier(PluginSpeciesAlias psa, String compartmentName, boolean includedInComplex) {
		// The defaults compare species name and compartment (flags 1|2 = 3) and are case
		// sensitive.
		this(psa, compartmentName, includedInComplex, TYPE_SPECIES_NAME|TYPE_COMPARTMENT, true);
	}

	public SpeciesAliasIdentifier(PluginSpeciesAlias psa, String compartmentName, boolean includedInComplex, int compareType, boolean caseSensitive) {

		this.psa = psa;
		// The caller supplies the compartment name and complex flag. The creator class derives
		// them from complex membership or from the species compartment.
		this.si = new SpeciesIdentifier(psa.getSpecies(), compartmentName, includedInComplex, compareType, caseSensitive);
	}

	public String getSpeciesName() {
		return this.si.getSpeciesName();
	}

	public String getCompartmentName() {
		return this.si.getCompartmentName();
	}

	public boolean isIncludedInComplex() {
		return this.si.isIncludedInComplex();
	}

	public int getCompareType() {
		return this.si.getCompareType();
	}

	public boolean isCaseSensitive() {
		return this.si.isCaseSensitive();
	}

	/**
	 * This changes equals and hashCode, because the inner compartment name is part of both
	 * whenever the compartment flag is set. It must not be called while the identifier is held in
	 * a hashed or sorted collection.
	 */
	public void setCompartmentName(String compartmentName) {
		this.si.setCompartmentName(compartmentName);
	}

	public static Comparator<SpeciesAliasIdentifier> createComparator(final boolean isCaseSensitive) {

		return new Comparator<SpeciesAliasIdentifier>() {

			/* (非 Javadoc)
			 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
			 */
			public int compare(SpeciesAliasIdentifier o1, SpeciesAliasIdentifier o2) {
				// Equal identifiers give 0. Otherwise the toString text starts with the alias ID,
				// so aliases with different IDs are ordered by ID first.
				return o1.equals(o2) 
				? 0 
				: isCaseSensitive 
				? o1.toString().compareTo(o2.toString()) 
				: o1.toString().compareToIgnoreCase(o2.toString());
			}
		};
	}

	/* (非 Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("SpeciesAliasIdentifier ");
		builder.append("[");
		{
			builder.append("SpeciesAlias").append("[").append(psa.getAliasID()).append("]");
			builder.append(" ");
			builder.append("Species").append("[").append(si).append("]");
		}
		builder.append("]");

		return builder.toString();
	}

	/** 
	 * この識別子はequalsから<code>CompareType</code>、<code>CaseSensitive</code>も無視することが出来ない。
	 * ゆえに種単位で何れかが違うだけで、他がいくら異なっても同一とみなすことが出来ない。
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (!(obj instanceof SpeciesAliasIdentifier)) return false;

		SpeciesAliasIdentifier target = (SpeciesAliasIdentifier) obj;

		{
			boolean isSame = true;
			isSame = isSame && si.equals(target.si);
			// The alias ID is always compared case-sensitively, whatever the inner identifier's
			// case flag is.
			isSame = isSame && isSame(psa.getAliasID(), target.psa.getAliasID(), true);

			return isSame;
		}
	}

	/** 
	 * この識別子はhashCodeから<code>CompareType</code>、<code>CaseSensitive</code>も無視することが出来ない。
	 * ゆえに種単位で何れかが違うだけで、他がいくら異なっても同一とみなすことが出来ない。
	 */
	@Override
	public int hashCode() {
		final int m = 31;
		int result = 1;
		{
			result = result * m + si.hashCode();
			// Hashes the same two parts that equals compares, so equal identifiers always produce
			// the same hash.
			result = result * m + (psa.getAliasID() == null ? 0 : psa.getAliasID().hashCode());
		}
		return result;
	}

	private boolean isSame(String s1, String s2, boolean caseSensitive) {
		if (s1 == null || s2 == null) {
			return s1 == s2;
		}
		return caseSensitive ? s1.equals(s2) : s1.equalsIgnoreCase(s2);
	}

}
