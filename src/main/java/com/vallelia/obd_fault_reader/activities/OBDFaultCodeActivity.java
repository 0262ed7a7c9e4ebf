/*
 * Static screen that shows the fault-code layout under a banner ad. Its back and settings icons
 * lead to onBackPressed and the inherited openSettings, and the views are bound before the
 * listeners that use them.
 */
package com.vallelia.obd_fault_reader.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ax.obd.car.scanner.bluetooth.R;
import com.google.android.gms.ads.AdView;
import com.vallelia.obd_fault_reader.util.AdsManager;

public class OBDFaultCodeActivity extends OpenSettingsActivity {
    private AdView adView;
    private ImageView backButton, settingsButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_obd_fault_code);

        bindViews();
        setupListeners();
        AdsManager.getInstance().loadBannerAd(adView);
    }

    private void bindViews() {
        adView = findViewById(R.id.adView);
        backButton = findViewById(R.id.iv_back);
        settingsButton = findViewById(R.id.iv_settings);
    }

    private void setupListeners() {
        settingsButton.setOnClickListener(this::onSettingsClick);
        backButton.setOnClickListener(this::onBackClick);
    }

    private void onBackClick(View v) {
        onBackPressed();
    }

    private void onSettingsClick(View v) {
        openSettings();
    }
}
