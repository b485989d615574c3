/*
 * Contract for applying credentials to an HTTP connection and exposing the user name and password.
 */
package plugin.util.net;

import java.net.HttpURLConnection;

import plugin.util.exception.PluginUtilException;

public interface Authenticator {

	void setAuth(HttpURLConnection urlConn) throws PluginUtilException;

	String getUser();

	char[] getPassword();
}
