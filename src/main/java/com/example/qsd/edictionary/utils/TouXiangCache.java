package com.example.qsd.edictionary.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Reads back the avatar that BitmapUtils.savePhoto wrote.
 */
public class TouXiangCache {

    public static Bitmap getphoto(String path) {
        return BitmapFactory.decodeFile(path);
    }
}
