/*
 * Tells whether a string is null or has length zero; a string of only spaces counts as not empty.
 */
package frame.commonutils;

/**
 * 字符串工具类
 */
public class StringUtil {

    /**
     * 判断字符串是否为空（null或""）
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
