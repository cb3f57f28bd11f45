/*
 * Wraps one ProgressDialog that is created in the constructor and reused. showDialog sets spinner
 * style, title, message, icon and cancelable, then shows it, and dismissDialog closes it only
 * while it is visible.
 */
package com.zenlavex.homemate.util;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressDialogHelper {

    private ProgressDialog progressDialog;
     public ProgressDialogHelper(Context context) {
        progressDialog = new ProgressDialog(context);
     }

    /**
     * The isShowing check means calling this when nothing is displayed does nothing.
     */
    public void dismissDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * img is passed to setIcon as a drawable resource id.
     */
    public void showDialog(String title, String text, int img) {
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setTitle(title);
        progressDialog.setMessage(text);
        progressDialog.setIcon(img);
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(true);
        progressDialog.show();
    }
}
