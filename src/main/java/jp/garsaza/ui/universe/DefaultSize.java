/*
 * Measures how wide and how tall a value is in pixels for one component. Strings and numbers are
 * measured with the component's font metrics, and images and icons by their own size. The font
 * metrics are taken from the component's font on the first call to either method and are reused
 * for every later call.
 */
package jp.garsaza.ui.universe;

import java.awt.FontMetrics;
import java.awt.Image;
import java.awt.image.ImageObserver;

import javax.swing.Icon;
import javax.swing.JComponent;

public class DefaultSize implements Size {
	
	private JComponent comp;
	private FontMetrics fm;
	
	public DefaultSize(JComponent comp) {
		this.comp = comp;
	}

	public int getWidthPixels(Object value) {
		if(fm == null) {
            fm = comp.getFontMetrics(comp.getFont());
		}
		// null has no width. In getHeightPixels, null still counts as one line high.
		if(value == null) {
			return 0;
		} else if(value instanceof String) {
			return fm.stringWidth((String)value);
		} else if (value instanceof Number) {
			return fm.stringWidth(((Number)value).toString());
		} else if (value instanceof Image) {
		   // Image.getWidth returns -1 while the width is not yet known. The observer passes load
		   // progress on to the component's imageUpdate.
		   return ((Image)value).getWidth(
				new ImageObserver() {
			        public boolean imageUpdate(Image img, int infoflags,
			                                   int x, int y, int width, int height) {
			                return comp.imageUpdate(img, infoflags, x, y, width, height);
			            }
				});
		} else if(value instanceof Icon) {
			return ((Icon)value).getIconWidth();
		}
		// A value of any other type is measured by the width of its toString text.
		String toString = value.toString();
		if(toString == null) {
			return 0;
		}
		return fm.stringWidth(value.toString());
	}

	public int getHeightPixels(Object value) {
		if(fm == null) {
            fm = comp.getFontMetrics(comp.getFont());
		}
		// For null here, and for strings, numbers and other values at 350, the height is one line
		// of the font, whatever the text is.
		if(value == null) {
			return fm.getHeight();
		} else if(value instanceof Image) {
		   return ((Image)value).getHeight(
					new ImageObserver() {
				        public boolean imageUpdate(Image img, int infoflags,
				                                   int x, int y, int width, int height) {
				                return comp.imageUpdate(img, infoflags, x, y, width, height);
				            }
					});

		} else if(value instanceof Icon) {
			return ((Icon)value).getIconHeight();
		}
		return fm.getHeight();
	}

}
