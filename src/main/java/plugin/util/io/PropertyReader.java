/*
 * Wraps either a ResourceBundle or a Properties table behind ReaderInterface and answers key
 * lookups from whichever one a static factory filled in. The private constructor forces creation
 * through those factories, each of which sets only one of the two fields, and read prefers the
 * Properties table when it is present. Bundle factories resolve a base name with an optional
 * Locale. Properties factories load plain or XML format from a file, URI or stream, and turn load
 * failures into PluginUtilException.
 */
package plugin.util.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.InvalidPropertiesFormatException;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;

import plugin.util.exception.PluginUtilException;

/**
 * <PRE>
 * 
 * PropertyからXmlとJavaPropaetyFileを読み込み可能にする。
 * 	  Propertiesクラス、またはResourceBundleへ依存する
 * 
 * </PRE>
 */
public class PropertyReader implements ReaderInterface<String>{
	
	/**
	 * Consulted only when prop is null.
	 */
	private ResourceBundle rb;

	private Properties prop;
	
	private PropertyReader(){};
	
	/**
	 * ResourceBundleをもとにPropertyReaderを生成する。
	 * @param rb ResourceBundle
	 * @return PropertyReader
	 * @throws PluginUtilException 初期化エラー
	 */
	public static PropertyReader getPropertyReaderByBundle(final ResourceBundle rb) 
		throws PluginUtilException{
		// A null bundle raises an unchecked NullPointerException, not the declared
		// PluginUtilException, so read never sees both sources null.
		if(rb == null){
			throw new NullPointerException("ResourceBundle is null.");
		}
		PropertyReader pr = new PropertyReader();
		pr.rb = rb;
		return pr;
	}
	
	
	/**
	 * ResourceBundleをもとにPropertyReaderを生成する。
	 * @param baseName ResourceBundle名
	 * @return PropertyReader
	 * @throws PluginUtilException 初期化エラー
	 */
	public static PropertyReader getPropertyReaderByBundle(final String baseName) 
		throws PluginUtilException{
		PropertyReader pr = new PropertyReader();
		try{
			// Any failure from getBundle, such as a missing bundle or a null base name, is wrapped
			// so that callers handle one checked type.
			pr.rb = ResourceBundle.getBundle(baseName);
		}catch(Exception e){
			throw new PluginUtilException("ResourceBundle loading error.",e);
		}
		return pr;
	}
	
	
	/**
	 * ResourceBundleをもとにPropertyReaderを生成する。
	 * @param baseName ResourceBundle名
	 * @param locale Locale
	 * @return PropertyReader
	 * @throws PluginUtilException 初期化エラー
	 */
	public static PropertyReader getPropertyReaderByBundle(final String baseName,final Locale locale) 
		throws PluginUtilException{
		PropertyReader pr = new PropertyReader();
		try{
			pr.rb = ResourceBundle.getBundle(baseName,locale);
		}catch(Exception e){
			throw new PluginUtilException("ResourceBundle loading error.",e);
		}
		return pr;
	}
	
	
	/**
	 * Propertiesをもとにプロパティリーダーを生成する
	 * @param prop Properties
	 * @return PropertyReader
	 * @throws PluginUtilException 初期化エラー
	 */
	public static PropertyReader getPropertyReaderByPropertis(final Properties prop) 
		throws PluginUtilException{
		if(prop == null){
			throw new NullPointerException("Properties is null.");
		}
		PropertyReader pr = new PropertyReader();
		pr.prop = prop;
		return pr;
	}
	
	
	/**
	 * Properties型のプロパティファイルをもとにPropertyReaderを生成する。
	 * @param file Properties型のプロパティファイル
	 * @return PropertyReader
	 * @throws PluginUtilException 初期化エラー
	 */
	public static PropertyReader getPropertyReaderByPropertis(final File file) throws PluginUtilException{
		PropertyReader pr = new PropertyReader();
		pr.prop = new Properties();
		// try-with-resources closes the file stream even when load fails; a missing or unreadable
		// file surfaces as PluginUtilException.
		try (FileInputStream fis = new FileInputStream(file)) {
			pr.prop.load(fis);
		} catch (IOException e) {
			throw new PluginUtilException("Properties loading error.",e);
		}
		return pr;
	}
	
	
	/**
	 * Properties型のプロパティファイルをもとにPropertyReaderを生成する。
	 * @param uri Properties型のプロパティファイルのURI
	 * @return PropertyReader
	 * @throws PluginUtilException 初期化エラー
	 */
	public static PropertyReader getPropertyReaderByPropertis(URI uri) throws PluginUtilException{
		// new File(uri) accepts only absolute file URIs; other URIs throw
		// IllegalArgumentException, which is not wrapped.
		return getPropertyReaderByPropertis(new File(uri));
	}
	
	
	/**
	 * Properties型のプロパティファイルをもとにPropertyReaderを生成する
	 * @param fis Properties型のプロパティファイルのFileInputStream
	 * @return PropertyReader
	 * @throws PluginUtilException 初期化エラー
	 */
	public static PropertyReader getPropertyReaderByPropertis(FileInputStream fis) throws PluginUtilException{
		PropertyReader pr = new PropertyReader();
		pr.prop = new Properties();
		try {
			// The stream is not closed here, so closing it stays with the caller.
			pr.prop.load(fis);
		} catch (IOException e) {
			throw new PluginUtilException("Properties loading error.",e);
		}
		return pr;
	}
	
	
	/**
	 * XMLフォーマットのプロパティをPropertyReaderに変換する。
	 * @param file XMLフォーマットのプロパティのファイル
	 * @return PropertyReader
	 * @throws PluginUtilException 初期化エラー
	 */
	public static PropertyReader getPropertyReaderByXmlPropertis(File file) 
		throws PluginUtilException{
		PropertyReader pr = new PropertyReader();
		pr.prop = new Properties();
		try {
			// Parsing is delegated to the stream overload and its table is kept; the IOException
			// caught here comes from opening the file.
			pr.prop = getPropertyReaderByXmlPropertis(new FileInputStream(file)).prop;
		} catch (IOException e) {
			throw new PluginUtilException("Properties loading xml error.",e);
		}
		return pr;
	}
	
	
	/**
	 * XMLフォーマットのプロパティファイルをもとにPropertyReaderを生成する
	 * @param uri プロパティファイルのURI
	 * @return PropertyReader
	 * @throws PluginUtilException 初期化エラー
	 */
	public static PropertyReader getPropertyReaderByXmlPropertis(URI uri) 
		throws PluginUtilException{
		return getPropertyReaderByXmlPropertis(new File(uri));
	}
	
	
	/**
	 * XMLフォーマットのプロパティファイルをもとにPropertyReaderを生成する
	 * @param xmlInputStream プロパティファイルのInputStream
	 * @return PropertyReader
	 * @throws PluginUtilException 初期化エラー
	 */
	public static PropertyReader getPropertyReaderByXmlPropertis(InputStream xmlInputStream) 
		throws PluginUtilException{
		PropertyReader pr = new PropertyReader();
		pr.prop = new Properties();
		try {
			// loadFromXML closes the stream once it returns, so callers cannot reuse it
			// afterwards.
			pr.prop.loadFromXML(xmlInputStream);
		} catch (InvalidPropertiesFormatException e) {
			throw new PluginUtilException("Properties loading xml error.",e);
		} catch (IOException e) {
			throw new PluginUtilException("Properties loading xml error.",e);
		}
		return pr;
	}
	
	@Override
	public String read(String key)
		throws PluginUtilException{
		// A missing key behaves differently by source: Properties.getProperty returns null, while
		// ResourceBundle.getString throws MissingResourceException. For example, looking up an
		// absent key x returns null from a file-backed reader but throws from a bundle-backed one.
		return (prop != null)? prop.getProperty(key) : rb.getString(key);
	}

}
