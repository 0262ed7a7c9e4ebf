/*
 * Gives callers access to stored fault codes through the app's shared database: the constructor
 * gets the database instance and its fault DAO, and each lookup is passed to that DAO, returning
 * observable LiveData.
 */
package com.vallelia.obd_fault_reader.repository;

import android.app.Application;

import androidx.lifecycle.LiveData;

import com.vallelia.obd_fault_reader.dao.FaultDao;
import com.vallelia.obd_fault_reader.database.AppDatabase;
import com.vallelia.obd_fault_reader.model.FaultCode;

import java.util.List;

public class FaultRepository {

    private AppDatabase database;
    private FaultDao dao;
    private LiveData<List<FaultCode>> allFaults;


    public FaultRepository(Application application) {
        database = AppDatabase.getInstance(application);
        dao = database.faultDao();
        allFaults = dao.getAllFaults();
    }

    /**
     * Passes the given code string straight to the DAO, with no check or change.
     */
    public LiveData<FaultCode> findFault(String fault) {
        return dao.getFault(fault);
    }

}
