/*
 * Room entity mapped to fault_codes. Room fills rows through the constructor, since the fields are
 * final and have no setters.
 */
package com.vallelia.obd_fault_reader.model;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A row of the fault-code data: the code, such as P0133, and what it means.
 */
@Entity(tableName = "fault_codes")
public class FaultCode {

    /**
     * The Java field is name, but the column is code, which is the column FaultDao filters on.
     */
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "code")
    private final String name;

    /**
     * Stored in a column named description by default; it may be null.
     */
    private final String description;

    public FaultCode(@NonNull String name, String description) {
        this.name = name;
        this.description = description;
    }

    @NonNull
    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }
}
