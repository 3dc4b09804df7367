/*
 * Builds form bodies from parameter maps or accepts ready bodies, and prefixes every path with
 * UrlConfig.HOST. It unwraps the JSON envelope and sends code "0" to onSuccess and everything else
 * to onFail. Transport errors, non-2xx replies and malformed replies all arrive as onFail with
 * code "-1". open() is also public for plain GET or POST calls that need the raw response.
 */
package com.quasavan.lib.Manger;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quasavan.lib.callback.HttpCallBack;
import com.quasavan.lib.constant.UrlConfig;
import com.quasavan.lib.utils.HandlerUtil;
import com.quasavan.lib.utils.LogUtil;

import java.io.IOException;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Form POSTs to the game server. They run on HandlerUtil's thread; the answer, an envelope of
 * code, message and data, reaches the callback on the main thread.
 */
public class HttpManager {
    private static final String TAG = "HttpManager";
    /**
     * One client is shared by every call, including open().
     */
    private static final OkHttpClient client = new OkHttpClient();

    public static void requestAd(Map<String, Object> params, HttpCallBack callBack) {
        post("ad/config", params, callBack);
    }

    public static void reportStep(Map<String, Object> params, HttpCallBack callBack) {
        post("step/report", params, callBack);
    }

    public static void login(Map<String, Object> params, HttpCallBack callBack) {
        post("user/login", params, callBack);
    }

    public static void checkUpdate(Map<String, Object> params, HttpCallBack callBack) {
        post("game/update", params, callBack);
    }

    private static void post(String path, Map<String, Object> params, HttpCallBack callBack) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // Values are turned into text with String.valueOf, so loginType 2 is sent as "2" and a
            // null value as "null".
            form.add(entry.getKey(), String.valueOf(entry.getValue()));
        }
        post(path, form.build(), callBack);
    }

    public static void post(final String path, final RequestBody body, final HttpCallBack callBack) {
        HandlerUtil.initialize();
        HandlerUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The code starts at "-1", so any exception before the reply is read ends in
                // onFail with the exception's message.
                String code = "-1";
                String message;
                String data = "";
                // try-with-resources closes the response after its body has been read.
                try (Response response = open(UrlConfig.HOST + path, body)) {
                    JsonObject reply = JsonParser.parseString(response.body().string()).getAsJsonObject();
                    code = reply.get("code").getAsString();
                    message = reply.get("message").getAsString();
                    JsonElement element = reply.get("data");
                    if (element != null && !element.isJsonNull()) {
                        // A string or number in data is passed as its value, for example "x". An
                        // object or array is passed as its JSON text, for example {"a":1}. A
                        // missing or null data field gives "".
                        data = element.isJsonPrimitive() ? element.getAsString() : element.toString();
                    }
                } catch (Exception e) {
                    // String.valueOf turns a null exception message into "null", so onFail never
                    // receives a null message.
                    message = String.valueOf(e.getMessage());
                }
                LogUtil.d(TAG, path + " code=" + code + ", message=" + message);
                final String c = code, m = message, d = data;
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        // Only a code of exactly "0" counts as success.
                        if ("0".equals(c)) {
                            callBack.onSuccess(c, m, d);
                        } else {
                            callBack.onFail(c, m);
                        }
                    }
                });
            }
        });
    }

    /**
     * Opens url: a POST of body, or a GET when body is null. A reply that is not 2xx throws.
     */
    public static Response open(String url, RequestBody body) throws IOException {
        Request.Builder request = new Request.Builder().url(url);
        // A null body makes the request a GET, and any other body makes it a POST.
        Response response = client.newCall(body == null ? request.build() : request.post(body).build()).execute();
        if (!response.isSuccessful()) {
            // A failed response is closed here because the caller never receives it.
            response.close();
            throw new IOException("HTTP " + response.code() + " " + url);
        }
        return response;
    }

    public static void runOnMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
