/*
 * Loads ads through one shared instance: a banner into an AdView the screen already holds, or a
 * native ad through an AdLoader. Both only act on failure, by hiding the banner or swapping the ad
 * container for the more-apps layout. When an ad loads, the screen's views stay as the layout set
 * them.
 */
package com.vallelia.obd_fault_reader.util;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Asks the ads SDK for the banner of each screen and the menu's native ad.
 */
public class AdsManager {

    public enum AdType { REGULAR_TYPE }

    // The ads SDK's sample unit for native ads.
    private static final String NATIVE_AD_UNIT = "ca-app-pub-3940256099942544/2247696110";

    private static AdsManager instance;

    /**
     * Lazy singleton, synchronized so only one instance is made; it holds no state.
     */
    public static synchronized AdsManager getInstance() {
        if (instance == null) {
            instance = new AdsManager();
        }
        return instance;
    }

    public void loadBannerAd(AdView adView) {
        // The listener is set before loadAd, so a failure reported for this request reaches it.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // GONE rather than INVISIBLE, so the banner's space collapses.
                adView.setVisibility(View.GONE);
            }
        });
        adView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Without a fill the more-apps layout takes the ad container's place.
     */
    public void loadNativeAd(Context context, FrameLayout adContainer, AdType type, ConstraintLayout moreAppsLayout) {
        new AdLoader.Builder(context, NATIVE_AD_UNIT)
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // Both visibility changes happen only on failure; a loaded ad leaves
                        // adContainer and moreAppsLayout as they were.
                        moreAppsLayout.setVisibility(View.VISIBLE);
                        adContainer.setVisibility(View.GONE);
                    }
                })
                .build()
                .loadAd(new AdRequest.Builder().build());
    }
}
