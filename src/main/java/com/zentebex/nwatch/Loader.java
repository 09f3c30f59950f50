/*
 * Wraps one non-cancellable ProgressDialog for a Context: showDialog opens one only when none is
 * showing, and hideDialog dismisses it and drops the reference so the next show builds a fresh
 * dialog.
 */
package com.zentebex.nwatch;

import android.app.ProgressDialog;
import android.content.Context;

public class Loader {
    Context context;
    private ProgressDialog progressDialog;

    public Loader(Context context){
        this.context = context;
    }
    public void showDialog(String message) {
        // A call while a dialog is already up does nothing, so the first dialog keeps its original
        // message.
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(message);
            progressDialog.show();
        }
    }
    public void hideDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
