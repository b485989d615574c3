/*
 * Adds a key through PropertyWriter to a properties file that already holds one, then flushes it.
 * The file is reloaded with java.util.Properties to check that both keys are present with their
 * values.
 */
package plugin.util.io;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PropertyWriterTest {

	@Test
	void plainPropertiesStayPlainAfterFlush(@TempDir Path dir) throws Exception {
		File file = dir.resolve("a.properties").toFile();
		Files.writeString(file.toPath(), "a=1\n");
		PropertyWriter writer = PropertyWriter.getPropertyReaderByPropertis(file);
		writer.write("b", "2");
		writer.flush();

		Properties read = new Properties();
		try (FileInputStream in = new FileInputStream(file)) {
			read.load(in);
		}
		assertEquals("1", read.getProperty("a"));
		assertEquals("2", read.getProperty("b"));
		// A size of 2 shows that nothing besides the two keys was written to the file.
		assertEquals(2, read.size());
	}
}
