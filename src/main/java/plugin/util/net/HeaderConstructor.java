package plugin.util.net;

import org.apache.xerces.impl.dv.util.Base64;

public class HeaderConstructor {

	/**
	 * @param user
	 * @param passwd
	 * @return 認証
	 */
	public static KeyValue getAuthAsBasic(String user, String passwd) {
		return getAuthAsBasic(user, passwd.toCharArray());
	}

	/**
	 * 基本認証
	 * @param user
	 * @param passwd
	 * @return Authorizationの基本認証(base64)を保持するKeyValue
	 */
	public static KeyValue getAuthAsBasic(String user, char[] passwd) {
		// Base64 of user:password, encoded in the platform default charset, with the scheme
		// written in lowercase as basic.
		return new KeyValue("Authorization", "basic "
				+ new String(Base64.encode(
						(user + ":" + String.valueOf(passwd)).getBytes())));
	}
}
