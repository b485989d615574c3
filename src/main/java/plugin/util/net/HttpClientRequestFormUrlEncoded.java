/*
 * Builds a form-encoded POST body in memory and sends it on one HttpURLConnection. The constructor
 * sets the method, output mode and content type before anything is written. Each setParameter call
 * appends a pair in call order, and post writes the whole body once and wraps the connection in an
 * HttpClientResponse.
 */
package plugin.util.net;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;

import plugin.util.exception.PluginUtilException;

/**
 * POSTs the parameters as application/x-www-form-urlencoded, UTF-8. The body is collected by
 * setParameter and sent by post.
 */
public class HttpClientRequestFormUrlEncoded extends AbstractHttpClientRequest {

	private HttpURLConnection conn;

	private StringBuilder body = new StringBuilder();

	public HttpClientRequestFormUrlEncoded(HttpURLConnection conn) throws IOException {
		this.conn = conn;
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
	}

	@Override
	public void setParameter(String key, String value) throws IOException {
		// The separator goes only between pairs: a=1 then b=2 gives "a=1&b=2".
		if (body.length() > 0) {
			body.append('&');
		}
		body.append(URLEncoder.encode(key, "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
	}

	@Override
	public void setParameter(String key, Object value) throws IOException {
		// A null value fails here on toString rather than being sent empty.
		setParameter(key, value.toString());
	}

	@Override
	public HttpClientResponse post() throws IOException, PluginUtilException {
		Logger.out(body.toString());
		Logger.newline();
		OutputStream os = conn.getOutputStream();
		os.write(body.toString().getBytes("UTF-8"));
		os.close();
		return new HttpClientResponse(conn);
	}
}
