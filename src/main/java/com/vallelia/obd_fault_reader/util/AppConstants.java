/*
 * Holds fixed strings behind a single instance: the preference key for the first-launch flag and
 * the privacy policy address.
 */
package com.vallelia.obd_fault_reader.util;

public final class AppConstants {

    public static final AppConstants INSTANCE = new AppConstants();

    private AppConstants() {
    }

    public String getFirstTimeKey() {
        return "first_time";
    }

    // The real policy address is not known: a placeholder that says so.
    public String getPrivacyPolicyUrl() {
        return "https://example.com/privacy-policy-placeholder";
    }
}
