/*
 * Shows one tab for each fault code passed in the "FAULTS" intent extra. Each tab is a
 * FaultDetailFragment holding the code's name and description. The details are looked up through
 * FaultRepository, and each tab is added when its LiveData result arrives. Tabs therefore appear
 * in arrival order, and FaultPagerAdapter drops a repeated name.
 */
package com.vallelia.obd_fault_reader.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.ax.obd.car.scanner.bluetooth.R;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.vallelia.obd_fault_reader.adapters.FaultPagerAdapter;
import com.vallelia.obd_fault_reader.fragment.FaultDetailFragment;
import com.vallelia.obd_fault_reader.util.AdsManager;
import com.vallelia.obd_fault_reader.model.FaultCode;
import com.vallelia.obd_fault_reader.repository.FaultRepository;

import java.util.ArrayList;
import java.util.List;

public class FaultDetailsActivity extends OpenSettingsActivity {

	private final String TAG = FaultDetailsActivity.class.getSimpleName();
	private FaultPagerAdapter pagerAdapter;
	private TabLayout tabLayout;
	private ViewPager viewPager;
	private ImageView backButton;
	private ImageView settingsButton;
	private FaultRepository repository;
	private AdView adView;

	/**
	 * Starts empty, so an intent without the extra yields a screen with no tabs.
	 */
	private List<String> faultCodes = new ArrayList<>();

	private void onBackClick(View view) {
		onBackPressed();
	}

	private void addFaultTab(FaultCode code) {

		// A lookup result can be null, and such codes get no tab.
		if (code != null) {
			pagerAdapter.addFragment(FaultDetailFragment.newInstance(code.getName(), code.getDescription()), code.getName());
		}
	}

	private void addFaultTabs(List<String> faultCodes) {

		for (String code : faultCodes) {
			// Each lookup is observed for this activity's lifecycle. Any later emission calls
			// addFaultTab again, but the adapter ignores a name it already holds.
			repository.findFault(code).observe(this, this::addFaultTab);
		}
	}

	private void onSettingsClick(View view) {
		openSettings();
	}

	private void initAdapters() {
		pagerAdapter = new FaultPagerAdapter(getSupportFragmentManager());
		repository = new FaultRepository(getApplication());
	}

	private void bindViews() {
		adView = findViewById(R.id.adView);
		backButton = findViewById(R.id.iv_back);
		settingsButton = findViewById(R.id.iv_settings);

		tabLayout = findViewById(R.id.tab_layout_faults);
		viewPager = findViewById(R.id.viewpager_faults);
	}

	private void setListeners() {
		settingsButton.setOnClickListener(this::onSettingsClick);
		backButton.setOnClickListener(this::onBackClick);
	}

	private void setupTabs() {
		viewPager.setAdapter(pagerAdapter);
		tabLayout.setupWithViewPager(viewPager);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fault_details);

		if (getIntent() != null && getIntent().getSerializableExtra("FAULTS") != null) {
			// This unchecked cast assumes the extra was put as a serializable List<String>.
			faultCodes = (List<String>) getIntent().getSerializableExtra("FAULTS");
		}

		bindViews();
		// Must come before setupTabs and addFaultTabs, which both use pagerAdapter and repository.
		initAdapters();
		setListeners();
		setupTabs();
		addFaultTabs(faultCodes);
		AdsManager.getInstance().loadBannerAd(adView);
	}
}
