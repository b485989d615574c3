package plugin.util.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.InvalidPropertiesFormatException;
import java.util.Properties;

import plugin.util.exception.PluginUtilException;

/**
 * <PRE>
 * 
 * PropertyからXmlとJavaPropaetyFileを読み込み出力可能にする。
 * 	  出力可能なPropertiesクラスへ依存する
 * 
 * </PRE>
 */
public class PropertyWriter implements PropertyWriterInterface<String>{
	
	private Properties prop;
	
	/**
	 * Set only by the File-based factories. flush writes to this file.
	 */
	private File file;
	
	/**
	 * Set by the XML file factory. flush writes XML when it is set, plain properties otherwise.
	 */
	private boolean xml;
	
	private PropertyWriter(){};
	
	
	/**
	 * Properties型のプロパティファイルをもとにPropertyWriterを生成する。
	 * @param file Properties型のプロパティファイル
	 * @return PropertyWriter
	 * @throws PluginUtilException Properties読み込み時のIOExceptionの場合
	 */
	public static PropertyWriter getPropertyReaderByPropertis(final File file) throws PluginUtilException{
		PropertyWriter pr = new PropertyWriter();
		pr.prop = new Properties();
		try {
			pr.prop.load(new FileInputStream(file));
		} catch (IOException e) {
			throw new PluginUtilException("Properties loading error.",e);
		}
		// Stored so that flush writes back to the file that was loaded.
		pr.file = file;
		return pr;
	}
	
	
	/**
	 * Properties型のプロパティファイルをもとにPropertyWriterを生成する。
	 * @param uri Properties型のプロパティファイルのURI
	 * @return PropertyWriter
	 * @throws PluginUtilException Properties読み込み時のIOExceptionの場合
	 */
	public static PropertyWriter getPropertyReaderByPropertis(URI uri) throws PluginUtilException{
		return getPropertyReaderByPropertis(new File(uri));
	}
	
	
	/**
	 * Properties型のプロパティファイルをもとにPropertyWriterを生成する
	 * @param is Properties型のプロパティファイルのInputStream
	 * @return PropertyWriter
	 * @throws PluginUtilException Properties読み込み時のIOExceptionの場合
	 */
	private static PropertyWriter getPropertyReaderByPropertis(InputStream is) throws PluginUtilException{
		PropertyWriter pr = new PropertyWriter();
		pr.prop = new Properties();
		try {
			pr.prop.load(is);
		} catch (IOException e) {
			throw new PluginUtilException("Properties loading error.",e);
		}
		return pr;
	}
	
	
	/**
	 * XMLフォーマットのプロパティをPropertyWriterに変換する。
	 * @param file XMLフォーマットのプロパティのファイル
	 * @return PropertyWriter
	 * @throws PluginUtilException Properties読み込み時のIOExceptionの場合
	 */
	public static PropertyWriter getPropertyReaderByXmlPropertis(File file) 
		throws PluginUtilException{
		PropertyWriter pr = new PropertyWriter();
		pr.prop = new Properties();
		try {
			// Parsing is done by the InputStream overload. Only a failure to open the file is
			// caught here.
			pr.prop = getPropertyReaderByXmlPropertis(new FileInputStream(file)).prop;
		} catch (IOException e) {
			throw new PluginUtilException("Properties loading xml error.",e);
		}
		pr.file = file;
		pr.xml = true;
		return pr;
	}
	
	
	/**
	 * XMLフォーマットのプロパティファイルをもとにPropertyWriterを生成する
	 * @param uri プロパティファイルのURI
	 * @return PropertyWriter
	 * @throws PluginUtilException Properties読み込み時のIOExceptionの場合
	 */
	public static PropertyWriter getPropertyReaderByXmlPropertis(URI uri) 
		throws PluginUtilException{
		return getPropertyReaderByXmlPropertis(new File(uri));
	}
	
	
	/**
	 * XMLフォーマットのプロパティファイルをもとにPropertyWriterを生成する
	 * @param is プロパティファイルのInputStream
	 * @return PropertyWriter
	 * @throws PluginUtilException Properties読み込み時のIOExceptionの場合
	 */
	private static PropertyWriter getPropertyReaderByXmlPropertis(InputStream is) 
		throws PluginUtilException{
		PropertyWriter pr = new PropertyWriter();
		pr.prop = new Properties();
		try {
			pr.prop.loadFromXML(is);
		} catch (InvalidPropertiesFormatException e) {
			throw new PluginUtilException("Properties loading xml error.",e);
		} catch (IOException e) {
			throw new PluginUtilException("Properties loading xml error.",e);
		}
		return pr;
	}

	@Override
	public String write(String key, String value)
			throws PluginUtilException {
		// A null value is stored as an empty string. Returns the previous value for the key, or
		// null if there was none. Changes stay in memory until flush.
		return (String)prop.setProperty(key,(value == null)? "" : value);
	}

	@Override
	public void flush() throws PluginUtilException {
		FileOutputStream fos = null;
		try{
			fos = new FileOutputStream(file);
			// Output keeps the format the file was loaded in, so a later load uses the same factory.
			if(xml) prop.storeToXML(fos, null);
			else prop.store(fos, null);
		}catch(FileNotFoundException e){
			throw new PluginUtilException(e);
		} catch (IOException e) {
			throw new PluginUtilException(e);
		}finally{
			if(fos!=null){
				try {
					// A close failure is only printed, so a completed storeToXML is not reported
					// as an error.
					fos.close();
				} catch (IOException e) {
					System.out.println("Could not close FileOutputStream.");
					e.printStackTrace();
				}				
			}
		}
	}


	/**
	 * Nothing to release here, because flush opens and closes its own stream on each call.
	 */
	@Override
	public void close() throws PluginUtilException {
		
	}

}
