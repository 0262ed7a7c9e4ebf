/*
 * Shows a brief on-screen message through the application context, with its look picked by a
 * numeric type.
 */
package com.vallelia.obd_fault_reader.util;

import a.a.a.b_2;

import android.widget.Toast;

import com.vallelia.obd_fault_reader.App;

public class ToastHelper {

    public static void showToast(String message, int type) {

        Toast toast;

        // Types 0, 1 and 2 use b_2's error, success and warning factories; any other value, such
        // as 5, falls back to a plain short Android toast.
        switch (type) {
            case 0:
                toast = b_2.error(App.getAppContext(), message);
                break;
            case 1:
                toast = b_2.success(App.getAppContext(), message);
                break;
            case 2:
                toast = b_2.warning(App.getAppContext(), message);
                break;
            default:
                toast = Toast.makeText(App.getAppContext(), message, Toast.LENGTH_SHORT);
        }
        // Every branch assigns toast, so show is reached on each path.
        toast.show();
    }
}
