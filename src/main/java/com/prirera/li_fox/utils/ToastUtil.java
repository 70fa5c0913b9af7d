/*
 * Wraps Toast.makeText so callers show a short or long toast in one call; each call builds and
 * shows a new toast on the given context.
 */
package com.prirera.li_fox.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    /**
     * 短吐司
     * 
     * @param context
     * @param toastMsg
     */
    public static void showShortToast(Context context, String toastMsg) {
	Toast.makeText(context, toastMsg, Toast.LENGTH_SHORT).show();
    }
    
    /**
     * 长吐司
     * 
     * @param context
     * @param toastMsg
     */
    public static void showLongToast(Context context, String toastMsg) {
	Toast.makeText(context, toastMsg, Toast.LENGTH_LONG).show();
    }
}
