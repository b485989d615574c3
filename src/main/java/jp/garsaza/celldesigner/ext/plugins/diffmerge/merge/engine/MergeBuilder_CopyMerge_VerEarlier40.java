package jp.garsaza.celldesigner.ext.plugins.diffmerge.merge.engine;

import java.awt.Rectangle;
import java.util.List;
import java.util.Map;

import jp.garsaza.celldesigner.MainWindow;
import jp.garsaza.celldesigner.SBModelFrame;
import jp.garsaza.celldesigner.ext.plugins.diffmerge.DiffMergePlugin;
import jp.garsaza.celldesigner.ext.plugins.diffmerge.merge.MergeException;
import jp.garsaza.celldesigner.plugin.CellDesignerPlugin;
import jp.garsaza.celldesigner.plugin.PluginModel;
import jp.garsaza.celldesigner.plugin.PluginReaction;
import jp.garsaza.celldesigner.plugin.PluginSpecies;

import plugin.common.cd.CDUtilities;
import plugin.common.exception.CellDesignerPluginException;
import plugin.common.identifier.Identifier;
import plugin.common.identifier.SpeciesIdentifierCreater;

/**
 * A class which builds the [ Merge ] (COPY merge)  data for CellDesigner versions up to 4.0
 *
 */
public class MergeBuilder_CopyMerge_VerEarlier40 extends MergeBuilder {

	/**
	 * Stays null until copySpecies runs past its exclusion check. The field is read in finalize,
	 * so copySpecies must run before finalize on the same builder.
	 */
	private Map<Identifier, List<String>> notesMap;

	/**
	 * Constructor
	 * @param plugin Plugin
	 */
	public MergeBuilder_CopyMerge_VerEarlier40(DiffMergePlugin plugin, int option) {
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
		// Cloning failure is the one error here that is rethrown, with the model name in the
		// message. The removals below do not catch anything.
		try {
			// Create a copy of the model
			CDUtilities.cloneModel(modelFrame);
		} catch (CellDesignerPluginException e) {
			throw new MergeException("Could not clone the model. Model:"+modelFrame.getSBModel().getModelName(), e);
		}
		
		// Activate the copied model
		SBModelFrame newModelFrame = (SBModelFrame) mainWindow.getModels().get(mainWindow.getModels().size() - 1);
		// The copy is taken as the last entry of the model list, which relies on cloneModel
		// appending it there. Selecting it makes getSelectedModel return the copy, so the removals
		// act on it rather than on the source.
		MergeHelper.selectModel(mainWindow, newModelFrame);
		PluginModel pm = plugin.getSelectedModel();
		
		// Remove the excluded objects from the copied model
		if(isExclude(MergeConstants.OPTION_EXCLUDE_SPECIES) || isExclude(MergeConstants.OPTION_EXCLUDE_REACTIONS)) CDUtilities.removeAllSpecies(plugin, pm);	// Remove all species

		// Each kind stripped here is one that copy() then skips, so both methods must test the
		// same flags. Otherwise an excluded kind would be removed and then added back, or kept
		// twice.
		if(isExclude(MergeConstants.OPTION_EXCLUDE_COMPARTMENTS)) CDUtilities.removeAllCompartments(plugin, pm);	// Remove all compartments
		if(isExclude(MergeConstants.OPTION_EXCLUDE_EVENTS)) CDUtilities.removeAllEvents(plugin,pm);                         // Remove all events
		if(isExclude(MergeConstants.OPTION_EXCLUDE_FUNCTION_DIFINITIONS)) CDUtilities.removeAllFunctionDifinitions(plugin, pm);           // Remove all FunctionDifinitions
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
		
		// Either species flag alone stops the species copy, and createNewModel then removes the
		// cloned species. notesMap keeps its previous value.
		if(isExclude(MergeConstants.OPTION_EXCLUDE_SPECIES) || isExclude(MergeConstants.OPTION_EXCLUDE_REACTIONS)) return;
		
		// Taken before the rectangle is copied, so it reflects the source model as it was.
		// getMergeNotes runs after the copy so it can see the added species in the new frame.
		Map<Identifier, PluginSpecies> srcSpeciesMap = MergeHelper.getDuplicationSpecies(mainWindow, plugin, modelFrame, srcSic, scMap);
		
		// Copies the species included in the rectangle selection into the new model
		MergeHelper.copySpecies(mainWindow, modelFrame, newModelFrame, rect);
		
		// The previous map is passed in and the result replaces it.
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

		// Each kind has its own try block that catches Throwable. A failure, even an Error, is
		// only printed and the next kind is still tried. So the declared MergeException never
		// comes from these blocks.
		if(!isExclude(MergeConstants.OPTION_EXCLUDE_COMPARTMENTS)){
			System.out.println("Copying Compartments...");
			try {
				MergeHelper.copyCompartments(plugin, srcModelFrame, newModelFrame, srcPluginModel, newPluginModel, rx , ry);
			} catch (Throwable e) {
				System.out.println("Could not copy Compartments.");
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
	 * Gets the duplicated species of the newly created model inside the selected rectangle as a map.
	 * @param mainWindow MainWindow
	 * @param plugin Plugin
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
		
		// This overloads Object.finalize() rather than overriding it, so the garbage collector
		// never calls it. notesMap is still null here if copySpecies returned early on every call.
		MergeHelper.mergeNotes2(mainWindow, plugin, newModelFrame, newSic, notesMap);
	}
}
