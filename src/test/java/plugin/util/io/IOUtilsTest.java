package plugin.util.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import plugin.util.exception.PluginUtilException;

class IOUtilsTest {

	@TempDir
	Path dir;

	@Test
	void removeFileExtensionCutsOnlyTheLastExtension() {
		assertEquals("net.v2", IOUtils.RemoveFileExtension("net.v2.xml"));
		assertEquals("README", IOUtils.RemoveFileExtension("README"));
	}

	@Test
	void copyFileReplacesAnExistingTarget() throws Exception {
		Path src = Files.writeString(dir.resolve("Species.tsv"), "new");
		Path dest = Files.writeString(dir.resolve("out.tsv"), "old content");
		IOUtils.copyFile(src.toFile(), dest.toFile());
		assertEquals("new", Files.readString(dest, StandardCharsets.UTF_8));
	}

	@Test
	void copyFileFailureIsPluginUtilException() {
		File missing = dir.resolve("missing.tsv").toFile();
		assertThrows(PluginUtilException.class, () -> IOUtils.copyFile(missing, dir.resolve("out.tsv").toFile()));
	}
}
