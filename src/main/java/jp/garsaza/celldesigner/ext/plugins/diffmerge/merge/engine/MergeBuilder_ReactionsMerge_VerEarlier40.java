/*
 * Builds a merged model by cloning the base model frame, removing the categories whose exclude
 * option is set, and then bringing the other model's content into the clone. createNewModel clones
 * the frame and strips the clone, copySpecies does the species and reaction work once and caches
 * its three results in fields, and copy handles the remaining categories. getDuplicationSpecies,
 * getDuplicationReactions and finalize only read those cached fields, so they see null unless
 * copySpecies has run its branch first.
 */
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

public class MergeBuilder_ReactionsMerge_VerEarlier40 extends MergeBuilder {

    /**
     * Species map read from the new frame just after MergeHelper.copySpecies; it is returned by
     * getDuplicationSpecies and passed to MergeHelper.update, and stays null when species or
     * reactions are excluded.
     */
    private Map<Identifier, PluginSpecies> ssnapshot;
    /**
     * Reaction map read from the new frame in the same step, built with newSic's compare type and
     * case setting; it is returned by getDuplicationReactions and is null under the same
     * exclusions.
     */
    private Map<ReactionContainer, List<PluginReaction>> rsnapshot;
    /**
     * Notes gathered in copySpecies and consumed by finalize; its current value, null on the first
     * call, is passed back into getMergeNotes and replaced by the result.
     */
    private Map<Identifier, List<String>> notesMap;

    /**
     * option goes to MergeBuilder unchanged; every exclude decision in this class is made through
     * the inherited isExclude.
     */
    public MergeBuilder_ReactionsMerge_VerEarlier40(DiffMergePlugin plugin, int option) {
        super(plugin, option);
    }

    /**
     * ベースとなるモデルを複製し、除外指定された成分を除去する。
     */
    @Override
    SBModelFrame createNewModel(MainWindow mainWindow, SBModelFrame modelFrame, PluginModel srcModel, int rx, int ry) throws MergeException {

        // Only the select and clone are guarded; a CellDesignerPluginException from either becomes
        // a MergeException naming the base model, so no removal runs after a failed clone.
        try {
            MergeHelper.selectModel(mainWindow, modelFrame);

            //複製する(複製後は複製された側がアクティブ)
            CDUtilities.cloneModel(modelFrame);
        } catch (CellDesignerPluginException e) {
            throw new MergeException("Could not clone the model. Model:" + modelFrame.getSBModel().getModelName(), e);
        }

        //新しく作成された複製モデル
        SBModelFrame newModelFrame = (SBModelFrame) mainWindow.getModels().get(mainWindow.getModels().size() - 1);

        // The clone is taken as the last frame in mainWindow.getModels(), which relies on the
        // clone being appended at the end; selecting it makes plugin.getSelectedModel() return the
        // clone's model, so the removals below act on the copy rather than on modelFrame.
        MergeHelper.selectModel(mainWindow, newModelFrame);

        //複製されたモデル
        PluginModel pm = plugin.getSelectedModel();

        //除外オプションのビット: 1=Species, 2=BioPolymer, 8=Compartment, 64=Event,
        //128=FunctionDefinition, 512=Parameter, 1024=Rule
        if (isExclude(MergeConstants.OPTION_EXCLUDE_SPECIES) || isExclude(MergeConstants.OPTION_EXCLUDE_REACTIONS)) {
            // Either bit removes the base species, as either bit stops copySpecies.
            CDUtilities.removeAllSpecies(plugin, pm);
        }

        // Each removal pairs with the same flag in copy(): an excluded category is cleared from
        // the clone and not copied from the source, so the merged model has none of it from either
        // side.
        if (isExclude(MergeConstants.OPTION_EXCLUDE_COMPARTMENTS)) {
            CDUtilities.removeAllCompartments(plugin, pm);
        }

        if (isExclude(MergeConstants.OPTION_EXCLUDE_EVENTS)) {
            CDUtilities.removeAllEvents(plugin, pm);
        }

        if (isExclude(MergeConstants.OPTION_EXCLUDE_FUNCTION_DIFINITIONS)) {
            CDUtilities.removeAllFunctionDifinitions(plugin, pm);
        }

        if (isExclude(MergeConstants.OPTION_EXCLUDE_PARAMETERS)) {
            CDUtilities.removeAllParameters(plugin, pm);
        }

        if (isExclude(MergeConstants.OPTION_EXCLUDE_RULES)) {
            CDUtilities.removeAllRules(plugin, pm);
        }

        return newModelFrame;
    }

    @Override
    void copySpecies(MainWindow mainWindow, SBModelFrame modelFrame, SBModelFrame newModelFrame, Rectangle rect,
            SpeciesIdentifierCreater srcSic, SpeciesIdentifierCreater newSic,
            Map<Identifier, PluginSpecies> scMap, Map<ReactionContainer, List<PluginReaction>> rcMap) throws MergeException {
        // Both flags must be clear, which is the exact inverse of the species removal in
        // createNewModel: either the clone keeps its species and they are merged here, or they
        // were removed and nothing is brought in.
        if (!isExclude(MergeConstants.OPTION_EXCLUDE_SPECIES) && !isExclude(MergeConstants.OPTION_EXCLUDE_REACTIONS)) {
            // The source species map is read before anything is copied into the new frame, and is
            // later handed to getMergeNotes together with the new frame's state.
            Map<Identifier, PluginSpecies> srcSpeciesMap = MergeHelper.getDuplicationSpecies(mainWindow, plugin, modelFrame, srcSic, scMap);
            MergeHelper.copySpecies(mainWindow, modelFrame, newModelFrame, rect);
            // Both snapshots are taken after the copy into newModelFrame but before mergeSpecies2,
            // so they describe the new frame as the copy left it.
            ssnapshot = MergeHelper.getDuplicationSpecies(mainWindow, plugin, newModelFrame, rect, newSic, scMap);
            rsnapshot = MergeHelper.getDuplicationReactions(mainWindow, plugin, newModelFrame, rect, newSic.getCompareType(),
                    newSic.isCaseSensitive(), rcMap);

            notesMap = MergeHelper.getMergeNotes(mainWindow, plugin, newModelFrame, rect, newSic, scMap, srcSpeciesMap, notesMap);
            MergeHelper.mergeSpecies2(mainWindow, plugin, modelFrame, newModelFrame, rect, srcSic, newSic, scMap);

            // update gets the snapshot taken before mergeSpecies2 rather than a fresh read of the
            // new frame.
            MergeHelper.update(mainWindow, plugin, newModelFrame, ssnapshot);
        }
    }

    /**
     * Each category has its own try that catches Throwable, prints a message and stack trace and
     * moves on. A failure in one category therefore leaves the later ones running, and no
     * exception reaches the caller despite the throws clause. Species and reactions are handled
     * elsewhere.
     */
    @Override
    void copy(SBModelFrame srcModelFrame, SBModelFrame newModelFrame, PluginModel srcPluginModel, PluginModel newPluginModel, int rx, int ry)
            throws MergeException {

        if (!isExclude(MergeConstants.OPTION_EXCLUDE_COMPARTMENTS)) {
            System.out.println("Copying Compartments...");
            try {
                // Compartments are the only category here whose helper also takes both frames, not
                // just the two plugin models.
                MergeHelper.copyCompartments(plugin, srcModelFrame, newModelFrame, srcPluginModel, newPluginModel, rx, ry);
            } catch (Throwable e) {
                System.out.println("Could not copy Compartments.");
                e.printStackTrace();
            }
        }

        //SpeciesはMergeHelperのCopySpeciesを用いるため、ここでは処理しない。

        if (!isExclude(MergeConstants.OPTION_EXCLUDE_EVENTS)) {
            System.out.println("Copying Events...");
            try {
                MergeHelper.copyEvents(plugin, srcPluginModel, newPluginModel, rx, ry);
            } catch (Throwable e) {
                System.out.println("Could not copy Events.");
                e.printStackTrace();
            }
        }

        if (!isExclude(MergeConstants.OPTION_EXCLUDE_FUNCTION_DIFINITIONS)) {
            System.out.println("Copying FunctionDefinitions...");
            try {
                MergeHelper.copyFunctionDefinitions(plugin, srcPluginModel, newPluginModel, rx, ry);
            } catch (Throwable e) {
                System.out.println("Could not copy FunctionDefinitions.");
                e.printStackTrace();
            }
        }

        if (!isExclude(MergeConstants.OPTION_EXCLUDE_PARAMETERS)) {
            System.out.println("Copying Parameters...");
            try {
                MergeHelper.copyParameters(plugin, srcPluginModel, newPluginModel, rx, ry);
            } catch (Throwable e) {
                System.out.println("Could not copy Parameters.");
                e.printStackTrace();
            }
        }

        if (!isExclude(MergeConstants.OPTION_EXCLUDE_RULES)) {
            System.out.println("Copying Rules...");
            try {
                MergeHelper.copyRules(plugin, srcPluginModel, newPluginModel, rx, ry);
            } catch (Throwable e) {
                System.out.println("Could not copy Rules.");
                e.printStackTrace();
            }
        }
    }

    /*
     * copySpeciesで取得したスナップショットを返す。
     */
    @Override
    Map<Identifier, PluginSpecies> getDuplicationSpecies(MainWindow mainWindow, CellDesignerPlugin plugin, SBModelFrame modelFrame,
            SBModelFrame newModelFrame, Rectangle rect, SpeciesIdentifierCreater srcSic,
            SpeciesIdentifierCreater newSic, Map<Identifier, PluginSpecies> scMap) throws MergeException {
        // Every parameter is ignored; the result is the map cached by copySpecies, or null if its
        // branch was skipped because species or reactions are excluded.
        return ssnapshot;
    }

    /*
     * copySpeciesで取得したスナップショットを返す。
     */
    @Override
    Map<ReactionContainer, List<PluginReaction>> getDuplicationReactions(MainWindow mainWindow, CellDesignerPlugin plugin,
            SBModelFrame modelFrame, SBModelFrame newModelFrame, Rectangle rect, int speciesCompareType,
            boolean speciesCaseSensitive, Map<ReactionContainer, List<PluginReaction>> rcMap) throws MergeException {
        // Returns the reaction map cached by copySpecies, ignoring all arguments; null under the
        // same conditions as the species snapshot.
        return rsnapshot;
    }

    /**
     * ベースとなるモデルの片付けをする。
     */
    @Override
    void finalize(MainWindow mainWindow, CellDesignerPlugin plugin, SBModelFrame newModelFrame, SpeciesIdentifierCreater newSic,
            Map<Identifier, PluginSpecies> scMap, Map<Identifier, PluginSpecies> duplicateMap) throws MergeException {

        // Having parameters, this overrides the MergeBuilder method, not Object.finalize(), so the
        // garbage collector never calls it. Only newModelFrame, newSic and the cached notes map
        // are used, and that map is still null when copySpecies skipped its branch.
        MergeHelper.mergeNotes2(mainWindow, plugin, newModelFrame, newSic, notesMap);

    }
}
