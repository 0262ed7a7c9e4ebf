/*
 * Runs the fault-code scan: a button starts an OBD read over Bluetooth, an icon circles the car
 * while the read runs, and the returned codes are revealed one line at a time in a list.
 * BluetoothHelper is built with messageHandler and this activity; status codes posted to the
 * handler stop the spinner and show a toast, and showFaultCodes receives the codes text. The fetch
 * button's label drives a three-step flow: scan, then "Get Details" to open FaultDetailsActivity
 * with the lines, or "ALL GOOD" to leave. The faults list is shared by the adapter and the details
 * screen.
 */
package com.vallelia.obd_fault_reader.activities;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ax.obd.car.scanner.bluetooth.R;
import com.google.android.gms.ads.AdView;
import com.vallelia.obd_fault_reader.adapters.FaultListAdapter;
import com.vallelia.obd_fault_reader.util.AdsManager;
import com.vallelia.obd_fault_reader.bluetooth.BluetoothHelper;
import com.vallelia.obd_fault_reader.util.ToastHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class MainActivity extends OpenSettingsActivity {
    private final String logTag = MainActivity.class.getSimpleName();
    private ImageView settingsButton, carImage, backButton, searchIcon;
    private TextView statusText;
    private CardView resultCard;
    private Button fetchButton;
    private AdView adView;
    private RecyclerView faultsList;
    /**
     * Holds the revealed code lines and is shared with faultAdapter. Changes go through addFault
     * so that the adapter is notified.
     */
    private List<String> faults;
    private FaultListAdapter faultAdapter;
    private LinearLayoutManager layoutManager;
    private BluetoothHelper obdConnector;
    private ValueAnimator spinnerAnimator;

    /**
     * Index of the next line for the reveal task in showFaultCodes. It is reset to 0 at each
     * reveal and incremented on every run of the task.
     */
    private int lineIndex = 0;



    /**
     * Every message from the Bluetooth helper ends the wait: whatever its code, the spinner stops
     * and the fetch button is enabled again.
     */
    private Handler messageHandler = new Handler(message -> {
        Log.d(logTag, "Message received on handler");
        String toastMessage = null;

        // Status codes posted by the Bluetooth helper
        switch (message.what) {
            // Each case picks a string resource. Codes 10 through 14 share the command-failure
            // text, and 11 to 14 append a suffix to it.
            case 0:
                toastMessage = getString(R.string.text_bluetooth_no_device);
                break;

            case 1:
                toastMessage = getString(R.string.text_bluetooth_error_connecting);
                break;

            case 10:
                toastMessage = getString(R.string.text_obd_command_failure);
                break;

            case 14:
                toastMessage = getString(R.string.text_obd_command_failure) + " MIS";
                break;

            case 13:
                toastMessage = getString(R.string.text_obd_command_failure) + " IE";
                break;

            case 12:
                toastMessage = getString(R.string.text_obd_command_failure) + " UTC";
                break;

            case 11:
                toastMessage = getString(R.string.text_obd_command_failure) + " IO";
                break;

            case 15:
                toastMessage = getString(R.string.text_no_errors);
                break;

            // Code 3 shows its toast here with toast type 2. The other codes go through the
            // shared toast call below with 0.
            case 3:
                ToastHelper.showToast(getString(R.string.text_dtc_no_data), 2);
                break;
        }

        // For code 3 and for any code not listed, toastMessage stays null, so no second toast
        // appears.
        if (toastMessage != null) ToastHelper.showToast(toastMessage, 0);

        spinnerAnimator.cancel();
        statusText.setVisibility(View.INVISIBLE);
        enableFetchButton();
        // Returning false lets the Handler's own handleMessage run as well, which does nothing for
        // a plain Handler.
        return false;
    });



    /**
     * Builds an endless integer sweep from 0 to 359 that restarts at 0 after each loop. With the
     * linear interpolator and the 3000 ms duration set in initObjects, the angle grows by about
     * 0.12 degrees per millisecond, so it is near 179 halfway through a loop.
     */
    private ValueAnimator createSpinnerAnimator(ImageView v, long duration) {
        ValueAnimator animator = ValueAnimator.ofInt(0, 359);
        animator.addUpdateListener(animation -> rotateIcon(v, animation));
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        return animator;
    }

    // Moves the icon along its circular constraint
    private static void rotateIcon(ImageView v, ValueAnimator animation) {
        // The value is an Integer because the animator is built with ofInt; this cast would fail
        // for a float animator.
        int value = (int)animation.getAnimatedValue();
        // searchIcon must sit in a ConstraintLayout with a circle constraint. Changing circleAngle
        // moves the icon around its anchor instead of spinning it in place, and setLayoutParams is
        // what triggers the relayout.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) v.getLayoutParams();
        params.circleAngle = value;
        v.setLayoutParams(params);
    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        bindViews();
        initObjects();
        setupRecyclerView();
        setupListeners();
        // Runs once at startup to set BluetoothHelper.bluetoothEnabled before the first fetch
        // click reads it.
        checkBluetooth();
        AdsManager.getInstance().loadBannerAd(adView);
    }

    private void bindViews() {
        carImage = findViewById(R.id.iv_car);
        adView = findViewById(R.id.adView);
        resultCard = findViewById(R.id.rv_card);
        searchIcon = findViewById(R.id.iv_searching);
        fetchButton = findViewById(R.id.btn_get_faults);
        statusText = findViewById(R.id.tv_search_status);
        settingsButton = findViewById(R.id.iv_settings);
        backButton = findViewById(R.id.iv_back);
        faultsList = findViewById(R.id.rv_faults);
    }

    private void initObjects() {
        // One full circle every 3 seconds.
        spinnerAnimator = createSpinnerAnimator(searchIcon, TimeUnit.SECONDS.toMillis(3));
        faults = new ArrayList<>();
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // The adapter gets the same list object that addFault appends to, so it sees new lines
        // after notifyDataSetChanged.
        faultAdapter = new FaultListAdapter(this, faults);
        // The helper reports its status codes through messageHandler.
        obdConnector = new BluetoothHelper(messageHandler, this);
    }

    private void setupListeners() {
        fetchButton.setOnClickListener(this::onFetchClick);
        settingsButton.setOnClickListener(this::onSettingsClick);
        backButton.setOnClickListener(this::onBackClick);
    }

    private void setupRecyclerView() {
        faultsList.setLayoutManager(layoutManager);
        faultsList.setAdapter(faultAdapter);
    }

    private void openFaultDetails() {
        Intent intent = new Intent(this, FaultDetailsActivity.class);
        // faults is the ArrayList created in initObjects, which implements Serializable, so the
        // cast holds. The lines travel under the "FAULTS" key.
        intent.putExtra("FAULTS", (Serializable) faults);
        startActivity(intent);
    }


    /**
     * Maps the state from BluetoothHelper.getBluetoothState onto the static bluetoothEnabled flag.
     * -1 and 0 clear the flag, and 0 also asks the user to turn Bluetooth on; any other value sets
     * it. Returns the flag's new value.
     */
    private boolean checkBluetooth() {
        String toastMessage;
        int state = BluetoothHelper.getBluetoothState();

        switch (state) {
            case -1:
                //If device not support bluetooth
                BluetoothHelper.bluetoothEnabled = false;
                Log.d(logTag, "No BT support.");
                toastMessage = "Bluetooth Not Supported Please Exit the Application";
                ToastHelper.showToast(toastMessage, 2);
                return false;

            case 0:
                BluetoothHelper.bluetoothEnabled = false;
                toastMessage = "Enabling Bluetooth! Please Wait ...";
                ToastHelper.showToast(toastMessage, 2);
                Log.d(logTag, "Enabling bluetooth");
                requestBluetoothEnable();
                return false;

            default:
                BluetoothHelper.bluetoothEnabled = true;
                toastMessage = "Bluetooth Enabled";
                ToastHelper.showToast(toastMessage, 1);
                return true;
        }
    }


    private void requestBluetoothEnable() {
        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // Shows the system prompt for enabling Bluetooth. The flag stays false, so the next fetch
        // click runs checkBluetooth again.
        startActivityForResult(intent, 1234);
    }




    private void onFetchClick(View v) {
        // Disabled until a handler message, the end of the code reveal or, with Bluetooth off, the
        // check below enables it again.
        fetchButton.setEnabled(false);
        // The label doubles as state. Once showResults has set "Get Details", a click re-enables
        // the button and then either relabels it "ALL GOOD" when the only line is "OK" or opens
        // the details screen. For example, lines ["OK"] give "ALL GOOD" and ["P0300"] open the
        // details.
        if (fetchButton.getText().equals("Get Details")) {
            enableFetchButton();
            if (faults.size()==1 && faults.get(0).equals("OK")) {
                fetchButton.setText("ALL GOOD");
            } else {
                openFaultDetails();
            }
            return;
        }
        // The button stays disabled here, which keeps the toast from repeating during the 600 ms
        // before goBack leaves the screen.
        if (fetchButton.getText().equals("ALL GOOD")) {
            ToastHelper.showToast("No Fault Found :)", 1);
            new Handler().postDelayed(this::goBack, 600);
            return;
        }

        statusText.setVisibility(View.VISIBLE);
        spinnerAnimator.start();

        // The read starts only when checkBluetooth has set the flag. Otherwise the check runs
        // again and the spinner, status text and button are put back at once.
        if (BluetoothHelper.bluetoothEnabled) new BluetoothHelper.ObdReadTask().execute();
        else {
            checkBluetooth();
            spinnerAnimator.cancel();
            statusText.setVisibility(View.INVISIBLE);
            enableFetchButton();
        }
    }

    private void enableFetchButton() {
        fetchButton.setEnabled(true);
    }



    @SuppressLint("SetTextI18n")
    private void showResults() {
        // Stops the spinner, hides the car, icon and status, and shows the result card. The
        // relabelled button sends the next click into the "Get Details" branch.
        searchIcon.clearAnimation();
        spinnerAnimator.cancel();
        carImage.setVisibility(View.GONE);
        searchIcon.setVisibility(View.GONE);
        statusText.setVisibility(View.GONE);
        resultCard.setVisibility(View.VISIBLE);
        fetchButton.setText("Get Details");
    }

    private void goBack() {
        onBackPressed();
    }

    /**
     * Takes the codes as one newline-separated string and posts showResults to the UI thread.
     * Lines are then added one by one: the first after 500 ms, each later one after a random 500
     * to 1000 ms, because nextInt(6) gives 0 to 5, plus 5, times 100. For "P0300\nP0171" two lines
     * are added, and the run after them re-enables the button. A null or empty string adds a
     * single notice line immediately.
     */
    @SuppressLint("SetTextI18n")
    public void showFaultCodes(String codes) {
        runOnUiThread(this::showResults);
        if (codes == null) codes = "";
        if (!codes.equals("")) {
            final String[] codeLines = codes.split("\\n");
            lineIndex = 0;
            Handler showIndividualCodeTask = new Handler();
            showIndividualCodeTask.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (lineIndex < codeLines.length) {
                        addFault(codeLines[lineIndex]);
                        // Keeps the newest line in view by scrolling to index faults.size()-1.
                        faultsList.smoothScrollToPosition(faults.size()-1);
                        int intervalPlus = new Random().nextInt(6)+5;
                        showIndividualCodeTask.postDelayed(this, intervalPlus*100);

                    } else {
                        enableFetchButton();
                        // The loop ends because this branch does not repost itself;
                        // removeCallbacks only drops any copy that is still pending.
                        showIndividualCodeTask.removeCallbacks(this);
                    }
                    // Runs in both branches, so after the final run the index is past
                    // codeLines.length.
                    lineIndex++;
                }
            }, 500);
        } else {
            enableFetchButton();
            addFault("No error codes received.");
        }
    }

    public void addFault(String message) {
        faults.add(message);
        faultAdapter.notifyDataSetChanged();
    }

    private void onSettingsClick(View v) {
        openSettings();
    }

    private void onBackClick(View v) {
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The animator repeats forever, so cancelling it here stops its updates to the icon once
        // the activity is gone.
        spinnerAnimator.cancel();
        super.onDestroy();
    }
}
