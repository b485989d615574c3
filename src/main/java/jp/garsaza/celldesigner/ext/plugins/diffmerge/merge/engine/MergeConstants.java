package jp.garsaza.celldesigner.ext.plugins.diffmerge.merge.engine;

/**
 * マージ方式を指定するための定数
 */
public interface MergeConstants{
	/** マージ方式：デフォルト */
	public static final int MERGE_TYPE_DEFAULT = 0;
	/** マージ方式：種を自動でマージ */
	public static final int MERGE_TYPE_AUTO_MERGE_SPECIES = 1;
	/** マージ方式：反応を自動でマージ */
	public static final int MERGE_TYPE_AUTO_MERGE_REACTIONS = 2;

	/** オプションで指定する値：種を含めない */
	public static final int OPTION_EXCLUDE_SPECIES = 0x0001;
	/** オプションで指定する値：種タイプを含めない(version4.1以降のモデル用) */
	public static final int OPTION_EXCLUDE_SPECIES_TYPES = 0x0004;
	/** オプションで指定する値：反応を含めない */
	public static final int OPTION_EXCLUDE_REACTIONS = 0x0002;
	/** オプションで指定する値：コンパートメントを含めない */
	public static final int OPTION_EXCLUDE_COMPARTMENTS = 0x0008;
	/** オプションで指定する値：コンパートメントタイプを含めない(version4.1以降のモデル用) */
	public static final int OPTION_EXCLUDE_COMPARTMENT_TYPES = 0x0010;
	/** オプションで指定する値：コンストレイントを含めない(version4.1以降のモデル用) */
	public static final int OPTION_EXCLUDE_CONSTRAINTS = 0x0020;
	/** オプションで指定する値：イベントを含めない */
	public static final int OPTION_EXCLUDE_EVENTS = 0x0040;
	/** オプションで指定する値：ファンクション定義を含めない */
	public static final int OPTION_EXCLUDE_FUNCTION_DIFINITIONS = 0x0080;
	/** オプションで指定する値：イニシャルアサインを含めない(version4.1以降のモデル用) */
	public static final int OPTION_EXCLUDE_INITIAL_ASSIGNMENTS = 0x0100;
	/** オプションで指定する値：パラメータを含めない */
	public static final int OPTION_EXCLUDE_PARAMETERS = 0x0200;
	/** オプションで指定する値：ルールを含めない */
	public static final int OPTION_EXCLUDE_RULES = 0x0400;
}
