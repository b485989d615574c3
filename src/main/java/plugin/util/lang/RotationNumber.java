package plugin.util.lang;

/**
 * 整数を循環させる。<br>
 *
 */
public abstract class RotationNumber {
	/**
	 * 最小値
	 */
	private final int min;

	/**
	 * 回転種別
	 */
	public enum RotationType {
		/**
		 * 次へ
		 */
		NEXT,

		/**
		 * 前へ
		 */
		PREV
	}

	/**
	 * コンストラクタ
	 */
	public RotationNumber() {
		this(0 /* min */);
	}

	/**
	 * コンストラクタ
	 * @param min 最小値
	 */
	public RotationNumber(int min) {
		this.min = min;
	}

	/**
	 * 現在値を返す。<br>
	 * 【説明】<br>
	 * { min, min + unit, min + unit + unit, ..., max }<br>
	 * @param type 回転種別
	 * @return 現在値
	 */
	protected int getValue(RotationType type) {
		// The base does not store the result, so subclasses must keep it as current. Wrapping
		// resets to the far end: with min 0, max 10 and unit 3, next goes from 9 to 0 and prev
		// goes from 0 to 10.
		int index = current();
		int max = max();

		if (RotationType.NEXT == type) {
			index += unit();
			if (index > max) {
				index = min;
			}

		} else if (RotationType.PREV == type) {
			index -= unit();
			if (index < min) {
				index = max;
			}

		} else {
			// Only reachable with a null type.
			throw new IllegalArgumentException("Unknown Rotation Type Type:" + type);
		}

		return index;
	}

	/**
	 * 次へ
	 * @return 現在値の次
	 */
	public final int next() {
		return getValue(RotationType.NEXT);
	}

	/**
	 * 前へ
	 * @return 現在値の前
	 */
	public final int prev() {
		return getValue(RotationType.PREV);
	}

	/**
	 * @return  現在値
	 */
	public abstract int current();

	/**
	 * @return 最大値
	 */
	public abstract int max();

	/**
	 * @return 最小値
	 */
	public final int min() {
		return min;
	}

	/**
	 * 単位。<br>
	 * 【説明】<br>
	 * <pre>
	 * 例:
	 * min = 0, max = 10
	 * unit = 1
	 *
	 * 値は以下のように変化する。
	 * { 0, 1, 2, 3, ..., 10 }
	 *
	 * 「unit = 2」と変更すると、値は以下のように変化する。
	 * { 0, 2, 4, 6, ..., 10 }
	 * </pre>
	 * @return 単位
	 */
	public int unit() {
		return 1;
	}

	/**
	 * 最初の値<br>
	 * @return 最初の値
	 */
	public int firstValue() {
		return min();
	}

	/**
	 * 最後の値<br>
	 * @return 最後の値
	 */
	public int lastValue() {
		return max();
	}

	/**
	 * 固定的な数値インスタンスを生成する。
	 * @param min 最小値
	 * @param max 最大値
	 * @return 固定的な数値インスタンス
	 * @see {@link RotationNumber#getFixedNumberInstance(int, int, int)}
	 */
	public static RotationNumber getFixedNumberInstance(int min, int max) {
		return getFixedNumberInstance(min, min, max);
	}

	/**
	 * 固定的な数値インスタンスを生成する。
	 * @param init 初期値
	 * @param min 最小値
	 * @param max 最大値
	 * @return 固定的な数値インスタンス
	 * @see {@link RotationNumber#getFixedNumberInstance(int, int, int, int)}
	 */
	public static RotationNumber getFixedNumberInstance(int init, int min, int max) {
		return getFixedNumberInstance(init, min, max, 1/* unit */);
	}

	/**
	 * 固定的な数値インスタンスを生成する。
	 * @param init 初期値
	 * @param min 最小値
	 * @param max 最大値
	 * @param unit 単位
	 * @return 固定的な数値インスタンス
	 */
	public static RotationNumber getFixedNumberInstance(
			final int init,
			final int min,
			final int max,
			final int unit) {
		// RotationNumber declares no reset or setValue, so current changes only through next() and
		// prev().
		return new RotationNumber(min) {
			private int current = init;

			@Override
			public int getValue(RotationNumber.RotationType type) {
				//ローテーションの処理はsuper.getValue()に任せる。
				//前回の値を基準に計算するため、このメソッドを呼び出す毎にcurrentの値をset。
				current = super.getValue(type);
				return current;
			}

			@Override
			public int current() {
				return current;
			}

			@Override
			public int max() {
				return max;
			}

			@Override
			public int unit() {
				return unit;
			}
		};
	}

	/**
	 * 【説明】<br>
	 * 回転順序を逆にした固定的な数値インスタンスを生成する。<br>
	 * @param init 初期値
	 * @param min 最小値
	 * @param max 最大値
	 * @param unit 単位
	 * @return 回転順序を逆にした固定的な数値インスタンス
	 */
	public static RotationNumber getReverseFixedNumberInstance(
			final int init,
			final int min,
			final int max,
			final int unit) {

		return new RotationNumber(min) {
			private int current = init;

			// Any type other than NEXT, null included, becomes NEXT. So next() walks down from max
			// and prev() walks up to it.
			@Override
			public int getValue(RotationNumber.RotationType type) {
				//<<--
				//次へ <=> 前へを反転させるため、リバースタイプを算出。
				RotationType reverseType =
					RotationType.NEXT == type ? RotationType.PREV: RotationType.NEXT;

				//<<--
				//ローテーションの処理はsuper.getValue()に任せる。
				//ローテーションタイプをリバースタイプとする。
				//前回の値を基準に計算するため、このメソッドを呼び出す毎にcurrentの値をset。
				current = super.getValue(reverseType);
				return current;
			}

			@Override
			public int current() {
				return current;
			}

			@Override
			public int max() {
				return max;
			}

			@Override
			public int unit() {
				return unit;
			}

			// Swapped so that the first value of a descending walk is max and the last is min.
			@Override
			public int firstValue() {
				return super.lastValue();
			}

			@Override
			public int lastValue() {
				return super.firstValue();
			}
		};
	}
}
