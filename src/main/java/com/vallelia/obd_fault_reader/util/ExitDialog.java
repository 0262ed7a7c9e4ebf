/*
 * Wraps an AlertDialog built once in the constructor. Subclasses supply the two button actions,
 * and create, isShowing and show pass straight to that dialog.
 */
package com.vallelia.obd_fault_reader.util;

import android.app.Activity;
import android.app.Dialog;

import androidx.appcompat.app.AlertDialog;

/**
 * A yes/no dialog. The button handlers run while the dialog still shows; it closes after them.
 */
public abstract class ExitDialog {

    private final AlertDialog dialog;

    /**
     * The lambdas cast the DialogInterface to Dialog, which holds because AlertDialog is a Dialog.
     * If cancelable is true, dismissing with back or an outside tap calls neither handler.
     */
    public ExitDialog(Activity activity, String title, String message, String negativeText,
                      String positiveText, boolean cancelable) {
        dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setNegativeButton(negativeText, (d, which) -> onNegativeButtonClick((Dialog) d))
                .setPositiveButton(positiveText, (d, which) -> onPositiveButtonClick((Dialog) d))
                .create();
    }

    public abstract void onNegativeButtonClick(Dialog dialog);

    public abstract void onPositiveButtonClick(Dialog dialog);

    /**
     * Builds the dialog's views without showing it; show creates the dialog itself when needed.
     */
    public void create() {
        dialog.create();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void show() {
        dialog.show();
    }
}
