/*
 * Wraps a fastjson JSONObject parsed from a string and reads fields from it with defaults. The
 * no-argument getters use the held object set by the constructor or setJsonStr. The overloads that
 * take a json string parse it afresh and leave the held object untouched. Parser reads and
 * replaces this held object.
 */
package com.drabenia.ralmefen.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class ParseUtil {
    private JSONObject resultObj;


    /**
     * 解析json串
     *
     * @param jsonStr
     */
    public ParseUtil(final String jsonStr) {
        // The cast requires the text to be a JSON object; an array at the top level raises
        // ClassCastException.
        resultObj = (JSONObject) JSON.parse(jsonStr);
    }

    public ParseUtil() {

    }

    public void setJsonStr(final String jsonStr) {
        resultObj = (JSONObject) JSON.parse(jsonStr);
    }


    /**
     * 根据Json头来获取返回结果
     *
     * @param key
     * @param json
     * @return
     */
    public int getInt(String key, String json) {
        if (json == null) {
            return 0;
        }
        // This local shadows the field, so the held object is not changed, and each call parses
        // the whole string again.
        JSONObject resultObj = (JSONObject) JSON.parse(json);
        if (resultObj != null) {
            return resultObj.getIntValue(key);
        } else {
            return 0;
        }
    }

    public String getString(String key, String json) {
        if (json == null) {
            return null;
        }
        JSONObject resultObj = (JSONObject) JSON.parse(json);
        if (resultObj != null) {
            return resultObj.getString(key);
        } else {
            return null;
        }
    }

    public boolean getBoolean(String key, String json) {
        if (json == null) {
            return false;
        }
        JSONObject resultObj = (JSONObject) JSON.parse(json);
        if (resultObj != null) {
            return resultObj.getBooleanValue(key);
        } else {
            return false;
        }
    }

    /**
     * 根据key获取整数值
     *
     * @param key
     * @return
     */
    public int getInt(String key) {
        // Before any JSON is set the field is null, which gives 0 here and null from getString.
        if (resultObj != null) {
            return resultObj.getIntValue(key);
        } else {
            return 0;
        }
    }

    public String getString(String key) {
        if (resultObj != null) {
            return resultObj.getString(key);
        } else {
            return null;
        }
    }

    /**
     * 获取JSONObject内容
     *
     * @return
     */
    public JSONObject getJSONObject() {
        return resultObj;
    }
}
