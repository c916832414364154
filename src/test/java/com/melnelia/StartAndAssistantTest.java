/*
 * Checks launch routing and the account assistant's login under Robolectric. launch builds an
 * activity, requires it to finish itself and returns the intent it started. The routing test uses
 * it to see that Splashscreen sends a core without accounts to the assistant and a core with one
 * to ContactsActivity. The assistant test picks countries through the search dialog with
 * pickCountry, then logs in against ApiStandIn. An empty number is flagged locally, and a wrong
 * password gives a toast and no account. The right password creates the SIP account, stores phone
 * and token, and opens the contacts screen.
 */
package com.melnelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melnelia.activities.Splashscreen;
import com.melnelia.assistant.GenericConnectionAssistantActivity;
import com.melnelia.contacts.ContactsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.Core;
import org.linphone.core.ProxyConfig;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartAndAssistantTest {
    private Core core;

    @Before
    public void setUp() {
        // Each test starts from the core that CallingTestSupport.freshCore returns, and the
        // routing test adds its account to this same instance.
        core = CallingTestSupport.freshCore();
    }

    private static Intent launch(Class<? extends Activity> activity) {
        Activity started = Robolectric.buildActivity(activity).setup().get();
        // The launched activity is expected to finish once it has started the next screen; if it
        // stays open, this assert fails before the intent is read.
        assertTrue(started.isFinishing());
        return shadowOf(started).getNextStartedActivity();
    }

    @Test
    public void launcherOpensTheAssistantWithoutAccountAndHomeWithOne() {
        assertEquals(GenericConnectionAssistantActivity.class.getName(),
                launch(Splashscreen.class).getComponent().getClassName());

        // With one account in the same core, a second launch is expected to go to the contacts
        // screen instead.
        CallingTestSupport.addAccount(core, "4712345678");
        assertEquals(ContactsActivity.class.getName(),
                launch(Splashscreen.class).getComponent().getClassName());
    }

    @Test
    public void assistantPicksASearchedCountryAndLogsInAtTheApi() throws Exception {
        GenericConnectionAssistantActivity activity =
                Robolectric.buildActivity(GenericConnectionAssistantActivity.class).setup().get();

        pickCountry(activity, "armenia");
        assertEquals("+374", ((TextView) activity.findViewById(R.id.assistant_country_code)).getText().toString());

        // A partial name is enough: the search "norw" must narrow the list to a single row, which
        // pickCountry asserts before tapping it.
        Dialog dialog = pickCountry(activity, "norw");
        assertFalse(dialog.isShowing());
        assertEquals("Norway", ((TextView) activity.findViewById(R.id.assistant_country_name)).getText().toString());
        assertEquals("+47", ((TextView) activity.findViewById(R.id.assistant_country_code)).getText().toString());
        assertEquals(R.drawable.norway, shadowOf(((android.widget.ImageView) activity.findViewById(R.id.assistant_flag))
                .getDrawable()).getCreatedFromResId());

        EditText number = activity.findViewById(R.id.assistant_phone_number);
        // Login with no number typed must set an error on the field and leave the core without any
        // proxy config.
        activity.findViewById(R.id.assistant_login).performClick();
        assertNotNull(number.getError());
        assertEquals(0, core.getProxyConfigList().length);

        // The API server is started only after local validation has been checked, before the first
        // login that reaches it.
        ApiStandIn.start();
        number.setText("900 00 001");
        EditText password = activity.findViewById(R.id.assistant_password);
        password.setText("wrong");
        activity.findViewById(R.id.assistant_login).performClick();
        // The answer arrives asynchronously, so the test waits for the toast rather than checking
        // right after the click.
        ApiStandIn.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Invalid mobile number or password.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, core.getProxyConfigList().length);
        assertFalse(activity.isFinishing());

        password.setText("secret");
        activity.findViewById(R.id.assistant_login).performClick();
        ApiStandIn.waitFor(activity::isFinishing);

        ProxyConfig account = core.getDefaultProxyConfig();
        // Worked example: country code +47 and the typed "900 00 001" are expected to give the
        // identity 4790000001, with the spaces removed and the code's digits prefixed.
        assertEquals("sip:4790000001@" + CallingTestSupport.DOMAIN, account.getIdentityAddress().asStringUriOnly());
        assertEquals("secret", account.findAuthInfo().getPassword());
        SharedPreferences userData = activity.getSharedPreferences("user_data", Context.MODE_PRIVATE);
        assertEquals("4790000001", userData.getString("phone", ""));
        assertEquals("demo-token", userData.getString("token", ""));
        assertEquals(ContactsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Opens the assistant's country dialog, searches and taps the only match. */
    private static Dialog pickCountry(Activity activity, String query) {
        activity.findViewById(R.id.assistant_country).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.search_view)).setText(query);
        // Idling the main looper lets the list reflect the query before its item count is read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = dialog.findViewById(R.id.countryList);
        assertEquals(1, list.getAdapter().getItemCount());
        // Taps the row's itemView, the same way a user picks a country.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        return dialog;
    }
}
