package plugin.util.lang;

public class NumberUtils {
	private NumberUtils() {
	}

	/**
	 * 整数をアルファベットの基数に変換する
	 * @param num
	 * @return
	 */
	public static String getAlphabeticRadix(int num) {
		// Each base-26 digit d becomes the letter 'a'+d, so 27 is "11" in base 26 and gives "bb".
		String numStr = Integer.toString(num, 26);
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < numStr.length(); i++) {
			char c = numStr.charAt(i);
			char newc = '0' <= c && c <= '9' ? (char) (c + 0x31) : (char) (c + 0xa);
			buf.append(newc);
		}
		return buf.toString();
	}

	/**
	 * 整数を0->A、25->Z、26->AA・・・という風に変換する
	 * @param num
	 * @return
	 */
	public static String getExcelColumn(int num) {
		// From 676 ("ZA") on, a higher base-26 digit may be zero and need a carry, so the last
		// letter is taken off and the rest converted the same way: 676 gives "Z" + "A".
		if (num >= 26 * 26) return getExcelColumn(num / 26 - 1) + getExcelColumn(num % 26);
		String numStr = Integer.toString(num, 26);
		StringBuffer buf = new StringBuffer();
		int len = numStr.length();
		for (int i = 0; i < len; i++) {
			char c = numStr.charAt(i);
			char newc = '0' <= c && c <= '9' ? (char) (c + 0x31) : (char) (c + 0xa);
			// Every digit but the last is shifted down one letter, so 26 ("10") gives "AA" and 27
			// ("11") gives "AB".
			if (i < len - 1) {
				newc--;
			}
			buf.append(newc);
		}

		return buf.toString().toUpperCase();
	}

}
