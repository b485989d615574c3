/*
 * Keys a species from a single model by its ID alone. equals and hashCode look only at the species
 * ID, while the compartment name and complex flag are simply carried for callers. The comparator
 * sorts by species name and then by ID, and it returns 0 first whenever equals holds.
 */
package plugin.common.identifier;

import java.util.Comparator;

import jp.garsaza.celldesigner.plugin.PluginSpecies;

/**
 * ある一つのモデルから取得した種を識別するためのキーを表します。<br>
 * 種のIDだけで同一判定を行うので、コンプレックス＞コンパートメント、コンパートメント＞種といった複数のモデルと比較する
 * 時に必要となるキー情報を付加することが出来ません。<br>
 * たんに種の比較のために用意されたクラスです。
 */
public class SingleModelSpeciesIdentifier implements Identifier, SpeciesCompareType {

	/**
	 * このIDが表すPluginSpecies
	 */
	private PluginSpecies ps;
	
	/**
	 * 比較器判定用compartment名
	 * 種Aliasが何れかのコンパートメントに所属しているとは限らないため、コンパートメント名で比較するときは、
	 * コンプレックスに所属している場合はコンプレックスAlias名、
	 * 独立している場合は定数宣言したこのフィールドの内容名に置き換えるようにしてください。
	 */
	private String compartmentName;
	
	/**
	 * コンプレックスに所属している場合にtrue
	 */
	private boolean includedInComplex;



	/**
	 * コンストラクタです。
	 * 
	 * @param ps PluginSpecies
	 * @param compartmentName 比較用ルールからコンパートメント未設定例外時用に指定された名称
	 * @param includedInComplex コンプレックスに所属している場合はtrue
	 */
	public SingleModelSpeciesIdentifier(PluginSpecies ps, String compartmentName, boolean includedInComplex) {
		this.ps = ps;
		this.compartmentName = compartmentName;
		this.includedInComplex = includedInComplex;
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

	/**
	 * 識別子のためのContainerで使う比較器を提供します。
	 * @return 比較器
	 */
	public Comparator<? extends Identifier> createComparator() {
		// The instance takes no part in the result, because the same static comparator is built
		// every time.
		return createBasicComparator();
	}

	/**
	 * 種の名前、次いでIDで比較する比較器を生成します。
	 */
	public static Comparator<SingleModelSpeciesIdentifier> createBasicComparator() {

		return new Comparator<SingleModelSpeciesIdentifier>() {

			/** * 比較で大文字小文字を区別する場合にtrue */
			final boolean isCaseSensitive = true;

			/**
			 * @see Comparator#compare(Object, Object)
			 */
			public int compare(SingleModelSpeciesIdentifier o1, SingleModelSpeciesIdentifier o2) {

				/* equalsで一致する場合は同一とみなす */
				if (o1.equals(o2))
					return 0;

				/* 先ず名前で比較 */
				{
					// Null names sort as the empty string, so a species without a name comes
					// before any named one. For example, "ADP" against "ATP" gives 'D' minus 'T',
					// which is negative.
					String n1 = nullEscape(o1.getSpeciesName());
					String n2 = nullEscape(o2.getSpeciesName());
					int resultByName = n1.compareTo(n2);
					if (resultByName != 0) {
						return resultByName;
					}
				}

				/* 次いでIDで比較*/
				{
					// This is reached only when the names tie. For the same name "A", the IDs "s1"
					// and "s2" give a negative result, so the ID breaks ties between distinct
					// species.
					String i1 = nullEscape(o1.ps.getId());
					String i2 = nullEscape(o2.ps.getId());
					return i1.compareTo(i2);
				}
			}
			private String nullEscape(String string) {
				return string == null ? "" : string;
			}
		};
	}

	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("SingleModelSpeciesIdentifier ");
		builder.append("[ps.id=").append(ps.getId()).append("] ");
		builder.append("[ps.name=").append(ps.getName()).append("]");
		return builder.toString();
	}

	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Only the ID is hashed, matching equals. Identifiers with the same species ID therefore
		// hash alike whatever their compartment name or complex flag.
		result = prime * result + ((ps == null) ? 0 : ps.getId().hashCode());
		return result;
	}

	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// An exact class match is required, so an instance of a subclass is never equal to one of
		// this class.
		if (getClass() != obj.getClass())
			return false;

		SingleModelSpeciesIdentifier other = (SingleModelSpeciesIdentifier) obj;

		// Two identifiers that both lack a species are equal. Otherwise the species IDs must match
		// exactly.
		if (this.ps == null) {
			if (other.ps != null) {
				return false;
			}
		} else {
			if (!this.ps.getId().equals(other.ps.getId())) {
				return false;
			}
		}

		return true;
	}
}
