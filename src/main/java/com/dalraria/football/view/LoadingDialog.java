/*
 * Builder-style wrapper around a Dialog whose only content is a progress spinner. builder must run
 * before setCancelable or show, since both use the dialog it creates. closeDialog is the one call
 * that tolerates a missing dialog, and it also tolerates one that is already hidden.
 */
package com.dalraria.football.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/** A plain loading dialog with a spinner. */
public class LoadingDialog {
    private final Context mContext;
    private Dialog mDialog;

    public LoadingDialog(Context context) {
        mContext = context;
    }

    public LoadingDialog builder() {
        mDialog = new Dialog(mContext);
        mDialog.setContentView(new ProgressBar(mContext));
        return this;
    }

    public LoadingDialog setCancelable(boolean cancelable) {
        mDialog.setCancelable(cancelable);
        return this;
    }

    public void show() {
        mDialog.show();
    }

    public void closeDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
