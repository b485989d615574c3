/*
 * Identifies a reaction by its name together with a comparison type and a case flag, so that
 * reactions can be used as keys in hashed or sorted collections. equals and hashCode both combine
 * these three values, and the comparator orders by the toString text once equals has ruled out a
 * match.
 */
package plugin.common.identifier;

import java.util.Comparator;

import jp.garsaza.celldesigner.plugin.PluginReaction;

public class ReactionIdentifier implements SpeciesCompareType {

	/**
	 * このIDが表すPluginReaction
	 */
	private PluginReaction ps;

	/**
	 * 比較タイプ
	 * @see SpeciesCompareType#TYPE_COMPARTMENT
	 */
	private int compareType;

	/**
	 * 比較で大文字小文字を区別する場合にtrue
	 */
	private boolean caseSensitive;

	/**
	 * The defaults compare species name and compartment (flags 1|2 = 3) and are case sensitive.
	 */
	public ReactionIdentifier(PluginReaction ps) {
		this(ps, TYPE_SPECIES_NAME|TYPE_COMPARTMENT, true);
	}
	
	public ReactionIdentifier(PluginReaction ps, int compareType, boolean caseSensitive) {

		this.ps = ps;

		this.compareType = compareType;

		this.caseSensitive = caseSensitive;
	}

	public String getSpeciesName() {
		return ps.getName();
	}

	public int getCompareType() {
		return compareType;
	}

	public boolean isCaseSensitive() {
		return caseSensitive;
	}

	/**
	 * The flag passed here decides how the toString texts are compared. It is independent of each
	 * identifier's own caseSensitive value.
	 */
	public static Comparator<ReactionIdentifier> createComparator(final boolean isCaseSensitive) {

		return new Comparator<ReactionIdentifier>() {

			/* (非 Javadoc)
			 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
			 */
			public int compare(ReactionIdentifier o1, ReactionIdentifier o2) {
				// Equal identifiers give 0. Otherwise the order follows the text built by
				// toString, which starts with the reaction name and is followed by the compare
				// type and the case flag.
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
		return new StringBuilder("ReactionIdentifier [Reaction[").append(ps.getName()).append("] compareType[").append(compareType)
				.append("] caseSensitive[").append(caseSensitive).append("]]").toString();
	}

	/* (非 Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (!(obj instanceof ReactionIdentifier)) return false;
		ReactionIdentifier target = (ReactionIdentifier) obj;

		boolean isSame = true;
		isSame = isSame && caseSensitive == target.caseSensitive;
		isSame = isSame && compareType == target.compareType;
		// The name test runs last and uses this identifier's case flag, since the case flags of
		// both sides are already required to match above.
		isSame = isSame && isSame(getSpeciesName(), target.getSpeciesName(), caseSensitive);

		return isSame;
	}



	/* (非 Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {

		final int m = 31;
		int result = 1;

		// Without case sensitivity the name is hashed in lower case, as equals ignores case then.
		result = result * m + (ps.getName() == null ? 0 : (caseSensitive ? ps.getName() : ps.getName().toLowerCase()).hashCode());
		result = result * m + compareType; 
		result = result * m + (caseSensitive ? 1 : 0);
		
		return result;
	}

	/**
	 * Two null names count as the same, while one null name against a non-null name never does.
	 */
	private boolean isSame(String s1, String s2, boolean caseSensitive) {
		if (s1 == null || s2 == null) {
			return s1 == s2;
		}
		return caseSensitive ? s1.equals(s2) : s1.equalsIgnoreCase(s2);
	}

}
