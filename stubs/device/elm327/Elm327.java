/*
 * Stand-in for the car's ELM327 OBD-II Bluetooth adapter, a device that can't be had here. It answers
 * on the socket that Robolectric gives the app, as an ELM327 does: OK to the AT set-up commands, and to
 * mode 03 the stored codes that it was given, encoded as the car sends them (none: no stored codes),
 * or NO DATA when told so. Used by the tests and by the README's run of connecting and reading codes.
 */
package elm327;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

public class Elm327 {

    private static final String DTC_LETTERS = "PCBU";

    private final List<String> storedCodes;
    private final boolean noData;

    private Elm327(List<String> storedCodes, boolean noData) {
        this.storedCodes = storedCodes;
        this.noData = noData;
    }

    /** An adapter on a car that stores these codes, such as P0133. */
    public static Elm327 holding(String... codes) {
        return new Elm327(Arrays.asList(codes), false);
    }

    /** An adapter that answers NO DATA to mode 03. */
    public static Elm327 answeringNoData() {
        return new Elm327(Arrays.asList(), true);
    }

    /** Starts answering the commands that the app writes on this connected socket. */
    public void attach(BluetoothSocket socket) {
        InputStream commands = shadowOf(socket).getOutputStreamSink();
        OutputStream replies = shadowOf(socket).getInputStreamFeeder();
        Thread thread = new Thread(() -> serve(commands, replies), "elm327");
        thread.setDaemon(true);
        thread.start();
    }

    private void serve(InputStream commands, OutputStream replies) {
        StringBuilder command = new StringBuilder();
        while (true) {
            try {
                int c = commands.read();
                if (c < 0) {
                    return;
                }
                if (c != '\r') {
                    command.append((char) c);
                    continue;
                }
                // The command is never echoed before the reply, whereas a real ELM327 echoes each
                // command until it is sent ATE0.
                replies.write((answer(command.toString()) + "\r\r>").getBytes(StandardCharsets.US_ASCII));
                replies.flush();
                command.setLength(0);
            } catch (IOException e) {
                // The app's reading thread has ended: wait for the next one.
                try {
                    Thread.sleep(50);
                } catch (InterruptedException stop) {
                    return;
                }
            }
        }
    }

    private String answer(String command) {
        String cmd = command.replace(" ", "").toUpperCase();
        if (cmd.startsWith("AT")) {
            // Every AT command gets OK here, while a real ELM327 answers ATZ and ATI with its
            // identification string instead.
            return "OK";
        }
        if (cmd.equals("03")) {
            return noData ? "NO DATA" : encode();
        }
        return "?";
    }

    /** Mode 03 reply lines: 43 and three codes of two bytes each, padded with 00 00. */
    private String encode() {
        StringBuilder reply = new StringBuilder();
        int i = 0;
        do {
            reply.append(reply.length() == 0 ? "43" : "\r43");
            for (int k = 0; k < 3; k++, i++) {
                String hex = "0000";
                if (i < storedCodes.size()) {
                    String code = storedCodes.get(i);
                    int high = DTC_LETTERS.indexOf(code.charAt(0)) << 2 | Character.digit(code.charAt(1), 16);
                    hex = Integer.toHexString(high) + code.substring(2);
                }
                reply.append(' ').append(hex, 0, 2).append(' ').append(hex, 2, 4);
            }
        } while (i < storedCodes.size());
        return reply.toString();
    }
}
