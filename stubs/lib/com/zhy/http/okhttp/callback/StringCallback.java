// Stand-in for the okhttputils library: callback receiving the response body as a String,
// called on the Android main thread.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Request;

public abstract class StringCallback {
    public void onBefore(Request request) { }
    public abstract void onError(Call call, Exception e);
    public abstract void onResponse(String response);
}
