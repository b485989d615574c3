package jp.garsaza.celldesigner.ext.plugins.diffmerge.merge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class PreferenceReaderTest {

	@Test
	void defaultAppPrefIsMergeAppPrefReadingMergeXml() {
		Object pref = PreferenceReader.getInstance().getDefaultAppPrefInstance();
		assertTrue(pref instanceof MergeAppPref);
		assertEquals("Diff and Merge", ((MergeAppPref) pref).getReader().get("app.name"));
	}
}
