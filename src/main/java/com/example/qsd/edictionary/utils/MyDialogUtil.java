package com.example.qsd.edictionary.utils;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.View;

/**
 * Dialogs that show a given view: getDialog a loading view that only the code dismisses,
 * getDialog2 a result that a tap outside closes.
 */
public class MyDialogUtil {

    public static AlertDialog getDialog(Context context, View view, int gravity) {
        AlertDialog dialog = getDialog2(context, view, gravity);
        dialog.setCancelable(false);
        return dialog;
    }

    public static AlertDialog getDialog2(Context context, View view, int gravity) {
        AlertDialog dialog = new AlertDialog.Builder(context).setView(view).create();
        dialog.getWindow().setGravity(gravity);
        return dialog;
    }
}
