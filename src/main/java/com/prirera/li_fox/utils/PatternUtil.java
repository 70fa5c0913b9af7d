/*
 * Checks strings against two fixed regular expressions; the methods are not static, so callers
 * need an instance.
 */
package com.prirera.li_fox.utils;

import java.util.regex.Pattern;

public class PatternUtil {
	// 邮箱
	public boolean isEmail(String str) {
		return Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", str);
	}

	// 手机号
	public boolean isMoblePhoneCard(String str) {
		// Eleven digits starting with 1 and then 3–9, so 13812345678 matches but 12345678901 does
		// not.
		return Pattern.matches("^1[3-9]\\d{9}$", str);
	}
}
