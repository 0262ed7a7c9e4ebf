/*
 * Checks the Bluetooth read path under Robolectric. pairTwoDevices pairs a phone and an OBDII
 * device with Bluetooth on. A test then connects a socket to OBDII, attaches a scripted Elm327
 * that answers on it, and drives the screens by clicks. Screens.waitUntil polls until the
 * background read has posted its results, because ObdReadTask runs off the test thread.
 */
package com.vallelia.obd_fault_reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ax.obd.car.scanner.bluetooth.R;
import com.vallelia.obd_fault_reader.activities.BluetoothConnectionActivity;
import com.vallelia.obd_fault_reader.activities.FaultDetailsActivity;
import com.vallelia.obd_fault_reader.activities.MainActivity;
import com.vallelia.obd_fault_reader.bluetooth.BluetoothHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.LinkedHashSet;

import elm327.Elm327;

@RunWith(RobolectricTestRunner.class)
public class BluetoothReadTest {

    private BluetoothAdapter adapter;
    private BluetoothDevice elm;

    @Before
    public void pairTwoDevices() {
        // BluetoothHelper's fields are static and outlive one test; without this reset, an
        // unconnected test would see the previous test's socket.
        BluetoothHelper.socket = null;
        BluetoothHelper.connectedDevice = null;
        adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        elm = adapter.getRemoteDevice("00:1D:A5:68:98:8B");
        shadowOf(elm).setName("OBDII");
        BluetoothDevice phone = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(phone).setName("Phone");
        // The phone goes first in a LinkedHashSet, so iteration order is fixed; the pick test
        // relies on OBDII not being first.
        shadowOf(adapter).setBondedDevices(new LinkedHashSet<>(Arrays.asList(phone, elm)));
    }

    /**
     * The main screen after a fetch on an adapter connected as the connection screen leaves it. Here a
     * test connects one socket at most: Robolectric hands the same one out again.
     */
    private MainActivity fetchFrom(Elm327 device) throws Exception {
        // Stores the socket as the connection screen does. connectSocket also records
        // connectedDevice, which the read checks.
        BluetoothHelper.socket = BluetoothHelper.connectSocket(elm);
        // Attached before the fetch click, so the read finds a device answering on the socket.
        device.attach(BluetoothHelper.socket);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_get_faults).performClick();
        return main;
    }

    @Test
    public void pickConnectReadThenOpenDetails() throws Exception {
        BluetoothConnectionActivity connection = Robolectric.buildActivity(BluetoothConnectionActivity.class).setup().get();
        // Opens the paired-device dialog; its list and search field are then found in the latest
        // dialog.
        connection.findViewById(R.id.rl_spinner).performClick();
        ListView rows = ShadowDialog.getLatestDialog().findViewById(R.id.lv_paired_devices);
        // The adapter is not the first paired device, so its filtered row is not at its place in the set.
        assertEquals("Phone", BluetoothHelper.getPairedDevices().iterator().next().getName());
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_search)).setText("OBD");
        // Waits until the search leaves only the OBDII row, so position 0 is that row and not the
        // set's first device.
        Screens.waitUntil(() -> rows.getAdapter().getCount() == 1);
        rows.performItemClick(null, 0, 0);
        assertEquals("OBDII", ((TextView) connection.findViewById(R.id.spinner_paired_devices)).getText().toString());

        connection.findViewById(R.id.btn_connect).performClick();
        TextView message = connection.findViewById(R.id.tv_connection_msg);
        Screens.waitUntil(() -> message.getText().toString().equals("Connected"));
        // Once the screen shows Connected, BluetoothHelper.socket holds the new socket, and a
        // device holding two codes is attached to it.
        Elm327.holding("P0133", "P0300").attach(BluetoothHelper.socket);
        // The connection screen closes only after main-looper time passes; one second is enough
        // here.
        shadowOf(connection.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(connection.isFinishing());

        // Follows navigation to the activity the connection screen started.
        MainActivity main = (MainActivity) Screens.next(connection);
        Button fetch = main.findViewById(R.id.btn_get_faults);
        fetch.performClick();
        RecyclerView faults = main.findViewById(R.id.rv_faults);
        // Two codes give two rows. When the read ends, the button is enabled again and its label
        // becomes Get Details.
        Screens.waitUntil(() -> faults.getAdapter().getItemCount() == 2 && fetch.isEnabled());
        assertEquals("Get Details", fetch.getText().toString());
        // A second click on the same button opens the details screen, with the read codes in the
        // FAULTS extra in the order the device returned them.
        fetch.performClick();
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(FaultDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(Arrays.asList("P0133", "P0300"), details.getSerializableExtra("FAULTS"));
    }

    @Test
    public void connectNeedsAPickedDeviceAndBluetoothOn() {
        BluetoothConnectionActivity connection = Robolectric.buildActivity(BluetoothConnectionActivity.class).setup().get();
        // With no device chosen, the click only shows a toast and the button stays enabled.
        connection.findViewById(R.id.btn_connect).performClick();
        assertEquals("Device is not selected", ShadowToast.getTextOfLatestToast());
        assertTrue(connection.findViewById(R.id.btn_connect).isEnabled());

        // With Bluetooth off, a newly created connection screen asks the system to enable it, and
        // its connect button only shows a toast.
        shadowOf(adapter).setEnabled(false);
        BluetoothConnectionActivity off = Robolectric.buildActivity(BluetoothConnectionActivity.class).setup().get();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(off).getNextStartedActivity().getAction());
        off.findViewById(R.id.btn_connect).performClick();
        assertTrue(ShadowToast.showedToast("Please Enable Bluetooth"));

        // With Bluetooth off, the fetch shows no progress: the button stays enabled and the search
        // status stays hidden.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_get_faults).performClick();
        assertTrue(main.findViewById(R.id.btn_get_faults).isEnabled());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.tv_search_status).getVisibility());
    }

    @Test
    public void readReportsNoDeviceAndNoData() throws Exception {
        // With no socket, ObdReadTask reports code 0, which this screen shows as the no-device
        // text.
        MainActivity unconnected = Robolectric.buildActivity(MainActivity.class).setup().get();
        unconnected.findViewById(R.id.btn_get_faults).performClick();
        Screens.waitUntil(() -> unconnected.findViewById(R.id.btn_get_faults).isEnabled());
        assertEquals(unconnected.getString(R.string.text_bluetooth_no_device), ShadowToast.getTextOfLatestToast());

        // NO DATA from the device raises NoDataException, which becomes code 3 and the no-data
        // text.
        MainActivity noData = fetchFrom(Elm327.answeringNoData());
        Screens.waitUntil(() -> noData.findViewById(R.id.btn_get_faults).isEnabled());
        assertEquals(noData.getString(R.string.text_dtc_no_data), ShadowToast.getTextOfLatestToast());

    }

    @Test
    public void readOfACarWithNoStoredCodesEndsAllGood() throws Exception {
        // No stored codes: code 15 shows the no-errors toast, and "OK" reaches showFaultCodes as
        // one row. A second click then reads ALL GOOD instead of opening details.
        MainActivity clean = fetchFrom(Elm327.holding());
        Button fetch = clean.findViewById(R.id.btn_get_faults);
        RecyclerView faults = clean.findViewById(R.id.rv_faults);
        Screens.waitUntil(() -> fetch.getText().toString().equals("Get Details") && faults.getAdapter().getItemCount() == 1
                && fetch.isEnabled());
        assertEquals(clean.getString(R.string.text_no_errors), ShadowToast.getTextOfLatestToast());
        fetch.performClick();
        assertEquals("ALL GOOD", fetch.getText().toString());
    }
}
