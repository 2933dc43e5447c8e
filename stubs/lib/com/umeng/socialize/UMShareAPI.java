// Stand-in for the Umeng social SDK: sign-in through QQ, WeChat or Weibo. None of those apps
// is installed here, so every sign-in fails unless a test has set the next answer.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import com.umeng.socialize.bean.SHARE_MEDIA;
import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    private static final int ACTION_GET_PROFILE = 2;
    private static final Object CANCEL = new Object();
    private static Object next; // null (fail), CANCEL, or a profile map

    public static UMShareAPI get(Context context) {
        return new UMShareAPI();
    }

    /** Test-only: the next getPlatformInfo reports this profile through onComplete. */
    public static synchronized void answerNextWith(Map<String, String> profile) {
        next = new HashMap<>(profile);
    }

    /** Test-only: the next getPlatformInfo reports onCancel. */
    public static synchronized void cancelNext() {
        next = CANCEL;
    }

    @SuppressWarnings("unchecked")
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        final Object answer;
        synchronized (UMShareAPI.class) {
            answer = next;
            next = null;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (answer == CANCEL) {
                listener.onCancel(platform, ACTION_GET_PROFILE);
            } else if (answer != null) {
                listener.onComplete(platform, ACTION_GET_PROFILE, (Map<String, String>) answer);
            } else {
                listener.onError(platform, ACTION_GET_PROFILE,
                        new Throwable(platform + " is not installed"));
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) { }
}
