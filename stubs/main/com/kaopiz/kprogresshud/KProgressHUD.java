/*
 * Stand-in for the progress HUD library that no registry here serves: a dialog with a spinner, a label
 * and a detail line.
 */
package com.kaopiz.kprogresshud;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class KProgressHUD {

    public enum Style { SPIN_INDETERMINATE }

    private final Dialog dialog;
    private final TextView label;
    private final TextView detail;

    public KProgressHUD(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(48, 48, 48, 48);
        label = new TextView(context);
        detail = new TextView(context);
        layout.addView(new ProgressBar(context));
        layout.addView(label);
        layout.addView(detail);
        dialog = new Dialog(context);
        dialog.setContentView(layout);
    }

    public KProgressHUD setStyle(Style style) {
        return this;
    }

    /** The label. */
    public KProgressHUD a(String text) {
        label.setText(text);
        return this;
    }

    /** The detail line. */
    public KProgressHUD b(String text) {
        detail.setText(text);
        return this;
    }

    /** Whether back cancels it. */
    public KProgressHUD a(boolean cancellable) {
        dialog.setCancelable(cancellable);
        return this;
    }

    /** The spinner's speed: one spinner here. */
    public KProgressHUD a(int animateSpeed) {
        return this;
    }

    /** How much the screen behind dims. */
    public KProgressHUD a(float dimAmount) {
        dialog.getWindow().setDimAmount(dimAmount);
        return this;
    }

    /** Shows it. */
    public KProgressHUD a() {
        dialog.show();
        return this;
    }

    /** Dismisses it. */
    public void c() {
        dialog.dismiss();
    }
}
