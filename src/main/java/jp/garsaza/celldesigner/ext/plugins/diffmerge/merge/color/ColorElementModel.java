package jp.garsaza.celldesigner.ext.plugins.diffmerge.merge.color;

/**
 * Unit, minimum and maximum of one HSB element. AutoColor validates the values.
 */
public class ColorElementModel {

	private int unit;

	private int min;

	private int max;

	public ColorElementModel(int unit, int min, int max) {
		this.unit = unit;
		this.min = min;
		this.max = max;
	}

	public int getUnit() {
		return unit;
	}

	public void setUnit(int unit) {
		this.unit = unit;
	}

	public int getMin() {
		return min;
	}

	public void setMin(int min) {
		this.min = min;
	}

	public int getMax() {
		return max;
	}

	public void setMax(int max) {
		this.max = max;
	}
}
