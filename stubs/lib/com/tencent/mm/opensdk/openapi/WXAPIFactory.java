// Stand-in for the WeChat open SDK: creates the IWXAPI. No WeChat app is installed here; a
// pay request is answered at once, as the pay app would, by opening the calling app's
// <package>.wxapi.WXPayEntryActivity with the result. The answer is "not paid" (-1) unless a
// test has set the next one.
package com.tencent.mm.opensdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;

public class WXAPIFactory {
    private static final String EXTRA_TYPE = "pay.type";
    private static final String EXTRA_ERR_CODE = "pay.errCode";
    private static Integer nextErrCode;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new Api(context);
    }

    /** Test-only: the next sendReq(PayReq) answers with this errCode (0 paid, -2 cancelled). */
    public static synchronized void answerNextWith(int errCode) {
        nextErrCode = errCode;
    }

    private static synchronized int takeErrCode() {
        int code = nextErrCode == null ? -1 : nextErrCode;
        nextErrCode = null;
        return code;
    }

    private static class Api implements IWXAPI {
        private final Context context;

        Api(Context context) { this.context = context; }

        @Override public boolean registerApp(String appId) { return true; }
        @Override public boolean isWXAppInstalled() { return false; }
        @Override public boolean isWXAppSupportAPI() { return false; }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!(req instanceof PayReq)) return false;
            String pkg = context.getPackageName();
            context.startActivity(new Intent()
                    .setComponent(new ComponentName(pkg, pkg + ".wxapi.WXPayEntryActivity"))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra(EXTRA_TYPE, req.getType())
                    .putExtra(EXTRA_ERR_CODE, takeErrCode()));
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !intent.hasExtra(EXTRA_TYPE)) return false;
            handler.onResp(new BaseResp(intent.getIntExtra(EXTRA_TYPE, 0),
                    intent.getIntExtra(EXTRA_ERR_CODE, -1)));
            return true;
        }
    }
}
