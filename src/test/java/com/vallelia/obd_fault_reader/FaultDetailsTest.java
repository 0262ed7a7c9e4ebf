/*
 * Opens the details screen with a code list that holds a duplicate and an unknown code. It checks
 * that there is one tab per distinct code found in the database, in whichever order the lookups
 * finish, and that the shown page's description belongs to its code. A screen started without the
 * extra must show no tabs.
 */
package com.vallelia.obd_fault_reader;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.ax.obd.car.scanner.bluetooth.R;
import com.google.android.material.tabs.TabLayout;
import com.vallelia.obd_fault_reader.activities.FaultDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class FaultDetailsTest {

    @Test
    public void oneTabPerKnownCodeWithItsDescription() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FaultDetailsActivity.class)
                .putExtra("FAULTS", new ArrayList<>(Arrays.asList("P0133", "P0300", "P0133", "X9999")));
        FaultDetailsActivity details = Robolectric.buildActivity(FaultDetailsActivity.class, intent).setup().get();
        TabLayout tabs = details.findViewById(R.id.tab_layout_faults);
        // Waits for both the tabs and the first page's views, since the database reads finish off
        // the main thread.
        Screens.waitUntil(() -> tabs.getTabCount() == 2 && details.findViewById(R.id.tv_fault_description) != null);
        // The lookups run in parallel, so the tabs come in either order.
        assertEquals(new HashSet<>(Arrays.asList("P0133", "P0300")),
                new HashSet<>(Arrays.asList(tabs.getTabAt(0).getText().toString(), tabs.getTabAt(1).getText().toString())));
        String shown = ((TextView) details.findViewById(R.id.tv_fault_name)).getText().toString();
        assertEquals(shown.equals("P0133") ? "O2 Sensor Circuit Slow Response (Bank 1 Sensor 1)" : "Random/Multiple Cylinder Misfire Detected",
                ((TextView) details.findViewById(R.id.tv_fault_description)).getText().toString());

        // With no FAULTS extra, the screen must still open and show zero tabs.
        FaultDetailsActivity empty = Robolectric.buildActivity(FaultDetailsActivity.class).setup().get();
        assertEquals(0, ((TabLayout) empty.findViewById(R.id.tab_layout_faults)).getTabCount());
    }
}
