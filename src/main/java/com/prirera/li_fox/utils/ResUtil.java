/*
 * Turns a drawable name into its resource id by reading the matching public field of R.drawable
 * through reflection. A name with no such field prints the error and yields null.
 */
package com.prirera.li_fox.utils;

import com.prirera.li_fox.R;

import java.lang.reflect.Field;

public class ResUtil {
    /**
     * 该方法使用反射 将传递过来的图片名字（字符串类型）转换成int类型整数，来看成一个文件的ID
     */
    public static Integer getImageByReflect(String imageName) {
	Class drawable = R.drawable.class;
	Field field = null;
	Integer r_id;
	try {
	    field = drawable.getField(imageName);
	    r_id = field.getInt(new R.drawable());
	} catch (Exception e) {
	    System.out.println(e.getMessage());
	    r_id = null;
	}
	return r_id;
    }
}
