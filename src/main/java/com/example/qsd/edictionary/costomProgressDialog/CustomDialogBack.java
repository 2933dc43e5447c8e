package com.example.qsd.edictionary.costomProgressDialog;

import android.content.Context;

/**
 * The pay screen's "cancel the order?" prompt: the same dialog as CustomDialog.
 */
public class CustomDialogBack {

    public static class Builder extends CustomDialog.Base<Builder> {
        public Builder(Context context) {
            super(context);
        }
    }
}
