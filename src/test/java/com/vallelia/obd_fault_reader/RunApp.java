/*
 * Lets a person drive the app from the command line and read each screen as text. run sets up
 * Bluetooth only when elm327 is given, then launches the app and replays the press list. Every
 * launch and press ends in settle, which moves time forward, follows started activities into
 * screen and prints the result.
 */
package com.vallelia.obd_fault_reader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.vallelia.obd_fault_reader.bluetooth.BluetoothHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

import elm327.Elm327;

/**
 * The app in its host: Robolectric creates App, starts the launcher activity that the package manager
 * names and prints what each screen shows. -Dpress=A,B,... taps, in turn, the views that show those
 * words (START starts the launcher again); -Delm327=P0133,P0300 pairs the ELM327 stand-in holding those
 * codes (NO_DATA: it answers NO DATA) beside a phone, with Bluetooth on. Not run with the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    private Activity screen;
    /**
     * Held until the app stores BluetoothHelper.socket, then attached once and cleared.
     */
    private Elm327 elm327;

    @Test
    public void run() throws InterruptedException {
        String codes = System.getProperty("elm327");
        if (codes != null) {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            shadowOf(adapter).setEnabled(true);
            BluetoothDevice obd = adapter.getRemoteDevice("00:1D:A5:68:98:8B");
            shadowOf(obd).setName("OBDII");
            BluetoothDevice phone = adapter.getRemoteDevice("00:11:22:33:44:55");
            shadowOf(phone).setName("Phone");
            shadowOf(adapter).setBondedDevices(new HashSet<>(Arrays.asList(phone, obd)));
            // NO_DATA picks a device that answers no data, and an empty value a device with no
            // codes. Otherwise the value is split on commas, so P0133,P0300 gives two codes.
            elm327 = codes.equals("NO_DATA") ? Elm327.answeringNoData()
                    : codes.isEmpty() ? Elm327.holding() : Elm327.holding(codes.split(","));
        }
        launch();
        // An empty press value splits into one empty word, which is skipped, so nothing is tapped.
        for (String word : System.getProperty("press", "").split(",")) {
            if (word.isEmpty()) {
                continue;
            }
            System.out.println("> press " + word);
            if (word.equals("START")) {
                launch();
            } else {
                press(word);
            }
        }
    }

    private void launch() throws InterruptedException {
        screen = Screens.launch();
        settle();
    }

    private void press(String word) throws InterruptedException {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog that is still showing sits over the screen, so it gets the tap; otherwise the
        // current screen does.
        View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : screen.getWindow().getDecorView();
        if (!tap(root, word)) {
            System.out.println("  (nothing shows " + word + ")");
        }
        settle();
    }

    /**
     * Searches depth-first from view and stops at the first match. A view that isn't VISIBLE is
     * skipped with all its children, so a word only taps what a user could see.
     */
    private static boolean tap(View view, String word) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        // Items are matched by String.valueOf, so a row matches only when its item prints exactly
        // as the word.
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            for (int i = 0; i < list.getCount(); i++) {
                if (word.equals(String.valueOf(list.getItemAtPosition(i)))) {
                    return list.performItemClick(null, i, i);
                }
            }
        }
        // Matches on text or hint, so an empty search field can be found by its hint.
        if (view instanceof TextView && (word.equals(((TextView) view).getText().toString())
                || word.equals(String.valueOf(((TextView) view).getHint())))) {
            // A label inside a clickable card or row taps that card or row.
            for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                // Starts at the label itself, so a clickable label taps itself before any parent.
                if (v.hasOnClickListeners()) {
                    return v.performClick();
                }
            }
        }
        // No match at this view, so its children are tried in order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tap(((ViewGroup) view).getChildAt(i), word)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Lets the app's work and timers run, follows the screen it opens and prints what shows. */
    private void settle() throws InterruptedException {
        // Remembered so that only a toast shown during this settle is printed.
        int toasts = ShadowToast.shownToastCount();
        // 100 rounds of 100 ms move the main looper 10 s forward, so delayed steps run. The short
        // real sleep gives background tasks time to post their results.
        for (int i = 0; i < 100; i++) {
            // Attached in the first round after the app has stored its socket, so the device
            // answers the commands the read sends.
            if (elm327 != null && BluetoothHelper.socket != null) {
                elm327.attach(BluetoothHelper.socket);
                elm327 = null;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(screen).getNextStartedActivity();
            // An intent with a component becomes the new screen; others, such as store links, are
            // only printed.
            if (next != null && next.getComponent() != null) {
                screen = Screens.start(next);
            } else if (next != null) {
                System.out.println("  starts " + next);
            }
            Thread.sleep(10);
        }
        if (ShadowToast.shownToastCount() > toasts) {
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Prints the class name, marked closed if the activity is finishing, followed by its
        // visible texts.
        System.out.println(screen.getClass().getSimpleName() + (screen.isFinishing() ? " (closed)" : "") + ": "
                + Screens.texts(screen.getWindow().getDecorView()));
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  dialog: " + Screens.texts(dialog.getWindow().getDecorView()));
        }
    }
}
