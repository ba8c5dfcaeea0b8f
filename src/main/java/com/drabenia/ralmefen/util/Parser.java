/*
 * Turns fastjson content into typed objects or lists of T, either from a field of a held
 * JSONObject taken from a ParseUtil or straight from a JSON string. Empty input gives null for a
 * single object and an empty list for lists.
 */
package com.drabenia.ralmefen.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Parser<T> {
    private JSONObject resultObj;


    public Parser(){

    }


    /**
     * 使用已解析的JSONObject
     *
     * @param parseUtil
     */
    public Parser(ParseUtil parseUtil) {
        resultObj = parseUtil.getJSONObject();
    }

    public Parser(ParseUtil parseUtil,String header) {
        // This re-points the caller's ParseUtil at the nested object under header, so after
        // construction that ParseUtil no longer holds the outer JSON.
        String contentStr = parseUtil.getString(header);
        parseUtil.setJsonStr(contentStr);
        resultObj = parseUtil.getJSONObject();
    }

    /**
     * 根据Json头，将内容解析json串解析成对象
     * @param key
     * @param clas
     * @return
     */
    public T parseObject(String key,Class<T> clas){
        if(resultObj!=null){
            String artStr = resultObj.getString(key);
            // TextUtils.isEmpty treats both a missing key (null) and an empty string as nothing to
            // parse.
            if(TextUtils.isEmpty(artStr)){
                return null;
            }else{
                return JSON.parseObject(artStr,clas);
            }
        }else{
            return null;
        }
    }

    /**
     * 根据Json头，将内容解析json串解析成列表
     * @param key
     * @param clas
     * @return
     */
    public List<T> parseList(String key,Class<T> clas){
        List<T> list = new ArrayList<>(0);
        if(resultObj!=null){
            String artStr = resultObj.getString(key);
            if(TextUtils.isEmpty(artStr)){
                return list;
            }else{
                // When content exists, the list comes from fastjson's parseArray, not from the
                // empty list built above.
                return JSON.parseArray(artStr,clas);
            }
        }else{
            return list;
        }
    }


    /**
     * 直接根据json串，解析成对象
     * @param jsonStr
     * @param clas
     * @return
     */
    public T parseObjectFromJson(String jsonStr,Class<T> clas){
        if(TextUtils.isEmpty(jsonStr)){
            return null;
        }else{
            return JSON.parseObject(jsonStr,clas);
        }
    }

    /**
     * 直接根据json串，解析成列表
     * @param jsonStr
     * @param clas
     * @return
     */
    public List<T> parseListFromJson(String jsonStr,Class<T> clas){
        List<T> list = new ArrayList<>(0);
        if(TextUtils.isEmpty(jsonStr)){
            return list;
        }else{
            return JSON.parseArray(jsonStr,clas);
        }
    }





}
