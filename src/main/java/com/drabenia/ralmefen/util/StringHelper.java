package com.drabenia.ralmefen.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StringHelper {

    /**
     * @return the current time as yyyyMMddHHmmss
     */
    public static String getTimeString() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
    }

    public static long getTimestamp() {
        return System.currentTimeMillis();
    }

    /**
     * @return the MD5 of the UTF-8 bytes of str as 32 upper-case hex digits
     */
    public static String parseStrToMd5U32(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(Charset.forName("UTF-8")));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02X", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Reads the date of a server time such as "2016-05-01T10:00:00" or "2016-05-01" (its first ten
     * characters, yyyy-MM-dd) as a calendar at midnight.
     */
    public static java.util.GregorianCalendar timeFormat1(String time) {
        String[] ymd = time.substring(0, 10).split("-");
        return new java.util.GregorianCalendar(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
    }
}
