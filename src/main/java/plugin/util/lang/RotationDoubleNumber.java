package plugin.util.lang;

/**
 * 数値を循環させる。<br>
 *
 */
public abstract class RotationDoubleNumber {
	/**
	 * 最小値
	 */
	private final double min;

	/**
	 * 回転の方向を示す。<br>
	 */
	public enum RotationDirectionType {
		/**
		 * 昇順。<br>
		 */
		ASC,

		/**
		 * 降順。<br>
		 */
		DESC
	};

	/**
	 * 回転種別
	 */
	public enum RotationType {
		/**
		 * 次へ
		 */
		NEXT,

		/**
		 * 手前へ
		 */
		PREV
	}

	/**
	 * コンストラクタ
	 */
	public RotationDoubleNumber() {
		// Instances made this way rotate from a minimum of 0.
		this(0 /* min */);
	}

	/**
	 * コンストラクタ
	 * @param min 最小値
	 */
	public RotationDoubleNumber(double min) {
		this.min = min;
	}

	/**
	 * 現在値を返す。<br>
	 * 【説明】<br>
	 * { min, min + unit, min + unit + unit, ..., max }<br>
	 *
	 * @param type 回転種別
	 * @return 現在値
	 */
	protected double getValue(RotationType type) {
		// The base never stores the result, so subclasses must keep it as current or every call
		// steps from the same value. A step past an end jumps to the other end rather than
		// carrying the remainder: with min 0, max 10 and unit 3, next() goes from 9 to 0.
		double index = current();
		double min = min();
		double max = max();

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
	public final double next() {
		return getValue(RotationType.NEXT);
	}

	/**
	 * 手前へ
	 * @return 現在値の手前
	 */
	public final double prev() {
		return getValue(RotationType.PREV);
	}

	/**
	 * 現在値を返す
	 * @return  現在値
	 */
	public abstract double current();

	/**
	 * 現在値をリセットする
	 * @return 現在値
	 */
	public abstract double reset();

	/**
	 * 現在値を初期化する
	 * @return 初期値
	 */
	public abstract double init();

	/**
	 * 最大値
	 * @return 最大値
	 */
	public abstract double max();

	/**
	 * 最小値
	 * @return 最小値
	 */
	public final double min() {
		return min;
	}

	/**
	 * 単位。<br>
	 * 【説明】<br>
	 * 1 等。<br>
	 *
	 * <pre>
	 * Example:
	 * min = 0, max = 10
	 * unit = 1
	 *
	 * The value changes as follows.
	 * { 0, 1, 2, 3, ..., 10 }
	 *
	 * unit = 2
	 *
	 * The value changes as follows.
	 * { 0, 2, 4, 6, ..., 10 }
	 * </pre>
	 * @return 単位
	 */
	public double unit() {
		return 1d;
	}


	/**
	 * 回転の方向を返す。
	 * @return 回転方向
	 */
	public RotationDirectionType getDirection() {
		return RotationDirectionType.ASC;
	}

	/**
	 * 最初の値<br>
	 * @return 最初の値
	 */
	public double firstValue() {
		return min();
	}

	/**
	 * 最後の値<br>
	 * @return 最後の値
	 */
	public double lastValue() {
		return max();
	}


	/**
	 * 現在値を設定する
	 * @param value 現在値
	 */
	protected abstract void setValue(double value);

	/**
	 * 最小値を現在値とする<br>
	 */
	public final void valueToMin() {
		setValue(min());
	}

	/**
	 * 最大値を現在値とする<br>
	 */
	public final void valueToMax() {
		setValue(max());
	}

	/**
	 * 最初の値を現在値とする<br>
	 */
	public final void valueToFirstValue() {
		setValue(firstValue());
	}

	/**
	 * 最後の値を現在値とする<br>
	 */
	public final void valueToLastValue() {
		setValue(lastValue());
	}

	/**
	 * 単位が{@code 1}、最小値が最初の値となる固定的な数値インスタンスを生成する。<br>
	 * @param min 最小値
	 * @param max 最大値
	 * @return 単位が{@code 1}、最小値が最初の値となる固定的な数値インスタンス
	 * @see {@link RotationDoubleNumber#getFixedNumberInstance(double, double, double)}
	 */
	public static RotationDoubleNumber getFixedNumberInstance(double min, double max) {
		return getFixedNumberInstance(min, min, max);
	}

	/**
	 * 単位が{@code 1}となる固定的な数値インスタンスを生成する。<br>
	 * @param init 初期値
	 * @param min 最小値
	 * @param max 最大値
	 * @return 単位が{@code 1}となる固定的な数値インスタンス
	 * @see {@link RotationDoubleNumber#getFixedNumberInstance(double, double, double, double)}
	 */
	public static RotationDoubleNumber getFixedNumberInstance(double init, double min, double max) {
		return getFixedNumberInstance(init, min, max, 1d);
	}

	/**
	 * 固定的な数値インスタンスを生成する。<br>
	 * @param init 初期値
	 * @param min 最小値
	 * @param max 最大値
	 * @param unit 単位
	 * @return 固定的な数値インスタンス
	 */
	public static RotationDoubleNumber getFixedNumberInstance(
			final double init,
			final double min,
			final double max,
			final double unit) {
		// Keeps current inside the instance so next() and prev() advance from the value they last
		// returned.
		return new RotationDoubleNumber(min) {
			// init() here returns the captured init. The start value is not checked against min
			// and max.
			private double current = init();

			@Override
			public double getValue(RotationType type) {
				//<<--
				//ローテーションの処理はsuper.getValue()に任せる。
				//前回の値を基準に計算するため、このメソッドを呼び出す毎にcurrentの値をset。
				current = super.getValue(type);
				return current;
			}

			@Override
			public double current() {
				return current;
			}

			@Override
			public double max() {
				return max;
			}

			@Override
			public double unit() {
				return unit;
			}

			@Override
			public double reset() {
				// Puts current back to init, which may lie outside min and max.
				return current = init();
			}

			@Override
			public double init() {
				return init;
			}

			@Override
			protected void setValue(double value) {
				current = value;
			}
		};
	}

	/**
	 * 回転順序を逆にした固定的な数値インスタンスを生成する。<br>
	 * @param init 初期値
	 * @param min 最小値
	 * @param max 最大値
	 * @param unit 単位
	 * @return 回転順序を逆にした固定的な数値インスタンス
	 */
	public static RotationDoubleNumber getReverseFixedNumberInstance(
			final double init,
			final double min,
			final double max,
			final double unit) {

		return new RotationDoubleNumber(min) {
			private double current = init();

			// Any type other than NEXT, null included, becomes NEXT, so the error branch in super
			// is never reached here.
			@Override
			public double getValue(RotationType type) {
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
			public double current() {
				return current;
			}

			@Override
			public double reset() {
				return current = init();
			}

			@Override
			public double init() {
				return init;
			}


			@Override
			public double max() {
				return max;
			}

			@Override
			public double unit() {
				return unit;
			}

			@Override
			public RotationDirectionType getDirection() {
				return RotationDirectionType.DESC;
			}

			// First and last are swapped, so valueToFirstValue starts a descending walk at max.
			@Override
			public double firstValue() {
				return super.lastValue();
			}

			@Override
			public double lastValue() {
				return super.firstValue();
			}

			@Override
			protected void setValue(double value) {
				current = value;
			}
		};
	}

	/**
	 * main
	 * @param args 指定なし
	 */
	public static void main(String[] args) {
		// With init 1 below min, the first next() steps to -29 and wraps to 255. It then gives
		// 225, 195 and so on down to 15, and wraps to 255 again.
		double init = 1;
		double min = 10;
		double max = 255;
		double unit = 30;
		RotationDoubleNumber rn =
			getReverseFixedNumberInstance(init, min, max, unit);
		System.out.println("Init Value:" + rn.init());
		for(int i = 0;i < 15;i++) {
			System.out.println(i + ":" + rn.next());
		}
	}
}
