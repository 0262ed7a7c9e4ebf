/*
 * Shows a fixed list of dashboard warning lights, each with a title, a description and an icon, in
 * a vertical RecyclerView under a banner ad. onCreate runs a fixed sequence: it looks up the
 * views, creates the adapter and layout manager, attaches the click handlers, pushes the ten
 * entries into the adapter, and only then attaches the adapter to the list. The back and settings
 * icons hand off to onBackPressed and the inherited openSettings, so the screen keeps no state
 * beyond its views and adapter.
 */
package com.vallelia.obd_fault_reader.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ax.obd.car.scanner.bluetooth.R;
import com.google.android.gms.ads.AdView;
import com.vallelia.obd_fault_reader.adapters.LightDescriptionAdapter;
import com.vallelia.obd_fault_reader.util.AdsManager;
import com.vallelia.obd_fault_reader.models.FaultItem;

public class LightDetailsActivity extends OpenSettingsActivity {
    private AdView adView;
    private ImageView backButton, settingsButton;
    private RecyclerView lightsList;
    private final String logTag = LightDetailsActivity.class.getSimpleName();

    private LightDescriptionAdapter adapter;
    private LinearLayoutManager layoutManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_light_details);

        // bindViews has to run first, because setupListeners and setupRecyclerView both
        // dereference the views it assigns; running either of them earlier would throw a
        // NullPointerException.
        bindViews();
        initObjects();
        setupListeners();
        // loadLights needs the adapter built in initObjects. The entries are already in the
        // adapter when setupRecyclerView attaches it, so the first layout pass draws the full
        // list.
        loadLights();
        setupRecyclerView();
        // The banner is requested last, after the content is in place, through the shared
        // AdsManager instance.
        AdsManager.getInstance().loadBannerAd(adView);
    }

    private void bindViews() {
        adView = findViewById(R.id.adView);
        backButton = findViewById(R.id.iv_back);
        settingsButton = findViewById(R.id.iv_settings);
        lightsList = findViewById(R.id.rv_lights);
    }

    private void initObjects() {
        // Starts empty; loadLights fills it before the list is attached.
        adapter = new LightDescriptionAdapter();
        // The default LinearLayoutManager lays the entries out vertically, one per row.
        layoutManager = new LinearLayoutManager(this);
    }

    private void setupListeners() {
        settingsButton.setOnClickListener(this::onSettingsClick);
        backButton.setOnClickListener(this::onBackClick);
    }

    private void setupRecyclerView() {
        lightsList.setLayoutManager(layoutManager);
        lightsList.setAdapter(adapter);
    }

    /**
     * The entries are hard-coded: ten addLight calls, each passing a display title, a description
     * paragraph and a drawable resource id, in the order written. Adding a light means adding one
     * more call here, since nothing is read from the vehicle or from resources.
     */
    private void loadLights() {
        adapter.addLight(new FaultItem("Check Engine Light", "The Engine/Check engine light means that there is a problem with your engine. This light appears when there is a trouble code stored in your engine control unit. You can find this sign in a lot of different shapes like “Check Engine” and other informational texts.", R.drawable.ic_engine));
        adapter.addLight(new FaultItem("Service Engine Soon Light", "This warning light can have a lot of different meanings depending on which car model you have. In most car models, it says that there is a minor problem with your engine. In some cars, it’s just a warning light that is telling you it’s time for scheduled service (like oil replacement, spark plug replacement, etc.).", R.drawable.ic_service));
        adapter.addLight(new FaultItem("Battery / Alternator Charging light", "This light indicates that a low voltage is detected. This light should be ON when you are just standing on ignition, but if this light appears when you are idling or driving, It means that the alternator is not charging your car battery properly and your vehicle may stop suddenly.", R.drawable.ic_battery));
        adapter.addLight(new FaultItem("Airbag/SRS Light", "This light means that there is a problem with your Airbag / SRS control system. When this light is ON – the airbag control system is completely disabled, and you won’t have any airbags saving you in an accident. That’s why I always recommend fixing this problem as fast as possible", R.drawable.ic_air_bag));
        adapter.addLight(new FaultItem("Seatbelt Unlocked Warning Symbol", "This means that one or several seat belts are not fitted correctly in one of the car seats.", R.drawable.ic_seat_belt));
        adapter.addLight(new FaultItem("Coolant Temperature Warning Light", " This warning lights can mean two different things. Either that the coolant level is low or that the coolant temperature is too high and the car is about to overheat.", R.drawable.ic_cool_temp));
        adapter.addLight(new FaultItem("Oil Pressure Warning Light", "This warning light means that there is low oil pressure in your car’s engine. If you notice this warning light on your car, you should turn off your car’s engine as fast as possible. Low oil pressure can cause serious damages to your engine, and you may have to do a whole engine replacement.", R.drawable.ic_oil_pressure));
        adapter.addLight(new FaultItem("Oil Level/Temperature Warning Light", "When the oil can is yellow, it usually does means that the oil level is low or the oil temperature is a bit high (Depending on the car model).", R.drawable.ic_oil_pressure_light));
        adapter.addLight(new FaultItem("Fog Lights Indicator Symbol", "This light indicates that the Fog Lights (Rear or Front, depending on the symbol) are turned ON.", R.drawable.ic_fog));
        adapter.addLight(new FaultItem("Fuel Level Indicator Light", "This light means that the fuel level in your fuel tank is low and it’s time to refill it.", R.drawable.ic_fuel));

    }

    /**
     * Both click handlers take the View only to match the OnClickListener signature and ignore it.
     */
    private void onBackClick(View v) {
        onBackPressed();
    }

    private void onSettingsClick(View v) {
        openSettings();
    }

}
