/*
 * Stand-in for the store promotion library that no registry here serves: each call starts the store or
 * share intent that it names.
 */
package com.common.store.apps.promo;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class AppStoreHelper {

    public static final Companion Companion = new Companion();

    // The publisher's store id is not known here: a placeholder that says so.
    private static final String PUBLISHER = "publisher-placeholder";
    private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=";

    private static AppStoreHelper instance;

    public static final class Companion {

        public AppStoreHelper getInstance() {
            if (instance == null) {
                instance = new AppStoreHelper();
            }
            return instance;
        }
    }

    public void openMoreApps(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + PUBLISHER)));
    }

    public void rateApp(Context context, String packageName) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
    }

    public void shareApp(Context context) {
        Intent share = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, STORE_PAGE + context.getPackageName());
        context.startActivity(Intent.createChooser(share, null));
    }
}
