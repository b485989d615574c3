/*
 * Scaling modes for showing content in a window: actual size, always fit, or fit once.
 */
package jp.garsaza.celldesigner.ext.plugins.diffmerge.merge;

enum VIEW_MODE {
	/**
	 * スケーリングしない 拡大・縮小せず、実サイズに近い状態で表示する
	 */
	ACTUAL_PAGE,
	/**
	 * 常にウィンドウに収まるようにスケーリングする
	 */
	FIT_PAGE,
	/**
	 * 最初だけ、ウィンドウに収まるようにスケーリングする
	 */
	FIT_PAGE_ONCE,
	;

}
