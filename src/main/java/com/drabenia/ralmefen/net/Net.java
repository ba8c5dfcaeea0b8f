/*
 * Wraps the Retrofit service so that one OnResponse receives every reply. Each request is tagged
 * with an int code, stored per Call in requestMap. Replies come back through a single shared
 * callback, which looks up the code, removes the entry and reports the code so the listener can
 * tell requests apart. Without a network connection, call only shows a toast. Nothing is enqueued
 * and the listener gets no callback.
 */
package com.drabenia.ralmefen.net;

import android.os.Handler;
import android.os.Looper;

import com.drabenia.ralmefen.AppConfig;
import com.drabenia.ralmefen.AppContext;
import com.drabenia.ralmefen.ui.UIHelper;

import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class Net {

    private CoreService service;
    private Retrofit retrofit;
    private OnResponse onResponse;
    /**
     * Keyed by the exact Call object that was enqueued, which Retrofit hands back to the callback.
     * Each entry lives only until its reply arrives.
     */
    private HashMap<Call<ResponseBody>, Integer> requestMap = new HashMap<>();

    public interface OnResponse {

        void onSuccess(String response, int CODE);

        void onFailed(String msg, int CODE);

    }

    public Net(OnResponse onResponse) {
        this.onResponse = onResponse;
        // Retrofit requires the base URL to end with "/", or build throws.
        retrofit = new Retrofit.Builder()
                .baseUrl(AppConfig.getURL(null, null, null))
                // Replies reach OnResponse on the main thread, as Retrofit does by itself only on a device.
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
        service = retrofit.create(CoreService.class);
    }

    public CoreService coreService() {
        return service;
    }

    public void call(Call<ResponseBody> call, int CODE) {
        if (AppContext.getInstance().isNetworkConnected()) {
            // The code is stored before enqueue, so the entry exists whenever the callback runs.
            requestMap.put(call, CODE);
            call.enqueue(callback);
        } else {
            UIHelper.showToastShort(AppContext.getInstance(), "检测到您未连接到网络!");
        }
    }


    private Callback<ResponseBody> callback = new Callback<ResponseBody>() {
        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            UIHelper.log(String.format("Response. %s ", call.request().url().encodedPath()));
            int code = requestMap.get(call);
            requestMap.remove(call);
            try {
                // For a status outside 2xx, Retrofit leaves body() null, so string() throws. That
                // reply, like a body that fails to read, goes to onFailed with the HTTP status
                // logged. string() reads the whole body and closes it.
                onResponse.onSuccess(response.body().string(), code);
            } catch (Exception e) {
                UIHelper.log("onResponse().Exception." + e.getMessage());
                UIHelper.log("onResponse().Exception. Code:" + response.code());
                UIHelper.log("onResponse().Exception. Code:" + String.valueOf(response.body()));
                onResponse.onFailed(e.getMessage(), code);
            }
        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            int code = requestMap.get(call);
            requestMap.remove(call);
            try {
                UIHelper.log("onFailure().Normal." + t.getMessage());
                // The try guards against the listener itself throwing. In that case, onFailed is
                // called a second time with that exception's message.
                onResponse.onFailed(t.getMessage(), code);
            } catch (Exception e) {
                UIHelper.log("onFailure().Exception." + e.getMessage());
                onResponse.onFailed(e.getMessage(), code);
            }
        }
    };
}
