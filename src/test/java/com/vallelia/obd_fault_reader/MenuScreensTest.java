/*
 * Drives the menu, lights and settings screens under Robolectric. open clicks a view and returns
 * the activity that the click started, so each check follows real navigation. The tests cover the
 * menu's fallback to the more-apps layout when no ad fills, the back confirmation, the ten warning
 * lights in fixed order, the store, share and policy intents, and every toast type.
 */
package com.vallelia.obd_fault_reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.ax.obd.car.scanner.bluetooth.R;
import com.vallelia.obd_fault_reader.activities.BluetoothConnectionActivity;
import com.vallelia.obd_fault_reader.activities.LightDetailsActivity;
import com.vallelia.obd_fault_reader.activities.MenuActivity;
import com.vallelia.obd_fault_reader.activities.OBDFaultCodeActivity;
import com.vallelia.obd_fault_reader.activities.SettingsActivity;
import com.vallelia.obd_fault_reader.util.ToastHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {

    /**
     * Used only for clicks that start a screen of this app.
     */
    private static Activity open(Activity from, int viewId) {
        from.findViewById(viewId).performClick();
        return Screens.next(from);
    }

    @Test
    public void menuOpensEachScreenAndShowsMoreAppsWhenNoAdFills() {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        // No ad fills in tests, so these visibilities are the ones left after the ads fail to
        // load: more-apps shown, ad views gone.
        assertEquals(View.VISIBLE, menu.findViewById(R.id.more_apps).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.btn_advertisement).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.adView).getVisibility());

        // Each open clicks on the same menu instance, so the menu stays the screen that starts
        // each one.
        assertEquals(BluetoothConnectionActivity.class, open(menu, R.id.btn_get_connect).getClass());
        assertEquals(SettingsActivity.class, open(menu, R.id.iv_settings).getClass());
        Activity codeInfo = open(menu, R.id.btn_get_code_details);
        assertEquals(OBDFaultCodeActivity.class, codeInfo.getClass());
        // Screens.texts gathers the strings shown in the view tree; the code-info screen must show
        // its obd_code_info text.
        assertTrue(Screens.texts(codeInfo.getWindow().getDecorView()).contains(codeInfo.getString(R.string.obd_code_info)));

        menu.findViewById(R.id.btn_more_apps).performClick();
        // More apps hands off with an ACTION_VIEW intent instead of opening a screen of this app.
        assertEquals(Intent.ACTION_VIEW, shadowOf(menu).getNextStartedActivity().getAction());
    }

    @Test
    public void backAsksBeforeLeavingTheMenu() {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        // Back does not finish the menu at once; it shows a confirmation dialog.
        menu.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dismissal is posted to the main looper, so the looper is idled before checking.
        // Negative keeps the menu open.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(menu.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(menu.isFinishing());

        // The same dialog shows again, so its positive button can be clicked directly; that
        // finishes the menu.
        menu.onBackPressed();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(menu.getMainLooper()).idle();
        assertTrue(menu.isFinishing());
    }

    @Test
    public void lightsScreenListsTheTenLightsInOrder() {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        Activity lights = open(menu, R.id.btn_obd_light_details);
        assertEquals(LightDetailsActivity.class, lights.getClass());
        RecyclerView list = lights.findViewById(R.id.rv_lights);
        List<String> titles = Arrays.asList("Check Engine Light", "Service Engine Soon Light",
                "Battery / Alternator Charging light", "Airbag/SRS Light", "Seatbelt Unlocked Warning Symbol",
                "Coolant Temperature Warning Light", "Oil Pressure Warning Light", "Oil Level/Temperature Warning Light",
                "Fog Lights Indicator Symbol", "Fuel Level Indicator Light");
        assertEquals(titles.size(), list.getAdapter().getItemCount());
        for (int i = 0; i < titles.size(); i++) {
            // Rows are created and bound by hand, so every position is checked and not only the
            // rows laid out on screen.
            RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(row, i);
            assertEquals(titles.get(i), ((TextView) row.itemView.findViewById(R.id.tv_light_summary)).getText().toString());
            assertTrue(((TextView) row.itemView.findViewById(R.id.tv_light_desc)).getText().length() > 0);
            assertNotNull(((ImageView) row.itemView.findViewById(R.id.iv_light)).getDrawable());
        }
        // The back icon finishes the lights screen.
        lights.findViewById(R.id.iv_back).performClick();
        assertTrue(lights.isFinishing());
    }

    @Test
    public void settingsStartRateShareMoreAppsAndPolicy() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.btn_rate_us).performClick();
        // Rate opens the store page for this package.
        assertEquals("market://details?id=" + settings.getPackageName(), shadowOf(settings).getNextStartedActivity().getDataString());
        settings.findViewById(R.id.btn_share_us).performClick();
        // Share is wrapped in a chooser. The inner send intent sits in EXTRA_INTENT, and its text
        // ends with the package name.
        Intent share = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(settings.getPackageName()));
        settings.findViewById(R.id.btn_more_apps).performClick();
        assertTrue(shadowOf(settings).getNextStartedActivity().getDataString().startsWith("market://search"));
        settings.findViewById(R.id.btn_privacy_policy).performClick();
        Intent policy = shadowOf(settings).getNextStartedActivity();
        assertTrue(policy.getDataString().startsWith("https://"));
        // The policy link must start with FLAG_ACTIVITY_NEW_TASK set.
        assertTrue((policy.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void toastsShowTheirMessageForEveryType() {
        // Types 0 to 3 each show one toast with the text unchanged, four toasts in all.
        for (int type = 0; type <= 3; type++) {
            ToastHelper.showToast("message " + type, type);
            assertEquals("message " + type, ShadowToast.getTextOfLatestToast());
        }
        assertEquals(4, ShadowToast.shownToastCount());
    }
}
