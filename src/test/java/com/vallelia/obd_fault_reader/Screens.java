/*
 * Opens app screens under Robolectric and reads them back: start builds the activity named by an
 * intent's component, which launch takes from the package manager and next from what a screen
 * started. waitUntil lets background work and the main looper progress before texts reads the
 * visible labels.
 */
package com.vallelia.obd_fault_reader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Starts screens as the app's intents name them, and reads what they show. */
public final class Screens {

    private Screens() {
    }

    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        try {
            // Only explicit intents work: with no component, getComponent is null and this throws
            // NullPointerException.
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup takes the screen through create, start and resume to visible, so its views can
            // be clicked.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The launcher activity, as the package manager names it. */
    public static Activity launch() {
        return start(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
    }

    /** The screen that this one started last. */
    public static Activity next(Activity from) {
        // This is null when the screen started nothing, and start then throws.
        return start(shadowOf(from).getNextStartedActivity());
    }

    /** Runs the main looper as time passes, letting background work land, until the condition holds. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of 20 ms each gives about 10 s of looper time and 10 s of real sleep
        // before the test fails.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            // idleFor only moves the simulated clock, so the sleep gives work on real threads wall
            // time to finish and post its results.
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** The texts of the shown text views, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A hidden or gone view hides its whole subtree, so none of its children are read.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        // Empty texts are left out, so blank labels add no entries.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
