/*
 * A Swing scroll bar look whose thumb, track and arrow-button colours come from this object's own
 * fields instead of the look-and-feel defaults. installUI first lets BasicScrollBarUI build the
 * scroll bar, buttons and default colours. It then overwrites those colours with the values held
 * here. The setters only store a colour, so a change reaches the screen only when installUI runs
 * again.
 */
package jp.garsaza.celldesigner.ext.plugins.diffmerge.merge.ui.ext;

import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicScrollBarUI;

/**
 * 色付きのスクロールバーを描くためのクラスです。
 */
public class PluginScrollBarUI extends BasicScrollBarUI {
	/**
	* スクロールバーSlider:ThumbのHighlightColor
	*/
	private Color thumbHighlightColor = Color.white;
	/**
	* スクロールバーSlider:ThumbのLightShadowColor
	*/
	private Color thumbLightShadowColor = Color.gray;
	/**
	* スクロールバーSlider:ThumbのDarkShadowColor
	*/

	private Color thumbDarkShadowColor = Color.black;

	/**
	* スクロールバーSlider:Thumbの塗りつぶし色
	*/

	private Color thumbColor = Color.black;

	/**
	* スライドバー部分の色
	*/
	private Color trackColor = Color.white;

	/**
	* スライドバーのハイライト色
	*/
	private Color trackHighlightColor = Color.white;

	/**
	* 進むボタンの背景色
	*/
	private Color incrButtonBgColor = Color.white;

	/**
	* 戻るボタンの背景色
	*/
	private Color decrButtonBgColor = Color.white;

	/**
	 * インストール
	 */
	@Override
	public void installUI(final JComponent c) {
		// Must run first, because it creates incrButton and decrButton and sets the default
		// colours that the lines below replace.
		super.installUI(c);

		// Turns off opacity so that anything behind the scroll bar shows through wherever it
		// paints nothing.
		this.scrollbar.setOpaque(false);

		// The private fields here share their names with the protected colour fields of
		// BasicScrollBarUI, so the super prefix is needed to copy each value into the field the
		// painter reads.
		super.thumbHighlightColor = thumbHighlightColor;
		super.thumbLightShadowColor = thumbLightShadowColor;
		super.thumbDarkShadowColor = thumbDarkShadowColor;
		super.thumbColor = thumbColor;

		super.trackColor = trackColor;
		super.trackHighlightColor = trackHighlightColor;

		// The arrow buttons are separate components, so they take their colour through
		// setBackground rather than a field.
		this.incrButton.setBackground(incrButtonBgColor);
		this.decrButton.setBackground(decrButtonBgColor);
	}

	public Color getThumbHighlightColor() {
		return thumbHighlightColor;
	}

	/**
	 * Each setter takes effect only when installUI is called after it, not on an installed scroll
	 * bar.
	 */
	public void setThumbHighlightColor(Color thumbHighlightColor) {
		this.thumbHighlightColor = thumbHighlightColor;
	}

	public Color getThumbLightShadowColor() {
		return thumbLightShadowColor;
	}

	public void setThumbLightShadowColor(Color thumbLightShadowColor) {
		this.thumbLightShadowColor = thumbLightShadowColor;
	}

	public Color getThumbDarkShadowColor() {
		return thumbDarkShadowColor;
	}

	public void setThumbDarkShadowColor(Color thumbDarkShadowColor) {
		this.thumbDarkShadowColor = thumbDarkShadowColor;
	}

	public Color getThumbColor() {
		return thumbColor;
	}

	public void setThumbColor(Color thumbColor) {
		this.thumbColor = thumbColor;
	}

	public Color getTrackColor() {
		return trackColor;
	}

	public void setTrackColor(Color trackColor) {
		this.trackColor = trackColor;
	}

	public Color getTrackHighlightColor() {
		return trackHighlightColor;
	}

	public void setTrackHighlightColor(Color trackHighlightColor) {
		this.trackHighlightColor = trackHighlightColor;
	}

	public Color getIncrButtonBgColor() {
		return incrButtonBgColor;
	}

	public void setIncrButtonBgColor(Color incrButtonBgColor) {
		this.incrButtonBgColor = incrButtonBgColor;
	}

	public Color getDecrButtonBgColor() {
		return decrButtonBgColor;
	}

	public void setDecrButtonBgColor(Color decrButtonBgColor) {
		this.decrButtonBgColor = decrButtonBgColor;
	}

}
