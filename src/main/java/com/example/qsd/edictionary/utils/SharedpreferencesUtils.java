package com.example.qsd.edictionary.utils;

import android.content.Context;

/**
 * Keeps the WeChat order number where WXPayEntryActivity reads it back (SearchDB.out_trade_no).
 */
public class SharedpreferencesUtils {

    public static void Saveout_trade_no(Context context, String out_trade_no) {
        context.getSharedPreferences("useInfo", Context.MODE_PRIVATE).edit().putString("out_trade_no", out_trade_no).commit();
    }
}
