/*
 * Every reader opens the same private "useInfo" file and reads whatever key the caller passes, so
 * a method's name does not choose its key. The string readers differ only in name. If a key was
 * written with a different type, the typed readers throw a ClassCastException.
 */
package com.example.qsd.edictionary.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads what the logins and screens store in the "useInfo" preferences. A missing string reads
 * "", except TouXiangDb, which reads null when no avatar file was saved.
 */
public class SearchDB {

    /**
     * The file is fetched on each call, with no cached instance, so each read sees the latest
     * committed values.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("useInfo", Context.MODE_PRIVATE);
    }

    private static String get(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static String createPh(Context context, String key) {
        return get(context, key);
    }

    public static String getToken(Context context, String key) {
        return get(context, key);
    }

    public static String createDb(Context context, String key) {
        return get(context, key);
    }

    public static String getSex(Context context, String key) {
        return get(context, key);
    }

    public static String headImageurl(Context context, String key) {
        return get(context, key);
    }

    public static String getassociatedWx(Context context, String key) {
        return get(context, key);
    }

    public static String getassociatedQq(Context context, String key) {
        return get(context, key);
    }

    public static String getassociatedWb(Context context, String key) {
        return get(context, key);
    }

    public static String out_trade_no(Context context, String key) {
        return get(context, key);
    }

    public static String TouXiangDb(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    /**
     * A missing value reads 0f here, and a missing int reads 0 below, so callers cannot tell zero
     * from absent.
     */
    public static float createpoints(Context context, String key) {
        return prefs(context).getFloat(key, 0);
    }

    public static int createUserID(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }

    /**
     * Takes the preferences object from the caller, not a context, so it clears whichever file was
     * passed. commit writes synchronously, so the data is gone on disk when it returns.
     */
    public static void clearDb(SharedPreferences sharedPreferences) {
        sharedPreferences.edit().clear().commit();
    }
}
