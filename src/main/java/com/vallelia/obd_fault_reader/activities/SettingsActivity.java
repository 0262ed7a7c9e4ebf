/*
 * Settings screen with cards to rate, share, browse more apps and read the privacy policy, under a
 * banner ad. Rate, share and more apps go through the shared AppStoreHelper with this activity,
 * and rate also passes the package name. The privacy card opens the URL from AppConstants in a
 * viewing app.
 */
package com.vallelia.obd_fault_reader.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

import com.ax.obd.car.scanner.bluetooth.R;
import com.google.android.gms.ads.AdView;
import com.vallelia.obd_fault_reader.util.AdsManager;
import com.vallelia.obd_fault_reader.util.AppConstants;

public class SettingsActivity extends OpenSettingsActivity {
    private ImageView backButton;
    private CardView rateCard, privacyCard, shareCard, moreAppsCard;
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        bindViews();
        setupListeners();
        AdsManager.getInstance().loadBannerAd(adView);
    }

    private void bindViews() {
        adView = findViewById(R.id.adView);
        backButton = findViewById(R.id.iv_back);

        moreAppsCard = findViewById(R.id.btn_more_apps);
        privacyCard = findViewById(R.id.btn_privacy_policy);
        rateCard = findViewById(R.id.btn_rate_us);
        shareCard = findViewById(R.id.btn_share_us);
    }

    private void setupListeners() {
        backButton.setOnClickListener(this::onBackClick);
        moreAppsCard.setOnClickListener(this::onMoreAppsClick);
        rateCard.setOnClickListener(this::onRateClick);
        privacyCard.setOnClickListener(this::onPrivacyClick);
        shareCard.setOnClickListener(this::onShareClick);
    }

    private void onBackClick(View v) {
        onBackPressed();
    }

    private void onMoreAppsClick(View v) {
        com.common.store.apps.promo.AppStoreHelper.Companion.getInstance().openMoreApps(this);
    }

    private void onRateClick(View v) {
        com.common.store.apps.promo.AppStoreHelper.Companion.getInstance().rateApp(this, getPackageName());
    }

    private void onPrivacyClick(View v) {
        openPrivacyPolicy();
    }

    private void onShareClick(View v) {
        com.common.store.apps.promo.AppStoreHelper.Companion.getInstance().shareApp(this);
    }

    /**
     * If building or starting the view intent throws, for example when no app can handle the link,
     * the catch opens a store listing page instead.
     */
    private void openPrivacyPolicy() {
        try {
            String url = AppConstants.INSTANCE.getPrivacyPolicyUrl();
            Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Only this first intent gets FLAG_ACTIVITY_NEW_TASK; the fallback starts normally.
            web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(web);
        } catch (Exception e) {
            Intent web = new Intent(Intent.ACTION_VIEW);
            web.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.android.chrome"));
            startActivity(web);
        }
    }
}
