/*
 * Drives the MoreActivity settings screen under Robolectric against a fresh Core that holds one
 * account. One test flips the switches, saves an access number, then reads the shared-preference
 * files directly to check what was stored. The other taps logout and confirms the dialog. It then
 * checks that the account, its auth info and the stored phone are gone, and that a Splashscreen
 * built from the restart intent now routes to the connection assistant.
 */
package com.melnelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;

import com.melnelia.activities.MoreActivity;
import com.melnelia.activities.Splashscreen;
import com.melnelia.assistant.GenericConnectionAssistantActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.Core;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsLogoutTest {
    private Core core;
    private MoreActivity activity;

    @Before
    public void setUp() {
        core = CallingTestSupport.freshCore();
        // The account is added before the activity is built, so it already exists in the core when
        // the activity's setup runs.
        CallingTestSupport.addAccount(core, "4712345678");
        activity = Robolectric.buildActivity(MoreActivity.class).setup().get();
        // Runs whatever setup posted to the main looper before any test touches the views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void settingsStoreTheSwitchesAndAccessNumberWhereHistoryReadsThem() {
        activity.findViewById(R.id.switch_wifi).performClick();
        activity.findViewById(R.id.switch_access_number).performClick();
        // A second click on the same switch leaves it OFF, the value asserted below, while the
        // single wifi click leaves that one ON.
        activity.findViewById(R.id.switch_access_number).performClick();
        ((EditText) activity.findViewById(R.id.edt_access_number)).setText(" 100 ");
        activity.findViewById(R.id.btn_save_access_number).performClick();

        SharedPreferences switches = activity.getSharedPreferences("switch_condition", Context.MODE_PRIVATE);
        assertEquals("ON", switches.getString("wifi_condition", ""));
        assertEquals("OFF", switches.getString("accessnumber_condition", ""));
        assertEquals("100", activity.getSharedPreferences("access_number", Context.MODE_PRIVATE)
                .getString("accessNumber", ""));
    }

    @Test
    public void logoutRemovesTheAccountAndRestartsAtTheAssistant() {
        // Seeds the stored phone so the test can check that logout clears it.
        activity.getSharedPreferences("user_data", Context.MODE_PRIVATE).edit().putString("phone", "4712345678").commit();

        activity.findViewById(R.id.settings_logout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_yes_button).performClick();

        assertFalse(dialog.isShowing());
        assertEquals(0, core.getProxyConfigList().length);
        assertEquals(0, core.getAuthInfoList().length);
        assertNull(activity.getSharedPreferences("user_data", Context.MODE_PRIVATE).getString("phone", null));
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(Splashscreen.class.getName(), restart.getComponent().getClassName());
        // Building Splashscreen from the restart intent shows where it goes now that the core
        // holds no account: the assistant, the same as a first launch.
        Splashscreen splash = Robolectric.buildActivity(Splashscreen.class, restart).setup().get();
        assertEquals(GenericConnectionAssistantActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
