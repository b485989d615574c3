/*
 * Stores layout data for a grid of DroppablePanel2 cells: arrays of maximum widths and heights, a
 * model size, a dropped count, and a map from each panel to its PluginTransferData. The class only
 * keeps what its setters are given and computes nothing. Arrays and the map are held by reference,
 * so later changes the caller makes to them show here.
 */
package jp.garsaza.celldesigner.ext.plugins.diffmerge.merge.ui.ext;

import java.awt.Dimension;
import java.util.Map;

import plugin.util.ui.PluginTransferData;

public class DroppablePanelInfo {
	/**
	 * 最大の高さ。
	 */
	int[] maxHeigths;
	/**
	 * 最大の幅。
	 */
	int[] maxWidths;

	/**
	 * The model dimensions, which getModelSize wraps into a new Dimension on each call.
	 */
	int modelWidth;
	int modelHeight;

	int droppedNum;

	/**
	 * DroppablePanel2とそれに紐付く描画用データのマップ
	 */
	Map<DroppablePanel2, PluginTransferData> gridMap;

	public int[] getMaxHeigths() {
		return maxHeigths;
	}
	public void setMaxHeigths(int[] maxHeigths) {
		this.maxHeigths = maxHeigths;
	}
	public int[] getMaxWidths() {
		return maxWidths;
	}
	public void setMaxWidths(int[] maxWidths) {
		this.maxWidths = maxWidths;
	}
	public int getModelWidth() {
		return modelWidth;
	}
	public void setModelWidth(int modelWidth) {
		this.modelWidth = modelWidth;
	}
	public int getModelHeight() {
		return modelHeight;
	}
	public void setModelHeight(int modelHeight) {
		this.modelHeight = modelHeight;
	}
	public int getDroppedNum() {
		return droppedNum;
	}
	public void setDroppedNum(int droppedNum) {
		this.droppedNum = droppedNum;
	}
	public Map<DroppablePanel2, PluginTransferData> getGridMap() {
		return gridMap;
	}
	public void setGridMap(Map<DroppablePanel2, PluginTransferData> gridMap) {
		this.gridMap = gridMap;
	}
	public Dimension getModelSize() {
		return new Dimension(modelWidth, modelHeight);
	}
	@Override
	public String toString() {
		// For a 300x200 model with maxWidths {10,20}, the text starts "model size:300x200
		// maxWidths:10,20" once the trailing comma is cut.
		StringBuffer sb = new StringBuffer().append("model size:").append(modelWidth).append("x").append(modelHeight);
		sb.append(" maxWidths:");
		for(int w : maxWidths) {
			sb.append(w).append(",");
		}
		// Removes the last character, which is the comma after the final width.
		sb.delete(sb.length() - 1, sb.length());
		sb.append(" maxHeigths:");
		for(int h : maxHeigths) {
			sb.append(h).append(",");
		}
		sb.delete(sb.length() - 1, sb.length());
		sb.append(" droppedNum:").append(droppedNum);
		sb.append(" GridMap:").append(gridMap);

		return sb.toString();
	}

}
