/*
 * Contract for measuring the pixel width and height of any value.
 */
package jp.garsaza.ui.universe;

public interface Size {
	    
	public int getWidthPixels(Object value);
	public int getHeightPixels(Object value);
}
