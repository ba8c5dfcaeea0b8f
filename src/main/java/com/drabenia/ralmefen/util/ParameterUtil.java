/*
 * Builds request parameters from a flat key, value, key, value argument list. The result is either
 * a map, optionally extended with appId, timestamp and signature entries, or a URL query string.
 */
package com.drabenia.ralmefen.util;

import android.support.v4.util.ArrayMap;

import com.drabenia.ralmefen.AppConfig;

public class ParameterUtil {
    /**
     * 生成post请求参数哈希表
     * @param methodName
     * @param KeyValues
     * @return
     */
    public static ArrayMap<String, String> getParamsMap(String methodName, String... KeyValues) {
        return getParamsMap(methodName, true, KeyValues);
    }

    /**
     * 生成post请求参数哈希表，并生成签名，加入appId和timestamp
     * @param KeyValues
     * @return 签名（signature）,时间戳(timestamp)
     */
    public static ArrayMap<String, String> getParamsMap(String methodName, boolean needSignature, String... KeyValues) {
        ArrayMap<String, String> paramsMap = new ArrayMap<>();
        int i = 0;
        String key = "";
        // Even positions are keys and odd positions are values: ("a","1","b") stores only a=1, and
        // a repeated key keeps its last value.
        for (String KeyValue : KeyValues) {
            if (i % 2 == 0) {
                key = KeyValue;
            } else {
                paramsMap.put(key, KeyValue);
            }
            i++;
        }
        // These puts come after the caller's pairs, so they replace any caller value under the
        // same three keys. The timestamp is in milliseconds, rounded to a whole second.
        if (needSignature) {
            paramsMap.put("appId", AppConfig.CONF_APPID);
            paramsMap.put("timestamp", String.valueOf(TimeUtils.getSystemSeconds()));
            paramsMap.put("signature", AppConfig.getSignature(methodName));
        }
        return paramsMap;
    }

    /**
     * 请求参数字符串拼接
     */
    public static String getParamsStr(String... KeyValues) {
        // ("a","1","b","2") gives "?a=1&b=2", and no arguments give "?". Values are appended
        // without encoding.
        StringBuilder params = new StringBuilder("?");
        int i = 0;
        for (String KeyValue : KeyValues) {
            if (i % 2 == 0) {
                if (i > 0) {
                    params.append("&");
                }
                params.append(KeyValue);
            } else {
                params.append("=");
                params.append(KeyValue);
            }
            i++;
        }
        return params.toString();
    }



}
