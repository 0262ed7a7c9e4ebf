/*
 * A screen for picking a paired Bluetooth device and opening a socket to it; the results go into
 * BluetoothHelper's static fields for later screens. onCreate binds the views, registers two
 * broadcast receivers and checks the adapter state. When Bluetooth is on, that check loads the
 * paired devices into a searchable dialog, and picking a row there sets selectedAddress. The
 * connect button then runs ConnectTask off the UI thread, which stores the socket and, on success,
 * opens MainActivity. The receivers keep bluetoothEnabled and connectedDevice in step with system
 * broadcasts while the screen exists.
 */
package com.vallelia.obd_fault_reader.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ax.obd.car.scanner.bluetooth.R;
import com.google.android.gms.ads.AdView;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.vallelia.obd_fault_reader.util.AdsManager;
import com.vallelia.obd_fault_reader.bluetooth.BluetoothHelper;
import com.vallelia.obd_fault_reader.util.ToastHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public final class BluetoothConnectionActivity extends OpenSettingsActivity {

	protected final String TAG = BluetoothConnectionActivity.class.getSimpleName();
	private ImageView settingsButton;
	private TextView connectionMsg;
	private TextView pairedSpinnerText;
	private Button connectButton;
	private Button pairedButton;
	/**
	 * MAC address of the device picked in the dialog; it stays null until a row is chosen, and
	 * onConnectClick refuses to connect while it is null.
	 */
	private String selectedAddress;
	private KProgressHUD progressHud;
	/**
	 * Rebuilt on each loadPairedDevices call, so it always reflects the paired set read at that
	 * moment; it is null until Bluetooth is first found on.
	 */
	private Dialog pairedDialog;
	private ImageView connectionIcon;
	private AdView adView;
	private RelativeLayout spinnerLayout;
	private ImageView backButton;

	/**
	 * Keeps BluetoothHelper.bluetoothEnabled in step with the adapter. Switching on reloads the paired
	 * devices; switching off clears connectedDevice.
	 */
	private BroadcastReceiver stateReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();

			if (action != null && action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {

				// Defaults to ERROR when the extra is absent; that value and the transitional
				// TURNING_ON and TURNING_OFF states fall through the switch untouched.
				final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
				switch (state) {
					case BluetoothAdapter.STATE_ON:


						ToastHelper.showToast("Bluetooth Enabled! Getting Paired Devices", 1);
						loadPairedDevices();
						BluetoothHelper.bluetoothEnabled = true;

						break;

					case BluetoothAdapter.STATE_OFF:

						ToastHelper.showToast("Please Turn On Bluetooth! To connect to OBD", 2);
						BluetoothHelper.connectedDevice = null;
						BluetoothHelper.bluetoothEnabled = false;

						break;
				}
			}
		}
	};
	/**
	 * Records the device from the latest ACL_CONNECTED broadcast as connectedDevice. Any
	 * ACL_DISCONNECTED clears it, whichever device the broadcast names.
	 */
	private BroadcastReceiver aclReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();

			if (action != null && action.equals(BluetoothDevice.ACTION_ACL_CONNECTED)) {

				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				BluetoothHelper.connectedDevice = device;
			}

			if (action != null && action.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {
				BluetoothHelper.connectedDevice = null;
			}
		}
	};

	/**
	 * Rows show the names in items, and the search field filters them. A click resolves the device
	 * that the clicked row names.
	 */
	private Dialog createPairedDialog(List<String> items, final Set deviceSet) {

		View dialogView = getLayoutInflater().inflate(R.layout.dialog_spinner, null);

		final TextView cancelView = dialogView.findViewById(R.id.tv_cancel);
		final EditText searchField = dialogView.findViewById(R.id.et_search);
		final ListView devicesList = dialogView.findViewById(R.id.lv_paired_devices);

		final ArrayAdapter adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, items);
		devicesList.setAdapter(adapter);

		Dialog popUp = new Dialog(this, R.style.DialogAnimations_SmileWindow);
		popUp.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		popUp.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		popUp.setContentView(dialogView);
		popUp.setCancelable(false);

		searchField.addTextChangedListener(new TextWatcher() {

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			public void afterTextChanged(Editable s) {

				// Filters on the whole current text after every edit, so clearing the field
				// restores the full list.
				adapter.getFilter().filter(searchField.getText().toString());
			}
		});

		// Passing deviceSet lets the click map a row's name back to a BluetoothDevice, because the
		// adapter holds only names.
		devicesList.setOnItemClickListener((parent, view, position, id) -> onDeviceSelected(deviceSet, popUp, parent, view, position, id));

		cancelView.setOnClickListener((v) -> dismissDialog(popUp, v));
		return popUp;

	}

	private static void dismissDialog(Dialog dialog, View view) {
		dialog.dismiss();
	}

	private void onBackClick(View view) {
		onBackPressed();
	}

	@SuppressLint("MissingPermission")
	private void onDeviceSelected(Set deviceSet, Dialog popUp, AdapterView parent, View view, int position, long id) {
		// The position is the row's place in the filtered list, so the row's own name picks the
		// device.
		Object name = parent.getItemAtPosition(position);
		// When two paired devices share a name, the first one the set yields is chosen. If no name
		// matches, selectedAddress keeps its previous value, but the dialog still closes.
		for (Object item : deviceSet) {
			BluetoothDevice device = (BluetoothDevice) item;
			if (Objects.equals(name, device.getName())) {
				selectedAddress = device.getAddress();
				pairedSpinnerText.setText(device.getName());
				break;
			}
		}
		popUp.dismiss();
	}

	private void onSettingsClick(View view) {
		openSettings();
	}

	private void onOpenSettingsClick(View view) {
		Intent intent = new Intent();
		intent.setAction(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS);
		startActivity(intent);
	}

	/**
	 * The dialog is shown only if it exists and is hidden. If none was built yet, re-checking the
	 * state can build one, or ask the user to turn Bluetooth on.
	 */
	private void onSpinnerClick(View view) {
		if (pairedDialog != null && !pairedDialog.isShowing()) {
			pairedDialog.show();
		} else {
			checkBluetoothState();
		}
	}

	private void onConnectClick(View view) {

		// Both buttons stay disabled during an attempt. The early return below leaves re-enabling
		// them to ConnectTask's failure handlers; on success the screen moves on instead.
		connectButton.setEnabled(false);
		pairedButton.setEnabled(false);

		if (BluetoothHelper.bluetoothEnabled) {
			String msg = "";
			if (selectedAddress != null) {
				if (!BluetoothHelper.isConnected()) {
					progressHud.show();
					// The socket work runs in the task's background thread; the progress HUD
					// blocks input until onPostExecute hides it.
					new ConnectTask().execute();
					return;
				} else {
					msg = "Already Connected To Other Device";
				}
			} else {
				msg = "Device is not selected";
			}

			ToastHelper.showToast(msg, 2);
			connectionIcon.setImageResource(R.drawable.connection_failed_bluetooth);
			connectionMsg.setText("Not Connected");
		} else {
			ToastHelper.showToast("Please Enable Bluetooth", 2);
			checkBluetoothState();

		}

		connectButton.setEnabled(true);
		pairedButton.setEnabled(true);
	}

	protected class ConnectTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {

			// selectedAddress is non-null here, because onConnectClick only starts the task after
			// checking it.
			BluetoothDevice device = BluetoothHelper.adapter.getRemoteDevice(selectedAddress);

			try {
				Log.d(TAG, "Starting service..");
				Log.d(TAG, "Stopping Bluetooth discovery.");
				BluetoothHelper.adapter.cancelDiscovery();

				Log.d(TAG, "Starting OBD connection..");

				// A null socket and a thrown exception are both failures, but they show different
				// messages. Both clear connectedDevice so no stale device stays recorded.
				BluetoothSocket socket = BluetoothHelper.connectSocket(device);
				if (socket != null) {
					BluetoothHelper.socket = socket;
					return true;
				} else {
					BluetoothHelper.connectedDevice = null;
					runOnUiThread(this::showConnectError);
				}
			} catch (Exception e) {

				Log.e(TAG, "Exception " + e);
				BluetoothHelper.connectedDevice = null;
				runOnUiThread(this::showFailure);
			}

			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			// onPostExecute already runs on the UI thread, so these posted actions run there as
			// well.
			runOnUiThread(this::hideProgress);
			if (result) {
				runOnUiThread(this::showConnected);
				// Waits 1000 ms before starting MainActivity and finishing this screen, and the
				// Connected state stays visible meanwhile.
				new Handler().postDelayed(this::navigateToMain, 1000L);
			}
		}

		private void showConnected() {
			ToastHelper.showToast("Connected", 1);
			connectionIcon.setImageResource(R.drawable.connection_success_bluetooth);
			connectionMsg.setText("Connected");
		}

		private void hideProgress() {
			progressHud.dismiss();
		}

		private void navigateToMain() {
			startActivity(new Intent(BluetoothConnectionActivity.this, MainActivity.class));
			finish();
		}

		private void showFailure() {
			connectionIcon.setImageResource(R.drawable.connection_failed_bluetooth);
			connectionMsg.setText("Failure");
			connectButton.setEnabled(true);
			pairedButton.setEnabled(true);
		}


		private void showConnectError() {
			ToastHelper.showToast("Couldn't Connect To Current Device", 0);
			connectionIcon.setImageResource(R.drawable.connection_failed_bluetooth);
			connectionMsg.setText("Failure");
			connectButton.setEnabled(true);
			pairedButton.setEnabled(true);
		}

	}

	/**
	 * Not cancellable, so only hideProgress removes it once the task ends.
	 */
	private KProgressHUD createProgressHud() {
		return new KProgressHUD(this)
			.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
			.setLabel("Connecting ...")
			.setDetailsLabel("Please Wait ...")
			.setCancellable(false)
			.setAnimationSpeed(2)
			.setDimAmount(0.5f);
	}

	private void bindViews() {
		adView = findViewById(R.id.adView);
		backButton = findViewById(R.id.iv_back);
		spinnerLayout = findViewById(R.id.rl_spinner);
		settingsButton = findViewById(R.id.iv_settings);
		connectButton = findViewById(R.id.btn_connect);
		pairedButton = findViewById(R.id.btn_get_paired);
		connectionIcon = findViewById(R.id.iv_connection);
		connectionMsg = findViewById(R.id.tv_connection_msg);
		pairedSpinnerText = findViewById(R.id.spinner_paired_devices);
	}

	private void initProgressHud() {
		progressHud = createProgressHud();
	}

	private void registerReceivers() {

		IntentFilter stateFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
		registerReceiver(stateReceiver, stateFilter);

		IntentFilter aclFilter = new IntentFilter(BluetoothDevice.ACTION_ACL_CONNECTED);
		aclFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
		registerReceiver(aclReceiver, aclFilter);
	}

	@SuppressLint("MissingPermission")
	private void setListeners() {

		connectButton.setOnClickListener(this::onConnectClick);
		spinnerLayout.setOnClickListener(this::onSpinnerClick);
		// This button opens the system Bluetooth settings screen, where devices are paired.
		pairedButton.setOnClickListener(this::onOpenSettingsClick);
		settingsButton.setOnClickListener(this::onSettingsClick);
		backButton.setOnClickListener(this::onBackClick);
	}

	private boolean checkBluetoothState() {
		String msg = "";
		// The state codes are handled as follows: -1 means no adapter support, 0 means switched
		// off, and any other value counts as on. It returns true only in the last case, which also
		// reloads the paired devices.
		switch (BluetoothHelper.getBluetoothState()) {
			case -1:
				BluetoothHelper.bluetoothEnabled = false;
				Log.d(TAG, "No BT support.");
				msg = "Bluetooth Not Supported Please Exit the Application";
				break;
			case 0:
				BluetoothHelper.bluetoothEnabled = false;
				Log.d(TAG, "Enabling bluetooth");
				// Once the user accepts, stateReceiver gets STATE_ON and loads the paired devices
				// itself.
				requestEnableBluetooth();
				msg = "Enabling Bluetooth! Please Wait ...";
				break;
			default:
				BluetoothHelper.bluetoothEnabled = true;
				loadPairedDevices();
				return true;
		}

		ToastHelper.showToast(msg, 2);
		return false;
	}

	private void requestEnableBluetooth() {

		startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 1234);
	}

	@SuppressLint("MissingPermission")
	private void loadPairedDevices() {

		// The names are listed in the set's iteration order, which is the order the dialog rows
		// show.
		List<String> items = new ArrayList<>();
		Set<BluetoothDevice> deviceSet = BluetoothHelper.getPairedDevices();
		for (BluetoothDevice device : deviceSet) {
			items.add(device.getName());
		}
		pairedDialog = createPairedDialog(items, deviceSet);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bluetooth_connection);

		bindViews();
		initProgressHud();
		// Receivers are registered before checkBluetoothState, so the STATE_ON broadcast after an
		// enable request is caught.
		registerReceivers();
		checkBluetoothState();
		setListeners();
		AdsManager.getInstance().loadBannerAd(adView);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the two receivers registered in onCreate, so that neither outlives the
		// activity.
		unregisterReceiver(stateReceiver);
		unregisterReceiver(aclReceiver);
	}


}
