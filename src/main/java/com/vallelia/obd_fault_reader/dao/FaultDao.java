/*
 * Room queries over the fault_codes table: every row, or the row whose code column matches. Both
 * return LiveData that Room fills off the main thread.
 */
package com.vallelia.obd_fault_reader.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Query;

import com.vallelia.obd_fault_reader.model.FaultCode;

import java.util.List;

@Dao
public interface FaultDao {

    @Query("SELECT * FROM fault_codes")
    LiveData<List<FaultCode>> getAllFaults();

    /**
     * code is the primary key, so at most one row matches; the LiveData value is null when none
     * does.
     */
    @Query("SELECT * FROM fault_codes WHERE code = :code")
    LiveData<FaultCode> getFault(String code);
}
