package plugin.util.net;

import java.io.IOException;

import plugin.util.exception.PluginUtilException;

/**
 * HttpClientクラス
 */
public interface HttpClientRequest {

	/**
	 * パラメータをセットする
	 * @param key
	 * @param value
	 */
	void setParameter(String key, String value) throws IOException;

	/**
	 * パラメータをセットする
	 * @param key
	 * @param value
	 */
	void setParameter(String key, Object value) throws IOException;

	/**
	 * @return HttpClientResponse
	 */
	HttpClientResponse post() throws IOException, PluginUtilException;
}
