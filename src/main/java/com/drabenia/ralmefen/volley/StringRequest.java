/*
 * Sends a Volley request with form params and the app-wide headers, decodes the body to text, and
 * passes the text or the failure to one RequestListener with the request code from setWhat, which
 * is 0 if it is never set.
 */
package com.drabenia.ralmefen.volley;

import android.support.v4.util.ArrayMap;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.drabenia.ralmefen.AppConfig;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * A Volley request whose body is read as text and handed to a RequestListener with its request code.
 */
public class StringRequest extends Request<String> {

    private final RequestListener<String> listener;
    private final Map<String, String> params = new HashMap<>();
    private int what;

    public StringRequest(int method, String url, final RequestListener<String> listener) {
        // No Volley error listener is passed because the overridden deliverError reaches the
        // RequestListener instead.
        super(method, url, null);
        this.listener = listener;
    }

    public void setWhat(int what) {
        this.what = what;
    }

    public void putParams(ArrayMap<String, String> params) {
        if (params != null) {
            this.params.putAll(params);
        }
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }

    @Override
    public Map<String, String> getHeaders() {
        // A fresh copy on each call, so changes made to it do not reach the map AppConfig returns.
        return new HashMap<>(AppConfig.getHeadersMap());
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String text;
        try {
            // Takes the charset named in Content-Type, else UTF-8; a name the JVM does not know
            // falls back to the platform default below.
            text = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            text = new String(response.data);
        }
        return Response.success(text, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        listener.onSuccess(what, response);
    }

    @Override
    public void deliverError(VolleyError error) {
        // A timeout or lost connection leaves networkResponse null, so code is -1; a null message
        // is passed as the text "null".
        int code = error.networkResponse == null ? -1 : error.networkResponse.statusCode;
        listener.onError(what, code, String.valueOf(error.getMessage()));
    }
}
