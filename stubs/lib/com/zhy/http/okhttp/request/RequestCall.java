// Stand-in for the okhttputils library: sends the built multipart/form-data POST through
// okhttp3 asynchronously and reports the outcome on the Android main thread.
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;
import com.zhy.http.okhttp.callback.StringCallback;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class RequestCall {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    private final String url;
    private final Map<String, String> params;
    private final List<Object[]> files;

    public RequestCall(String url, Map<String, String> params, List<Object[]> files) {
        this.url = url;
        this.params = params;
        this.files = files;
    }

    public void execute(final StringCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        Request request;
        try {
            // This stub always sends multipart/form-data, even when no file was added, whereas
            // okhttputils posts a url-encoded form when there are only params.
            MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> e : params.entrySet()) {
                body.addFormDataPart(e.getKey(), e.getValue());
            }
            for (Object[] f : files) {
                body.addFormDataPart((String) f[0], (String) f[1],
                        RequestBody.create(OCTET_STREAM, (File) f[2]));
            }
            request = new Request.Builder().url(url).post(body.build()).build();
        } catch (RuntimeException e) { // a malformed url, or no parts at all
            main.post(() -> callback.onError(null, e));
            return;
        }
        callback.onBefore(request);
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> callback.onError(call, e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    if (!r.isSuccessful()) throw new IOException("HTTP " + r.code() + " " + r.message());
                    String text = r.body().string();
                    main.post(() -> callback.onResponse(text));
                } catch (IOException e) {
                    main.post(() -> callback.onError(call, e));
                }
            }
        });
    }
}
