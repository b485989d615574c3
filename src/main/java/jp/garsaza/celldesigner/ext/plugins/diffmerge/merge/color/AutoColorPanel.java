/*
 * Shows a grid of numbered color swatches produced by an AutoColor generator, which is built from
 * a base color, an order and three ColorElementModel instances for hue, saturation and brightness.
 * Every repaint request on this panel discards the old swatches and rebuilds them with a fresh
 * AutoColor made from the current fields. Values passed to the setters therefore appear at the
 * next repaint rather than immediately. The static repaintColor does the layout and drawing for
 * any JPanel, and the instance variants feed it this panel's lazily created content panel.
 */
package jp.garsaza.celldesigner.ext.plugins.diffmerge.merge.color;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Rectangle;

import javax.swing.JPanel;

import plugin.util.ui.component.basic.BasicPanelEx;
import plugin.util.ui.component.basic.TransparencyPanel;

public class AutoColorPanel extends BasicPanelEx {

	/** シリアルID */
	private static final long serialVersionUID = 1L;

	/**
	 * 基準色
	 */
	private Color color;

	/**
	 * 選択順
	 */
	private AutoColor.ORDER order;

	/**
	 * 生成する色数
	 */
	private int numbersOfColor;

	/**
	 * 横方向のギャップ数
	 */
	private int hgap;

	/**
	 * 縦方向のギャップ数
	 */
	private int vgap;

	/**
	 * Hue要素モデル
	 */
	private ColorElementModel hue = new ColorElementModel(5, 0, AutoColor.DEFAULT_HUE_MAX);

	/**
	 * Saturation要素モデル
	 */
	private ColorElementModel saturation = new ColorElementModel(45, 100, AutoColor.DEFAULT_SATURATION_MAX);

	/**
	 * Brightness要素モデル
	 */
	private ColorElementModel brightness = new ColorElementModel(45, 100, 100);

	/**
	 * Generator from the most recent rebuild; it is replaced on every repaintColor call and has
	 * already been advanced by numbersOfColor next() calls when read.
	 */
	private AutoColor autoColor;

	private TransparencyPanel contentPanel;

	/**
	 * The fields are assigned before initialize because its first repaintColor reads all of them.
	 */
	public AutoColorPanel(Color color, AutoColor.ORDER order, int numbersOfColor, int hgap, int vgap) {
		this.color = color;
		this.order = order;
		this.numbersOfColor = numbersOfColor;
		this.hgap = hgap;
		this.vgap = vgap;
		initialize();
	}

	private void initialize() {
		updateNorthPanelByStrut(10, false);
		updateWestPanelByStrut(7, false);
		updateCenterPanel(getContentPanel());
		repaintColor();
	}

	/**
	 * Created once and then reused; the anonymous subclass asks each swatch to repaint whenever
	 * the container itself paints.
	 */
	private TransparencyPanel getContentPanel() {
		if (contentPanel == null) {
			contentPanel = new TransparencyPanel() {
				/** Serial ID */
				private static final long serialVersionUID = 6274709304413274571L;

				@Override
				protected void paintComponent(Graphics g) {
					super.paintComponent(g);
					for (Component comp : getComponents()) {
						comp.repaint();
					}
				}

			};
		}
		return contentPanel;
	}

	@Override
	public void repaint(long tm, int x, int y, int width, int height) {
		// The null check skips regeneration for any repaint request that arrives before initialize
		// has created the content panel; after that, each request rebuilds every swatch.
		if (contentPanel != null) {
			repaintColor();
		}
		super.repaint(tm, x, y, width, height);
	}

	/**
	 * 色の再描画を行います.
	 */
	private void repaintColor() {
		repaintColor(getContentPanel());
	}

	/**
	 * 色の再描画を行います.
	 * 
	 * @param panel
	 *            色を表示するパネル
	 */
	private void repaintColor(JPanel panel) {
		// The new generator is stored in autoColor before use, so getAutoColor reflects this
		// rebuild.
		repaintColor(panel, autoColor = new AutoColor(color, order, hue, saturation, brightness, true, true, true),
				numbersOfColor, hgap, vgap);
	}

	/**
	 * 色の再描画を行います.
	 * 
	 * @param panel
	 *            色を表示するパネル
	 * @param autoColor
	 *            色オブジェクト
	 * @param loop
	 *            色数
	 * @param hgap
	 *            GridLayout要素の横ギャップ
	 * @param vgap
	 *            GridLayout要素の縦ギャップ
	 */
	static void repaintColor(JPanel panel, AutoColor autoColor, int loop, int hgap, int vgap) {
		// Rows come from the integer square root of the color count; GridLayout with nonzero rows
		// derives the columns from the number of children, so 10 colors give x = 3 and a 3 by 4
		// grid. A count below 1 gives x = 0, and GridLayout rejects zero rows and zero columns
		// with IllegalArgumentException.
		int x = (int) Math.sqrt(loop);
		// Old swatches are removed first, otherwise each rebuild would append to the previous
		// grid.
		panel.removeAll();
		panel.setLayout(new GridLayout(x, x, hgap, vgap));
		for (int i = 0; i < loop; i++) {
			final Color c = autoColor.next();
			// Read right after next() so that the flag belongs to the color just produced; both
			// are copied into finals for the anonymous panel.
			final boolean initColor = autoColor.isInitColor();
			final int number = i + 1;
			JPanel colorPanel = new JPanel() {
				@Override
				protected void paintComponent(Graphics g) {
					super.paintComponent(g);
					// Positions are computed from the component size, not the clip rectangle.
					Rectangle rect = getBounds();
					Dimension size = rect.getSize();
					Graphics2D g2d = (Graphics2D) g;
					// Lines and the number are drawn in the RGB complement of the swatch color so
					// that they contrast with it, e.g. a swatch of (200, 50, 0) gets (55, 205,
					// 255).
					int cr = 255 - c.getRed();
					int cg = 255 - c.getGreen();
					int cb = 255 - c.getBlue();
					g2d.setColor(new Color(cr, cg, cb));

					if (initColor) {
						int inset = 2;
						int margin = 1;
						// Marks a swatch whose isInitColor was true with three diagonals in the
						// lower right corner, each offset by inset * i + margin * i = 3i pixels,
						// i.e. 3, 6 and 9.
						for (int i = 1; i <= 3; i++) {
							g2d.drawLine(size.width - (inset * i) - (margin * i), size.height, size.width, size.height
									- (inset * i) - margin * i);
						}
					}
					FontMetrics fm = g2d.getFontMetrics();
					String message = String.valueOf(number);
					// The label is centered horizontally, and its baseline sits one font descent
					// below the vertical middle.
					g2d.drawString(message, size.width / 2 - fm.stringWidth(message) / 2, size.height / 2
							+ fm.getDescent());
				}
			};
			colorPanel.setBackground(c);
			panel.add(colorPanel);
		}
		// Validating lays out the new grid at once, so the swatches have sizes before they are
		// repainted.
		panel.invalidate();
		panel.validate();
		panel.repaint();
	}

	/**
	 * color を取得します.
	 * 
	 * @return color
	 */
	public Color getColor() {
		return color;
	}

	/**
	 * color を設定します.
	 * 
	 * @param color
	 *            color
	 */
	public void setColor(Color color) {
		this.color = color;
	}

	/**
	 * order を取得します.
	 * 
	 * @return order
	 */
	public AutoColor.ORDER getOrder() {
		return order;
	}

	/**
	 * order を設定します.
	 * 
	 * @param order
	 *            order
	 */
	public void setOrder(AutoColor.ORDER order) {
		this.order = order;
	}

	/**
	 * numbersOfColor を取得します.
	 * 
	 * @return numbersOfColor
	 */
	public int getNumbersOfColor() {
		return numbersOfColor;
	}

	/**
	 * numbersOfColor を設定します.
	 * 
	 * @param numbersOfColor
	 *            numbersOfColor
	 */
	public void setNumbersOfColor(int numbersOfColor) {
		this.numbersOfColor = numbersOfColor;
	}

	/**
	 * hgap を取得します.
	 * 
	 * @return hgap
	 */
	public int getHgap() {
		return hgap;
	}

	/**
	 * hgap を設定します.
	 * 
	 * @param hgap
	 *            hgap
	 */
	public void setHgap(int hgap) {
		this.hgap = hgap;
	}

	/**
	 * vgap を取得します.
	 * 
	 * @return vgap
	 */
	public int getVgap() {
		return vgap;
	}

	/**
	 * vgap を設定します.
	 * 
	 * @param vgap
	 *            vgap
	 */
	public void setVgap(int vgap) {
		this.vgap = vgap;
	}

	/**
	 * 色の変化単位を設定します.
	 * 
	 * @param hueUnit
	 * @param saturationUnit
	 * @param brightnessUnit
	 */
	public void setUnit(int hueUnit, int saturationUnit, int brightnessUnit) {
		// Changes the models in place; the next repaint builds a new AutoColor from them.
		hue.setUnit(hueUnit);
		saturation.setUnit(saturationUnit);
		brightness.setUnit(brightnessUnit);
	}

	/**
	 * 色の最小値を設定します.
	 * 
	 * Hueの最小値は0が推奨値
	 * 
	 * @param hueMin
	 * @param saturationMin
	 * @param brightnessMin
	 */
	public void setMin(int hueMin, int saturationMin, int brightnessMin) {
		hue.setMin(hueMin);
		saturation.setMin(saturationMin);
		brightness.setMin(brightnessMin);
	}

	/**
	 * 色の最大値を設定します.
	 * 
	 * Hueの最大値は359が推奨値
	 * 
	 * @param hueMax
	 * @param saturationMax
	 * @param brightnessMax
	 */
	public void setMax(int hueMax, int saturationMax, int brightnessMax) {
		hue.setMax(hueMax);
		saturation.setMax(saturationMax);
		brightness.setMax(brightnessMax);
	}

	/**
	 * Never null after construction, because initialize already runs one rebuild.
	 */
	public AutoColor getAutoColor() {
		return autoColor;
	}

}
