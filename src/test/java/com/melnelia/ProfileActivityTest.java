/*
 * Robolectric tests for the profile screen, opened from the home screen after logging in through
 * the assistant against ApiStandIn's server. open() waits until the fetched profile fills the
 * first-name field. The tests then edit and save fields, check that a second fetch returns the
 * saved values and that personal data stays out of the log, and upload a picked picture. Saving
 * and uploading answer on other threads, so their dialogs and toasts are awaited with waitFor.
 */
package com.melnelia;

import static com.melnelia.ApiStandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.melnelia.activities.ProfileActivity;
import com.melnelia.contacts.ContactsActivity;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

    private ProfileActivity screen;

    @Before
    public void signedIn() throws Exception {
        // the system starts the manifest's providers; Picasso needs its own
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Logging in before each test makes the profile requests run for this account.
        ApiStandIn.logIn("4790000001", "secret");
    }

    @Test
    public void editedProfileIsSavedAndFetchedAgain() throws Exception {
        open();
        assertEquals("Kari", field(R.id.edt_first_name).getText().toString());
        EditText lastName = field(R.id.edt_last_name);
        // Fields stay disabled until edit_profile is clicked.
        assertFalse(lastName.isEnabled());
        screen.findViewById(R.id.edit_profile).performClick();

        // An empty last name is caught on the screen. The field gets an error and the success
        // dialog never appears.
        lastName.setText("");
        screen.findViewById(R.id.update_profile).performClick();
        assertEquals("Enter Last Name", lastName.getError().toString());

        lastName.setText("Hansen");
        field(R.id.edt_city).setText("Bergen");
        screen.findViewById(R.id.update_profile).performClick();
        // The success dialog only appears once the server has answered the update.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Profile updated successfully!", ((TextView) done.findViewById(android.R.id.message)).getText().toString());
        // Dismissing the dialog with its neutral button returns to the home screen.
        done.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ContactsActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // Opening the screen again triggers a new fetch, so the edited values must have been
        // stored by the server, not just kept in the old screen.
        open();
        assertEquals("Hansen", field(R.id.edt_last_name).getText().toString());
        assertEquals("Bergen", field(R.id.edt_city).getText().toString());
        // the profile's personal data, fetched or sent, stays out of the system log
        assertFalse(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("Storgata")));
    }

    @Test
    public void pickedPictureIsUploadedWithTheServersMessage() throws Exception {
        open();
        screen.findViewById(R.id.edit_profile).performClick();
        screen.findViewById(R.id.iv_change_img).performClick();
        // Changing the picture starts ACTION_PICK for a result. The result is answered below as
        // the system picker would answer it.
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        // A temporary .png file is written with the image bytes encoded below.
        File picture = File.createTempFile("picked", ".png");
        Files.write(picture.toPath(), Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC"));
        // The picked image comes back as a file Uri in the result's data.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The upload is finished once the toast shows the server's message.
        waitFor(() -> "Profile picture updated successfully!".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Opens the profile from the home screen and waits for the fetched profile. */
    private void open() throws InterruptedException {
        ContactsActivity home = Robolectric.setupActivity(ContactsActivity.class);
        home.findViewById(R.id.home_profile).performClick();
        screen = Robolectric.buildActivity(ProfileActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // Waits for the fetch. A profile with an empty first name would never satisfy this and
        // would fail after waitFor's ten-second limit.
        waitFor(() -> field(R.id.edt_first_name).getText().length() > 0);
    }

    private EditText field(int id) {
        return screen.findViewById(id);
    }
}
