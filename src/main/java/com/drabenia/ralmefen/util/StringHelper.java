package com.drabenia.ralmefen.util;

import com.drabenia.ralmefen.bean.City;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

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
     * @return the time ms (as a comment's createDate) as yyyy-MM-dd HH:mm
     */
    public static String getTimeString(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(ms));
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
     * @return a date that starts "yyyy-MM-dd" (a time after it is ignored) as "yyyy-M-d", the form
     * the birthday picker writes, e.g. "1988-06-01 00:00:00" gives "1988-6-1"; "" for null or
     * another form
     */
    public static String timeFormat2(String time) {
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(time);
            return new SimpleDateFormat("yyyy-M-d", Locale.CHINA).format(date);
        } catch (Exception e) {
            return "";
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

    /**
     * The entries of a letter index over cities: each city's pinyin name and, once, the upper-case
     * first letter of each, sorted without regard to case so that every letter comes just before
     * its names (CityLetterSeeker turns the one-letter entries into headers).
     */
    public static String[] sortIndex(List<City> cities) {
        TreeSet<String> entries = new TreeSet<>(new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                int order = a.toUpperCase(Locale.ENGLISH).compareTo(b.toUpperCase(Locale.ENGLISH));
                return order != 0 ? order : a.compareTo(b);
            }
        });
        for (City city : cities) {
            String pinYin = city.getPinYinName();
            if (pinYin != null && !pinYin.isEmpty()) {
                entries.add(pinYin);
                entries.add(pinYin.substring(0, 1).toUpperCase(Locale.ENGLISH));
            }
        }
        return entries.toArray(new String[0]);
    }
}
