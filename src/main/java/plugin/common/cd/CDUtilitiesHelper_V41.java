/*
 * Helpers that act on a model frame and a plugin model. One pastes the editor's copied items into
 * a frame. The others remove every initial assignment, constraint, compartment type or species
 * type from a model. For each item, a removal takes it out of the model first and then tells the
 * plugin it was deleted.
 */
package plugin.common.cd;

import java.lang.reflect.Field;

import jp.fric.graphics.draw.GStructureEditor;
import jp.garsaza.celldesigner.SBModelFrame;
import jp.garsaza.celldesigner.plugin.CellDesignerPlugin;
import jp.garsaza.celldesigner.plugin.PluginCompartmentType;
import jp.garsaza.celldesigner.plugin.PluginConstraint;
import jp.garsaza.celldesigner.plugin.PluginInitialAssignment;
import jp.garsaza.celldesigner.plugin.PluginModel;
import jp.garsaza.celldesigner.plugin.PluginSBase;
import jp.garsaza.celldesigner.plugin.PluginSpeciesType;

import plugin.common.exception.CellDesignerPluginException;

public class CDUtilitiesHelper_V41 {
	public void paste(SBModelFrame frame) throws CellDesignerPluginException {
		Field fld_editor;
		GStructureEditor editor;
		try {
			// The editor field is private in SBModelFrame
			fld_editor = frame.getClass().getDeclaredField("editor");
			fld_editor.setAccessible(true);
			// Any reflection failure stops the method before anything is pasted, and the cause is
			// wrapped.
			editor = (GStructureEditor)fld_editor.get(frame);
		} catch (SecurityException e) {
			throw new CellDesignerPluginException(e);
		} catch (IllegalArgumentException e) {
			throw new CellDesignerPluginException(e);
		} catch (NoSuchFieldException e) {
			throw new CellDesignerPluginException(e);
		} catch (IllegalAccessException e) {
			throw new CellDesignerPluginException(e);
		}

        // Paste only if something has been copied
        if (GStructureEditor.getCopies().size() > 0) {
			// Runs before pasteCopies with false as its argument. Its result is not used.
			editor.checkNotesBeforePast(frame, false);
	        try {
				// Pastes into the frame's logical view area. Any Throwable, errors included, is
				// rethrown as CellDesignerPluginException.
				editor.pasteCopies(frame.getLogicalViewArea());
	        } catch(Throwable e) {
	        	throw new CellDesignerPluginException(e);
	        } finally {
	   			// The static flag is reset to false whether the paste succeeds or throws.
	   			GStructureEditor.pasteSBModel.isPastedFromOtherSBModel = false;
	        }
        }

	}

	public void removeAllInitialAssignments(CellDesignerPlugin plugin, PluginModel pm) {
		// Loops over the result of toArray and casts each element. An element of another type
		// would throw ClassCastException.
		for(PluginSBase base :  pm.getListOfInitialAssignments().toArray()) {
			PluginInitialAssignment p = (PluginInitialAssignment)base;
			pm.removeInitialAssignment(p);
			plugin.notifySBaseDeleted(p);
		}

	}

	public void removeAllConstraints(CellDesignerPlugin plugin, PluginModel pm) {
		for(PluginSBase base :  pm.getListOfConstraints().toArray()) {
			PluginConstraint p = (PluginConstraint)base;
			pm.removeConstraint(p);
			plugin.notifySBaseDeleted(p);
		}

	}

	public void removeAllCompartmentTypes(CellDesignerPlugin plugin, PluginModel pm) {
		for(PluginSBase base :  pm.getListOfCompartmentTypes().toArray()) {
			PluginCompartmentType p = (PluginCompartmentType)base;
			pm.removeCompartmentType(p);
			plugin.notifySBaseDeleted(p);
		}
	}

	public void removeAllSpeciesTypes(CellDesignerPlugin plugin, PluginModel pm) {
		for(PluginSBase base :  pm.getListOfSpeciesTypes().toArray()) {
			PluginSpeciesType p = (PluginSpeciesType)base;
			pm.removeSpeciesType(p);
			plugin.notifySBaseDeleted(p);
		}
	}
}
