/*
 * Tests the identifiers that key reactions and species by name. Their equality and hash codes
 * ignore letter case, and the reaction comparator sorts names regardless of case. The alias
 * identifier creator reports the complex an alias sits in. The native libSBML library is loaded
 * once before all tests, because reactions are built from libSBML Reaction objects. The last test
 * reads a model from the test resources and adds a complex that holds a second alias of an
 * existing species.
 */
package plugin.common.identifier;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.sbml.libsbml.Reaction;

import jp.garsaza.celldesigner.ComplexSpeciesAlias;
import jp.garsaza.celldesigner.ElementSpeciesAlias;
import jp.garsaza.celldesigner.SBModel;
import jp.garsaza.celldesigner.SBModelFrame;
import jp.garsaza.celldesigner.plugin.PluginReaction;
import jp.garsaza.celldesigner.plugin.PluginSpecies;
import jp.garsaza.celldesigner.plugin.PluginSpeciesAlias;

/** Name- and compartment-based keys of reactions and species (aliases). */
class IdentifierTest {

    @BeforeAll
    static void loadLibSBML() {
        // The library sbmlj must be found on java.library.path before any libSBML object is
        // created.
        System.loadLibrary("sbmlj");
    }

    private static PluginReaction reaction(String name) {
        // Reaction(2, 4) makes an SBML Level 2 Version 4 reaction, which PluginReaction wraps
        // together with a reaction type string.
        Reaction r = new Reaction(2, 4);
        r.setName(name);
        return new PluginReaction(r, "STATE_TRANSITION");
    }

    @Test
    void identifiersThatAreEqualHashAlike() {
        // All other arguments are the same in both identifiers, so only the names Bind and BIND
        // differ.
        ReactionIdentifier r1 = new ReactionIdentifier(reaction("Bind"), 1, false);
        ReactionIdentifier r2 = new ReactionIdentifier(reaction("BIND"), 1, false);
        assertEquals(r1, r2);
        assertEquals(r1.hashCode(), r2.hashCode());
        // names differ in case, compartments differ and are not compared
        SpeciesIdentifier s1 = new SpeciesIdentifier(new PluginSpecies("s1", "Ras", "cell", ""), "cell", false, 1, false);
        SpeciesIdentifier s2 = new SpeciesIdentifier(new PluginSpecies("s2", "RAS", "nucleus", ""), "nucleus", false, 1, false);
        assertEquals(s1, s2);
        assertEquals(s1.hashCode(), s2.hashCode());
    }

    @Test
    void reactionComparatorOrdersByName() {
        List<ReactionIdentifier> l = new ArrayList<ReactionIdentifier>();
        for (String name : new String[] { "d", "B", "e", "a", "c" })
            l.add(new ReactionIdentifier(reaction(name)));
        // With false, the input d, B, e, a, c comes out as a, B, c, d, e. The uppercase B lands
        // between a and c rather than before every lowercase name.
        l.sort(ReactionIdentifier.createComparator(false));
        List<String> names = new ArrayList<String>();
        for (ReactionIdentifier id : l)
            names.add(id.getSpeciesName());
        assertEquals(List.of("a", "B", "c", "d", "e"), names);
    }

    @Test
    void aStandaloneAliasIsNotInTheComplexHoldingAnotherAliasOfItsSpecies() throws Exception {
        SBModel m = SBModel.read(Files.readString(Path.of("src/test/resources/models/a.xml")));
        // species A (s1) has its own alias sa1 and a second one, sa9, inside complex csa1
        ElementSpeciesAlias inner = new ElementSpeciesAlias(m, "sa9", "s1");
        ComplexSpeciesAlias complex = new ComplexSpeciesAlias(m, "csa1", "s3");
        // The member is added to the complex's targets, and both aliases to the model's graphical
        // elements, which the creator is built over.
        complex.getTargets().add(inner);
        m.getGStructure().getElements().add(inner);
        m.getGStructure().getElements().add(complex);
        SpeciesAliasIdentifierCreater creater = new SpeciesAliasIdentifierCreater(new SBModelFrame(m, "a.xml"), m.getPluginModel(), 3, true);
        PluginSpecies a = new PluginSpecies("s1", "A", "default", "");

        // sa1 is the standalone alias of species A, so no complex is named for it. sa9 is the
        // member of csa1, so that complex's id comes back.
        assertNull(creater.getIncludedSpeciesCompartmentName(new PluginSpeciesAlias("sa1", a, 0, 0, 0)));
        assertEquals("csa1", creater.getIncludedSpeciesCompartmentName(new PluginSpeciesAlias("sa9", a, 0, 0, 0)));
    }
}
