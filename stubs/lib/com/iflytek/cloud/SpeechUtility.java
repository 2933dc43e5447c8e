// Stand-in for the iFlytek speech SDK: the SDK's global set-up object (holds nothing here).
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    public static SpeechUtility createUtility(Context context, String params) {
        return new SpeechUtility();
    }
}
