package plugin.common.identifier;

/**
 * Bit flags for what identifiers compare: species name is 1 and compartment is 2. Combine them
 * with OR, giving 3 for both.
 */
public interface SpeciesCompareType {
	/**
	 * 種名の比較の場合に関する定数です。
	 */
	public static final int TYPE_SPECIES_NAME = 0x01;

	/**
	 * コンパートメント名の比較の場合に関する定数です。
	 */
	public static final int TYPE_COMPARTMENT = 0x01 << 0x1;
}
