/*
 * Button listener that dismisses the alert dialog handed to it at construction, whatever dialog
 * interface or button onClick receives.
 */
package com.fenrimex.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * 关闭对话框
 * 
 */
final class DismissDialogListener implements DialogInterface.OnClickListener {

    private final AlertDialog dialog;

    DismissDialogListener(LoadCallback loadcallback, AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.dialog.dismiss();
    }
}
