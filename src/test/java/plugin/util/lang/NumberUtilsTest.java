/*
 * Checks column letters beyond the two-letter range: 676 gives ZA and 702 gives AAA.
 */
package plugin.util.lang;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class NumberUtilsTest {

	@Test
	void excelColumnsPastTwoLetters() {
		assertEquals("ZA", NumberUtils.getExcelColumn(676));
		assertEquals("AAA", NumberUtils.getExcelColumn(702));
	}
}
