package jp.garsaza.celldesigner.ext.plugins.diffmerge.merge;

import static jp.garsaza.celldesigner.ext.plugins.diffmerge.merge.MergeTestSupport.open;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import jp.garsaza.celldesigner.SBModelFrame;
import jp.garsaza.celldesigner.ext.plugins.diffmerge.merge.engine.ReactionContainer;
import jp.garsaza.celldesigner.plugin.PluginModel;
import plugin.common.identifier.SpeciesIdentifierCreater;

/** What the merge counts as the same species and the same reaction. */
class DuplicateRulesTest {

    private static ReactionContainer reaction(SBModelFrame f, int i) {
        PluginModel pm = f.getSBModel().getPluginModel();
        return new ReactionContainer(pm.getReaction(i), f, pm, 0, 1, false);
    }

    private static Object species(SBModelFrame f, int i) {
        PluginModel pm = f.getSBModel().getPluginModel();
        return new SpeciesIdentifierCreater(f, pm, 1, false).createSingleModelIdentifier(pm.getSpecies(i));
    }

    @Test
    void reactionsWithTheSameParticipantsAreEqual() {
        SBModelFrame a = open("a.xml"), b = open("b.xml");
        assertEquals(reaction(a, 0), reaction(b, 0));            // r1: s1 -> s2 in both
        assertEquals(reaction(a, 0).hashCode(), reaction(b, 0).hashCode());
        assertNotEquals(reaction(a, 1), reaction(b, 1));         // s2 -> s3 against s2 -> s4
    }

    @Test
    void speciesAreTheSameByIdOnly() {
        SBModelFrame a = open("a.xml"), b = open("b.xml"), c = open("c.xml");
        assertEquals(species(a, 0), species(b, 0));              // s1, different notes and amounts
        assertNotEquals(species(a, 0), species(a, 1));           // s1 against s2
        assertNotEquals(species(a, 2), species(c, 0));           // s3 against x1
    }
}
