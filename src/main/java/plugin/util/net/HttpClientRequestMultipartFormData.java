/*
 * Assembles a multipart/form-data body in a byte buffer and sends it on one HttpURLConnection. The
 * constructor puts the boundary into the content type. Each setParameter call appends one part
 * that opens with that boundary. post appends the closing boundary and writes the buffer, so it
 * must follow every parameter.
 */
package plugin.util.net;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

import plugin.util.exception.PluginUtilException;

/**
 * POSTs the parameters as multipart/form-data; a File value goes as a file part. The body is
 * collected by setParameter and sent by post.
 */
public class HttpClientRequestMultipartFormData extends AbstractHttpClientRequest {

	private HttpURLConnection conn;

	/**
	 * The boundary is the current time in hex after ten dashes, and it must not occur inside any
	 * part's content.
	 */
	private String boundary = "----------" + Long.toHexString(System.currentTimeMillis());

	private ByteArrayOutputStream body = new ByteArrayOutputStream();

	public HttpClientRequestMultipartFormData(HttpURLConnection conn) throws IOException {
		this.conn = conn;
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
	}

	@Override
	public void setParameter(String key, String value) throws IOException {
		write("--" + boundary + "\r\n");
		write("Content-Disposition: form-data; name=\"" + key + "\"\r\n\r\n");
		write(value + "\r\n");
	}

	@Override
	public void setParameter(String key, Object value) throws IOException {
		if (!(value instanceof File)) {
			setParameter(key, value.toString());
			return;
		}
		File file = (File) value;
		write("--" + boundary + "\r\n");
		write("Content-Disposition: form-data; name=\"" + key + "\"; filename=\"" + file.getName() + "\"\r\n");
		write("Content-Type: application/octet-stream\r\n\r\n");
		// The file's bytes are copied one at a time into the buffer and echoed to the log as
		// characters.
		InputStream is = new BufferedInputStream(new FileInputStream(file));
		try {
			int b;
			while ((b = is.read()) != -1) {
				Logger.out((char) b);
				body.write(b);
			}
		} finally {
			is.close();
		}
		write("\r\n");
	}

	@Override
	public HttpClientResponse post() throws IOException, PluginUtilException {
		write("--" + boundary + "--\r\n");
		Logger.newline();
		OutputStream os = conn.getOutputStream();
		body.writeTo(os);
		os.close();
		return new HttpClientResponse(conn);
	}

	/**
	 * Headers and text parts are encoded as UTF-8 into the same buffer that file bytes go into.
	 */
	private void write(String s) throws IOException {
		Logger.out(s);
		body.write(s.getBytes("UTF-8"));
	}
}
