/*
 * Main menu: four cards open the light details, fault code and Bluetooth connection screens and
 * the more-apps promo, and the settings icon opens settings. Back presses go through an exit
 * dialog built once in bindViews. The first back shows the dialog, and its Yes button calls
 * onBackPressed again while the dialog is visible, which falls through to the default back
 * handling. Each onResume chooses between a native ad and the more-apps layout based on current
 * connectivity.
 */
package com.vallelia.obd_fault_reader.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.ax.obd.car.scanner.bluetooth.R;
import com.google.android.gms.ads.AdView;
import com.vallelia.obd_fault_reader.util.AdsManager;
import com.vallelia.obd_fault_reader.util.ExitDialog;

public class MenuActivity extends OpenSettingsActivity {

    private AdView adView;
    private CardView lightDetailsCard, faultCodeCard, connectCard, moreAppsCard;
    private ImageView settingsButton;
    private ExitDialog exitDialog;
    private ConstraintLayout moreAppsLayout;
    private FrameLayout adContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        bindViews();
        setupListeners();
        AdsManager.getInstance().loadBannerAd(adView);
    }

    private void bindViews() {
        adView = findViewById(R.id.adView);
        moreAppsLayout = findViewById(R.id.more_apps);
        settingsButton = findViewById(R.id.iv_settings);

        adContainer = findViewById(R.id.btn_advertisement);
        moreAppsCard = findViewById(R.id.btn_more_apps);
        connectCard = findViewById(R.id.btn_get_connect);
        lightDetailsCard = findViewById(R.id.btn_obd_light_details);
        faultCodeCard = findViewById(R.id.btn_get_code_details);

        // Built once here and reused for every back press; the anonymous subclass supplies the two
        // button actions.
        exitDialog = new ExitDialog(this,
                getResources().getString(R.string.exit_app),
                getResources().getString(R.string.want_to_exit),
                getResources().getString(R.string.no),
                getResources().getString(R.string.yes),
                true) {
            @Override
            public void onNegativeButtonClick(Dialog dialog) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onPositiveButtonClick(Dialog dialog) {
                // The dialog is showing at this point, so onBackPressed takes its super branch and
                // leaves the activity instead of showing the dialog again.
                MenuActivity.this.onBackPressed();
            }
        };
        exitDialog.create();
    }

    private void setupListeners() {
        lightDetailsCard.setOnClickListener(this::onLightDetailsClick);
        faultCodeCard.setOnClickListener(this::onFaultCodeClick);
        connectCard.setOnClickListener(this::onConnectClick);
        settingsButton.setOnClickListener(this::onSettingsClick);
        moreAppsCard.setOnClickListener(this::onMoreAppsClick);
    }

    @Override
    public void onBackPressed() {
        // A back press with the dialog closed only opens it; a back press while it is open exits.
        if (!exitDialog.isShowing()) {
            exitDialog.show();
        } else {
            super.onBackPressed();
        }
    }

    private void onLightDetailsClick(View v) {
        startActivity(new Intent(this, LightDetailsActivity.class));
    }

    private void onFaultCodeClick(View v) {
        startActivity(new Intent(this, OBDFaultCodeActivity.class));
    }

    private void onConnectClick(View v) {
        startActivity(new Intent(this, BluetoothConnectionActivity.class));
    }

    private void onSettingsClick(View v) {
        openSettings();
    }

    /**
     * Returns true only when a ConnectivityManager exists and its active network reports
     * connected. A null manager or no active network gives false.
     */
    private static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean connected = false;
        if (connectivityManager != null) {
            NetworkInfo nwInfo = connectivityManager.getActiveNetworkInfo();
            connected = nwInfo != null && nwInfo.isConnected();
        }
        return connected;
    }

    @Override
    protected void onResume() {
        // Checked on every resume, so coming back online requests the native ad again. Offline,
        // the ad container is hidden and the more-apps layout is shown instead.
        if (isNetworkAvailable(this)) {
            AdsManager.getInstance().loadNativeAd(this, adContainer, AdsManager.AdType.REGULAR_TYPE, moreAppsLayout);
        }
        else {
            moreAppsLayout.setVisibility(View.VISIBLE);
            adContainer.setVisibility(View.GONE);
        }
        super.onResume();
    }

    private void onMoreAppsClick(View v) {
        com.common.store.apps.promo.AppStoreHelper.Companion.getInstance().openMoreApps(this);
    }
}
