/*
 * Keeps one progress dialog in a static field; showDialog closes any earlier one before opening
 * its own, and hideDialog clears the field even when nothing is showing.
 */
package com.fl.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * One progress dialog at a time.
 */
public class DialogUtils {

    private static ProgressDialog dialog;

    public static void showDialog(Context context, String message) {
        hideDialog();
        dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        // The back key cannot close it, so only hideDialog does.
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void hideDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
