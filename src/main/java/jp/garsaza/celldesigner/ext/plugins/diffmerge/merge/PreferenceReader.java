/*
 * Holds the application settings as an XML properties file, loaded once when the single, eagerly
 * created instance is constructed. The file is merge.xml at the package path. It is read from the
 * file system if a file exists at that path, and otherwise from the classpath. get() answers
 * lookups from those properties. getDefaultAppPrefInstance() uses the app.pref.class entry to
 * create, by reflection, the AppPreference from which other classes such as the about dialog read
 * their sizes, colors and texts; it is built on the first request and cached.
 */
package jp.garsaza.celldesigner.ext.plugins.diffmerge.merge;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.util.InvalidPropertiesFormatException;
import java.util.Properties;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import jp.garsaza.celldesigner.ext.plugins.diffmerge.merge.pref.AppPreference;
import jp.garsaza.celldesigner.ext.plugins.diffmerge.merge.pref.Preference;

import plugin.common.preference.PreferenceProperties;
import plugin.util.cypher.CypherImpl;
import plugin.util.exception.PluginUtilException;
import plugin.util.io.IOUtils;
import plugin.util.io.PropertyReader;
import plugin.util.ui.UIAdmin;

public class PreferenceReader implements Preference{
	private final String settingsFileName="merge.xml";
	/**
	 * Tried first as a file system path and then as a classpath resource, as loadProperties does.
	 */
	private final String defaultSettingFile="/jp/garsaza/celldesigner/ext/plugins/diffmerge/merge/merge.xml";
	private static final Object lock=new Object();
	/**
	 * Created when the class is initialized, so the properties are loaded before any caller can
	 * reach getInstance().
	 */
	private static final PreferenceReader instance=new PreferenceReader();
	/**
	 * Stays null if the default file could not be loaded at construction.
	 */
	private Properties prop;
	/**
	 * Cached result of getDefaultAppPrefInstance(); it is null until creation succeeds.
	 */
	AppPreference pref;
	/**
	 * Protected, so code outside the package and its subclasses reaches the reader through
	 * getInstance(); each instance loads the default file in its own constructor.
	 */
	protected PreferenceReader(){
		initialize();
	}
	public static final PreferenceReader getInstance(){
		return instance;
	}
	/**
	 * Load failures are only reported on the console; construction still completes, leaving prop
	 * unset.
	 */
	private void initialize(){
		try {
			loadProperties(defaultSettingFile);
		} catch (FileNotFoundException e){
			System.out.println("Could not load default settings from "+defaultSettingFile);
			e.printStackTrace();
		} catch (PluginUtilException e) {
			System.out.println("Could not load default settings from "+defaultSettingFile);
			e.printStackTrace();
		}
	}

	
	
	private void loadProperties(final String url) throws FileNotFoundException, PluginUtilException{
		InputStream is;
		File file=new File(url);
		// A real file at the given path takes precedence over a classpath resource with the same
		// name.
		if (file.isFile()) {
		    is = new FileInputStream(file);
		} else {
		    is = IOUtils.getResourceAsStream(getClass(),url);
		}
		// If neither source is found, this is reported as a FileNotFoundException naming the path.
		if(is==null)
			throw new FileNotFoundException(url);
		// A fresh Properties object is assigned before parsing, so earlier values are discarded
		// even if parsing then fails.
		this.prop=new Properties();
		try {
			// Format errors and I/O errors are both wrapped in a PluginUtilException with the same
			// message.
			prop.loadFromXML(is);
		} catch (InvalidPropertiesFormatException e) {
			throw new PluginUtilException("Properties loading xml error.", e);
		} catch (IOException e) {
			throw new PluginUtilException("Properties loading xml error.", e);
		}
	}

	/**
	 * Returns null for a key that is absent from the loaded file.
	 */
	public String get(final String key) {
		return this.prop.getProperty(key);
	}

	private PropertyReader getPropertyReader(final String url) throws FileNotFoundException, PluginUtilException{
		InputStream is;		
		File file=new File(url);
		if (file.isFile()) {
		    is = new FileInputStream(file);
		} else {
		    is = IOUtils.getResourceAsStream(getClass(),url);
		}
		if(is==null)
			throw new FileNotFoundException(url);
		return PropertyReader.getPropertyReaderByXmlPropertis(is);
	}

	
	@SuppressWarnings("unchecked")
	PreferenceProperties<Object> getPreference(){
		return (PreferenceProperties<Object>)UIAdmin.getInstance().getProperties("preference");
	}	

	public String getDefaultAppPrefClass() {
		// Names the AppPreference class to instantiate; it is null if the entry is missing.
		return get("app.pref.class");
	}	
	
	public AppPreference getDefaultAppPrefInstance() {
		// Only the first successful call builds the object; later calls return the cached one.
		if(this.pref==null){
			try {
				final String appPrefClass=PreferenceReader.getInstance().getDefaultAppPrefClass();
				// The class must have a constructor that takes exactly one PreferenceReader, and
				// this reader is passed in; the result must be an AppPreference, or the cast
				// throws ClassCastException.
				this.pref=(AppPreference)Class
				.forName(appPrefClass)
				.getConstructor(new Class[]{PreferenceReader.class})
				.newInstance(new Object[]{PreferenceReader.this});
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
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
		}
		return this.pref;	
	}
	
	@SuppressWarnings("unused")
	private String encryptPassword(final char[] passwd){
		if(passwd==null || passwd.length==0)
			return null;
		final int len=633;
		final CypherImpl impl=new CypherImpl();
		final byte[] keyData=impl.loadBinary(IOUtils.getResourceAsStream(getClass(),"/resources/key"));
		final byte[] head=new byte[len];
		final byte[] tail=new byte[keyData.length-len];
		System.arraycopy(keyData, 0, head, 0, len);
		System.arraycopy(keyData, len, tail, 0, keyData.length-len);
		try {
			final PublicKey publicKey=impl.createPublicKey(tail);
			final byte[] pbytes=String.valueOf(passwd).getBytes();
			final byte[] encrypted=impl.encrypt(pbytes, publicKey);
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
	@SuppressWarnings("unused")
	private char[] decryptPassword(final char[] encrypted){
		if(encrypted==null || encrypted.length==0)
			return null;
		final int len=633;
		final CypherImpl impl=new CypherImpl();
		final byte[] keyData=impl.loadBinary(getClass().getResourceAsStream("/resources/key"));
		final byte[] head=new byte[len];
		final byte[] tail=new byte[keyData.length-len];
		System.arraycopy(keyData, 0, head, 0, len);
		System.arraycopy(keyData, len, tail, 0, keyData.length-len);
		try {
			final PrivateKey privateKey=impl.createPrivateKey(head);
			final byte[] decrypted=impl.decrypt(impl.toByte(new String(encrypted)), privateKey);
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
