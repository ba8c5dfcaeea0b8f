package com.drabenia.ralmefen.volley;

/**
 * Answer of a StringRequest, told apart by the request code that AppContext.addRequestQueue was given.
 */
public abstract class RequestListener<T> {

    protected abstract void onSuccess(int what, T response);

    /**
     * @param code the HTTP status, or -1 when no answer came
     */
    protected abstract void onError(int what, int code, String message);
}
