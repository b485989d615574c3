/*
 * Holds the plugin's preferences: application metadata, default connection settings, and the
 * user's iPathways and payao credentials. Construction first loads defaults from a bundled XML
 * properties resource. It then overlays user values from an XML file in the application's data
 * directory and registers a shutdown hook that writes those values back. Saved passwords are
 * encrypted with a public key from a bundled key resource and decrypted on load with the private
 * key from the same resource. One shared instance is created when the class loads, and an
 * application-specific preference object is built lazily by reflection from a class name in the
 * defaults.
 */
package jp.garsaza.celldesigner.ext.plugins.diffmerge.merge.pref;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import plugin.common.cd.PluginInfo;
import plugin.common.preference.PreferenceProperties;
import plugin.util.cypher.CypherImpl;
import plugin.util.exception.PluginUtilException;
import plugin.util.io.IOUtils;
import plugin.util.io.PropertyReader;
import plugin.util.io.PropertyWriter;
import plugin.util.ui.UIAdmin;

public class AbstractPreference implements Preference {
	// ユーザ固有設定ファイル(iPathwaysのユーザ名・パスワード等)
	private final String settingsFileName = "iPathways.xml";

	// iPathways用のデフォルト設定を含むjarファイル内パス
	private final String defaultSettingFile = "/resources/iPathways.xml";

	// ロック
	private static final Object lock = new Object();

	/**
	 * Created eagerly when the class loads, so the settings files are read and the shutdown hook
	 * is registered the first time the class is used.
	 */
	private static final AbstractPreference me = new AbstractPreference();

	// ユーザ名
	private String iPathwaysUser;
	// パスワード
	private char[] iPathwaysPassword;
	// パスワードを保存するかどうか
	private boolean iPathwaysPasswordRemember;

	/**
	 * Current payao credentials, seeded from the defaults and then replaced by the user file if
	 * one exists.
	 */
	private String payaoUser;
	private char[] payaoPassword;
	private boolean payaoPasswordRemember;

	/**
	 * The default fields come only from the bundled defaults; the setters never change them and
	 * save never writes them.
	 */
	private String defaultiPathwaysUrl;
	private String defaultiPathwaysUser;
	private char[] defaultiPathwaysPassword;
	private boolean defaultiPathwaysPasswordRemember;

	private String defaultPayaoUrl;
	private String defaultPayaoUser;
	private char[] defaultPayaoPassword;
	private boolean defaultPayaoPasswordRemember;

	private String defaultAppName;
	private String defaultAppUrl;
	private String defaultAppVersion;
	private String defaultAppPrefClass;

	/**
	 * Created lazily by getDefaultAppPrefInstance and reused afterwards.
	 */
	AppPreference pref;

	protected AbstractPreference() {
		initialize();
	}

	static final AbstractPreference getInstance() {
		return me;
	}

	private void initialize() {

		// Load failures are printed and swallowed, leaving fields null or false, so a missing or
		// unreadable file does not stop construction.
		try {
			// 設定ファイル(iPathways)相対パスよりプロパティ情報を読み込む
			// ファイルにアクセスできない場合はjarファイルからごく標準的な設定を取得
			PropertyReader propReader = getPropertyReader(defaultSettingFile);
			populateDefaultSettings(propReader);
		} catch (FileNotFoundException e) {
			System.out.println("Could not load default settings from " + defaultSettingFile);
			e.printStackTrace();

		} catch (PluginUtilException e) {
			System.out.println("Could not load default settings from " + defaultSettingFile);
			e.printStackTrace();
		}

		// Must follow the defaults load, because the user file's name and directory come from
		// defaultAppName.
		File userSettingsFile = getUserSettingsFile();

		// Without a user file, the seeded defaults remain the current values.
		if (userSettingsFile.isFile()) {
			try {
				PropertyReader propReader = getPropertyReader(userSettingsFile.getAbsolutePath());

				populateUserSettings(propReader);
			} catch (FileNotFoundException e) {
				System.out.println("Could not load user settings from " + defaultSettingFile);
				e.printStackTrace();

			} catch (PluginUtilException e) {
				System.out.println("Could not load user settings from " + defaultSettingFile);
				e.printStackTrace();
			}
		}

		// シャットダウンフック
		Runtime.getRuntime().addShutdownHook(new Thread() {
			@Override
			public void run() {
				// Runs at JVM exit so that changes made through the setters persist without an
				// explicit save call; each constructed instance registers its own hook.
				save();
			}
		});
	}

	private ByteArrayInputStream createBlankPropertyXMLInputStream() throws UnsupportedEncodingException {

		// An empty document in the java.util.Properties XML format, used to seed a new user file
		// so that PropertyWriter has something to open.
		String BLANK_PROPERTY_XML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<!DOCTYPE properties SYSTEM \"http://java.sun.com/dtd/properties.dtd\">" + "<properties>"
				+ "</properties>";

		return new ByteArrayInputStream(BLANK_PROPERTY_XML.getBytes("UTF-8"));

	}

	/**
	 * デフォルト設定をロード
	 * 
	 * @param propReader
	 * @throws PluginUtilException
	 */
	private void populateDefaultSettings(PropertyReader propReader) throws PluginUtilException {

		// Missing keys read as null; a missing remember flag becomes false, and
		// Boolean.parseBoolean also gives false for any value other than "true" in any case.
		defaultAppName = propReader.read("app.name");

		defaultAppUrl = propReader.read("app.url");
		defaultAppVersion = propReader.read("app.version");
		defaultAppPrefClass = propReader.read("app.pref.class");
		defaultiPathwaysUrl = propReader.read("iPathways.url");
		defaultiPathwaysUser = propReader.read("iPathways.user");
		String value = propReader.read("iPathways.password");
		defaultiPathwaysPassword = value == null ? null : value.toCharArray();

		value = propReader.read("iPathways.password.remember");
		defaultiPathwaysPasswordRemember = (value == null) ? false : Boolean.parseBoolean(value);

		defaultPayaoUrl = propReader.read("payao.url");
		defaultPayaoUser = propReader.read("payao.user");
		value = propReader.read("payao.password");
		defaultPayaoPassword = value == null ? null : value.toCharArray();

		value = propReader.read("payao.password.remember");
		defaultPayaoPasswordRemember = (value == null) ? false : Boolean.parseBoolean(value);

		// ここで初期値を入れておく
		iPathwaysUser = propReader.read("iPathways.user");
		value = propReader.read("iPathways.password");
		// Passwords from the defaults are taken as plain text here, unlike the user file, whose
		// passwords go through decryptPassword.
		iPathwaysPassword = value == null ? null : value.toCharArray();

		value = propReader.read("iPathways.password.remember");
		iPathwaysPasswordRemember = (value == null) ? false : Boolean.parseBoolean(value);

		payaoUser = propReader.read("payao.user");
		value = propReader.read("payao.password");
		payaoPassword = value == null ? null : value.toCharArray();

		value = propReader.read("payao.password.remember");
		payaoPasswordRemember = (value == null) ? false : Boolean.parseBoolean(value);

	}

	/**
	 * ユーザ設定を読込
	 * 
	 * @param propReader
	 * @throws PluginUtilException
	 */
	private void populateUserSettings(PropertyReader propReader) throws PluginUtilException {

		// Every user field is overwritten, so a key absent from the user file sets its field to
		// null or false rather than keeping the seeded default.
		iPathwaysUser = propReader.read("iPathways.user");
		String value = propReader.read("iPathways.password");
		// If decryption fails, decryptPassword returns null and the field is left without a
		// password.
		iPathwaysPassword = value == null ? null : decryptPassword(value.toCharArray());

		value = propReader.read("iPathways.password.remember");
		iPathwaysPasswordRemember = (value == null) ? false : Boolean.parseBoolean(value);

		payaoUser = propReader.read("payao.user");
		value = propReader.read("payao.password");
		payaoPassword = value == null ? null : decryptPassword(value.toCharArray());

		value = propReader.read("payao.password.remember");
		payaoPasswordRemember = (value == null) ? false : Boolean.parseBoolean(value);
	}

	/**
	 * プロパティファイルを参照するためのPropertyReaderを取得
	 * 
	 * @return
	 * @throws FileNotFoundException
	 * @throws PluginUtilException
	 */
	private PropertyReader getPropertyReader(String url) throws FileNotFoundException, PluginUtilException {
		InputStream is;
		// A path naming an existing file is read from disk; otherwise it is looked up as a
		// classpath resource, and a missing resource is reported as FileNotFoundException.
		File file = new File(url);

		if (file.isFile()) {
			is = new FileInputStream(file);
		} else {
			is = IOUtils.getResourceAsStream(getClass(), url);
		}

		if (is == null) {
			throw new FileNotFoundException(url);
		}

		return PropertyReader.getPropertyReaderByXmlPropertis(is);
	}

	/**
	 * ユーザ設定ファイルの位置を取得
	 * 
	 * @return
	 */
	private File getUserSettingsFile() {

		File dataDirectory = PluginInfo.initDataDirectory(getDefaultAppName());
		// For example, if app.name were "abc" the file would be abc.xml in that data directory; a
		// null name yields "null.xml" through string concatenation.
		return new File(dataDirectory, getDefaultAppName() + ".xml");
	}

	/**
	 * 設定を保存
	 */
	public void save() {

		// ユーザ設定ファイルの位置を確認
		File userSettingsFile = getUserSettingsFile();
		// The static lock serialises saves from this class across threads, such as the shutdown
		// hook and an explicit call, so their writes to the file do not interleave.
		synchronized (lock) {
			// A new file is seeded with an empty properties document before writing, and the save
			// is abandoned if seeding fails; a failed createNewFile is only logged and the seeding
			// write is still attempted.
			if (!userSettingsFile.isFile()) {
					try {
						userSettingsFile.createNewFile();
					} catch (IOException e1) {
						System.out.println("Could not create user settings file.");
						e1.printStackTrace();
					}

					ByteArrayInputStream bais = null;
					try {
						bais = createBlankPropertyXMLInputStream();
						IOUtils.writeStream(bais, new FileOutputStream(userSettingsFile));
					} catch (UnsupportedEncodingException e1) {
						System.out.println("Could not create user settings file.");
						e1.printStackTrace();
						return;
					} catch (FileNotFoundException e) {
						System.out.println("Could not create user settings file.");
						e.printStackTrace();
						return;
					} catch (PluginUtilException e) {
						System.out.println("Could not create user settings file.");
						e.printStackTrace();
						return;
					} finally {
						if (bais != null) {
							try {
								bais.close();
							} catch (IOException e) {
								System.out.println("Could not close ByteArrayInputStream.");
								e.printStackTrace();
							}
						}
					}
				
			}

			PropertyWriter writer = null;

			try {
				writer = PropertyWriter.getPropertyReaderByXmlPropertis(userSettingsFile);

				writer.write("iPathways.user", getiPathwaysUser());
				// The password is written encrypted only when remember is set, and null is passed
				// otherwise; encryptPassword also returns null for a null or empty password.
				writer.write("iPathways.password",
						(isiPathwaysPasswordRemember() ? encryptPassword(getiPathwaysPassword()) : null));
				writer.write("iPathways.password.remember", String.valueOf(isiPathwaysPasswordRemember()));

				writer.write("payao.user", getPayaoUser());
				writer.write("payao.password",
						(isPayaoPasswordRemember() ? encryptPassword(getPayaoPassword()) : null));
				writer.write("payao.password.remember", String.valueOf(isPayaoPasswordRemember()));

				writer.flush();
			} catch (PluginUtilException e) {
				System.out.println("Could not get PropertyWriter.");
				e.printStackTrace();
			} finally {
				// Closed in finally so the writer is released even when a write throws
				// PluginUtilException.
				if (writer != null) {
					try {
						writer.close();
					} catch (PluginUtilException e) {
						System.out.println("Could not close PropertyWriter.");
						e.printStackTrace();
					}
				}
			}
		}

	}

	PreferenceProperties<Object> getPreference() {
		// Unchecked cast of the UI-level "preference" properties to an Object-valued type.
		return (PreferenceProperties<Object>) UIAdmin.getInstance().getProperties("preference");

	}

	public String getDefaultiPathwaysUrl() {
		return defaultiPathwaysUrl;
	}

	public String getiPathwaysUser() {
		return iPathwaysUser;
	}

	public String getDefaultiPathwaysUser() {
		return defaultiPathwaysUser;
	}

	public void setiPathwaysUser(String iPathwaysUser) {
		this.iPathwaysUser = iPathwaysUser;
	}

	/**
	 * iPathwaysに保存されている現在のパスワード
	 * 
	 * @return
	 */
	public char[] getiPathwaysPassword() {
		// Returns the stored array itself, so a caller that clears it also clears the preference.
		return iPathwaysPassword;
	}

	/**
	 * iPathwaysのデフォルトパスワード(iPathways.xmlに記載の文字列)
	 * 
	 * @return
	 */
	public char[] getDefaultiPathwaysPassword() {
		return defaultiPathwaysPassword;
	}

	/**
	 * 指定ユーザ名・パスワードで認証を行えそうかどうか
	 * 実際に認証する動作は行わない
	 * @return
	 */
	public boolean hasiPathwaysAuth() {
		// Checks presence only: user "a" with an empty char array gives false, while user "a" with
		// {'x'} gives true.
		if (iPathwaysUser == null || iPathwaysUser.length() == 0 || 
			iPathwaysPassword == null || iPathwaysPassword.length == 0) {
			return false;
		}
		
		return true;
	}

	public void setiPathwaysPassword(char[] iPathwaysPassword) {
		// Stores the caller's array by reference, so later changes to it appear here and in save.
		this.iPathwaysPassword = iPathwaysPassword;
	}

	public String getDefaultPayaoUrl() {
		return defaultPayaoUrl;
	}

	public String getPayaoUser() {
		return payaoUser;
	}

	public String getDefaultPayaoUser() {
		return defaultPayaoUser;
	}

	public void setPayaoUser(String payaoUser) {
		this.payaoUser = payaoUser;
	}

	public char[] getPayaoPassword() {
		return payaoPassword;
	}

	public char[] getDefaultPayaoPassword() {
		return defaultPayaoPassword;
	}

	public boolean hasPayaoAuth() {
		// Same presence check as hasiPathwaysAuth, applied to the payao credentials.
		if (payaoUser == null || payaoUser.length() == 0 || 
			payaoPassword == null || payaoPassword.length == 0) {
			return false;
		}
		
		return true;
	}

	public void setPayaoPassword(char[] payaoPassword) {
		this.payaoPassword = payaoPassword;
	}

	public boolean isiPathwaysPasswordRemember() {
		return iPathwaysPasswordRemember;
	}

	public void setiPathwaysPasswordRemember(boolean iPathwaysPasswordRemember) {
		this.iPathwaysPasswordRemember = iPathwaysPasswordRemember;
	}

	public boolean isPayaoPasswordRemember() {
		return payaoPasswordRemember;
	}

	public void setPayaoPasswordRemember(boolean payaoPasswordRemember) {
		this.payaoPasswordRemember = payaoPasswordRemember;
	}

	public boolean isDefaultiPathwaysPasswordRemember() {
		return defaultiPathwaysPasswordRemember;
	}

	public boolean isDefaultPayaoPasswordRemember() {
		return defaultPayaoPasswordRemember;
	}

	public String getDefaultAppName() {
		return defaultAppName;
	}

	public String getDefaultAppUrl() {
		return defaultAppUrl;
	}

	public String getDefaultAppVersion() {
		return defaultAppVersion;
	}

	public String getDefaultAppPrefClass() {
		return defaultAppPrefClass;
	}

	public AppPreference getDefaultAppPrefInstance() {

		// Built once; the named class must implement AppPreference and have a public constructor
		// taking an AbstractPreference.
		if (pref == null) {
			try {
				// The class name comes from the shared instance, while the new object receives
				// this instance.
				String appPrefClass = getInstance().getDefaultAppPrefClass();
				pref = (AppPreference) Class.forName(appPrefClass).getConstructor(AbstractPreference.class)
						.newInstance(this);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				throw new RuntimeException(e);
			} catch (InstantiationException e) {
				e.printStackTrace();
				throw new RuntimeException(e);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				throw new RuntimeException(e);
			} catch (IllegalArgumentException e) {
				// These four exceptions are only printed, so pref stays null, null is returned and
				// the next call retries; a missing class, an abstract class or an access failure
				// instead throws RuntimeException.
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
		}

		return pref;
	}

	/**
	 * パスワードを公開鍵で暗号化し文字列にする
	 *
	 * @return
	 */
	private String encryptPassword(char[] passwd) {

		if (passwd == null || passwd.length == 0) {
			return null;
		}

		// 鍵ファイルは先頭633バイトが秘密鍵、残りが公開鍵
		final int len = 633;
		// The whole key resource is loaded on each call: px1 gets bytes 0 to 632 and px2 the rest,
		// so a 1000-byte resource gives a 367-byte px2.
		CypherImpl impl = new CypherImpl();
		byte[] px3 = impl.loadBinary(IOUtils.getResourceAsStream(getClass(),"/resources/key"));
		byte[] px1 = new byte[len];
		byte[] px2 = new byte[px3.length - len];
		System.arraycopy(px3, 0, px1, 0, len);
		System.arraycopy(px3, len, px2, 0, px3.length - len);

		try {
			PublicKey publicKey = impl.createPublicKey(px2);
			// The password is encoded with the platform default charset, matching new
			// String(decrypted) in decryptPassword; byte2String turns the ciphertext into the
			// string that is saved, and decryptPassword reverses it with toByte.
			byte[] pbytes = String.valueOf(passwd).getBytes();
			byte[] encrypted = impl.encrypt(pbytes, publicKey);
			return impl.byte2String(encrypted);
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (InvalidKeySpecException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 暗号化されたパスワードを秘密鍵で復号する
	 */
	private char[] decryptPassword(char[] encrypted) {

		if (encrypted == null || encrypted.length == 0) {
			return null;
		}
		// Same key split as encryptPassword, but only the leading private-key part px1 is used
		// here.
		final int len = 633;
		CypherImpl impl = new CypherImpl();
		byte[] px3 = impl.loadBinary(getClass().getResourceAsStream("/resources/key"));
		byte[] px1 = new byte[len];
		byte[] px2 = new byte[px3.length - len];
		System.arraycopy(px3, 0, px1, 0, len);
		System.arraycopy(px3, len, px2, 0, px3.length - len);

		try {
			PrivateKey privateKey = impl.createPrivateKey(px1);
		
			byte[] decrypted = impl.decrypt(impl.toByte(new String(encrypted)), privateKey);
			// Decoded with the platform default charset, the same one used when encrypting.
			return new String(decrypted).toCharArray();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (InvalidKeySpecException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		}
		return null;
	}
}
