package plugin.util.net;

/**
 * Holds the user and password; subclasses say how the connection is authenticated.
 */
public abstract class AbstractAuthenticator implements Authenticator {

	private String user;

	private char[] password;

	public AbstractAuthenticator(String user, char[] password) {
		this.user = user;
		this.password = password;
	}

	@Override
	public String getUser() {
		return user;
	}

	@Override
	public char[] getPassword() {
		return password;
	}
}
