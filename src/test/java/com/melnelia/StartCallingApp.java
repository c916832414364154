package com.melnelia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.melnelia.activities.Splashscreen;
import com.melnelia.assistant.GenericConnectionAssistantActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the calling app as the launcher does: Robolectric launches Splashscreen, with the
 * org.linphone.core stand-in (stubs/) as the SIP core, and this prints which screen it shows.
 * With -Dcalling.account=NUMBER an account is first created by logging in through the account
 * assistant (password "secret") against the API stand-in, which this starts. Not part of the suite (its name is no test name); run it with
 * mvn -q test -Dtest=StartCallingApp -Dsurefire.failIfNoSpecifiedTests=false [-Dcalling.account=12345678]
 */
@RunWith(RobolectricTestRunner.class)
public class StartCallingApp {

    /**
     * Runs Splashscreen with the intent, then builds the screen it forwarded to, found by class
     * name.
     */
    private static Activity start(Intent intent) {
        Activity splash = Robolectric.buildActivity(Splashscreen.class, intent).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        try {
            Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(screen, next).setup().get();
        } catch (ClassNotFoundException e) {
            // A forwarded class that cannot be loaded ends the run.
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // Without the property no login is tried, and only the first screen is reported.
        String number = System.getProperty("calling.account", "");
        if (!number.isEmpty()) {
            ApiStandIn.start();
            Activity assistant = start(launcher);
            // Any other first screen skips the login, as an account already exists.
            if (assistant instanceof GenericConnectionAssistantActivity) {
                ((EditText) assistant.findViewById(R.id.assistant_phone_number)).setText(number);
                ((EditText) assistant.findViewById(R.id.assistant_password)).setText("secret");
                assistant.findViewById(R.id.assistant_login).performClick();
                // Waits for either outcome: a successful login finishes the assistant, a refused
                // one only shows a toast.
                ApiStandIn.waitFor(() -> assistant.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
                System.out.println(assistant.isFinishing() ? "Logged in as " + CoreManager.getCore()
                        .getDefaultProxyConfig().getIdentityAddress().asStringUriOnly()
                        : "Login refused: " + ShadowToast.getTextOfLatestToast());
            }
        }
        // The second launch shows what Splashscreen chooses once the login attempt is over.
        Activity shown = start(launcher);
        System.out.println("Splashscreen shows: " + shown.getClass().getSimpleName() + " (" + describe(shown) + ")");
    }

    /**
     * Tells screens apart by a view only their layout holds; an activity with neither view is
     * reported as unknown.
     */
    private static String describe(Activity screen) {
        if (screen.findViewById(R.id.assistant_login) != null) {
            return "account assistant";
        }
        if (screen.findViewById(R.id.home_history) != null) {
            return "home screen";
        }
        return "unknown screen";
    }
}
