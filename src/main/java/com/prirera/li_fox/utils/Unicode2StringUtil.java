/*
 * Converts HTML-escaped text to plain text through Html.fromHtml, returning an empty string for
 * null input.
 */
package com.prirera.li_fox.utils;

import android.text.Html;

/**
 * HTML编码文本转普通字符工具类
 *
 */
public class Unicode2StringUtil {
    public static String unicode2String(String unicode) {
	return unicode != null ? Html.fromHtml(unicode).toString() : "";
    }
}
