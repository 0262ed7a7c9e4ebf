/*
 * An immutable value holder for one warning light, built once and only read through its getters.
 */
package com.vallelia.obd_fault_reader.models;

/**
 * A dashboard warning light: its title, what it means and its icon.
 */
public class FaultItem {

    private final String summary;
    private final String description;
    /**
     * An Android resource id, not a drawable; it needs a Context to resolve when a row is bound.
     */
    private final int iconRes;

    public FaultItem(String summary, String description, int iconRes) {
        this.summary = summary;
        this.description = description;
        this.iconRes = iconRes;
    }

    public String getSummary() {
        return summary;
    }

    public String getDescription() {
        return description;
    }

    public int getIconRes() {
        return iconRes;
    }
}
