/*
 * Computes successive placement points for new species aliases on a model canvas. The first call
 * starts at the centre of the visible logical area plus the start offset, and each later call
 * steps by the width and height. When a step passes the model size, the point restarts from the
 * centre, shifted by the cascade step times the cascade count. The state is kept between calls. It
 * is reset when the frame or view area changes, when both limits have been hit, or when the limit
 * that was hit first is hit again. The methods are synchronized so callers sharing one instance
 * get an unbroken sequence.
 */
package plugin.common.species;

import java.awt.Dimension;
import java.awt.Rectangle;

import jp.co.mki.celldesigner.simulation.util.SystemInfo;
import jp.garsaza.celldesigner.SBModelFrame;
import jp.garsaza.celldesigner.plugin.PluginSBase;
import jp.garsaza.celldesigner.plugin.PluginSpecies;
import jp.garsaza.celldesigner.plugin.PluginSpeciesAlias;

/**
 * Speciesエイリアスを置く座標（位置）を算出するクラス
 * 
 */
public class SpeciesPosition {

	/**
	 * The last point returned, stored as a Dimension whose width is x and height is y.
	 */
	private Dimension current;
	private int width;
	private int height;
	private int cascadeWidth;
	private int cascadeHeight;
	private int startOffsetWidth;
	private int startOffsetHeight;

	private Dimension canvasArea;

	private SBModelFrame lastSbModelFrame;
	private PluginSpeciesAlias lastSpeciesAlias;
	private Rectangle lastLogicalArea;
	/**
	 * Number of cascades so far. It multiplies the cascade offsets and is reset only by clear.
	 */
	private int cascadeNum;
	private boolean reachedWidthLimit;
	private boolean reachedHeightLimit;
	// -1: 未到達, 0: 幅制限に先に到達, 1: 高さ制限に先に到達
	private int firstReachedLimitDirection = -1;

	/**
	 * 
	 * @param width              Speciesを置くX座標をずらす幅
	 * @param height             Speciesを置くY座標をずらす高さ
	 * @param cascadeWidth       Speciesを置くX座標をカスケードしてずらす幅
	 * @param cascadeHeight      Speciesを置くY座標をカスケードしてずらす高さ
	 * @param startOffsetWidth   1つ目のSpeciesの置くX座標の調整量（オフセット値）
	 * @param startOffsetHeight  1つ目のSpeciesの置くY座標の調整量（オフセット値）
	 */
	public SpeciesPosition(int width, int height, int cascadeWidth, int cascadeHeight, int startOffsetWidth, int startOffsetHeight) {
		this.width = width;
		this.height = height;
		this.cascadeWidth = cascadeWidth;
		this.cascadeHeight = cascadeHeight;
		this.startOffsetWidth = startOffsetWidth;
		this.startOffsetHeight = startOffsetHeight;
	}

	/**
	 * Returns a copy of the new point, so callers cannot change the stored position.
	 */
	public synchronized Dimension getDimention(SBModelFrame sbModelFrame, PluginSpeciesAlias newSpeciesAlias) {
		// Switching to another frame restarts placement from that frame's centre.
		if (this.lastSbModelFrame != null && this.lastSbModelFrame != sbModelFrame) {
			clear(null);
		}

		// スケールが1でない場合、1にする
		double scale = sbModelFrame.getZoomScale();
		Rectangle vrect = sbModelFrame.getCurrentLogicalViewArea();
		// With a zero or negative scale, the method only logs a message and goes on with the
		// unscaled area.
		if (scale <= 0.0) {
			System.out.printf("Invalid scale. scale:%.2f" + SystemInfo.getLineSepalator(), scale);
		} else if (scale != 1.0) {
			// Divides by the zoom so positions are expressed at scale 1. For example, x 400 at
			// scale 2.0 becomes 200.
			vrect.x = (int) (vrect.x / scale);
			vrect.y = (int) (vrect.y / scale);
			vrect.width = (int) (vrect.width / scale);
			vrect.height = (int) (vrect.height / scale);
		}

		// Any scroll or resize of the view restarts the sequence at the new centre.
		if (lastLogicalArea != null && (lastLogicalArea.getX() != vrect.getX() //
				|| lastLogicalArea.getY() != vrect.getY()//
				|| lastLogicalArea.getWidth() != vrect.getWidth()//
				|| lastLogicalArea.getHeight() != vrect.getHeight()//
		)) {
			clear(null);
		}

		// バッファ
		lastSbModelFrame = sbModelFrame;
		lastSpeciesAlias = newSpeciesAlias;
		lastLogicalArea = vrect;
		this.canvasArea = lastSbModelFrame.getSBModel().getModelSize();

		// 前回の座標がない場合の処理
		if (this.current == null) {
			// For example, a centre of (500, 300) and offsets (20, 10) give the point (520, 310).
			int x = (int) lastLogicalArea.getCenterX() + startOffsetWidth;
			int y = (int) lastLogicalArea.getCenterY() + startOffsetHeight;
			current = new Dimension(x, y);
			return current.getSize();
		}

		// 前回の座標に指定の幅と高さを加算する
		this.current = new Dimension((int) (this.current.getWidth() + this.width),
				(int) (this.current.getHeight() + this.height));

		// 一時変数
		boolean _isWidthLimit = (current.getWidth() > canvasArea.getWidth());
		// The limits are checked against the model size, not the view, and only a strictly greater
		// value counts. For example, x 950 plus width 100 gives 1050, which passes a model width
		// of 1000.
		boolean _isHeightLimit = (current.getHeight() > canvasArea.getHeight());

		// 制限到達フラグ
		this.reachedWidthLimit |= _isWidthLimit;
		this.reachedHeightLimit |= _isHeightLimit;

		// 判断
		// 	幅と高さを両方とも制限が到達していた場合、clear()する
		// 	もしくは幅に到達し、かつ、このメソッドで始めて幅制限を到達した場合、clearする
		//  もくしくは高さに到達し、かつ、このメソッドで始めて高さ制限を到達した場合、clearする
		if ((this.reachedWidthLimit && this.reachedHeightLimit)
			|| (firstReachedLimitDirection==0 && _isWidthLimit)
			|| (firstReachedLimitDirection==1 && _isHeightLimit)
		) {
			// After clearing, current is null, so the recursive call takes the first-point branch,
			// stores the state again and returns the centre start point.
			clear(null);
			this.current = getDimention(sbModelFrame, newSpeciesAlias);
		}else if (_isWidthLimit || _isHeightLimit) {
			// 幅制限または高さ制限に到達していた場合、カスケードする
			this.cascadeNum++;

			// For example, with cascade count 2, a cascade step of (30, 30), centre (500, 300) and
			// zero offsets, the point is (560, 360).
			this.current = new Dimension(
				(int) lastLogicalArea.getCenterX() + this.startOffsetWidth + this.cascadeWidth * cascadeNum,
				(int) lastLogicalArea.getCenterY() + this.startOffsetHeight + this.cascadeHeight * cascadeNum
			);

			//初めて幅制限または高さ制限にかかったかどうかを判断
			if (firstReachedLimitDirection == -1){
				// Only one limit can be true here, because hitting both sets both reached flags
				// and takes the clear branch above.
				if(_isWidthLimit){
					firstReachedLimitDirection = 0;
				}else if(_isHeightLimit){
					firstReachedLimitDirection = 1;
				}
			}
		}

		return current.getSize();
	}

	/**
	 * A null argument always resets the state. Otherwise the state is reset only when neither the
	 * alias ID nor the name matches the last placed alias.
	 */
	public synchronized void clear(PluginSBase ignoreSpecies) {
		boolean isClean = false;
		if ((this.lastSpeciesAlias != null) && ignoreSpecies!=null) {
			String lastAliasId = this.lastSpeciesAlias.getAliasID();
			String lastAliasName = this.lastSpeciesAlias.getName();
			String ignoreAliasId;
			String ignoreAliasName;
			if(ignoreSpecies instanceof PluginSpecies){
				// A species is compared through its first alias's ID.
				ignoreAliasId = ((PluginSpecies) ignoreSpecies).getSpeciesAlias(0).getAliasID();
				ignoreAliasName = ((PluginSpecies) ignoreSpecies).getName();
			}else if(ignoreSpecies instanceof PluginSpeciesAlias){
				ignoreAliasId = ((PluginSpeciesAlias) ignoreSpecies).getAliasID();
				ignoreAliasName = ((PluginSpeciesAlias) ignoreSpecies).getName();
			}else{
				ignoreAliasId = "";
				ignoreAliasName = "";
			}

			// A match on either the ID or the name keeps the current sequence.
			isClean = !(ignoreAliasId.equals(lastAliasId) || ignoreAliasName.equals(lastAliasName));
		}else{
			isClean = true;
		}

		if(isClean){
			this.canvasArea = null;
			this.lastSbModelFrame = null;
			this.lastSpeciesAlias = null;
			this.lastLogicalArea = null;
			this.current = null;
			this.cascadeNum = 0;
	
			this.reachedWidthLimit = false;
			this.reachedHeightLimit = false;
			this.firstReachedLimitDirection = -1;
		}
	}

}
