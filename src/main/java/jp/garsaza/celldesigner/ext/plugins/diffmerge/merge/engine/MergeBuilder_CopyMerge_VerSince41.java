package jp.garsaza.celldesigner.ext.plugins.diffmerge.merge.engine;

import java.awt.Rectangle;
import java.util.List;
import java.util.Map;

import jp.garsaza.celldesigner.MainWindow;
import jp.garsaza.celldesigner.SBModelFrame;
import jp.garsaza.celldesigner.ext.plugins.diffmerge.DiffMergePlugin;
import jp.garsaza.celldesigner.ext.plugins.diffmerge.merge.MergeException;
import jp.garsaza.celldesigner.plugin.CellDesignerPlugin;
import jp.garsaza.celldesigner.plugin.PluginCompartmentType;
import jp.garsaza.celldesigner.plugin.PluginConstraint;
import jp.garsaza.celldesigner.plugin.PluginInitialAssignment;
import jp.garsaza.celldesigner.plugin.PluginListOf;
import jp.garsaza.celldesigner.plugin.PluginModel;
import jp.garsaza.celldesigner.plugin.PluginReaction;
import jp.garsaza.celldesigner.plugin.PluginSpecies;
import jp.garsaza.celldesigner.plugin.PluginSpeciesType;

import plugin.common.cd.CDUtilities;
import plugin.common.exception.CellDesignerPluginException;
import plugin.common.identifier.Identifier;
import plugin.common.identifier.SpeciesIdentifierCreater;

/**
 * A class which builds the [ Merge ] (COPY merge) for CellDesigner versions since version 4.1
 *
 */
public class MergeBuilder_CopyMerge_VerSince41 extends MergeBuilder {

	/**
	 * Stays null until copySpecies runs past its exclusion check. finalize reads it, so
	 * copySpecies must run first on the same builder.
	 */
	private Map<Identifier, List<String>> notesMap;

	/**
	 * default Constructor
	 * @param plugin Plugin
	 * @param option int
	 */
	public MergeBuilder_CopyMerge_VerSince41(DiffMergePlugin plugin, int option) {
		super(plugin, option);
	}

	/**
	 * Creates a new model based on the current model, and returns the new model thus created
	 * @param mainWindow MainWindow
	 * @param modelFrame SBModelFrame
	 * @param srcModel Source model
	 * @param rx X-axis ratio of the source model for adjusting species, reaction, etc. when copying new Model
	 * @param ry Y-axis ratio of the source model for adjusting species, reaction, etc. when copying new Model
	 * @return The newly created model
	 * @throws MergeException An error occurred during creation of the new model
	 */
	@Override
	SBModelFrame createNewModel(MainWindow mainWindow, final SBModelFrame modelFrame, PluginModel srcModel, int rx, int ry) throws MergeException {

		MergeHelper.selectModel(mainWindow, modelFrame);
		try {
			// Create a copy of the model
			CDUtilities.cloneModel(modelFrame);
		} catch (CellDesignerPluginException e) {
			// Only a failed clone is rethrown, with the model name in the message. The removals
			// below are not wrapped.
			throw new MergeException("Could not clone the model. Model:"+modelFrame.getSBModel().getModelName(), e);
		}

		// Activate the copied model
		SBModelFrame newModelFrame = (SBModelFrame) mainWindow.getModels().get(mainWindow.getModels().size() - 1);
		// The copy is assumed to be the last entry of the model list, i.e. cloneModel must append
		// it. It is selected so that getSelectedModel returns the copy, and the removals below
		// strip the copy rather than the source.
		MergeHelper.selectModel(mainWindow, newModelFrame);
		PluginModel pm = plugin.getSelectedModel();

		// Remove the excluded objects from the copied model
		if(isExclude(MergeConstants.OPTION_EXCLUDE_SPECIES) || isExclude(MergeConstants.OPTION_EXCLUDE_REACTIONS)) CDUtilities.removeAllSpecies(plugin, pm);	// Remove all species
		
		if(isExclude(MergeConstants.OPTION_EXCLUDE_SPECIES_TYPES)) CDUtilities.removeAllSpeciesTypes(plugin, pm);

		// Every kind removed here is skipped by copy(), and the flags must match there. A mismatch
		// would either restore an excluded kind or leave the cloned items alongside the copied
		// ones.
		if(isExclude(MergeConstants.OPTION_EXCLUDE_COMPARTMENTS)) CDUtilities.removeAllCompartments(plugin, pm);	// Remove all compartments
		if(isExclude(MergeConstants.OPTION_EXCLUDE_COMPARTMENT_TYPES)) CDUtilities.removeAllCompartmentTypes(plugin, pm);
		if(isExclude(MergeConstants.OPTION_EXCLUDE_CONSTRAINTS))       CDUtilities.removeAllConstraints(plugin, pm);
		if(isExclude(MergeConstants.OPTION_EXCLUDE_EVENTS)) CDUtilities.removeAllEvents(plugin,pm);                         // Remove all events
		if(isExclude(MergeConstants.OPTION_EXCLUDE_FUNCTION_DIFINITIONS)) CDUtilities.removeAllFunctionDifinitions(plugin, pm);           // Remove all FunctionDifinitions
		if(isExclude(MergeConstants.OPTION_EXCLUDE_INITIAL_ASSIGNMENTS)) CDUtilities.removeAllInitialAssignments(plugin, pm);
		if(isExclude(MergeConstants.OPTION_EXCLUDE_PARAMETERS)) CDUtilities.removeAllParameters(plugin, pm);             // Remove all parameters 
		if(isExclude(MergeConstants.OPTION_EXCLUDE_RULES)) CDUtilities.removeAllRules(plugin,pm);                           // Remove all rules

		return newModelFrame;
	}

	/**
	 * Copies the species included in the rectangle selection into the newly created model and collects their notes.
	 * @param mainWindow MainWindow
	 * @param modelFrame SBModelFrame
	 * @param newModelFrame SBModelFrame of the newly created model. The species should be added to this model.
	 * @param rect Rectangle
	 * @param srcSic SpeciesIdentifierCreater of the source model
	 * @param newSic SpeciesIdentifierCreater of the newly created model. The species should be added to this model.
	 * @param scMap Key: Identifier of the newly created model, Value: PluginSpecies of the source model
	 * @param rcMap Key: Identifier of the newly created model, Value: PluginReactionList of the source model
	 * @throws MergeException An error occurred when adding a species
	 */
	@Override
	void copySpecies(MainWindow mainWindow, final SBModelFrame modelFrame, final SBModelFrame newModelFrame, Rectangle rect, SpeciesIdentifierCreater srcSic, SpeciesIdentifierCreater newSic, Map<Identifier, PluginSpecies> scMap, Map<ReactionContainer, List<PluginReaction>> rcMap) throws MergeException {
		
		// Either species flag stops this method, and createNewModel then removes the cloned
		// species. notesMap is not updated.
		if(isExclude(MergeConstants.OPTION_EXCLUDE_SPECIES) || isExclude(MergeConstants.OPTION_EXCLUDE_REACTIONS)) return;
		
		// Built before the rectangle is copied, so it reflects the source model. getMergeNotes
		// runs after the copy so the added species can be found in the new frame.
		Map<Identifier, PluginSpecies> srcSpeciesMap = MergeHelper.getDuplicationSpecies(mainWindow, plugin, modelFrame, srcSic, scMap);
		
		// Copies the species included in the rectangle selection into the new model
		MergeHelper.copySpecies(mainWindow, modelFrame, newModelFrame, rect);
		
		System.out.println("--- Merge Notes ---");
		// The earlier notesMap is passed in and replaced by the result. finalize hands it on.
		notesMap = MergeHelper.getMergeNotes(mainWindow, plugin, newModelFrame, rect, newSic, scMap, srcSpeciesMap, notesMap);
	}
	
	/**
	 * Copies objects other that species and reactions to a newly created model
	 * @param srcModelFrame SBModelFrame of the model to be added
	 * @param newModelFrame SBModelFrame of the newly created model
	 * @param srcPluginModel PluginModel of the model to be added
	 * @param newPluginModel PluginModel of the newly created model
	 * @param rx X-axis ratio of the source model for adjusting species, reaction, etc. when copying new Model
	 * @param ry Y-axis ratio of the source model for adjusting species, reaction, etc. when copying new Model
	 * @throws MergeException An error occurred when adding an object
	 */
	@Override
	void copy(final SBModelFrame srcModelFrame, final SBModelFrame newModelFrame, PluginModel srcPluginModel, PluginModel newPluginModel, int rx, int ry) throws MergeException {

		// Each kind is copied in its own try block catching Throwable. A failure, even an Error,
		// is printed and the next kind is still copied. The caller therefore never gets a
		// MergeException from these steps.
		if(!isExclude(MergeConstants.OPTION_EXCLUDE_SPECIES_TYPES)) {
			System.out.println("Copying SpeciesTypes ...");
			try {
				copySpeciesTypes(plugin, srcPluginModel, newPluginModel, rx, ry);
			} catch (Throwable e) {
				System.out.println("Could not copy SpeciesTypes.");
				e.printStackTrace();
			}
		}

		if(!isExclude(MergeConstants.OPTION_EXCLUDE_COMPARTMENTS)){
			System.out.println("Copying Compartments...");
			try {
				MergeHelper.copyCompartments(plugin, srcModelFrame, newModelFrame, srcPluginModel, newPluginModel, rx , ry);
			} catch (Throwable e) {
				System.out.println("Could not copy Compartments.");
				e.printStackTrace();
			}
		}

		if(!isExclude(MergeConstants.OPTION_EXCLUDE_COMPARTMENT_TYPES)){
			System.out.println("Copying CompartmentTypes...");
			try {
				copyCompartmentTypes(plugin, srcPluginModel, newPluginModel, rx, ry);
			} catch (Throwable e) {
				System.out.println("Could not copy CompartmentTypes.");
				e.printStackTrace();
			}
		}

		if(!isExclude(MergeConstants.OPTION_EXCLUDE_CONSTRAINTS)) {
			System.out.println("Copying Constraints...");
			try {
				copyConstraints(plugin, srcPluginModel, newPluginModel, rx, ry);
			} catch (Throwable e) {
				System.out.println("Could not copy Constraints.");
				e.printStackTrace();
			}
		}

		if(!isExclude(MergeConstants.OPTION_EXCLUDE_EVENTS)){
			System.out.println("Copying Events...");
			try {
				MergeHelper.copyEvents(plugin, srcPluginModel, newPluginModel, rx, ry);
			} catch (Throwable e) {
				System.out.println("Could not copy Events.");
				e.printStackTrace();
			}
		}
		
		if(!isExclude(MergeConstants.OPTION_EXCLUDE_FUNCTION_DIFINITIONS)){
			System.out.println("Copying FunctionDefinitions...");
			try {
				MergeHelper.copyFunctionDefinitions(plugin, srcPluginModel, newPluginModel, rx, ry);
			} catch (Throwable e) {
				System.out.println("Could not copy FunctionDefinitions.");
				e.printStackTrace();
			}
		}
		
		if(!isExclude(MergeConstants.OPTION_EXCLUDE_INITIAL_ASSIGNMENTS)) {
			System.out.println("Copying InitialAssignments...");
			try {
				copyInitialAssignments(plugin, srcPluginModel, newPluginModel, rx, ry);
			} catch (Throwable e) {
				System.out.println("Could not copy InitialAssignments.");
				e.printStackTrace();
			}
		}
		
		if(!isExclude(MergeConstants.OPTION_EXCLUDE_PARAMETERS)){
			System.out.println("Copying Parameters...");
			try {
				MergeHelper.copyParameters(plugin, srcPluginModel, newPluginModel, rx, ry);
			} catch (Throwable e) {
				System.out.println("Could not copy Parameters.");
				e.printStackTrace();
			}
		}
		
		if(!isExclude(MergeConstants.OPTION_EXCLUDE_RULES)){
			System.out.println("Copying Rules...");
			try {
				MergeHelper.copyRules(plugin, srcPluginModel, newPluginModel, rx, ry);
			} catch (Throwable e) {
				System.out.println("Could not copy Rules.");
				e.printStackTrace();
			}
		}
	}

	/**
	 * copy SpeciesTypes from srcModel to pluginModel
	 * @param plugin
	 * @param srcModel
	 * @param pluginModel
	 * @param rx
	 * @param ry
	 */
	static void copySpeciesTypes(DiffMergePlugin plugin, PluginModel srcModel, PluginModel pluginModel, int rx, int ry) {
		// An empty list only prints a count of 0. An entry that is not a PluginSpeciesType throws
		// ClassCastException. copy() catches it, so the remaining species types are skipped but
		// later kinds still run.
		PluginListOf srcListOf = srcModel.getListOfSpeciesTypes();
		System.out.printf("Species Type Num:%d\n", srcListOf.size());
		for(int i = 0; i < srcListOf.size(); i++) {
			PluginSpeciesType ps = (PluginSpeciesType) srcListOf.get(i);
			// The new object is created with the source id, so the copy keeps the same id. update
			// then fills in the other fields from the source.
			PluginSpeciesType newPs = new PluginSpeciesType(ps.getId());
			newPs.update(ps);
			// Added to the model before the plugin is notified, so the notification refers to an
			// element already in the model.
			pluginModel.addSpeciesType(newPs);
			plugin.notifySBaseAdded(newPs);
		}
	}

	/**
	 * Same pattern as copySpeciesTypes: created by id, filled by update, added, then reported to
	 * the plugin. A cast failure ends this kind only, via the catch in copy().
	 */
	static void copyCompartmentTypes(DiffMergePlugin plugin, PluginModel srcModel, PluginModel pluginModel, int rx, int ry) {
		PluginListOf srcListOf = srcModel.getListOfCompartmentTypes();
		System.out.printf("Compartment Type Num:%d\n", srcListOf.size());
		for(int i = 0; i < srcListOf.size(); i++) {
			PluginCompartmentType ps = (PluginCompartmentType) srcListOf.get(i);
			PluginCompartmentType newPs = new PluginCompartmentType(ps.getId());
			newPs.update(ps);
			pluginModel.addCompartmentType(newPs);
			plugin.notifySBaseAdded(newPs);
		}
	}

	static void copyConstraints(DiffMergePlugin plugin, PluginModel srcModel, PluginModel pluginModel, int rx, int ry) {
		PluginListOf srcListOf = srcModel.getListOfConstraints();
		System.out.printf("Constraints Num:%d\n", srcListOf.size());
		for(int i = 0; i < srcListOf.size(); i++) {
			PluginConstraint pc = (PluginConstraint) srcListOf.get(i);
			// Constructed from the source math, then update copies the remaining fields. An empty
			// list just prints a count of 0.
			PluginConstraint newPc = new PluginConstraint(pc.getMath());
			newPc.update(pc);
			pluginModel.addConstraint(newPc);
			plugin.notifySBaseAdded(newPc);
		}
	}
	
	/**
	 * Entries are built from their symbol and filled by update. They are added to the model before
	 * notifySBaseAdded, as in the other copy helpers.
	 */
	static void copyInitialAssignments(DiffMergePlugin plugin, PluginModel srcModel, PluginModel pluginModel, int rx, int ry) {
		PluginListOf srcListOf = srcModel.getListOfInitialAssignments();
		System.out.printf("InitialAssignments Num:%d\n", srcListOf.size());
		for(int i = 0; i < srcListOf.size(); i++) {
			PluginInitialAssignment pia = (PluginInitialAssignment) srcListOf.get(i);
			PluginInitialAssignment newPia = new PluginInitialAssignment(pia.getSymbol());
			newPia.update(pia);
			pluginModel.addInitialAssignment(newPia);
			plugin.notifySBaseAdded(newPia);
		}
	}

	/**
	 * Gets the duplicated species of the newly created model inside the selected rectangle as a map.
	 * @param mainWindow MainWindow
	 * @param plugin Plugin
	 * @param modelFrame SBModelFrame
	 * @param newModelFrame SBModelFrame of the newly created model. The species should be added to this model.
	 * @param rect Rectangle
	 * @param srcSic SpeciesIdentifierCreater of the source model
	 * @param newSic SpeciesIdentifierCreater of the newly created model. The species should be added to this model.
	 * @param scMap Key: Identifier of the newly created model, Value: PluginSpecies of the source model.
	 * @return Key: Identifier of the newly created model, Values: PluginSpecies in the source model.
	 * @throws MergeException An error occurred while collecting the species.
	 */
	@Override
	Map<Identifier, PluginSpecies> getDuplicationSpecies(MainWindow mainWindow, CellDesignerPlugin plugin, final SBModelFrame modelFrame, final SBModelFrame newModelFrame, Rectangle rect, SpeciesIdentifierCreater srcSic, SpeciesIdentifierCreater newSic, Map<Identifier, PluginSpecies> scMap) throws MergeException {

		return MergeHelper.getDuplicationSpecies(mainWindow, plugin, newModelFrame, rect, newSic, scMap);
	}
	
	/**
	 * Sets the reactioncontainer of the source model and each reaction list of the source model included in that reaction container as the value of the map
	 * @param mainWindow MainWindow
	 * @param plugin Plugin
	 * @param srcModelFrame SBModelFrame of the model to be added
	 * @param newModelFrame SBModelFrame of the newly created model
	 * @param rect Rectangle indicating the range selection in the source model
	 * @param speciesCompareType How species are compared
	 * @param speciesCaseSensitive Whether species are compared case-sensitively
	 * @param rcMap Key: Identifier of the newly created model, Value: PluginReactionList of the source model
	 * @return Key: ReactionContainer of the source model, Value: Reaction list included in the reaction container of the source model
	 * @throws MergeException An error occurred while collecting the reactions.
	 */
	@Override
	Map<ReactionContainer, List<PluginReaction>> getDuplicationReactions(MainWindow mainWindow, CellDesignerPlugin plugin, final SBModelFrame srcModelFrame, final SBModelFrame newModelFrame, Rectangle rect, int speciesCompareType, boolean speciesCaseSensitive, Map<ReactionContainer, List<PluginReaction>> rcMap) throws MergeException {
		
		return MergeHelper.getDuplicationReactions(mainWindow, plugin, newModelFrame, rect, speciesCompareType, speciesCaseSensitive, rcMap);
	}

	/**
	 * Writes Notes in source species selected with the mouse cursor to each species with the same name in the newly created model.
	 * @param mainWindow MainWindow
	 * @param plugin Plugin
	 * @param newModelFrame SBModelFrame of the newly created model
	 * @param newSic SpeciesIdentifierCreater of the newly created model
	 * @param scMap Key: Identifier of the newly created model, Values: PluginSpecies in the source model
	 * @param duplicateMap Key: Identifier of the newly created model, Values: PluginSpecies in the source model
	 * @throws MergeException An error occurred while merging the notes.
	 */
	@Override
	void finalize(MainWindow mainWindow, CellDesignerPlugin plugin, final SBModelFrame newModelFrame, SpeciesIdentifierCreater newSic, Map<Identifier, PluginSpecies> scMap, Map<Identifier, PluginSpecies> duplicateMap) throws MergeException {
		
		// An overload, not an override of Object.finalize(), so the garbage collector never calls
		// it. notesMap is null here if copySpecies never got past its exclusion check.
		MergeHelper.mergeNotes2(mainWindow, plugin, newModelFrame, newSic, notesMap);
	}
}
