package plugin.util.lang;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 文字列ユーティリティクラス
 */
public class StringUtils {
	/**
	 * 正規表現で扱う特殊文字
	 */
	private static final Pattern REGEXP_ESCAPE_STRING_PATTERN =
		Pattern.compile("[" + "\\" + // \はエスケープ文字を表す
						"\\" + "*" + // *は省略記法表す
						"\\" + "+" + // +は省略記法表す
						"\\" + "." + // .は任意の文字 (改行記号以外)
						"\\" + "?" + // ?は省略記法表す
						"\\" + "{" + // {は数量指定子表す
						"\\" + "}" + // }は数量指定子表す
						"\\" + "(" + // (は丸括弧表す (グループ形成)
						"\\" + ")" + // )は丸括弧表す (グループ形成)
						"\\" + "[" + // [は角括弧(文字グループ) 文字クラス表す
						"\\" + "]" + // ]は角括弧(文字グループ) 文字クラス表す
						"\\" + "^" + // ^は行の先頭に一致するアンカー表す ※[^...]と指定した場合は否定を表す
						"\\" + "$" + // $は行の末尾に一致するアンカー表す
						"\\" + "-" + // -は文字クラス中で範囲指定表す
						"\\" + "|" + // |は or条件 を意味する
						"]");
	/**
	 * 【目的】<br>
	 * 正規表現で使用する文字をエスケープする。<br>
	 * <pre>
	 * 【正規表現の特殊文字】
	 * (1) 省略記法を表す"*"
	 * (2) 省略記法を表す"+"
	 * (3) 任意の文字(改行記号を除く)を表す"."
	 * (4) 省略記法を表す"?"
	 * (5) 数量指定子の"{"
	 * (6) 数量指定子の"}"
	 * (7) 丸括弧を表し、グループを形成する"("
	 * (8) 丸括弧を表し、グループを形成する")"
	 * (9) 角括弧(文字グループ)を表し、文字クラスを指定する"["
	 * (10) 角括弧(文字グループ)を表し、文字クラスを指定する"]"
	 * (11) 行の先頭に一致するアンカーを表す"^"
	 * (12) 行の末尾に一致するアンカーを表す"$"
	 * (13) 文字クラス中で範囲指定を表す"-"
	 * (14) or条件を表す"|"
	 * (15) エスケープ文字を表す"\"
	 *
	 * 【対処方法】
	 * (1),(2),(3),(4),(5),(6),(7),(8),(9),(10),(11),(12),(13),(14),(15) を
	 * \で置換することで、そのままの文字として認識させる。
	 *
	 * ＜例＞
	 * (A) 数量指定子の"{3,7}"を正規表現の特殊文字「数量指定子」を明示的にして一致させたい場合は、
	 * 　以下の文字列"\{3,7\}"で指定する。
	 * (B) \の文字そのものと一致させたい場合は、"\\"と指定する。
	 * 　"{3,7\}"と一致させたい場合は、"\{3,7\\\}"と指定することになる。
	 * </pre>
	 * @param text 特殊文字を含む文字列
	 * @return 特殊文字をエスケープした文字列
	 */
	public static String escapeStringInRegexp(String text) {
		// Each match is one of the listed characters. Inside the class each one is escaped with a
		// backslash so it is taken literally.
		Matcher matcher = REGEXP_ESCAPE_STRING_PATTERN.matcher(text);
		StringBuffer buf = new StringBuffer();
		while(matcher.find()) {
			//<<--
			//置換文字列中の\は特殊文字として解釈されるため、
			//置換の元となる場合は\を2つ用意する。
			if("\\".equals(matcher.group())) {
				// In a replacement string a backslash escapes the next character, so three
				// backslashes plus the matched one yield two backslashes in the output.
				matcher.appendReplacement(buf,"\\" + "\\" + "\\" + matcher.group());

			//<<--
			//置換文字列中の$はグループ参照として解釈されるため、
			//置換の元となる場合は\を2つ用意する。
			} else if ("$".equals(matcher.group())) {
				// Three backslashes and $ yield a backslash followed by a literal $. An unescaped
				// $ would be read as a group reference.
				matcher.appendReplacement(buf,"\\" + "\\" + "\\" + matcher.group());
			} else {
				// Two backslashes in the replacement yield one, so "a.b" becomes "a\.b".
				matcher.appendReplacement(buf,"\\" + "\\" + matcher.group());
			}
		}
		// Copies the text after the last match. Input with no special characters comes back
		// unchanged.
		matcher.appendTail(buf);
		return buf.toString();
	}
}
