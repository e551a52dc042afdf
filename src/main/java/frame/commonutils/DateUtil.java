/*
 * Formats a Date as text in year-month-day hour:minute:second form.
 */
package frame.commonutils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具类
 */
public class DateUtil {

    /**
     * 格式化为 yyyy-MM-dd HH:mm:ss
     */
    public static String formatDate(Date date) {
        // A new formatter is made on each call, using the default locale and time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }
}
