/*
 * Identifies a species by its name, a compartment name, a complex flag, a compare type and a case
 * flag. equals checks these fields one by one and checks the compartment name only when the
 * compartment bit is set. hashCode hashes the same fields, so equal identifiers hash alike. The
 * comparator falls back to the toString text, which lists the same fields.
 */
package plugin.common.identifier;

import java.util.Comparator;

import jp.garsaza.celldesigner.plugin.PluginSpecies;

/**
 * @see SpeciesAliasIdentifier
 */
public class SpeciesIdentifier implements SpeciesCompareType {

	/**
	 * このIDが表すPluginSpecies
	 */
	private PluginSpecies ps;
	
	/**
	 * 比較タイプ。TYPE_COMPARTMENTを含む場合はcompartmentNameが使用される
	 * @see SpeciesCompareType#TYPE_COMPARTMENT
	 */
	private int compareType;
	
	/**
	 * 比較器判定用compartment名
	 * 種Aliasが何れかのコンパートメントに所属しているとは限らないため、コンパートメント名で比較するときは、
	 * コンプレックスに所属している場合はコンプレックスAlias名、
	 * 独立している場合は定数宣言したこのフィールドの内容名に置き換えるようにしてください。
	 */
	private String compartmentName;
	
	
	/**
	 * True when the compartment name came from an enclosing complex rather than from a
	 * compartment. equals requires both sides to agree on this flag.
	 */
	private boolean includedInComplex;
	
	
	/**
	 * 比較で大文字小文字を区別する場合にtrue
	 */
	private boolean caseSensitive;
	
	
	/**
	 * 比較タイプを指定しないコンストラクタです。
	 * 
	 * @param ps PluginSpecies
	 * @param compartmentName 比較用ルールからコンパートメント未設定例外時用に指定された名称
	 * @param includedInComplex コンプレックスに所属している場合はtrue
	 */
	public SpeciesIdentifier(PluginSpecies ps,  String compartmentName,  boolean includedInComplex) {
		// Uses compare type 3 (species name and compartment) and is case sensitive.
		this(ps, compartmentName, includedInComplex, TYPE_SPECIES_NAME|TYPE_COMPARTMENT, true);
	}
	
	public SpeciesIdentifier(PluginSpecies ps,  String compartmentName,  boolean includedInComplex,  int compareType,  boolean caseSensitive) {

		this.ps = ps;
		
		this.compartmentName = compartmentName;
		
		this.includedInComplex = includedInComplex;
		
		this.compareType = compareType;
		
		this.caseSensitive = caseSensitive;
	}
	
	public String getSpeciesName() {
		return ps.getName();
	}
	
	public String getCompartmentName() {
		return compartmentName;
	}

	public boolean isIncludedInComplex() {
		return includedInComplex;
	}

	public int getCompareType() {
		return compareType;
	}

	public boolean isCaseSensitive() {
		return caseSensitive;
	}

	/**
	 * When the compartment bit is set, this changes equals and hashCode, so the identifier must
	 * not be changed while it is held in a hashed or sorted collection.
	 */
	public void setCompartmentName(String compartmentName) {
		this.compartmentName = compartmentName;
	}

	/**
	 * The flag passed here decides how the toString texts are compared. It is separate from each
	 * identifier's own case flag.
	 */
	public static Comparator<SpeciesIdentifier> createComparator(final boolean isCaseSensitive) {
		
		return new Comparator<SpeciesIdentifier>() {
			
			/* (非 Javadoc)
			 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
			 */
			public int compare(SpeciesIdentifier o1, SpeciesIdentifier o2) {
				// Equal identifiers give 0. Otherwise the order follows the toString text, which
				// begins with the species name.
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
		builder.append("SpeciesIdentifier ");
		builder.append("[");
		{
			builder.append("Species").append("[").append(ps.getName()).append("]");
			builder.append(" ");
			builder.append("Compartment").append("[").append(compartmentName).append("]");
			builder.append(" ");
			builder.append("includedInComplex").append("[").append(isIncludedInComplex()).append("]");
			builder.append(" ");
			builder.append("compareType").append("[").append(compareType).append("]");
			builder.append(" ");
			builder.append("caseSensitive").append("[").append(caseSensitive).append("]");
		}
		builder.append("]");
		
		return builder.toString();
	}

	/* (非 Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (!(obj instanceof SpeciesIdentifier)) return false;
		SpeciesIdentifier target = (SpeciesIdentifier) obj;

		boolean isSame = true;
		// Differing case flags or compare types make two identifiers unequal before any name is
		// checked.
		isSame = isSame && caseSensitive == target.caseSensitive;
		isSame = isSame && compareType == target.compareType;
		isSame = isSame && includedInComplex == target.includedInComplex;
		// With compare type 1, 1 & 2 = 0, so "ATP" in "cytosol" equals "ATP" in "nucleus". With
		// compare type 3, 3 & 2 = 2, and the compartments must also match.
		if ((compareType & SpeciesCompareType.TYPE_COMPARTMENT) > 0) {
			isSame = isSame && isSame(compartmentName, target.compartmentName, caseSensitive);
		}
		// The species name is always compared, whether or not the TYPE_SPECIES_NAME bit is set.
		isSame = isSame && isSame(getSpeciesName(), target.getSpeciesName(), caseSensitive);
		// Because this overload returns true, two identifiers with equal names but different
		// PluginSpecies objects can still be equal.
		isSame = isSame && isSame(ps, target.ps);
		

		return isSame;
	}

	/* (非 Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		final int m = 31;
		int result = 1;
		{
			// Hashes only what equals compares, in lower case when case is ignored.
			result = result * m + (ps.getName() == null ? 0 : (caseSensitive ? ps.getName() : ps.getName().toLowerCase()).hashCode());
			// When the compartment bit is clear, the compartment contributes 0 to the hash,
			// matching equals, which ignores the compartment in that case.
			result = result * m + (compartmentName == null || (compareType & SpeciesCompareType.TYPE_COMPARTMENT) == 0 ? 0
					: (caseSensitive ? compartmentName : compartmentName.toLowerCase()).hashCode());
			result = result * m + (includedInComplex ? 1 : 0);
			result = result * m + compareType; 
			result = result * m + (caseSensitive ? 1 : 0);
		}
		return result;
	}

	/**
	 * Two null strings count as the same, while one null against a non-null string never does.
	 */
	private boolean isSame(String s1, String s2, boolean caseSensitive) {
		if (s1 == null || s2 == null) {
			return s1 == s2;
		}
		return caseSensitive ? s1.equals(s2) : s1.equalsIgnoreCase(s2);
	}

	/**
	 * 種そのものの比較は行わず、常に一致とみなします。
	 */
	private boolean isSame(PluginSpecies ps1, PluginSpecies ps2) {
		return true;
	}
	
}
