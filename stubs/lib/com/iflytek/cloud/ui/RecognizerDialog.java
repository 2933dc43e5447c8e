// Stand-in for the iFlytek speech SDK: the listening dialog. There is no microphone here, so
// show() reports an error unless a test has handed it an utterance with hear().
package com.iflytek.cloud.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import org.json.JSONObject;

public class RecognizerDialog {
    private static String nextWords;

    private final Handler main = new Handler(Looper.getMainLooper());
    private RecognizerDialogListener listener;

    public RecognizerDialog(Context context, InitListener initListener) {
        if (initListener != null) main.post(() -> initListener.onInit(0));
    }

    /** Test-only: the next show() hears these words instead of failing. */
    public static synchronized void hear(String words) {
        nextWords = words;
    }

    public void setParameter(String key, String value) { } // nothing to configure here
    public void setListener(RecognizerDialogListener listener) { this.listener = listener; }

    public void show() {
        final String words;
        synchronized (RecognizerDialog.class) {
            words = nextWords;
            nextWords = null;
        }
        final RecognizerDialogListener l = listener;
        if (l == null) return;
        if (words == null) {
            main.post(() -> l.onError(new SpeechError("no microphone")));
            return;
        }
        StringBuilder json = new StringBuilder();
        for (String token : words.trim().split("\\s+")) {
            if (token.isEmpty()) continue;
            json.append(json.length() == 0 ? "" : ",")
                    .append("{\"cw\":[{\"w\":").append(JSONObject.quote(token)).append("}]}");
        }
        String first = "{\"ws\":[" + json + "]}";
        main.post(() -> l.onResult(new RecognizerResult(first), false));
        main.post(() -> l.onResult(new RecognizerResult("{\"ws\":[]}"), true));
    }
}
