/*
 * Robolectric tests for HistoryActivity against the process-wide linphone Core. Before each test,
 * CallingTestSupport clears the core and adds one account. Call logs are produced with
 * core.receiveCall, and the tests check the all and missed tabs and their empty texts, selecting
 * and deleting logs, and the route a row click takes. That route depends on the "switch_condition"
 * and "access_number" preferences that setRouting writes: a SIP call, dialing the access number, a
 * prompt asking for a number, or a choice dialog.
 */
package com.melnelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.melnelia.history.HistoryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.Call;
import org.linphone.core.CallLog;
import org.linphone.core.Core;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    /**
     * The peer is on the same domain as the account that setUp adds.
     */
    private static final String PEER = "sip:4798765432@" + CallingTestSupport.DOMAIN;
    private Core core;

    @Before
    public void setUp() {
        // The core outlives each test, so it is reset here before anything opens.
        core = CallingTestSupport.freshCore();
        CallingTestSupport.addAccount(core, "4712345678");
    }

    /**
     * Idling the main looper runs work the activity posted while starting, so the list is filled
     * before the first assertion.
     */
    private static HistoryActivity open() {
        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.history_list);
    }

    private static void clickRow(Activity activity, int position) {
        // findViewHolderForAdapterPosition returns null for a row that has not been laid out.
        // Callers only click positions that the open list has already shown.
        list(activity).findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void setRouting(String wifi, String accessNumberSwitch, String accessNumber) {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("switch_condition", Context.MODE_PRIVATE).edit()
                .putString("wifi_condition", wifi).putString("accessnumber_condition", accessNumberSwitch).commit();
        app.getSharedPreferences("access_number", Context.MODE_PRIVATE).edit()
                .putString("accessNumber", accessNumber).commit();
    }

    private static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void tabsShowAllOrMissedCallsAndTheirEmptyTexts() {
        // With no logs, both the list's empty text and the details pane's empty state are visible.
        HistoryActivity empty = open();
        assertEquals(View.VISIBLE, visibility(empty, R.id.no_call_history));
        assertEquals(View.VISIBLE, visibility(empty, R.id.history_details_empty));
        // Switching to the missed tab swaps which empty text is shown.
        empty.findViewById(R.id.missed_calls).performClick();
        assertEquals(View.VISIBLE, visibility(empty, R.id.no_missed_call_history));
        assertEquals(View.GONE, visibility(empty, R.id.no_call_history));

        core.receiveCall(PEER, false, 0);
        core.receiveCall(PEER, true, 65);
        // A new activity is opened so the list picks up the two logs just created. Only one of the
        // two counts as missed, which the tab switch below confirms.
        HistoryActivity activity = open();
        assertEquals(2, list(activity).getAdapter().getItemCount());
        // The details pane is filled from a log without any click.
        assertEquals(PEER, ((TextView) activity.findViewById(R.id.history_details_peer)).getText().toString());
        activity.findViewById(R.id.missed_calls).performClick();
        // The filter for the missed tab only takes effect after the looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list(activity).getAdapter().getItemCount());
        assertEquals(View.GONE, visibility(activity, R.id.no_missed_call_history));
        activity.findViewById(R.id.all_calls).performClick();
        assertEquals(2, list(activity).getAdapter().getItemCount());
    }

    @Test
    public void longPressSelectsAndDeleteRemovesTheSelectedLogs() {
        // kept is received first. For it to be the only survivor, rows 0 and 1 must be the two
        // later logs.
        CallLog kept = core.receiveCall("sip:4611111111@" + CallingTestSupport.DOMAIN, false, 0);
        core.receiveCall(PEER, true, 10);
        core.receiveCall(PEER, false, 0);
        HistoryActivity activity = open();

        // A long press starts selection mode and selects row 0. A plain click on row 1 then adds
        // it to the selection instead of calling.
        list(activity).findViewHolderForAdapterPosition(0).itemView.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, visibility(activity, R.id.selection_bar));
        clickRow(activity, 1);
        activity.findViewById(R.id.delete_selection).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.call_log_delete_dialog),
                ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        // Confirming the dialog deletes the selected logs from the core, refreshes the list and
        // closes selection mode.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, core.getCallLogs().length);
        assertEquals(kept, core.getCallLogs()[0]);
        assertEquals(1, list(activity).getAdapter().getItemCount());
        assertEquals(View.GONE, visibility(activity, R.id.selection_bar));
    }

    @Test
    public void wifiOnlyPlacesASipCall() {
        // Wi-Fi routing on and access-number routing off means a row click calls over SIP
        // directly.
        setRouting("ON", "OFF", "");
        core.receiveCall(PEER, false, 0);
        HistoryActivity activity = open();

        clickRow(activity, 0);

        // Index 0 is expected to hold the new outgoing log, addressed to the clicked row's peer.
        CallLog call = core.getCallLogs()[0];
        assertEquals(Call.Dir.Outgoing, call.getDir());
        assertEquals(PEER, call.getToAddress().asStringUriOnly());
    }

    @Test
    public void accessNumberOnlyDialsTheAccessNumberOnceCallPermissionIsGranted() {
        // Access-number routing only, with access number "100".
        setRouting("OFF", "ON", "100");
        core.receiveCall(PEER, false, 0);
        HistoryActivity activity = open();
        ShadowActivity shadow = shadowOf(activity);

        clickRow(activity, 0);
        // The first click only requests CALL_PHONE, which Robolectric records as a
        // started-for-result permission request.
        Intent request = shadow.getNextStartedActivityForResult().intent;
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // These extras mimic the system's permission answer, so the activity's permission callback
        // sees CALL_PHONE granted.
        Intent granted = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{Manifest.permission.CALL_PHONE})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_GRANTED});
        shadow.receiveResult(request, Activity.RESULT_OK, granted);

        Intent call = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The dialed data is the access number, a comma, the peer's user part and a trailing "#".
        // With "100" and the peer above, this gives "100,4798765432#".
        assertEquals("100,4798765432#", call.getData().getSchemeSpecificPart());
        // Dialing through the access number adds no SIP call log, so only the received call
        // remains.
        assertEquals(1, core.getCallLogs().length);
    }

    @Test
    public void accessNumberOnlyWithoutANumberAsksForOne() {
        // With access-number routing and no stored number, clicking a row asks for a number and
        // starts nothing.
        setRouting("OFF", "ON", "");
        core.receiveCall(PEER, false, 0);
        HistoryActivity activity = open();

        clickRow(activity, 0);

        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) prompt.findViewById(android.R.id.message)).getText().toString().contains("access number"));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aFreshInstallAndBothRoutesOnLetTheUserChooseTheCallRoute() {
        // Without any routing preferences, a row click shows the route dialog.
        core.receiveCall(PEER, false, 0);
        HistoryActivity fresh = open();
        clickRow(fresh, 0);
        Dialog asked = ShadowDialog.getLatestDialog();
        assertTrue(asked.isShowing());
        // Cancelling places no call, so the core still holds only the received log.
        asked.findViewById(R.id.btn_cancel).performClick();
        assertEquals(1, core.getCallLogs().length);

        setRouting("ON", "ON", "100");
        // A fresh activity is opened after the preferences change.
        HistoryActivity activity = open();

        clickRow(activity, 0);
        Dialog choice = ShadowDialog.getLatestDialog();
        // Choosing data closes the dialog and places a SIP call, whose outgoing log is expected at
        // index 0.
        choice.findViewById(R.id.tv_callviadata).performClick();

        assertTrue(!choice.isShowing());
        assertEquals(Call.Dir.Outgoing, core.getCallLogs()[0].getDir());
    }
}
