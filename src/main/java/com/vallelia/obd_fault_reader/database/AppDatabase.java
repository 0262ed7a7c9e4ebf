/*
 * Gives one process-wide Room database whose only table comes from FaultCode. getInstance builds
 * it lazily, and callers reach rows through faultDao().
 */
package com.vallelia.obd_fault_reader.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.vallelia.obd_fault_reader.dao.FaultDao;
import com.vallelia.obd_fault_reader.model.FaultCode;

/**
 * The fault-code database, copied on first use from the one shipped in assets.
 */
@Database(entities = {FaultCode.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    private static final String DATABASE_NAME = "faults.db";

    private static AppDatabase instance;

    public abstract FaultDao faultDao();

    // synchronized, so two threads calling at once can't build two instances. The application
    // context is used so the singleton holds no activity.
    public static synchronized AppDatabase getInstance(Context context) {
        if (instance == null) {
            // The asset is copied only when no database file exists yet, and its schema must match
            // FaultCode at version 1 or Room rejects it on open.
            instance = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, DATABASE_NAME)
                    .createFromAsset(DATABASE_NAME)
                    .build();
        }
        return instance;
    }
}
