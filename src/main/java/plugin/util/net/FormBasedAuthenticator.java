/*
 * Logs in to a server that uses container form login before the caller's connection is used, then
 * gives that connection the session cookie. access repeats the caller's request to collect
 * Set-Cookie and its Path. It posts j_username and j_password to j_security_check under that path
 * with the cookie, and lets the subclass judge the login reply body. It then repeats the original
 * request with the cookie and adds the cookie to the caller's connection. get and post share the
 * header copying, connect, status check and body reading, and return a Result to access.
 */
package plugin.util.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import plugin.util.exception.PluginUtilException;

public abstract class FormBasedAuthenticator extends AbstractAuthenticator {

	/**
	 * Bundles an opened connection with its body, status code and message; in every Result that
	 * get and post return, error is null, since both throw whenever they read the error stream.
	 */
	class Result {
		private HttpURLConnection con;
		private ByteArrayOutputStream result;
		private ByteArrayOutputStream error;
		private int code;
		private String message;

		public Result(HttpURLConnection con,
				ByteArrayOutputStream result,
				ByteArrayOutputStream error,
				int code,
				String message) {
			this.con = con;
			this.result = result;
			this.error = error;
			this.code = code;
			this.message = message;
		}

		public HttpURLConnection getCon() {
			return con;
		}

		public ByteArrayOutputStream getResult() {
			return result;
		}
		
		public ByteArrayOutputStream getError() {
			return error;
		}

		public int getCode() {
			return code;
		}

		public String getMessage() {
			return message;
		}
	}

	/**
	 * コンストラクタ
	 * @param user
	 * @param password
	 */
	public FormBasedAuthenticator(String user, char[] password) {
		super(user, password);
	}

	/**
	 * 認証<br>
	 * @param conn
	 * @throws PluginUtilException
	 */
	@Override
	public void setAuth(HttpURLConnection conn) throws PluginUtilException {
		// Checked URI and IO failures from the login exchange are rethrown as PluginUtilException
		// with the same message and cause.
		try {
			access(conn);
		} catch (URISyntaxException e) {
			throw new PluginUtilException(e.getMessage(), e);
		} catch (IOException e) {
			throw new PluginUtilException(e.getMessage(), e);
		}
	}

	/**
	 * アクセス<br>
	 * @param conn
	 * @throws URISyntaxException
	 * @throws IOException
	 * @throws PluginUtilException
	 */
	public void access(HttpURLConnection conn) throws URISyntaxException, IOException, PluginUtilException {

		URL url = conn.getURL();
		// conn must not be connected yet, since getRequestProperties throws IllegalStateException
		// once it is; every extra request below repeats these headers.
		Map<String, List<String>> reqProp = conn.getRequestProperties();

		//<<--
		//まずは、ログイン画面を取得してセッションID（JSESSIONID）とCookie設定のためにパスを取得する。
		Result try_result = null;
		// The first request mirrors the caller's method, and post always writes the credential
		// form, so a POST caller has the credentials sent here as well.
		if ("POST".equals(conn.getRequestMethod())) {
			try_result = post(url, reqProp, null /* cookie */);
		} else {
			try_result = get(url, reqProp, null /* cookie */);
		}
		HttpURLConnection try_con = try_result.getCon();

		//<<--
		//Cookieを文字列で保持
		String cookie = try_con.getHeaderField("Set-Cookie");
		// The single raw Set-Cookie value is kept whole, attributes included, and is later sent as
		// the Cookie header; the parsed map is used only for its Path.
		Map<String, String> cm = fetchCookieMap(try_con);
		try_con.disconnect();

		//<<--
		//ログインURL
		URL login_url = getLoginUrl(url.toURI(), cm);

		// post has already thrown unless the status is 200 to 399 and a body was read, but a
		// status in that range alone does not prove the login worked, so isLoginSuccess decides
		// from the body.
		Result login_result = post(login_url, reqProp, cookie);
		login_result.getCon().disconnect();
		ByteArrayOutputStream loginresult = login_result.getResult();
		if (loginresult != null) {
			// 正常にログイン処理が終了したかチェック
			if (!isLoginSuccess(loginresult)) {
				// ログイン失敗の場合
				// 主にIDとPasswordの組み合わせ誤り
				throw new PluginUtilException("Authentication error. Invalid username or password.");
			}
		}
		get(url, reqProp, cookie);
		//<<--
		//元のコネクションにCookieを保持させる。
		conn.addRequestProperty("Cookie", cookie);
	}

	/**
	 * @param url
	 * @param reqProp
	 * @param cookie
	 * @return Result
	 * @throws IOException
	 * @throws PluginUtilException
	 */
	private Result get(URL url, Map<String, List<String>> reqProp, String cookie)
			throws IOException, PluginUtilException {

		//<<--
		//プロパティ設定済み(前段で取得しておく)
		//Cookie設定
		HttpURLConnection con = (HttpURLConnection)url.openConnection();
		// The GET exchange copies every caller header value, replaces any Cookie header with the
		// given cookie, connects, then checks the status and reads the body.
		con.setRequestMethod("GET");
		con.setDoInput(true);
		
		//<<--
		//設定済みのヘッダを追加する。
		if (reqProp != null) {
			for (String key : reqProp.keySet()) {
				List<String> values = reqProp.get(key);
				for (String value : values) {
					// addRequestProperty keeps headers with several values, each value becoming
					// its own entry.
					con.addRequestProperty(key, value);
				}
			}
		}
		
		if (cookie != null) {
			// setRequestProperty replaces a Cookie header copied from reqProp instead of adding a
			// second one.
			con.setRequestProperty("Cookie", cookie);
		}

		try {
			con.connect();
			
		} catch (Exception e) {
			// Any connect failure, such as an unknown host or a refused connection, becomes this
			// fixed message with the cause attached.
			throw new PluginUtilException("Could not connect to server. Server may be down.",
									e);
		}
		con.getHeaderField("Set-Cookie");
		Map<String, String> cm = fetchCookieMap(con);
		String jid = cm.get("JSESSIONID");

		//<<--
		// URLが受け付けられたかチェック
		int resCode = con.getResponseCode();
		String resMessage = con.getResponseMessage();

		ByteArrayOutputStream error = null;
		// getResult yields null when getInputStream throws, which HttpURLConnection does for
		// status 400 and above; the error body is then read only for the message, e.g. a 401 with
		// body "denied" throws "401:Unauthorized [denied]".
		ByteArrayOutputStream result = getResult(con);
		if (result == null) {
			error = getError(con);
			throw new PluginUtilException(resCode + ":" + resMessage + " " + "["
					+ (error == null ? "" : error.toString()) + "]");
		}

		// Status 200 to 399 inclusive is accepted.
		if (resCode >= 200 && 400 > resCode) {
			// 正常に応答した
		} else {
			throw new PluginUtilException(resCode + ":" + resMessage + " " + "[" + result.toString() + "]");
		}
		return new Result(con, result, error, resCode, resMessage);
	}

	/**
	 * @param url
	 * @param reqProp
	 * @param cookie
	 * @return Result
	 * @throws IOException
	 * @throws PluginUtilException
	 */
	private Result post(URL url, Map<String, List<String>> reqProp, String cookie)
			throws IOException, PluginUtilException {

		//<<--
		//プロパティ設定済み(前段で取得しておく)
		//Cookie設定
		HttpURLConnection con = (HttpURLConnection)url.openConnection();
		con.setRequestMethod("POST");
		con.setDoInput(true);
		// setDoOutput must be set before connect, or getOutputStream below throws.
		con.setDoOutput(true);
		
		//<<--
		//設定済みのヘッダを追加する。
		if (reqProp != null) {
			for (String key : reqProp.keySet()) {
				List<String> values = reqProp.get(key);
				for (String value : values) {
					con.addRequestProperty(key, value);
				}
			}
		}
		
		if (cookie != null) {
			con.setRequestProperty("Cookie", cookie);
		}

		try {
			con.connect();
			
		} catch (Exception e) {
			throw new PluginUtilException("Could not connect to server. Server may be down.",
									e);
		}

		OutputStream os = con.getOutputStream();
		PrintWriter pw = new PrintWriter(os);
		// Each value is URL-encoded as UTF-8, so a user "a b" is sent as j_username=a+b.
		pw.write("j_username=" + URLEncoder.encode(getUser(), "UTF-8") + "&");
		pw.write("j_password=" + URLEncoder.encode(String.valueOf(getPassword()), "UTF-8") + "&");
		pw.write("submit=" + "Login");
		pw.flush();
		// Closing the writer finishes the request body, which must happen before the response code
		// and body are read below.
		pw.close();

		con.getHeaderField("Set-Cookie");
		Map<String, String> cm = fetchCookieMap(con);
		String jid = cm.get("JSESSIONID");

		//<<--
		// URLが受け付けられたかチェック
		int resCode = con.getResponseCode();
		String resMessage = con.getResponseMessage();

		ByteArrayOutputStream error = null;
		// The body and status checks are the same as in get.
		ByteArrayOutputStream result = getResult(con);
		if (result == null) {
			error = getError(con);
			throw new PluginUtilException(resCode + ":" + resMessage + " " + "["
					+ (error == null ? "" : error.toString()) + "]");
		}

		if (resCode >= 200 && 400 > resCode) {
			// 正常に応答した
		} else {
			throw new PluginUtilException(resCode + ":" + resMessage + " " + "[" + result.toString() + "]");
		}
		return new Result(con, result, error, resCode, resMessage);
	}

	/**
	 * ログインURL<br>
	 * @param uri
	 * @param cm
	 * @return ログインURL
	 * @throws IOException
	 * @throws URISyntaxException
	 */
	private URL getLoginUrl(URI uri, Map<String, String> cm)
			throws IOException, URISyntaxException {

		
		URI login_url = null;
		String path = cm.get("Path");
		String s = uri.getScheme() + "://" +
				uri.getHost() +
				(-1 == uri.getPort() ? "" : ":" + uri.getPort()) +
				(path == null || "/".equals(path) ? "" : path) +
				"/";
		login_url = new URI(s + "j_security_check");
		return login_url.toURL();
	}

	/**
	 * ログイン処理が終了したかチェックする<br>
	 * @return ログインが終了した場合はtrue
	 */
	protected abstract boolean isLoginSuccess(ByteArrayOutputStream message);

	/**
	 * 設定されているCookieを取得する<br>
	 * @param response
	 * @return Cookies
	 */
	private Map<String, String> fetchCookieMap(HttpURLConnection response) {
		Map<String, String> cm = new HashMap<String, String>();
		String cookie = response.getHeaderField("Set-Cookie"); // JSESSIONID=72C42D9DB895A99DA76D9FB7BC0055C6; Path=/jsdk-example-formauth; Secure; HttpOnly
		if (cookie == null) {
			return cm;
		}
		// Splits on ";" plus any following whitespace, then each part on its first "=";
		// "JSESSIONID=AB; Path=/app" gives JSESSIONID to AB and Path to /app, "a=b=c" gives a to
		// b=c, and a later repeated name overwrites an earlier one.
		String[] cookies = cookie.split(";[\\s]*");
		for (String c : cookies) {
			String[] cs = c.split("=[\\s]*", 2);
			// Secure、HttpOnly等の値を持たない属性は空文字とする
			cm.put(cs[0], cs.length > 1 ? cs[1] : "");
		}
		return cm;
	}

	/**
	 * レスポンスを取得する<br>
	 * @param con
	 * @return レスポンス
	 * @throws IOException
	 */
	private ByteArrayOutputStream getResult(HttpURLConnection con) throws IOException {
		InputStream is = null;
		// A failure to open the input stream returns null instead of throwing, which get and post
		// treat as a failed response; otherwise the whole body is copied in 1024-byte chunks.
		try {
			is = con.getInputStream();
		} catch (Exception e) {
			return null;
		}
		if (is == null) {
			return null;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] bytes = new byte[1024];
		int len;
		while ((len = is.read(bytes, 0, bytes.length)) != -1) {
			baos.write(bytes, 0, len);
		}
		return baos;
	}

	/**
	 * エラー内容を取得する<br>
	 * @param con
	 * @return エラー内容
	 * @throws IOException
	 */
	private ByteArrayOutputStream getError(HttpURLConnection con) throws IOException {
		// Works like getResult, but reads getErrorStream, which is null when the server sent no
		// error body; a missing stream or a failure to open it both yield null.
		InputStream is = null;
		try {
			is = con.getErrorStream();
		} catch (Exception e) {
			return null;
		}
		if (is == null) {
			return null;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] bytes = new byte[1024];
		int len;
		while ((len = is.read(bytes, 0, bytes.length)) != -1) {
			baos.write(bytes, 0, len);
		}
		return baos;
	}
}
