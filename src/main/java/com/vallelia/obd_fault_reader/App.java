package com.vallelia.obd_fault_reader;

import android.content.Context;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.google.firebase.FirebaseApp;
import com.vallelia.obd_fault_reader.util.AdsManager;

public class App extends MultiDexApplication {

	private static Context appContext;

	public static Context getAppContext() {

		return appContext;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned first so FirebaseApp.initializeApp receives a non-null context; getAppContext() returns
		// null until this line runs.
		appContext = this;
		AdsManager.getInstance();
		MultiDex.install(this);
		FirebaseApp.initializeApp(appContext);
	}

}
