package com.drabenia.ralmefen.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {
    /**
     * 获取系统秒数
     * @return
     */
    public  static long getSystemSeconds(){
        // Rounds to whole seconds and then multiplies by 1000. The value sent as timestamp is
        // therefore a multiple of 1000 on the millisecond scale.
        return Math.round(System.currentTimeMillis()/1000d)*1000L;
    }

    /**
     * 字符串转日期
     * @param time
     */
    public static Date string2date(String time){
        Date date = null;
        try {
            // HH is the 24-hour field of SimpleDateFormat. Unparsable or null input leaves date
            // null.
            String format = "yyyyMMddHHmmss";
            date = new SimpleDateFormat(format).parse(time);
        } catch (Exception ex) {

        }
        return date;
    }
    /**
     * 字符串转long
     * @param time
     */
    public static long string2long(String time){
        return string2date(time).getTime();
    }

    /**
     * 日期转long
     * @param date
     * @return
     */
    public static long date2long(Date date){
        return date.getTime();
    }

}
