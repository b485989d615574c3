package plugin.util.io;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import plugin.util.exception.PluginUtilException;

/**
 * IO utility methods.
 */
public class IOUtils {

	private IOUtils() {
	}

	/**
	 * Finds a resource through hint (see Class#getResource).
	 *
	 * @return URL of the resource, or null if not found
	 */
	public static URL getResouce(Class<?> hint, String path) {
		return hint.getResource(path);
	}

	/**
	 * Opens a resource through hint (see Class#getResourceAsStream).
	 *
	 * @return stream of the resource, or null if not found
	 */
	public static InputStream getResourceAsStream(Class<?> hint, String path) {
		return hint.getResourceAsStream(path);
	}

	/**
	 * Cuts the last extension off a file name: "net.v2.xml" gives "net.v2", "README" stays.
	 */
	public static String RemoveFileExtension(String name) {
		int dotIndex = name.lastIndexOf('.');
		return dotIndex == -1 ? name : name.substring(0, dotIndex);
	}

	/**
	 * Copies src to dest, replacing dest.
	 */
	public static void copyFile(File src, File dest) throws PluginUtilException {
		try {
			Files.copy(src.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			throw new PluginUtilException("Could not copy " + src + " to " + dest, e);
		}
	}

	/**
	 * Copies in to out, then flushes and closes out. in is left open.
	 */
	public static void writeStream(InputStream in, OutputStream out) throws PluginUtilException {
		byte[] buf = new byte[1024];
		int len;
		try {
			try {
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
				}
				out.flush();
			} finally {
				out.close();
			}
		} catch (IOException e) {
			throw new PluginUtilException(e);
		}
	}
}
