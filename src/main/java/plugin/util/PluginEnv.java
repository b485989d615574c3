package plugin.util;

import jp.garsaza.celldesigner.Preference;

/**
 * プラグイン実行環境 情報ユーティリティクラスです.
 * 
 */
public class PluginEnv {

	/**
	 * Eclipse実行かどうか判定します.
	 * @return true:Eclipse false:その他
	 */
	public static boolean isOnEclipse(){
		// Returns true only when java.version is exactly "1.6.0_17"; every other JVM version gives
		// false.
		if("1.6.0_17".equals(System.getProperty("java.version")))return true;
		else return false;
	}
	
	/**
	 * Sun JRE 1.5.x かどうか判定します.
	 * @return true:Sun JRE 1.5.x false:その他
	 */
	public static boolean isJRE_15(){
		String jversion = System.getProperty("java.version");
		// A missing property or any version not starting with "1.5" gives false.
		if(jversion != null && jversion.startsWith("1.5")) return true;
		else return false;
	}
	
	/**
	 * Sun JRE 1.6 以降かどうか判定します.
	 * @return true:Sun JRE 1.6 以降 false:その他
	 */
	public static boolean isJRE_16OrLater(){
		String jversion = System.getProperty("java.version");
		try {
			// Up to the first three characters are read as a float: "1.6.0_17" gives 1.6 and true,
			// "1.5.0_22" gives 1.5 and false, "11.0.2" gives 11.0 and "17" gives 17, both true.
			if(jversion != null && 1.6f <= Float.parseFloat(jversion.substring(0,Math.min(3, jversion.length())))) return true;
			else return false;
		} catch (NumberFormatException e) {
			// バージョン文字列が数値として解釈できない場合
			return false;
		}
	}

	/**
	 * OS名称を取得します.
	 * @return OS名称
	 */
	public static String getOsName(){
		return System.getProperty("os.name");
	}

	/**
	 * Linuxプラットフォームかどうか判定
	 * @return true:Linuxプラットフォーム false:Linuxプラットフォーム以外
	 */
	public static boolean isLinux(){
		// This is a case-sensitive substring match on os.name, as are the Mac and Windows checks.
		if(getOsName().indexOf("Linux") != -1)return true;
		else return false;
	}

	/**
	 * Mac OS Xプラットフォームかどうか判定
	 * @return true:Mac OS Xプラットフォーム false:Mac OS Xプラットフォーム以外
	 */
	public static boolean isMac(){
		if(getOsName().indexOf("Mac") != -1)return true;
		else return false;
	}

	/**
	 * Windows系プラットフォームかどうか判定
	 * @return true:Windows系プラットフォーム false:Windows系プラットフォーム以外
	 */
	public static boolean isWindows(){
		if(getOsName().indexOf("Windows") != -1)return true;
		else return false;
	}

	/**
	 * Windows Vista (OSバージョン6) 以降かどうか判定
	 * @return true:Windows Vista 以降 false:その他
	 */
	public static boolean isWindows_VistaOrLater(){
		if(!isWindows())return false;
		String version = System.getProperty("os.version");
		try {
			// Only the major version, before the first dot, is parsed: "6.1" gives 6 and true,
			// "5.1" gives 5 and false, "10.0" gives 10 and true.
			if (version != null && 6 <= Integer.parseInt(version.split("\\.")[0])) {
				return true;
			} else
				return false;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * 改行文字を取得
	 * @return 改行文字
	 */
	public static String getLineSeparator(){
		return System.getProperty("line.separator");
	}
	
	/**
	 * デフォルトファイルエンコーディングを取得します
	 * 
	 * @return デフォルトファイルエンコーディング
	 */
	public static String getFileEncoding(){
		String fenc = System.getProperty("file.encoding");
		// Falls back to UTF-8 only when the property is absent.
		if(fenc == null)fenc = "UTF-8";
		return  fenc;
	}
	
	/**
	 * ユーザホーム取得
	 * @return ユーザホーム
	 */
	public static String getUserHome(){
		return System.getProperty("user.home");
	}

	
	
	/**
	 * Celldesigner Verison4.0かどうか
	 * @return true: Celldesigner Verison4.0
	 */
	public static boolean isCDVersion_40(){
		// A null cdVersion gives false here.
		return "40".equals(Preference.cdVersion);
	}
	
	/**
	 * Celldesigner Verison4.1以降かどうか
	 * @return true: Celldesigner Verison4.1以降
	 */
	public static boolean isCDVersion_41OrLater(){
		// Any cdVersion other than "40", including null, counts as 4.1 or later.
		return !isCDVersion_40();
	}

}
