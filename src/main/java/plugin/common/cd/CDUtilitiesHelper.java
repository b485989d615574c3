/*
 * Static helpers: a point-in-rectangle test for a species alias, and reflective reading of a main
 * window's private layerTreePanel field.
 */
package plugin.common.cd;

import java.awt.Rectangle;
import java.lang.reflect.Field;

import jp.garsaza.celldesigner.MainWindow;
import jp.garsaza.celldesigner.layer.swing.LayerTreePanel;
import jp.garsaza.celldesigner.plugin.PluginSpeciesAlias;

import plugin.common.exception.CellDesignerPluginException;

class CDUtilitiesHelper {
	private CDUtilitiesHelper() {
	}

	static boolean contains(PluginSpeciesAlias psa, Rectangle rect) {
		// Tests only the single point (getX, getY) of the alias, not its full extent.
		return rect.contains(psa.getX(), psa.getY());
	}

	static LayerTreePanel getLayerTreePanel(MainWindow window) throws CellDesignerPluginException {
		Field fld;
		try {
			// getDeclaredField searches only the runtime class, not its superclasses, so a
			// subclass of MainWindow would cause NoSuchFieldException.
			fld = window.getClass().getDeclaredField("layerTreePanel");
			fld.setAccessible(true);
			return (LayerTreePanel)fld.get(window);
		} catch (SecurityException e) {
			// All four reflection failures are wrapped with the same message, and each keeps its
			// cause.
			throw new CellDesignerPluginException("CD Structure has been changed.", e);
		} catch (IllegalArgumentException e) {
			throw new CellDesignerPluginException("CD Structure has been changed.", e);
		} catch (NoSuchFieldException e) {
			throw new CellDesignerPluginException("CD Structure has been changed.", e);
		} catch (IllegalAccessException e) {
			throw new CellDesignerPluginException("CD Structure has been changed.", e);
		}
	}


}
