/*
 * Generates a sequence of distinct colors by stepping hue, saturation and brightness away from a
 * start color, like an odometer. The constructors validate each component's unit, minimum and
 * maximum. initialize then converts the start color to HSB (hue in degrees, the other two on a 0
 * to 255 scale), clamps each value into its range and wraps it in a RotationDoubleNumber. ORDER
 * picks which component turns first; next advances it and carries to the following component when
 * it comes back to its start, and returns the initial color once all have wrapped. current reads
 * without advancing, and reset restores the start state.
 */
package jp.garsaza.celldesigner.ext.plugins.diffmerge.merge.color;

import java.awt.Color;

import plugin.util.lang.RotationDoubleNumber;

/**
 * ユニークな色を自動的に生成するユーティリティクラス<br />
 * 初期色と順序と無限ループ処理を行います。<br />
 * 基本的には{@link #current()}か{@link #next()}を使うことになります。<br />
 * <br />
 * <code>
 * AutoColor autoColor = new AutoColor(initColor, ORDER.HUE_SATURATION_BRIGHTNESS, 60, 50, 50);<br />
 * Color nextColor = autoColor.next();<br />
 * </code>
 */
public class AutoColor {

	/**
	 * These serve both as upper bounds for validation and as default maxima. Hue is measured in
	 * degrees, while saturation and brightness use a 0 to 255 scale rather than 0 to 1.
	 */
	public static final int DEFAULT_HUE_MAX = 359;
	public static final int DEFAULT_SATURATION_MAX = 255;
	public static final int DEFAULT_BRIGHTNESS_MAX = 255;

	/**
	 * Each constant lists the components from fastest to slowest changing. The first is stepped on
	 * every next call, and later ones move only when the earlier ones wrap.
	 */
	public enum ORDER {
		HUE_SATURATION_BRIGHTNESS, HUE_BRIGHTNESS_SATURATION,
		SATURATION_HUE_BRIGHTNESS, SATURATION_BRIGHTNESS_HUE,
		BRIGHTNESS_HUE_SATURATION, BRIGHTNESS_SATURATION_HUE,
	}

	// デフォルト初期色（コンストラクタで指定された初期色）
	private Color color;
	// 優先順位
	private ORDER order;

	// 色順要素
	private RotationDoubleNumber hueRn;
	private RotationDoubleNumber saturationRn;
	private RotationDoubleNumber brightnessRn;

	/**
	 * The three rotation numbers arranged by order. initialize sets this once, and next and reset
	 * both walk it front to back.
	 */
	private RotationDoubleNumber[] layers;

	// 各種HBS設定値
	private ColorElementModel hue;
	private ColorElementModel saturation;
	private ColorElementModel brightness;

	// 増減方向
	private boolean isHueDirectionAscending;
	private boolean isSaturationDirectionAscending;
	private boolean isBrightnessDirectionAscending;

	// 初回かどうか
	private boolean first;
	// 初期色の状態かどうか true:初期色 false:回転後の色
	private boolean initColor;

	/**
	 * Every unit is 0, so next always returns the clamped start color.
	 */
	public AutoColor(Color color, ORDER order) {
		this(color, order, 0, 0, 0, 0, 0, 0);
	}

	/**
	 * @param color
	 * @param order
	 * @param hueUnit
	 * 			0:初期色を返します。1度単位で刻みます。
	 * @param saturationUnit
	 * 			0:初期色を返します。1単位で刻みます。
	 * @param brightnessUnit
	 * 			0:初期色を返します。1単位で刻みます。
	 * @see #AutoColor(Color, ORDER, int, int, int, int, int, int)
	 */
	public AutoColor(Color color, ORDER order, int hueUnit, int saturationUnit, int brightnessUnit) {
		// Each range runs from 0 up to the matching DEFAULT maximum.
		this(color, order, hueUnit, 0, saturationUnit, 0, brightnessUnit, 0);
	}

	/**
	 * @param color
	 * @param order
	 * @param hueUnit
	 * 			0:初期色を返します。
	 * @param hueMin
	 * @param saturationUnit
	 * 			0:初期色を返します。
	 * @param saturationMin
	 * @param brightnessUnit
	 * 			0:初期色を返します。
	 * @param brightnessMin
	 * @see #DEFAULT_HUE_MAX
	 * @see #DEFAULT_SATURATION_MAX
	 * @see #DEFAULT_BRIGHTNESS_MAX
	 * @see #AutoColor(Color, ORDER, int, int, int, int, int, int, int, int, int)
	 */
	public AutoColor(Color color, ORDER order, int hueUnit, int hueMin, int saturationUnit, int saturationMin, int brightnessUnit, int brightnessMin) {
		this(color, order, hueUnit, hueMin, DEFAULT_HUE_MAX, saturationUnit, saturationMin, DEFAULT_SATURATION_MAX, brightnessUnit, brightnessMin, DEFAULT_BRIGHTNESS_MAX);
	}

	/**
	 * @param color
	 * @param order
	 * @param hueUnit
	 * 			0:初期色を返します。
	 * @param hueMin
	 * @param hueMax
	 * @param saturationUnit
	 * 			0:初期色を返します。
	 * @param saturationMin
	 * @param saturationMax
	 * @param brightnessUnit
	 * 			0:初期色を返します。
	 * @param brightnessMin
	 * @param brightnessMax
	 * @see #DEFAULT_HUE_MAX
	 * @see #DEFAULT_SATURATION_MAX
	 * @see #DEFAULT_BRIGHTNESS_MAX
	 * @see #AutoColor(Color, ORDER, ColorElementModel, ColorElementModel, ColorElementModel)
	 */
	public AutoColor(Color color, ORDER order, int hueUnit, int hueMin, int hueMax, int saturationUnit, int saturationMin, int saturationMax, int brightnessUnit, int brightnessMin, int brightnessMax) {
		// Wraps each unit, min and max triple in a ColorElementModel. All three components step
		// upward.
		this(
			color,
			order,
			new ColorElementModel(hueUnit, hueMin, hueMax),
			new ColorElementModel(saturationUnit, saturationMin, saturationMax),
			new ColorElementModel(brightnessUnit, brightnessMin, brightnessMax)
		);
	}

	/**
	 * HSBが各0のときは初期色となります。<br />
	 * @param color
	 * @param order
	 * @param hue minが0,maxが359, unitが0.0のとき初期色が返ります。
	 * @param saturation minが0,maxが255, unitが0.0のとき初期色が返ります。
	 * @param brightness minが0,maxが255, unitが0.0のとき初期色が返ります。
	 * @see #AutoColor(Color, ORDER, ColorElementModel, ColorElementModel, ColorElementModel, boolean, boolean, boolean)
	 */
	public AutoColor(Color color, ORDER order, ColorElementModel hue, ColorElementModel saturation, ColorElementModel brightness) {
		// All three components ascend.
		this(color, order, hue, saturation, brightness, true, true, true);
	}

	/**
	 * HSBが各0のときは初期色となります。<br />
	 * @param color
	 * @param order
	 * @param hue minが0,maxが359, unitが0.0のとき初期色が返ります。
	 * @param saturation minが0,maxが255, unitが0.0のとき初期色が返ります。
	 * @param brightness minが0,maxが255, unitが0.0のとき初期色が返ります。
	 * @param isHueDirectionAscending 色相の増減方向 true:UP false:DOWN
	 * @param isSaturationDirectionAscending 彩度の増減方向 true:UP false:DOWN
	 * @param isBrightnessDirectionAscending 輝度の増減方向 true:UP false:DOWN
	 */
	public AutoColor(Color color, ORDER order, ColorElementModel hue, ColorElementModel saturation, ColorElementModel brightness, boolean isHueDirectionAscending, boolean isSaturationDirectionAscending, boolean isBrightnessDirectionAscending) {
		// Each of min, max and unit must lie between 0 and the matching DEFAULT maximum. For
		// example, a hue unit of 360 throws IllegalArgumentException, and a null component model
		// throws NullPointerException at its first getter call.
		if (color == null) throw new NullPointerException("Color cannot be null.");
		if (order == null) throw new NullPointerException("Order cannot be null.");
		if (hue.getMin() < 0 || DEFAULT_HUE_MAX < hue.getMin()) throw new IllegalArgumentException("Hue minimum value cannot be less than 0 or greater than " + DEFAULT_HUE_MAX + ".");
		if (hue.getMax() < 0 || DEFAULT_HUE_MAX < hue.getMax()) throw new IllegalArgumentException("Hue maximum value cannot be less than 0 or greater than " + DEFAULT_HUE_MAX + ".");
		if (hue.getUnit() < 0 || DEFAULT_HUE_MAX < hue.getUnit()) throw new IllegalArgumentException("Hue unit value cannot be less than 0 or greater than " + DEFAULT_HUE_MAX + ".");
		if (saturation.getMin() < 0 || DEFAULT_SATURATION_MAX < saturation.getMin()) throw new IllegalArgumentException("Saturation minimum value cannot be less than 0 or greater than " + DEFAULT_SATURATION_MAX + ".");
		if (saturation.getMax() < 0 || DEFAULT_SATURATION_MAX < saturation.getMax()) throw new IllegalArgumentException("Saturation maximum value cannot be less than 0 or greater than " + DEFAULT_SATURATION_MAX + ".");
		if (saturation.getUnit() < 0 || DEFAULT_SATURATION_MAX < saturation.getUnit()) throw new IllegalArgumentException("Saturation unit value cannot be less than 0 or greater than " + DEFAULT_SATURATION_MAX + ".");
		if (brightness.getMin() < 0 || DEFAULT_BRIGHTNESS_MAX < brightness.getMin()) throw new IllegalArgumentException("Brightness minimum value cannot be less than 0 or greater than " + DEFAULT_BRIGHTNESS_MAX + ".");
		if (brightness.getMax() < 0 || DEFAULT_BRIGHTNESS_MAX < brightness.getMax()) throw new IllegalArgumentException("Brightness maximum value cannot be less than 0 or greater than " + DEFAULT_BRIGHTNESS_MAX + ".");
		if (brightness.getUnit() < 0 || DEFAULT_BRIGHTNESS_MAX < brightness.getUnit()) throw new IllegalArgumentException("Brightness unit value cannot be less than 0 or greater than " + DEFAULT_BRIGHTNESS_MAX + ".");
		this.color = color;
		this.order = order;
		this.hue = hue;
		this.saturation = saturation;
		this.brightness = brightness;
		this.isHueDirectionAscending = isHueDirectionAscending;
		this.isSaturationDirectionAscending = isSaturationDirectionAscending;
		this.isBrightnessDirectionAscending = isBrightnessDirectionAscending;
		// Must run last, because it reads the color, the three models and the three direction
		// flags.
		initialize();
	}

	private void initialize() {
		// RGBtoHSB gives three fractions between 0 and 1. Hue is scaled to degrees and the other
		// two to 0..255, then each value is clamped to its model's range. For example, pure red
		// (255, 0, 0) gives hue 0, saturation 255 and brightness 255; with a saturation max of
		// 200, saturation starts at 200 instead.
		float[] hsbs = Color.RGBtoHSB(color.getRed(), color.getGreen(), color.getBlue(), null);
		double hueInit = Math.min(hue.getMax(), Math.max(hue.getMin(), hsbs[0] * 360f));
		double saturationInit = Math.min(saturation.getMax(), Math.max(saturation.getMin(), hsbs[1] * 255f));
		double brightnessInit = Math.min(brightness.getMax(), Math.max(brightness.getMin(), hsbs[2] * 255f));

		// Only numeric copies of the model values go into the rotation numbers. Descending
		// components use the reverse instance, whose direction next checks through getDirection.
		hueRn = this.isHueDirectionAscending ? RotationDoubleNumber.getFixedNumberInstance(hueInit, hue.getMin(), hue.getMax(), hue.getUnit()) : RotationDoubleNumber.getReverseFixedNumberInstance(hueInit, hue.getMin(), hue.getMax(), hue.getUnit());
		saturationRn = this.isSaturationDirectionAscending ? RotationDoubleNumber.getFixedNumberInstance(saturationInit, saturation.getMin(), saturation.getMax(), saturation.getUnit()) : RotationDoubleNumber.getReverseFixedNumberInstance(saturationInit, saturation.getMin(), saturation.getMax(), saturation.getUnit());
		brightnessRn = this.isBrightnessDirectionAscending ? RotationDoubleNumber.getFixedNumberInstance(brightnessInit, brightness.getMin(), brightness.getMax(), brightness.getUnit()) : RotationDoubleNumber.getReverseFixedNumberInstance(brightnessInit, brightness.getMin(), brightness.getMax(), brightness.getUnit());

		// layersは回転させる順序。先頭の要素から先に進める
		switch (order) {
			case HUE_SATURATION_BRIGHTNESS:
				layers = new RotationDoubleNumber[] { hueRn, saturationRn, brightnessRn };
				break;
			case HUE_BRIGHTNESS_SATURATION:
				layers = new RotationDoubleNumber[] { hueRn, brightnessRn, saturationRn };
				break;
			case SATURATION_HUE_BRIGHTNESS:
				layers = new RotationDoubleNumber[] { saturationRn, hueRn, brightnessRn };
				break;
			case SATURATION_BRIGHTNESS_HUE:
				layers = new RotationDoubleNumber[] { saturationRn, brightnessRn, hueRn };
				break;
			case BRIGHTNESS_HUE_SATURATION:
				layers = new RotationDoubleNumber[] { brightnessRn, hueRn, saturationRn };
				break;
			case BRIGHTNESS_SATURATION_HUE:
				layers = new RotationDoubleNumber[] { brightnessRn, saturationRn, hueRn };
				break;
			default:
				throw new IllegalArgumentException("Unknown order. order:" + order);
		}
		// first makes the following next call return the start color before any stepping.
		first = true;
		setInitColor(true);
	}

	/**
	 * 現在の色を取得します。<br />
	 * 色を回転させません。
	 * @return 現在の色
	 */
	public Color current() {
		// The values are divided back by 360 and 255 to give HSBtoRGB its 0..1 fractions.
		double hue = hueRn.current();
		double saturation = saturationRn.current();
		double brightness = brightnessRn.current();

		int rgb = Color.HSBtoRGB(
			(float) (hue == 0d ? 0d : hue / 360d),
			(float) (saturation == 0d ? 0d : saturation / 255d),
			(float) (brightness == 0d ? 0d : brightness / 255d)
		);
		// HSBtoRGB packs alpha into the top byte of the int. The shifts extract red, green and
		// blue, so the returned color is opaque.
		return new Color((rgb >> 16) & 0xFF, (rgb >> 8) & 0xFF, rgb & 0xFF);
	}

	/**
	 * 次の色に進め、一度も回転していない場合、初期色
	 * ループすると初期色
	 * @return 次の色
	 */
	public Color next() {
		// Always passes force, so exhausting every combination wraps back to the start color
		// instead of repeating the last one.
		return next(true);
	}

	/**
	 * 次の色に進めます。一度も回転していない場合、初期色<br />
	 * <code>force</code>がtrueの場合、ループすると初期色
	 * @param force ループ処理を行うかどうか
	 * @return 次の色
	 */
	private Color next(boolean force) {
		// The first call after construction or reset returns the start color without stepping and
		// leaves initColor true.
		if (first) {
			first = false;
			return current();
		}

		// Components are read before stepping. Only the one layer that actually advances replaces
		// its value below.
		double hue = hueRn.current();
		double saturation = saturationRn.current();
		double brightness = brightnessRn.current();

		int doNothing = 0;
		boolean found = false;
		// Odometer loop. A zero-unit layer is skipped, a layer whose step lands back at its start
		// carries to the next layer, and the first layer that moves elsewhere ends the loop.
		for (int i = 0; i < layers.length; i++) {
			RotationDoubleNumber rn = layers[i];
			double unit = rn.unit();
			if (unit == 0f) {
				doNothing++;
				// 処理なしです
				continue;
			}
			double next = rn.next();
			double init = rn.init();
			// Ascending wrap test: a step counts as a return to the start when it lands in (init -
			// unit, init]. For example, with init 0 and unit 60, a next value of 0 is a wrap while
			// 60 is a normal step. The descending test mirrors this with [init, init + unit).
			if ((init - unit) < next && next <= init && RotationDoubleNumber.RotationDirectionType.ASC == rn.getDirection()) {
				rn.valueToLastValue();
			} else if (init <= next && next < (init + unit) && RotationDoubleNumber.RotationDirectionType.DESC == rn.getDirection()) {
				rn.valueToLastValue();
			} else {
				// 初期値に達していないのでここで次の値を導き出し、処理終了
				if (hueRn == rn) {
					hue = next;
				} else if (saturationRn == rn) {
					saturation = next;
				} else if (brightnessRn == rn) {
					brightness = next;
				}
				found = true;
				break;
			}
		}

		// Reached only when no layer advanced, meaning every stepping layer wrapped or every unit
		// is 0.
		if (!found && force) {
			// 全ての単位が0であれば現在の色
			if (layers.length == doNothing) {
				return current();
			}
			// ループしたので全てリセットする
			for (int i = 0; i < layers.length; i++) {
				layers[i].reset();
			}
			setInitColor(true);
			// ループになったので初期値にする
			return current();
		}

		// Same HSB-to-RGB conversion as current, but using the component that just advanced.
		int rgb = Color.HSBtoRGB(
			(float) (hue == 0d ? 0d : hue / 360d),
			(float) (saturation == 0d ? 0d : saturation / 255d),
			(float) (brightness == 0d ? 0d : brightness / 255d)
		);
		Color newColor = new Color((rgb >> 16) & 0xFF, (rgb >> 8) & 0xFF, rgb & 0xFF);

		// Marks that the returned color differs from the start color.
		setInitColor(false);
		return newColor;
	}

	/**
	 * オブジェクトを再設定します。
	 */
	public void reset() {
		// Unlike the wrap inside next, this also sets first, so the following next returns the
		// start color without stepping.
		for (int i = 0; i < layers.length; i++) {
			layers[i].reset();
		}
		setInitColor(true);
		first = true;
	}

	/**
	 * Maps a layer to its component label by identity. Any other object gives null.
	 */
	private String name(RotationDoubleNumber rn) {
		String name = null;
		if (hueRn == rn) {
			name = "Hue";
		} else if (saturationRn == rn) {
			name = "Saturation";
		} else if (brightnessRn == rn) {
			name = "Brightness";
		}
		return name;
	}

	/**
	 * コンストラクターで利用されたデフォルト初期色を取得します。
	 * @return
	 */
	public Color getColor() {
		return color;
	}

	/**
	 * 調整順序を取得します。
	 * @return
	 */
	public ORDER getOrder() {
		return order;
	}

	/**
	 * 色相の設定値を取得します。
	 * ※参照
	 * @return
	 */
	public ColorElementModel getHue() {
		// Returns the model passed in, not a copy. Changing it later does not affect the rotation
		// numbers built in initialize.
		return hue;
	}

	/**
	 * 彩度の設定値を取得します。
	 * ※参照
	 * @return
	 */
	public ColorElementModel getSaturation() {
		return saturation;
	}

	/**
	 * 輝度の設定値を取得します。
	 * ※参照
	 * @return
	 */
	public ColorElementModel getBrightness() {
		return brightness;
	}

	public boolean isHueDirectionAscending() {
		return isHueDirectionAscending;
	}

	public boolean isSaturationDirectionAscending() {
		return isSaturationDirectionAscending;
	}

	public boolean isBrightnessDirectionAscending() {
		return isBrightnessDirectionAscending;
	}

	/**
	 * True after construction, reset or a full wrap, and false after next returns a stepped color.
	 */
	public boolean isInitColor() {
		return initColor;
	}

	/**
	 * next and reset overwrite this flag again as they run.
	 */
	public void setInitColor(boolean initColor) {
		this.initColor = initColor;
	}

}
