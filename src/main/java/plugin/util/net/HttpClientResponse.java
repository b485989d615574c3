/*
 * Captures a finished HttpURLConnection's status and body in its constructor. The input stream's
 * bytes go into success. If reading it throws IOException, isSuccess becomes false and fail gets
 * the error stream's bytes, or, with no error stream, the exception message.
 */
package plugin.util.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import plugin.util.exception.PluginUtilException;
import plugin.util.io.IOUtils;

/**
 * HttpClientレスポンスクラス
 */
public class HttpClientResponse {

	/** レスポンスコード */
	private int responseCode;
	/** レスポンスメッセージ */
	private String responseMessage;

	/** 成功時のバイト配列 */
	private ByteArrayOutputStream success;
	/** 失敗時のバイト配列 */
	private ByteArrayOutputStream fail;

	/** 成功したか */
	private boolean isSuccess;

	/**
	 * コンストラクタ
	 * @param con
	 * @throws IOException
	 * @throws PluginUtilException
	 */
	public HttpClientResponse(HttpURLConnection con)
			throws IOException, PluginUtilException {
		// getResponseCode sends the request if it has not been sent yet.
		responseCode = con.getResponseCode();
		responseMessage = con.getResponseMessage();

		isSuccess = true;
		try {
			InputStream is = con.getInputStream();
			success = new ByteArrayOutputStream();
			IOUtils.writeStream(is, success);

		} catch (IOException e) {
			// HttpURLConnection throws from getInputStream for status 400 and above, so this
			// branch usually holds an HTTP error whose body comes from getErrorStream.
			isSuccess = false;
			InputStream es = con.getErrorStream();
			if (es == null) {
				// The exception message's bytes, in the platform default charset, become the
				// failure body.
				String message = e.getMessage();
				fail = new ByteArrayOutputStream();
				fail.write(message.getBytes());

			} else {
				fail = new ByteArrayOutputStream();
				IOUtils.writeStream(es, fail);
			}
		}
	}


	/**
	 * @return responseCode
	 */
	public int getResponseCode() {
		return responseCode;
	}

	/**
	 * @return responseMessage
	 */
	public String getResponseMessage() {
		return responseMessage;
	}

	/**
	 * @return success
	 */
	public ByteArrayOutputStream getSuccess() {
		return success;
	}

	/**
	 * @return fail
	 */
	public ByteArrayOutputStream getFail() {
		return fail;
	}

	/**
	 * @return isSuccess
	 */
	public boolean isSuccess() {
		return isSuccess;
	}
}
