/*
 * Robolectric tests of first-run onboarding: launch shows OnBoardActivity2, Proceed leads to
 * OnBoardActivity1, and Agree opens the menu and is remembered so that later launches skip ahead,
 * while Exit stores nothing. Each test gets a fresh application and storage, which the second test
 * relies on to see onboarding again.
 */
package com.vallelia.obd_fault_reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.obd.fault.reader.app.resources.R;
import com.vallelia.obd_fault_reader.activities.MenuActivity;
import com.vallelia.obd_fault_reader.activities.OnBoardActivity1;
import com.vallelia.obd_fault_reader.activities.OnBoardActivity2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void proceedThenAgreeOpensMenuAndLaterStartsSkipOnboarding() {
        Activity onboard2 = Screens.launch();
        assertEquals(OnBoardActivity2.class, onboard2.getClass());
        onboard2.findViewById(R.id.btnProceed).performClick();
        assertTrue(onboard2.isFinishing());
        Activity onboard1 = Screens.next(onboard2);
        assertEquals(OnBoardActivity1.class, onboard1.getClass());

        onboard1.findViewById(R.id.btnAgree).performClick();
        Intent menu = shadowOf(onboard1).getNextStartedActivity();
        assertEquals(MenuActivity.class.getName(), menu.getComponent().getClassName());
        // The flags must match exactly: the menu starts a new task with the old one cleared, so
        // Back can't return to onboarding.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, menu.getFlags());

        // A second launch in the same test reads the stored agreement: the launcher screen
        // finishes and forwards to the menu.
        Activity later = Screens.launch();
        assertTrue(later.isFinishing());
        assertEquals(MenuActivity.class, Screens.next(later).getClass());
    }

    @Test
    public void exitClosesOnboardingWithoutStoringTheFlag() {
        Activity onboard2 = Screens.launch();
        onboard2.findViewById(R.id.btnProceed).performClick();
        Activity onboard1 = Screens.next(onboard2);
        onboard1.findViewById(R.id.tvExit).performClick();
        assertTrue(onboard1.isFinishing());
        assertNull(shadowOf(onboard1).getNextStartedActivity());

        Activity again = Screens.launch();
        // The screen not finishing, and onboarding showing again, shows that no agreement was
        // stored.
        assertFalse(again.isFinishing());
        assertEquals(OnBoardActivity2.class, again.getClass());
    }
}
