/*
 * Holds the Bluetooth link to the OBD adapter in static fields that every screen sees.
 * getBluetoothState fills adapter, which getPairedDevices then needs. connectSocket opens an
 * RFCOMM socket and records the device, and the caller stores the returned socket in socket.
 * ObdReadTask runs off the main thread on that socket: it sends the set-up commands, then the
 * trouble-code request, and passes either the code text to MainActivity or a numbered failure to
 * the handler. A BluetoothHelper must be constructed before a read so the task has a handler and a
 * context to report to.
 */
package com.vallelia.obd_fault_reader.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.github.pires.obd.commands.control.TroubleCodesCommand;
import com.github.pires.obd.commands.protocol.EchoOffCommand;
import com.github.pires.obd.commands.protocol.LineFeedOffCommand;
import com.github.pires.obd.commands.protocol.SelectProtocolCommand;
import com.github.pires.obd.commands.protocol.TimeoutCommand;
import com.github.pires.obd.enums.ObdProtocols;
import com.github.pires.obd.exceptions.MisunderstoodCommandException;
import com.github.pires.obd.exceptions.NoDataException;
import com.github.pires.obd.exceptions.UnableToConnectException;
import com.vallelia.obd_fault_reader.activities.MainActivity;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Set;
import java.util.UUID;

/**
 * The link to the ELM327 adapter. Its state is static, so the connection screen connects the socket
 * and the main screen reads fault codes through it.
 */
public class BluetoothHelper {

    private static final String TAG = BluetoothHelper.class.getSimpleName();
    // The serial port profile that ELM327 adapters offer.
    private static final UUID SERIAL_PORT_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * Null until getBluetoothState runs; getPairedDevices calls it without a check, so that call
     * must come first.
     */
    public static BluetoothAdapter adapter;
    /**
     * Assigned by callers from connectSocket's result; ObdReadTask reads it but never closes or
     * replaces it.
     */
    public static BluetoothSocket socket;
    public static BluetoothDevice connectedDevice;
    public static boolean bluetoothEnabled;

    // Set by the main screen: where the read's failures and codes go.
    private static Handler messageHandler;
    /**
     * onPostExecute casts this to MainActivity, so the helper must be built with that activity as
     * its context before a read.
     */
    private static Context context;

    /**
     * Overwrites the static handler and context, so the latest construction decides where every
     * later read reports.
     */
    public BluetoothHelper(Handler handler, Context context) {
        messageHandler = handler;
        BluetoothHelper.context = context;
    }

    /**
     * -1 when the device has no Bluetooth, 0 when it is off, 1 when it is on.
     */
    public static int getBluetoothState() {
        // Also refreshes the static adapter as a side effect, each time it is called.
        adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return -1;
        }
        return adapter.isEnabled() ? 1 : 0;
    }

    public static boolean isConnected() {
        return socket != null && socket.isConnected();
    }

    @SuppressLint("MissingPermission")
    public static BluetoothSocket connectSocket(BluetoothDevice device) throws IOException {
        BluetoothSocket newSocket = device.createRfcommSocketToServiceRecord(SERIAL_PORT_UUID);
        // connect blocks until the link is up or fails; on IOException connectedDevice keeps its
        // previous value, because it is set only after this returns.
        newSocket.connect();
        connectedDevice = device;
        return newSocket;
    }

    @SuppressLint("MissingPermission")
    public static Set<BluetoothDevice> getPairedDevices() {
        return adapter.getBondedDevices();
    }

    /**
     * Sets the adapter up and reads the stored codes (OBD-II mode 03). The codes, one per line, go to
     * MainActivity.showFaultCodes; "OK" when the car stores none. Failures go to the handler.
     */
    public static class ObdReadTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            // Code 0: no socket or no recorded device. This is checked before isConnected so a
            // null socket is never dereferenced.
            if (socket == null || connectedDevice == null) {
                return report(0);
            }
            if (!socket.isConnected()) {
                // Code 1: a socket exists but its link has dropped.
                return report(1);
            }
            try {
                InputStream in = socket.getInputStream();
                OutputStream out = socket.getOutputStream();
                // Each command writes its request and reads its reply before the next one starts,
                // so echo and line feeds are off before the trouble-code reply is parsed.
                new EchoOffCommand().run(in, out);
                new LineFeedOffCommand().run(in, out);
                new TimeoutCommand(125).run(in, out);
                new SelectProtocolCommand(ObdProtocols.AUTO).run(in, out);
                TroubleCodesCommand troubleCodes = new TroubleCodesCommand();
                troubleCodes.run(in, out);
                String codes = troubleCodes.getFormattedResult();
                // An empty formatted result means the car stores no codes: code 15 goes to the
                // handler, and "OK" is still returned so showFaultCodes runs.
                if (codes.isEmpty()) {
                    report(15);
                    return "OK";
                }
                return codes;
            } catch (NoDataException e) {
                return report(3);
            } catch (MisunderstoodCommandException e) {
                return report(14);
            } catch (UnableToConnectException e) {
                return report(12);
            } catch (IOException e) {
                return report(11);
            } catch (InterruptedException e) {
                return report(13);
            } catch (Exception e) {
                // Only unexpected errors are logged; they all become code 10.
                Log.e(TAG, "Reading fault codes failed", e);
                return report(10);
            }
        }

        /**
         * Sends the code as an empty message's what and returns null, so a failure path both
         * notifies the handler and makes onPostExecute skip the screen update.
         */
        private static String report(int code) {
            messageHandler.sendEmptyMessage(code);
            return null;
        }

        @Override
        protected void onPostExecute(String codes) {
            // Runs on the main thread, so the activity can be touched here; null means the handler
            // already got the failure.
            if (codes != null) {
                ((MainActivity) context).showFaultCodes(codes);
            }
        }
    }
}
