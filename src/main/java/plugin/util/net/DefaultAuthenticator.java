package plugin.util.net;

import java.net.HttpURLConnection;
import java.net.PasswordAuthentication;
import java.net.URL;

import plugin.util.exception.PluginUtilException;

public class DefaultAuthenticator extends AbstractAuthenticator {

	/**
	 * コンストラクタ
	 * @param user
	 * @param password
	 */
	public DefaultAuthenticator(String user, char[] password) {
		super(user, password);
	}

	@Override
	public void setAuth(final HttpURLConnection conn) throws PluginUtilException {
		// setDefault replaces the authenticator for the whole JVM, so this affects every later
		// connection, not just conn. Credentials are read only when a request asks for them, and
		// given only to a server request from conn's host.
		java.net.Authenticator.setDefault(new java.net.Authenticator() {
			@Override
			protected PasswordAuthentication getPasswordAuthentication() {
				if (super.getRequestorType() != java.net.Authenticator.RequestorType.SERVER
						|| !conn.getURL().getHost().equalsIgnoreCase(getRequestingHost())) {
					return null;
				}
				return new PasswordAuthentication(DefaultAuthenticator.this.getUser(),
						DefaultAuthenticator.this.getPassword());
			}

			/* (非 Javadoc)
			 * @see java.net.Authenticator#getRequestingURL()
			 */
			@Override
			protected URL getRequestingURL() {
				// Reports conn's URL whichever connection actually asked.
				return conn.getURL();
			}

			/* (非 Javadoc)
			 * @see java.net.Authenticator#getRequestorType()
			 */
			@Override
			protected java.net.Authenticator.RequestorType getRequestorType() {
				return java.net.Authenticator.RequestorType.SERVER;
			}
		});
	}
}
