/*
 * Merges several CellDesigner models laid out on a grid into one new model, then lets callers
 * find, highlight and recolor species in that merged model. merge takes the first non-empty grid
 * cell in the map's iteration order, has the builder clone it, and shifts the clone to that cell's
 * offset. Each later cell is copied into the clone with builder.copy and copySpecies. After every
 * cell, the duplicate species and reactions the builder reports are added to duplicateMap and
 * duplicateReactionMap, and the running species and reaction maps are re-read from the merged
 * model. The search and highlight methods need mergedModel, which is set only when merge finishes.
 */
package jp.garsaza.celldesigner.ext.plugins.diffmerge.merge.engine;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import jp.fric.graphics.draw.GElement;
import jp.fric.graphics.draw.GStructure;
import jp.garsaza.celldesigner.MainWindow;
import jp.garsaza.celldesigner.MonoSpeciesProperty;
import jp.garsaza.celldesigner.MonoSpeciesShape;
import jp.garsaza.celldesigner.SBModelFrame;
import jp.garsaza.celldesigner.SpeciesAlias;
import jp.garsaza.celldesigner.SpeciesProperty;
import jp.garsaza.celldesigner.SpeciesShape;
import jp.garsaza.celldesigner.SpeciesShapePainting;
import jp.garsaza.celldesigner.ext.plugins.diffmerge.DiffMergePlugin;
import jp.garsaza.celldesigner.ext.plugins.diffmerge.merge.MergeDialog;
import jp.garsaza.celldesigner.ext.plugins.diffmerge.merge.MergeException;
import jp.garsaza.celldesigner.ext.plugins.diffmerge.merge.ui.ext.CdModelTreeNode;
import jp.garsaza.celldesigner.ext.plugins.diffmerge.merge.ui.ext.DroppablePanel2;
import jp.garsaza.celldesigner.ext.plugins.diffmerge.merge.ui.ext.SpeciesAliasWrapper;
import jp.garsaza.celldesigner.layer.symbol.species.LayerMonoSpeciesShape;
import jp.garsaza.celldesigner.layer.symbol.species.LayerSpeciesAlias;
import jp.garsaza.celldesigner.plugin.PluginCompartment;
import jp.garsaza.celldesigner.plugin.PluginListOf;
import jp.garsaza.celldesigner.plugin.PluginModel;
import jp.garsaza.celldesigner.plugin.PluginReaction;
import jp.garsaza.celldesigner.plugin.PluginSimpleSpeciesReference;
import jp.garsaza.celldesigner.plugin.PluginSpecies;

import org.sbml.libsbml.Compartment;
import org.sbml.libsbml.ListOfCompartments;

import plugin.common.cd.CDUtilities;
import plugin.common.exception.CellDesignerPluginException;
import plugin.common.identifier.Identifier;
import plugin.common.identifier.SingleModelSpeciesIdentifier;
import plugin.common.identifier.SpeciesCompareType;
import plugin.common.identifier.SpeciesIdentifierCreater;
import plugin.util.ui.PluginTransferData;

public class MergeDirector {

	/**
	 * Used to read the currently selected model as a PluginModel, so every getSelectedModel call
	 * comes right after a selection switch on the main window.
	 */
	private DiffMergePlugin plugin;

	private MergeDialog dialog;

	/**
	 * Bit flags; isCheckCompartment tests the TYPE_COMPARTMENT bit to decide whether searches also
	 * filter by compartment.
	 */
	private int speciesCompareType;

	private boolean speciesCaseSensitive;

	/**
	 * Null until a merge finishes; set as the last step of merge, so a merge that throws leaves it
	 * unchanged.
	 */
	private SBModelFrame mergedModel;

	/**
	 * Recreated at the start of each merge; collects the duplicate species from every grid cell,
	 * and a later cell's entry replaces an earlier one with the same identifier.
	 */
	private Map<Identifier, PluginSpecies> duplicateMap;

	/**
	 * Recreated at the start of each merge; collects the duplicate reactions from every grid cell,
	 * keyed the same way as duplicateMap.
	 */
	private Map<ReactionContainer, List<PluginReaction>> duplicateReactionMap;

	/**
	 * Created on first use by getSpeciesComparator.
	 */
	private Comparator<SingleModelSpeciesIdentifier> SpeciesComparator;

	private Comparator<ReactionContainer> reactionComparator;

	/**
	 * Comparing methods used when searching species by name.
	 */
	public enum SEARCH_CONDITION {
		EQUAL("equal"),
		INCLUDE("include"),
		BEGIN_WITH("begin with"),
		END_WITH("end with");

		private final String name;

		SEARCH_CONDITION(String name) {
			this.name = name;
		}

		@Override
		public String toString() {
			return name;
		}
	}

	/**
	 * Only stores settings; no model is touched until construct is called.
	 */
	public MergeDirector(DiffMergePlugin plugin, MergeDialog dialog,
			int speciesCompareType, boolean speciesCaseSensitive) {
		this.plugin = plugin;
		this.dialog = dialog;
		this.speciesCompareType = speciesCompareType;
		this.speciesCaseSensitive = speciesCaseSensitive;
	}

	/**
	 * Once this returns without an exception, getMergedModel, getSpeciesResult and
	 * getReactionResult reflect the new merge.
	 */
	public void construct(MergeBuilder builder,
			Map<DroppablePanel2, PluginTransferData> gridMap, Dimension modelSize,
			int[] maxWidths, int[] maxHeigths) throws MergeException {
		merge(builder, gridMap, modelSize, maxWidths, maxHeigths);
	}
	
	private void merge(MergeBuilder builder,
			Map<DroppablePanel2, PluginTransferData> gridMap, Dimension modelSize,
			int[] maxWidths, int[] maxHeigths) throws MergeException {
		// create new model
		MainWindow mainWindow = MainWindow.getLastInstance();

		boolean isBaseModel = true;
		SBModelFrame newModelFrame = null;
		PluginModel pluginModel = null;

		// Species and reactions already in the merged model, passed to the builder so it can spot
		// duplicates. They are replaced after each cell by a full re-read of the merged model.
		Map<Identifier, PluginSpecies> scMap = new HashMap<Identifier, PluginSpecies>();
		Map<ReactionContainer, List<PluginReaction>> rcMap = new HashMap<ReactionContainer, List<PluginReaction>>();
		duplicateMap = new HashMap<Identifier, PluginSpecies>();
		duplicateReactionMap = new HashMap<ReactionContainer, List<PluginReaction>>();

		// Counts only non-null cells, so the status shows "k/n" over cells that are really merged.
		int mergeNum = computeMergeNumber(gridMap);
		int index = 0;
		for (DroppablePanel2 pnl : gridMap.keySet()) {
			PluginTransferData data = gridMap.get(pnl);
			// Empty cells are skipped without advancing the status counter, and they take no part
			// in layout.
			if (data == null) {
				continue;
			}
			// status
			dialog.setStatus("Merging... (" + (++index) + "/" + mergeNum + ")");

			CdModelTreeNode node = (CdModelTreeNode) data.getData();
			int modelIndex = node.getModelIndex();
			// location
			int rx = 0;
			int ry = 0;
			for (int i = 0;i < pnl.getCol();i++) {
				rx += maxWidths[i];
			}
			for (int i = 0;i < pnl.getRow();i++) {
				ry += maxHeigths[i];
			}
			// Both arrays need an entry at the cell's column and row. This line is outside the try
			// blocks, so an index error here is not wrapped in MergeException.
			Rectangle rect = new Rectangle(rx, ry, maxWidths[pnl.getCol()], maxHeigths[pnl.getRow()]);

			SBModelFrame modelFrame;
			
			// create base model
			if (isBaseModel) {
				try {
					modelFrame = (SBModelFrame) mainWindow.getModels().get(modelIndex);
					// clone base model
					newModelFrame = createNewModel(mainWindow, builder, modelIndex, modelSize, rx, ry);
					System.out.println("Created clone from index[" + modelIndex + "].");
					isBaseModel = false;
				} catch (Throwable e) {
					// Any failure is wrapped with the cell's description, and the whole merge
					// stops.
					throw new MergeException(data.getDesc(), e.getMessage(), e);
				}	
			} else {	
				try {
					// The source is selected before its PluginModel is read, then the merged model
					// is selected and read, because getSelectedModel returns whichever model was
					// selected last.
					modelFrame = (SBModelFrame) mainWindow.getModels().get(modelIndex);
					MergeHelper.selectModel(mainWindow, modelFrame);
					PluginModel srcModel = plugin.getSelectedModel();
					MergeHelper.selectModel(mainWindow, newModelFrame);
					pluginModel = plugin.getSelectedModel();
					
					// make identifier
					SpeciesIdentifierCreater srcSic = new SpeciesIdentifierCreater(modelFrame, srcModel,
							speciesCompareType, speciesCaseSensitive);
					SpeciesIdentifierCreater newSic = new SpeciesIdentifierCreater(newModelFrame, pluginModel,
							speciesCompareType, speciesCaseSensitive);
	
					// copy new model
					builder.copy(modelFrame, newModelFrame, srcModel, pluginModel, rx, ry);
	
					// copy species and reactions to new model from model
					builder
							.copySpecies(mainWindow, modelFrame, newModelFrame, rect, srcSic, newSic, scMap, rcMap);
				} catch (Throwable e) {
					throw new MergeException(data.getDesc(), e.getMessage(), e);
				}
			}
			
			// This part also runs for the base cell; at that point scMap and rcMap are still
			// empty.
			try {
				MergeHelper.selectModel(mainWindow, modelFrame);
				PluginModel srcModel = plugin.getSelectedModel();			
				mainWindow.setSelectedModelTab(newModelFrame);
				PluginModel newModel = plugin.getSelectedModel();
				// make identifier
				SpeciesIdentifierCreater srcSic = new SpeciesIdentifierCreater(modelFrame, srcModel,
						speciesCompareType, speciesCaseSensitive);
				SpeciesIdentifierCreater newSic = new SpeciesIdentifierCreater(newModelFrame, newModel,
						speciesCompareType, speciesCaseSensitive);

				// Species from this cell that duplicate ones already in scMap, by the current
				// compare type and case rule.
				Map<Identifier, PluginSpecies> scList = builder.getDuplicationSpecies(mainWindow, 
						plugin, modelFrame, newModelFrame, rect, srcSic, newSic, scMap);

				// renew
				SpeciesIdentifierCreater newModel_sic = new SpeciesIdentifierCreater(newModelFrame, newModel,
						speciesCompareType, speciesCaseSensitive);
				Map<Identifier, PluginSpecies> newModel_scList = MergeHelper.getAllSpecies(mainWindow, 
						plugin, newModelFrame, newModel_sic);
				scMap = newModel_scList;
				if (scList != null) {
					duplicateMap.putAll(scList);
				}

				// duplicate reactions
				MergeHelper.selectModel(mainWindow, modelFrame);
				plugin.getSelectedModel();
				mainWindow.setSelectedModelTab(newModelFrame);
				PluginModel newModel1 = plugin.getSelectedModel();

				// Reaction duplicates are found against rcMap using the same compare type and case
				// rule as for species.
				Map<ReactionContainer, List<PluginReaction>> rcList = 
					builder.getDuplicationReactions(mainWindow, 
						plugin, modelFrame, newModelFrame, rect, speciesCompareType, speciesCaseSensitive, rcMap);
				// renew
				SpeciesIdentifierCreater newModel_sic1 = new SpeciesIdentifierCreater(newModelFrame, newModel1, 
						speciesCompareType, speciesCaseSensitive);
				Map<ReactionContainer, List<PluginReaction>> newModel_rcList = MergeHelper.getAllReactions(mainWindow, 
						plugin, newModelFrame, newModel_sic1);
				rcMap = newModel_rcList;
				if (rcList != null) {
					duplicateReactionMap.putAll(rcList);
				}

			} catch (Throwable e) {
				throw new MergeException(data.getDesc(), e.getMessage(), e);
			}
		}

		
		// If the grid map has no non-null cells, newModelFrame is still null from here on.
		mainWindow.setSelectedModelTab(newModelFrame);
		PluginModel newModel = plugin.getSelectedModel();
		SpeciesIdentifierCreater newSic = new SpeciesIdentifierCreater(newModelFrame, newModel,
				speciesCompareType, speciesCaseSensitive);
		
		// The builder gets the final species map and every duplicate collected over all cells.
		builder.finalize(mainWindow, plugin, newModelFrame, newSic, scMap, duplicateMap);


		MergeHelper.selectModel(mainWindow, newModelFrame);
		newModelFrame.repaint();
		
		// remove layers
		dialog.setStatus("Merging... (removing layers)");
		try {
			// A failure here is reported on the status line and console only; the merge still
			// completes and mergedModel is still set.
			CDUtilities.removeLayeres(mainWindow, newModelFrame);
		} catch (CellDesignerPluginException e) {
			String message = "An error occurred when removing layers.";
			dialog.setStatus(message);
			System.out.println(message);
			e.printStackTrace();
		}

		mergedModel = newModelFrame;
	}

	public DiffMergePlugin getPlugin() {
		return plugin;
	}

	public MergeDialog getDialog() {
		return dialog;
	}

	/**
	 * Must be called after construct, since duplicateMap is created there. Each key is cast to
	 * SingleModelSpeciesIdentifier and sorted by the basic comparator, so keys that compare equal
	 * keep only the last value put.
	 */
	public Map<SingleModelSpeciesIdentifier, PluginSpecies> getSpeciesResult() {
	
		Map<SingleModelSpeciesIdentifier, PluginSpecies> list = new TreeMap<SingleModelSpeciesIdentifier, PluginSpecies>(getSpeciesComparator());
		for (Identifier id : duplicateMap.keySet()) {
			list.put((SingleModelSpeciesIdentifier) id, duplicateMap.get(id));
		}
		return list;
	}

	/**
	 * A read-only view of the live map rather than a copy; duplicateReactionMap only exists after
	 * construct has run.
	 */
	public Map<ReactionContainer, List<PluginReaction>> getReactionResult() {
		return Collections.unmodifiableMap(duplicateReactionMap);
	}

	private int computeMergeNumber(Map<DroppablePanel2, PluginTransferData> gridMap) {
		int mergeNum = 0;
		for (DroppablePanel2 pnl : gridMap.keySet()) {
			PluginTransferData data = gridMap.get(pnl);
			if (data == null) {
				continue;
			}
			mergeNum++;
		}
		return mergeNum;
	}


	/**
	 * Looks for exact-name matches in the merged model, using the compartment filter only when the
	 * TYPE_COMPARTMENT bit is set. Each match is selected and repainted black with its line width
	 * and paint scheme kept, and only the first match is scrolled into view.
	 */
	public synchronized void highlight(String type,
						  			   String name,
									   String compartmentName) throws CellDesignerPluginException {
		if (mergedModel == null) {
			System.out.println("Not yet been merged.");
			return;
		}
		
		System.out.printf("Name:%s CompartmentName:%s\n",name, compartmentName);		
		
		GStructure structure = mergedModel.getSBModel().getGStructure();
		
		Vector<GElement> ges = findSpecies(structure,
									   name,
									   false, 
									   speciesCaseSensitive,
									   SEARCH_CONDITION.EQUAL, 
									   false,
									   isCheckCompartment(),
									   compartmentName);
		// deselect all
		structure.deselectAll();
		
		boolean isFirst = true;
		for (GElement ge : ges) {
			structure.select(ge, true, false, true);		
			// findSpecies only ever returns SpeciesAlias elements, because it casts every
			// candidate before testing it.
			SpeciesAlias sa = (SpeciesAlias) ge;
			MonoSpeciesShape mono = (MonoSpeciesShape) (Object) sa.getGFramedShape();
			SpeciesShapePainting ssp = mono.getSpeciesShapePainting();
			
			mergedModel.getSBModel().changeSpeciesShapePainting(sa,
								new Dimension(-1,-1), 
								new SpeciesShapePainting(ssp.getLineWidth(),Color.black,ssp.getPaintScheme()), 
								-1,
								1,
								false,
								false,
								false,
								true,
								false);
			
			if (isFirst) {
				mergedModel.scrollToShow(ge, false);
				isFirst = false;
			}
		}
	}

	/**
	 * Recolors every exact-name match and returns each alias with its previous color, so the
	 * caller can restore the old colors. index picks which match is scrolled to; for three matches
	 * and index 1, the second one is shown. A null return means no merge has finished yet.
	 */
	public synchronized Map<SpeciesAlias, Color> highlightAndChangeColor(String type,
			  				 							   		 String name,
											       	 		 String compartmentName,
											       	 		 Color color, int index) throws CellDesignerPluginException {
		if (mergedModel == null) {
			System.out.println("Not yet been merged.");
			return null;
		}

		Map<SpeciesAlias, Color> colorMap = new HashMap<SpeciesAlias, Color>();
		GStructure structure = mergedModel.getSBModel().getGStructure();

		Vector<GElement> ges = findSpecies(structure,
				   name,
				   false, 
				   speciesCaseSensitive,
				   SEARCH_CONDITION.EQUAL, 
				   false,
				   isCheckCompartment(),
				   compartmentName);

		// deselect all
		structure.deselectAll();
		
		// Counts only SpeciesAlias elements, so index refers to the position among the matches.
		int i = 0;
		for (GElement ge : ges) {
			if (ge instanceof SpeciesAlias) {
				SpeciesAlias sa = (SpeciesAlias) ge;
				colorMap.put(sa, changeColor((SpeciesAlias) ge, color));
				
				if (index == i) {
					structure.select(ge, true, false, true);
					
					mergedModel.scrollToShow(ge, false);
				} else {
					structure.select(ge, true, false, false);
				}
				i++;
			}
		}
		
		return colorMap;
	}

	/**
	 * Repaints one alias in the given color, keeping its frame size, line width and paint scheme,
	 * and returns the color it had before. Any failure is wrapped in CellDesignerPluginException.
	 */
	public  synchronized Color changeColor(SpeciesAlias sa, Color color) throws CellDesignerPluginException {
		try {
			MonoSpeciesShape mono = (MonoSpeciesShape) (Object) sa.getGFramedShape();
			Point2D.Double size = sa.getFrameSize();
			SpeciesShapePainting ssp = mono.getSpeciesShapePainting();
			Color oldColor = ssp.getColor();
			
			int fs = 11; // neccesary initialization
			// Layer aliases carry their own text font size, which is passed on in place of the
			// default 11.
			if (sa instanceof LayerSpeciesAlias) {
				LayerMonoSpeciesShape shape = (LayerMonoSpeciesShape) (Object) sa.getGFramedShape();
				fs = shape.getLayerTextFontSize();
			}
			
			mergedModel.getSBModel().changeSpeciesShapePainting(sa,
							new Dimension((int) size.x, (int) size.y), 
							new SpeciesShapePainting(ssp.getLineWidth(),color,ssp.getPaintScheme()), 
							fs,
							2, 
							false,
							false,
							false,
							true,
							false);
			
			return oldColor;			
		} catch (Throwable e) {
			throw new CellDesignerPluginException(e);
		}
	}

	/**
	 * Returns null before any merge. Otherwise it returns the exact-name matches, narrowed to
	 * SpeciesAlias and filtered by compartment when the TYPE_COMPARTMENT bit is set.
	 */
	public List<SpeciesAlias> findSpecies(String name, String compartmentName) throws CellDesignerPluginException {
		if (mergedModel == null) {
			return null;
		}
		
		try {
			GStructure structure = mergedModel.getSBModel().getGStructure();
			Vector<GElement> eles = findSpecies(structure,
										name,
										false,
										speciesCaseSensitive,
										SEARCH_CONDITION.EQUAL,
										false,
										isCheckCompartment(),
										compartmentName);
			List<SpeciesAlias> speciesAliasList = new ArrayList<SpeciesAlias>();
			for (GElement gElement:eles) {
				if (gElement instanceof SpeciesAlias) {
					speciesAliasList.add((SpeciesAlias) gElement);
				}
			}
			return speciesAliasList;			
		} catch (Throwable e) {
			throw new CellDesignerPluginException(e);
		}
	} 

	/**
	 * This method is a method which find species(including complex).
	 *  
	 * @param structure A object of structure in the model.
	 * @param searchingfor The string to search for.
	 * @param bID Whether search based on Id is enabled or not.
	 * @param casesensitive Whether search is casesensitive or not.
	 * @param matchFlag Which comparing method is used is designated. 
	 *                   (e.g. equal, include, begin with, end with)
	 * @param single Not used.
	 * @return the matching species aliases
	 */
	private Vector findSpecies(GStructure structure, String searchingfor, boolean bID,
			boolean casesensitive, SEARCH_CONDITION matchFlag, boolean single,
			boolean checkCompartment,
			String compartmentName )
			throws CellDesignerPluginException {

		try {

			// Clears the current selection as a side effect, before the caller selects the
			// matches.
			structure.deselectAll();

			Vector<GElement> speciesAliasList = new Vector<GElement>();

			// Plain species come first, then containable atoms such as complexes, so results keep
			// that order.
			Vector<GElement> atoms = structure.getAtoms();
			if (atoms != null) {
				speciesAliasList.addAll(atoms);
			}

			Vector<GElement> complexs = structure.getContainableAtoms();
			if (complexs != null) {
				speciesAliasList.addAll(complexs);
			}
			
			// Compartment names are resolved in the merged model, whichever model is selected. The
			// first compartment whose name matches wins.
			ListOfCompartments compartments = mergedModel.getSBModel().getModel().getListOfCompartments();
			String compartmentId = null;
			// When the compartment check is on but no name is given, or no compartment has that
			// name, compartmentId stays null and only species in the "default" compartment pass.
			if (checkCompartment && !isEmpty(compartmentName)) {
				for (int i = 0; i < compartments.size(); i++) {
					Compartment pc = compartments.get(i);
					if (compartmentName.equals(pc.getName())) {
						compartmentId = pc.getId();
						break;
					}
				}
			}
			
			Vector <GElement> selected = new Vector<GElement>();
			
			for (int i = 0; i < speciesAliasList.size(); i++) {
				String some = null;
				
				// Every atom and containable atom is cast to SpeciesAlias; any other element type
				// throws, and the error is rethrown as CellDesignerPluginException.
				SpeciesAlias alias = (SpeciesAlias) speciesAliasList.elementAt(i);
				
				// && binds tighter than ||, so this reads: no check, or (no id and the species is
				// in "default"), or (an id that equals the species' compartment). For example,
				// with the check on and "cytosol" found with id c1, only species whose compartment
				// is c1 pass.
				boolean isSameCompartment = (!checkCompartment)
											|| (compartmentId == null)
											&& ("default".equals(alias.getOriginalSpecies().getCompartment()))
											|| (compartmentId != null)
											&& (compartmentId.equals(alias.getOriginalSpecies().getCompartment()));
				
				if (isSameCompartment) {
					// With bID the species id is compared; otherwise the alias's name is compared.
					// Shapes whose property is not a MonoSpeciesProperty give null and never
					// match.
					if (bID) {
						some = alias.getOriginalSpecies().getId();
					} else {
						SpeciesProperty property = ((SpeciesShape) alias.getGFramedShape())
								.getProperty();
						if ((Object) property instanceof MonoSpeciesProperty) {
							some = ((MonoSpeciesProperty) (Object) property).getName();
						}
					}
					if (some != null && isMatch(some, searchingfor, casesensitive, matchFlag)) {
						selected.add(alias);
					}
				}

			}
			
			return selected;

		} catch (Throwable e) {
			throw new CellDesignerPluginException(e);
		}
	}
	
	/**
	 * a method which is used for comparison. 
	 */
	private static final boolean isMatch(String anyInput, String searchingforInput,
			boolean casesensitive, SEARCH_CONDITION matchFlag) {
		// Either input being null means no match, as does a matchFlag outside the four conditions.
		if (anyInput == null || searchingforInput == null) {
			return false;
		}
		
		String any;
		String searchingfor;
		
		any = new String(anyInput);
		searchingfor = new String(searchingforInput);
		// Case-insensitive matching lowercases both strings with the default locale, so "ATP"
		// EQUAL "atp" matches. With INCLUDE, BEGIN_WITH or END_WITH, an empty search string
		// matches every name.
		if (!casesensitive) {
			any = new String(anyInput.toLowerCase());
			searchingfor = new String(searchingforInput.toLowerCase());
		}
		
		if (SEARCH_CONDITION.EQUAL.equals(matchFlag)) {
			if (any.equals(searchingfor))
				return true;
		} else if (SEARCH_CONDITION.INCLUDE.equals(matchFlag)) {
			if (any.indexOf(searchingfor) != -1)
				return true;
		} else if (SEARCH_CONDITION.BEGIN_WITH.equals(matchFlag)) {
			if (any.startsWith(searchingfor))
				return true;
		} else if (SEARCH_CONDITION.END_WITH.equals(matchFlag)) {
			if (any.endsWith(searchingfor))
				return true;
		}
		return false;
	}

	/**
	 * a method which confirms whether the input is empty or not.
	 */
	private boolean isEmpty(String str) {
		if (str == null || str.length() == 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * a method which confirms whether the compartment should be checked or not. 
	 * '0x2' denotes whether the compartment should be checked or not.
	 */
	private boolean isCheckCompartment() {
		if ((speciesCompareType & SpeciesCompareType.TYPE_COMPARTMENT) != 0) {
			return true;
		}
		return false;
	}

	public SBModelFrame getMergedModel() {
		return mergedModel;
	}

	/**
	 * The builder makes the clone. When the offset is non-zero, every element is selected and
	 * moved by (rx, ry), and each compartment's x and y are shifted by the same amount and
	 * reported to the plugin. For example, a base cell in the second row with ry = 400 moves
	 * everything down 400. The model is then resized to modelSize and keeps its name.
	 */
	private SBModelFrame createNewModel(MainWindow mainWindow, MergeBuilder builder, 
								int modelIndex, Dimension modelSize, int rx, int ry) throws MergeException 
	{
		SBModelFrame newModelFrame = null;
		PluginListOf srcListOf = null;
		PluginModel pluginModel = null;
		
		SBModelFrame modelFrame = (SBModelFrame) mainWindow.getModels().get(modelIndex);
		MergeHelper.selectModel(mainWindow, modelFrame);
		PluginModel srcPm = plugin.getSelectedModel();
		System.out.printf("model name:%s\n", modelFrame.getSBModel().getModelName());
		newModelFrame = builder.createNewModel(mainWindow, modelFrame, srcPm, rx, ry);
			
		if (rx > 0 || ry > 0) {
			mainWindow.setSelectedModelTab(newModelFrame);
			newModelFrame.doSelectAll();
			GStructure structure = newModelFrame.getSBModel().getGStructure();
			structure.moveSelecteds2(rx, ry, true);
			pluginModel = plugin.getSelectedModel();
			srcListOf  = pluginModel.getListOfCompartments();
			for (int i = 0;i < srcListOf.size();i++) {
				PluginCompartment ps = (PluginCompartment) srcListOf.get(i);
				ps.setX(ps.getX() + rx);
				ps.setY(ps.getY() + ry);
				plugin.notifySBaseChanged(ps);
			}
		}
		newModelFrame.getSBModel().changeModelInformation(newModelFrame.getSBModel().getModelName(), modelSize);
		return newModelFrame;
	}

	private PluginListOf replacePluginListOf(PluginListOf listOf,
			Map<SpeciesAliasWrapper, SpeciesAliasWrapper> replaceMap) {
		if (listOf == null || listOf.size() == 0) {
			return listOf;
		}
		if (replaceMap == null || replaceMap.size() == 0) {
			return listOf;
		}

		PluginListOf newListOf = new PluginListOf();

		System.out.println(replaceMap);

		for (int i = 0; i < listOf.size(); i++) {
			PluginSimpleSpeciesReference reference = (PluginSimpleSpeciesReference) listOf.get(i);
			SpeciesAliasWrapper newAlias = replaceMap.get(new SpeciesAliasWrapper(reference
					.getAlias()));
			System.out.println(reference.getAlias().getSpecies().getId() + " "
					+ reference.getAlias().getAliasID() + " "
					+ reference.getAlias());
			if (newAlias == null) {
				System.out.printf("No SpeciesAlias to be converted. SpeciesAlias:%s\n", reference
						.toSBML());
			} else {
				reference.setAlias(newAlias.getAlias());
			}
			newListOf.append(reference);
		}

		return newListOf;
	}

	/**
	 * Lazily created and reused by every later getSpeciesResult call.
	 */
	private Comparator<SingleModelSpeciesIdentifier> getSpeciesComparator() {
		if (SpeciesComparator == null) {
			SpeciesComparator = SingleModelSpeciesIdentifier.createBasicComparator();
		}
		return SpeciesComparator;
	}

	private Comparator<ReactionContainer> getReactionComparator() {
		if (reactionComparator == null) {
			reactionComparator = new Comparator<ReactionContainer>() {

				public int compare(ReactionContainer o1, ReactionContainer o2) {
					return speciesCaseSensitive ? o1.toString().compareTo(o2.toString()) : o1
							.toString().compareToIgnoreCase(o2.toString());
				}

			};
		}
		return reactionComparator;
	}
	
}
