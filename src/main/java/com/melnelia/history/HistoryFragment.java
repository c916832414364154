/*
 * Shows the core's call history in a list that can be filtered to missed calls and put into
 * selection mode to delete entries. A tap on a row calls the other party back. The tap stores the
 * remote address in sipUri, and routeCall uses two switches from shared preferences to place a SIP
 * call, dial a stored access number, or ask the user in a dialog. onResume reloads the logs,
 * re-reads the preferences and builds a new adapter, and the filter buttons rebuild the adapter
 * the same way. The views found in onCreateView must exist before onResume or onClick runs.
 */
package com.melnelia.history;

import android.Manifest;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melnelia.CoreManager;
import com.melnelia.R;
import com.melnelia.contacts.ContactsManager;
import com.melnelia.contacts.ContactsListener;
import com.melnelia.utils.SelectionController;
import com.melnelia.views.LinphoneLinearLayoutManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.linphone.core.Address;
import org.linphone.core.Call;
import org.linphone.core.CallLog;
import org.linphone.core.Core;
import org.linphone.core.tools.Log;

public class HistoryFragment extends Fragment

        implements View.OnClickListener, AdapterView.OnItemClickListener, CallLogViewHolder.CallLogListener,ContactsListener, SelectionController.SelectionListener {
    /**
     * Holds the list currently shown. After refreshVisibility it is the missed-only subset when
     * showMissedOnly is set, and adapter positions index into it.
     */
    private List<CallLog> callLogs;
    private RecyclerView recyclerView;
    private TextView noCallsView, noMissedCallsView, missedCallsLabel, allCallsLabel;
    private ImageView missedCallsIcon,allCallsIcon;
    private LinearLayout allCallsButton, missedCallsButton;
    private boolean showMissedOnly;
    private SelectableCallLogAdapter adapter;
    private SelectionController selectionController;
    Typeface typeface;
    SharedPreferences switchPrefs,accessNumberPrefs;
    String wifiCondition,accessNumberCondition,accessNumber,sipUri;

    /**
     * Filtering runs first, so the empty check and any adapter built afterwards both see the
     * filtered list. Callers build their adapter only after this call.
     */
    private void refreshVisibility() {
        filterMissedCalls();
        noCallsView.setVisibility(View.GONE);
        noMissedCallsView.setVisibility(View.GONE);
        if (callLogs.isEmpty()) {
            if (showMissedOnly) {
                noMissedCallsView.setVisibility(View.VISIBLE);
            } else {
                noCallsView.setVisibility(View.VISIBLE);
            }
            recyclerView.setVisibility(View.GONE);
        } else {
            noCallsView.setVisibility(View.GONE);
            noMissedCallsView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    private void loadCallLogs() {
        // Arrays.asList wraps the core's array in a fixed-size list, which cannot shrink in place.
        callLogs = Arrays.asList(CoreManager.getCore().getCallLogs());
    }

    private void filterMissedCalls() {
        if (showMissedOnly) {
            // A new list is built instead of removing entries, because remove on the fixed-size
            // list from Arrays.asList would throw UnsupportedOperationException. Only entries
            // whose status is Missed are kept, whatever their direction.
            List<CallLog> missedCalls = new ArrayList<>();
            for (CallLog log : callLogs) {
                if (log.getStatus() == Call.Status.Missed) {
                    missedCalls.add(log);
                }
            }
            callLogs = missedCalls;
        }
    }

    /**
     * Removes the selected logs from the core and calls onResume after each removal, which reloads
     * the list from the core and builds a new adapter. The count comes from the adapter's
     * selected-item count, so toDelete must hold at least that many CallLog entries.
     */
    @Override
    public void deleteCallLogs(Object[] toDelete) {
        int count = adapter.getSelectedItemCount();
        for (int i = 0; i < count; i++) {
            final CallLog log = (CallLog) toDelete[i];
            CoreManager.getCore().removeCallLog(log);
            onResume();
        }
    }


    @Override
    public boolean onCallLogLongClick(int position) {
        // Entering selection mode first makes the toggled row part of an active selection.
        // Returning true consumes the long press, so no click follows it.
        if (!adapter.isEditionEnabled()) {
            selectionController.enterSelectionMode();
        }
        adapter.toggleSelection(position);
        return true;
    }

    /**
     * Shows details for the first entry of callLogs, or an empty details pane when there is none.
     * The host activity must be a HistoryActivity.
     */
    public void showFirstLogDetails() {
        if (callLogs == null || callLogs.size() <= 0) {
            ((HistoryActivity) getActivity()).showEmptyDetails();
        } else {
            CallLog cLog = callLogs.get(0);
            Address number;
            // For an incoming call the other party is the caller, so the From address is used. For
            // any other direction the To address is used.
            if (cLog.getDir() == Call.Dir.Incoming) {
                number = cLog.getFromAddress();
            } else {
                number = cLog.getToAddress();
            }
            ((HistoryActivity) getActivity()).showHistoryDetails(number);
        }
    }

    public void placeCallWithPermission(){

        if (hasPermission(Manifest.permission.CALL_PHONE)) {
            dialWithAccessNumber();
        } else {
            // Request code 1 is matched in onRequestPermissionsResult, which dials once the
            // permission is granted.
            requestPermissions(new String[]{
                    Manifest.permission.CALL_PHONE}, 1);
        }
    }

    /**
     * Dials through the phone with the stored access number, a comma, the user part held in sipUri
     * and a closing '#'. For example, access number "111" and user part "222" give "111,222#".
     * When sipUri is null, the user is asked to pick an access number instead.
     */
    public void dialWithAccessNumber() {//For dialling with accessNumber
        // Read fresh from preferences here rather than from the accessNumber field.
        String anum = accessNumberPrefs.getString("accessNumber", "");
        Log.e("dialer",anum+"");

        String userPart = sipUri;
        Log.d("qwerty",sipUri+"");

        if (userPart != null && !userPart.equals(null)) {
            Log.d("qwerty",sipUri + "");

            int pauseCount = 0;
            String commas = ",";
            try {
                // the pause count is fixed at zero, so only the single comma is used
                pauseCount = Integer.parseInt("0");
                if (pauseCount > 0) {
                    for (int j = 1; j < pauseCount - 1; j++) {
                        commas = commas + ",";
                    }
                }
            } catch (NumberFormatException nfe) {
                System.out.println(nfe);
            }
            String dialNow = anum.concat(commas.concat(userPart)) + "#";
            // The CALL action starts the call directly instead of opening the dialer, which is why
            // CALL_PHONE is checked first.
            Intent call = new Intent("android.intent.action.CALL");
            // fromParts encodes the closing '#', which a parsed "tel:" string would read as a fragment.
            call.setData(Uri.fromParts("tel", dialNow, null));
            startActivity(call);
        } else {
            showAccessNumberDialog();
        }
    }

    @Override
    public void onClick(View view) {
        // Both branches restyle the two filter buttons so the active one is white and disabled,
        // which stops the user from selecting the current filter again.
        int id = view.getId();

        if (id == R.id.all_calls) {
            allCallsButton.setEnabled(false);
            allCallsButton.setBackgroundColor(getResources().getColor(R.color.white_color));
            allCallsLabel.setTextColor(getResources().getColor(R.color.black_color));
            allCallsIcon.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.white_color)));
            missedCallsButton.setBackgroundColor(getResources().getColor(R.color.security_gray_color));
            missedCallsLabel.setTextColor(getResources().getColor(R.color.black_color));
            missedCallsIcon.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.red_color)));
            missedCallsButton.setEnabled(true);
            showMissedOnly = false;
            // Reloading is needed because the missed filter replaced callLogs with its subset. The
            // missed branch instead filters whatever list is current.
            loadCallLogs();

        }
        if (id == R.id.missed_calls) {
            allCallsButton.setEnabled(true);
            allCallsButton.setBackgroundColor(getResources().getColor(R.color.security_gray_color));
            allCallsLabel.setTextColor(getResources().getColor(R.color.black_color));
            allCallsIcon.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.green_color)));
            missedCallsButton.setBackgroundColor(getResources().getColor(R.color.white_color));
            missedCallsLabel.setTextColor(getResources().getColor(R.color.black_color));
            missedCallsIcon.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.white_color)));
            missedCallsButton.setEnabled(false);
            showMissedOnly = true;
        }
        // refreshVisibility filters callLogs before the new adapter is built over it. The
        // selection controller is then pointed at that adapter, so selection and deletion act on
        // the rows now shown.
        refreshVisibility();
        adapter = new SelectableCallLogAdapter((HistoryActivity) getActivity(), callLogs, this, selectionController);
        recyclerView.setAdapter(adapter);
        selectionController.setAdapter(adapter);
        selectionController.setDeleteMessage(R.string.chat_room_delete_dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.history, container, false);

        // Created once here and handed to each adapter built later in onResume and onClick.
        selectionController = new SelectionController(view, this);

        typeface = Typeface.createFromAsset(getActivity().getAssets(), "apple_sd_medium.ttf");
        switchPrefs = getActivity().getSharedPreferences("switch_condition", Context.MODE_PRIVATE);
        accessNumberPrefs = getActivity().getSharedPreferences("access_number", Context.MODE_PRIVATE);

        // Unset switches read as "OFF" and an unset access number reads as an empty string, and
        // routeCall relies on these defaults.
        wifiCondition = switchPrefs.getString("wifi_condition", "OFF");
        accessNumberCondition = switchPrefs.getString("accessnumber_condition", "OFF");
        accessNumber = accessNumberPrefs.getString("accessNumber", "");
        noCallsView = view.findViewById(R.id.no_call_history);
        noMissedCallsView = view.findViewById(R.id.no_missed_call_history);
        missedCallsIcon = view.findViewById(R.id.iv_missed_calls);
        allCallsIcon=view.findViewById(R.id.iv_allcalls);
        missedCallsLabel = view.findViewById(R.id.tv_missed_calls);
        allCallsLabel = view.findViewById(R.id.tv_all_calls);
        noCallsView.setTypeface(typeface);
        noMissedCallsView.setTypeface(typeface);

        recyclerView = view.findViewById(R.id.history_list);

        LinearLayoutManager layoutManager = new LinphoneLinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), layoutManager.getOrientation());
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.divider));
        recyclerView.addItemDecoration(dividerItemDecoration);
        allCallsButton = view.findViewById(R.id.all_calls);
        allCallsButton.setOnClickListener(this);
        missedCallsButton = view.findViewById(R.id.missed_calls);
        missedCallsButton.setOnClickListener(this);
        // Starts in the all-calls state, with the same styling that onClick applies for the
        // all-calls button.
        allCallsButton.setEnabled(false);
        showMissedOnly = false;
        missedCallsLabel.setTypeface(typeface);
        allCallsLabel.setTypeface(typeface);
        allCallsButton.setBackgroundColor(getResources().getColor(R.color.white_color));
        allCallsLabel.setTextColor(getResources().getColor(R.color.black_color));
        allCallsIcon.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.white_color)));
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Acts only in selection mode: it removes the tapped log from the core and reloads
        // callLogs from the core.
        if (adapter.isEditionEnabled()) {
            CallLog log = callLogs.get(position);
            Core core = CoreManager.getCore();
            core.removeCallLog(log);
            callLogs = Arrays.asList(core.getCallLogs());
        }
    }

    @Override
    public void onPause() {
        // Unregistered here and registered again in onResume, so contact updates refresh the list
        // only while the fragment is resumed.
        ContactsManager.getInstance().removeContactsListener(this);
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // Case 1 is the request made in placeCallWithPermission. An empty result array
                // means the request was interrupted, so nothing is dialed.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    dialWithAccessNumber();
                }
            }
        }
    }



    @Override
    public void onResume() {
        super.onResume();
        // The access number and both switches are re-read on every resume, so changes made in
        // settings apply on return.
        accessNumberPrefs = getActivity().getSharedPreferences("access_number", Context.MODE_PRIVATE);

        wifiCondition = switchPrefs.getString("wifi_condition", "OFF");
        accessNumberCondition = switchPrefs.getString("accessnumber_condition", "OFF");
        accessNumber = accessNumberPrefs.getString("accessNumber", "");
        ContactsManager.getInstance().addContactsListener(this);
        // Loaded straight from the core so that entries removed elsewhere disappear.
        // refreshVisibility then applies the missed filter if it is on.
        callLogs = Arrays.asList(CoreManager.getCore().getCallLogs());
        refreshVisibility();
        adapter = new SelectableCallLogAdapter((HistoryActivity) getActivity(), callLogs, this, selectionController);
        recyclerView.setAdapter(adapter);
        selectionController.setAdapter(adapter);
        selectionController.setDeleteMessage(R.string.call_log_delete_dialog);
    }

    @Override
    public void refreshAdapter() {
        // Notifies whichever adapter is attached. The list has no adapter until the first
        // setAdapter call, hence the null check.
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Both switches "ON" or both "OFF" ask the user through CallViaAccessDialog. Only access
     * number on dials through it, or prompts when none is stored. Only wifi on places a SIP call.
     * Unset switches read as "OFF", as settings shows them, so a fresh install asks too.
     */
    public void routeCall() {
        if (wifiCondition.equals("ON") && accessNumberCondition.equals("ON")) {
            CallViaAccessDialog  dialog=new CallViaAccessDialog(getActivity());
            dialog.show();

        } else if (wifiCondition.equals("OFF") && accessNumberCondition.equals("OFF")) {
            CallViaAccessDialog  dialog=new CallViaAccessDialog(getActivity());
            dialog.show();
        } else if (accessNumberCondition.equals("ON")) {
            if (accessNumber.equals("")) {
                showAccessNumberDialog();
            } else {
                // Cuts the SIP URI down to its user part without a plus sign, so "sip:+222@host"
                // becomes "222". The field itself is overwritten, so later uses of sipUri see the
                // shortened form.
                sipUri = sipUri.replaceFirst("sip:", "");
                String[] uriParts = sipUri.split("@", 2);
                sipUri = uriParts[0];
                if (sipUri.contains("+")) {
                    sipUri = sipUri.replace("+", "");
                }

                placeCallWithPermission();
            }
        } else if (wifiCondition.equals("ON")) {
            CoreManager.getCallManager().placeCall(sipUri, null);
        }
    }


    @Override
    public void onCallLogClick(int position) {
        // In selection mode a tap toggles the row. Otherwise the remote party's address is stored
        // in sipUri for routeCall and the dialog to use, and a log with no address does nothing.
        if (adapter.isEditionEnabled()) {
            adapter.toggleSelection(position);
        } else {
            // Indexes into callLogs, which must be the same list the adapter shows for positions
            // to match.
            CallLog log = callLogs.get(position);
            Address number;
            if (log.getDir() == Call.Dir.Incoming) {
                number = log.getFromAddress();
            } else {
                number = log.getToAddress();
            }
            if (number != null) {
                sipUri=number.asStringUriOnly();
                routeCall();


            }
        }
    }


    public boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(getActivity(), permission) ==
                PackageManager.PERMISSION_GRANTED;
    }

    public void showAccessNumberDialog(){
        // A cancelable prompt whose only button closes it; it does not open settings.
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setMessage("Go into settings and select your access number First");
        dialog.setCancelable(true);

        dialog.setPositiveButton(
                "Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = dialog.create();
        alert.show();
    }

    /**
     * Inner dialog that reads and writes the fragment's sipUri and accessNumber, so it must be
     * shown after onCallLogClick has set sipUri.
     */
    class CallViaAccessDialog extends Dialog {
        TextView cancelButton,dataButton,accessNumberButton;

        public CallViaAccessDialog(Context context) {
            super(context);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The feature request has to come before setContentView, because Android rejects
            // feature requests once content has been added.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.call_via_both_contact);
            cancelButton=findViewById(R.id.btn_cancel);
            dataButton=findViewById(R.id.tv_callviadata);
            accessNumberButton=findViewById(R.id.tv_callviaaccessnum);

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });

            dataButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Places a SIP call with the full stored URI, unlike the access-number button,
                    // which cuts it down to the user part.
                    CoreManager.getCallManager().placeCall(sipUri, null);
                    dismiss();
                }
            });

            accessNumberButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no access number the prompt appears over this dialog, which stays open.
                    if (accessNumber.equals("")) {
                        showAccessNumberDialog();
                    } else {
                        sipUri = sipUri.replaceFirst("sip:", "");
                        String[] uriParts = sipUri.split("@", 2);
                        sipUri = uriParts[0];
                        if (sipUri.contains("+")) {
                            sipUri = sipUri.replace("+", "");
                        }

                        placeCallWithPermission();
                        dismiss();
                    }
                }
            });
        }
    }
}
