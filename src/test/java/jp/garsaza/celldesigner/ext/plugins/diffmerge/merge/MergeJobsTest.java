/*
 * Runs each merge job through the merge window and checks the new frame it opens. Each test opens
 * models from the test resources, sets the window to a merge type, drops the frames into the grid
 * cells in order and presses Merge, then reads the merged model's SBML and species aliases. The
 * window and host are shared by all tests, so a test that changes the grid sets it back.
 */
package jp.garsaza.celldesigner.ext.plugins.diffmerge.merge;

import static jp.garsaza.celldesigner.ext.plugins.diffmerge.merge.MergeTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.sbml.libsbml.Model;

import jp.garsaza.celldesigner.SBModelFrame;
import jp.garsaza.celldesigner.plugin.PluginModel;
import jp.garsaza.celldesigner.plugin.PluginReaction;
import jp.garsaza.celldesigner.plugin.PluginSBase;
import jp.garsaza.celldesigner.plugin.PluginSpeciesAlias;
import jp.garsaza.celldesigner.plugin.PluginSpeciesReference;

/** The merge jobs, run through the merge window on the host stand-in. */
class MergeJobsTest {

    private static List<PluginSpeciesAlias> aliases(SBModelFrame f) {
        List<PluginSpeciesAlias> l = new ArrayList<>();
        // Casts every alias in the plug-in model's list, keeping list order; later checks take
        // index 0 as species A's alias.
        for (PluginSBase b : f.getSBModel().getPluginModel().getListOfAllSpeciesAlias().toArray()) l.add((PluginSpeciesAlias) b);
        return l;
    }

    private static long aliasesOf(SBModelFrame f, String speciesId) {
        // Counts one species' aliases, so a duplicated species shows as a count above 1.
        return aliases(f).stream().filter(a -> a.getSpecies().getId().equals(speciesId)).count();
    }

    private static String reactant(PluginReaction r) {
        // Throws if the reaction has no reactants; a reactant's alias is read through its species
        // reference.
        return ((PluginSpeciesReference) r.getListOfReactants().get(0)).getAlias().getAliasID();
    }

    @Test
    void manualPutsModelsSideBySideAndMergesNotes() throws Exception {
        // c, last, has no s1: the notes collected from a and b must outlast its cell
        SBModelFrame a = open("a.xml"), b = open("b.xml"), c = open("c.xml");
        MergeDialog d = showMergeWindow("Manual");
        // Three models need three cells, hence a 1x3 grid before filling.
        MergeWindowSupport.grid(d, 1, 3);
        fill(d, a, b, c);
        SBModelFrame m = merge(d);
        // Puts the shared window back to two cells for the tests that fill only two.
        MergeWindowSupport.grid(d, 1, 2);

        Model sbml = m.getSBModel().getModel();
        assertEquals(6, sbml.getNumSpecies());
        assertEquals(5, sbml.getNumReactions());
        assertEquals(8, aliases(m).size());
        // The notes of both models are joined with a newline, in cell order.
        assertEquals("A from model a\nA from model b", aliases(m).get(0).getSpecies().getNotesString());
        double width = a.getModelSize().getWidth();
        List<String> baseIds = aliases(a).stream().map(PluginSpeciesAlias::getAliasID).toList();
        // A pasted alias of b is one whose id is not among a's and whose species matches. Since b
        // sits right of a, it moves right by a's width and keeps its y; for example, with a 600
        // wide, x 100 becomes 700.
        for (PluginSpeciesAlias src : aliases(b)) {
            PluginSpeciesAlias pasted = aliases(m).stream()
                    .filter(x -> !baseIds.contains(x.getAliasID()) && x.getSpecies().getId().equals(src.getSpecies().getId()))
                    .findFirst().get();
            assertEquals(src.getX() + width, pasted.getX(), 1e-9);
            assertEquals(src.getY(), pasted.getY(), 1e-9);
        }
    }

    @Test
    void speciesMergeKeepsOneAliasPerDuplicatedSpecies() throws Exception {
        SBModelFrame a = open("a.xml"), b = open("b.xml");
        MergeDialog d = showMergeWindow("Species Merge");
        fill(d, a, b);
        SBModelFrame m = merge(d);

        // Species found in both models keep one alias each.
        assertEquals(1, aliasesOf(m, "s1"));
        assertEquals(1, aliasesOf(m, "s2"));
        assertEquals(4, aliases(m).size());
        PluginModel pm = m.getSBModel().getPluginModel();
        assertEquals(4, pm.getNumReactions());
        String s2Alias = aliases(m).stream().filter(x -> x.getSpecies().getId().equals("s2")).findFirst().get().getAliasID();
        for (int i = 0; i < pm.getNumReactions(); i++) {
            // The reaction from b now starts at the kept s2 alias.
            if (pm.getReaction(i).getName().equals("B to D")) assertEquals(s2Alias, reactant(pm.getReaction(i)));
        }
    }

    @Test
    void reactionsMergeDropsTheMatchingReaction() throws Exception {
        SBModelFrame a = open("a.xml"), b = open("b.xml");
        MergeDialog d = showMergeWindow("Reactions Merge");
        fill(d, a, b);
        SBModelFrame m = merge(d);

        Model sbml = m.getSBModel().getModel();
        // The matching reaction is dropped, so three remain, r1 and r3 among them.
        assertEquals(3, sbml.getNumReactions());
        assertNotNull(sbml.getReaction("r1"));
        assertNotNull(sbml.getReaction("r3"));
        assertEquals(4, aliases(m).size());
    }

    @Test
    void excludeParametersLeavesThemOut() throws Exception {
        SBModelFrame c = open("c.xml"), a = open("a.xml");
        // The extra argument ticks that box under Advanced Options.
        MergeDialog d = showMergeWindow("Manual", "Exclude parameters");
        fill(d, c, a);
        SBModelFrame m = merge(d);

        Model sbml = m.getSBModel().getModel();
        assertEquals(0, sbml.getNumParameters());
        // Leaving parameters out keeps the rule, and the compartment and species stay too.
        assertEquals(1, sbml.getNumRules());
        assertNotNull(sbml.getCompartment("cell"));
        assertEquals(5, sbml.getNumSpecies());
    }

    @Test
    void aModelThatCannotBeClonedFails() throws Exception {
        SBModelFrame b = open("b.xml");
        // its name points into a folder that does not exist, so the copy made for the merge cannot be written
        SBModelFrame broken = openAs("a.xml", "no-such-folder/a.xml");
        MergeDialog d = showMergeWindow("Manual");
        fill(d, broken, b);
        // No frame is expected here; the failure shows up as the text of a message box.
        assertTrue(mergeExpectingMessage(d).startsWith("Can not merge selected models."));
    }
}
