/*
 * Checks CDUtilities.contains on a complex alias given a size of 200 by 100. It uses two member
 * aliases of 40 by 20, one placed inside the complex's bounds and one outside them.
 */
package plugin.common.cd;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import jp.garsaza.celldesigner.ComplexSpeciesAlias;
import jp.garsaza.celldesigner.ElementSpeciesAlias;
import jp.garsaza.celldesigner.SpeciesAlias;

/** Complex containment, which orders complexes and their members when duplicated aliases are removed. */
class CDUtilitiesTest {

    /**
     * Both members are built the same way and report themselves as included in a complex. So only
     * the position passed in differs between the two cases.
     */
    private static SpeciesAlias member(double x, double y) {
        SpeciesAlias sa = new ElementSpeciesAlias(null, "sa2", "s2") {
            @Override
            public boolean isIncludedInComplex() {
                return true;
            }
        };
        sa.x = x;
        sa.y = y;
        sa.w = 40;
        sa.h = 20;
        return sa;
    }

    @Test
    void aComplexContainsTheMembersInsideItsBounds() {
        ComplexSpeciesAlias complex = new ComplexSpeciesAlias(null, "csa1", "s1");
        complex.w = 200;
        complex.h = 100;
        assertTrue(CDUtilities.contains(complex, member(10, 10)));
        // At x 300 the member starts beyond the 200 width the complex was given.
        assertFalse(CDUtilities.contains(complex, member(300, 10)));
    }
}
