/*
 * Each call builds a new OkHttpClient, sends one form POST and routes the JSON answer back to the
 * calling activity's UI thread. A network failure only shows a toast. The listener runs only for
 * code 200, so callers handle success answers alone.
 */
package com.example.qsd.edictionary.utils;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.example.qsd.edictionary.activitys.LoginActivity;
import com.example.qsd.edictionary.urlAPI.UrlString;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts params as the one form field paramStr to UrlString.URL + path and hands the answer
 * ({code, message, data}) to the listener on the main thread when its code is 200. Another code
 * shows the server's message, and an expired login (103) closes every screen and opens
 * LoginActivity instead, as the other screens do.
 */
public class HttpUtils {

    public interface Listener {
        void onResult(JSONObject json) throws JSONException;
    }

    public static void post(final Activity activity, String path, Map<String, Object> params, final Listener listener) {
        // The whole map becomes one JSON string in a single form field; for example, a map with
        // "id" set to "301" is sent as paramStr={"id":"301"}.
        RequestBody body = new FormBody.Builder().add("paramStr", new Gson().toJson(params)).build();
        Request request = new Request.Builder().url(UrlString.URL + path).post(body).build();
        // enqueue runs the call on OkHttp's own threads, so post returns at once and both
        // callbacks arrive off the main thread.
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, "请检查网络是否连接", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here, on the background thread, because string() does I/O; only
                // the finished text crosses to the UI thread.
                final String s = response.body().string();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject json = new JSONObject(s);
                            // getString turns a numeric code into text, so 200 and "200" both
                            // match below. A missing code throws, and the exception is only
                            // printed, with no toast and no callback.
                            String code = json.getString("code");
                            if (code.equals("103")) {
                                Toast.makeText(activity, "登陆已过期，请重新登陆", Toast.LENGTH_SHORT).show();
                                // Every tracked activity is told to finish first. Then
                                // LoginActivity is started from this activity, which can still
                                // launch it.
                                APPManager.finishAllActivity();
                                activity.startActivity(new Intent(activity, LoginActivity.class));
                            } else if (code.equals("200")) {
                                // A JSONException thrown inside the listener lands in the same
                                // catch below and is only printed.
                                listener.onResult(json);
                            } else {
                                // Any other code shows the server's message. If that key is
                                // missing, the exception is only printed and nothing is shown.
                                Toast.makeText(activity, json.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }
}
