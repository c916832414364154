/*
 * Binds call logs to history rows for a RecyclerView and keeps the edition-mode selection as a
 * list of row positions. enableEdition and toggleSelection change that state and ask the view to
 * rebind, and getSelectedItems maps the positions back to call logs. Every row's holder gets the
 * listener passed to the constructor.
 */
package com.melnelia.history;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.melnelia.R;
import com.melnelia.utils.DateFormatUtil;
import com.melnelia.utils.SelectionController;

import java.util.ArrayList;
import java.util.List;

import org.linphone.core.Address;
import org.linphone.core.Call;
import org.linphone.core.CallLog;

/**
 * History rows: the peer's address, the call's direction icon and a day separator above the
 * first call of each day. In edition mode each row shows a check box for its selection.
 */
public class SelectableCallLogAdapter extends RecyclerView.Adapter<CallLogViewHolder> {
    private final HistoryActivity activity;
    private final List<CallLog> callLogs;
    private final CallLogViewHolder.CallLogListener listener;
    /**
     * Indices into callLogs of the checked rows, in the order they were toggled.
     */
    private final List<Integer> selectedPositions = new ArrayList<>();
    private boolean editionEnabled;

    /**
     * The selection controller is taken as the history screen passes it; the rows need nothing
     * from it, since the controller drives this adapter.
     */
    public SelectableCallLogAdapter(HistoryActivity activity, List<CallLog> callLogs,
                                    CallLogViewHolder.CallLogListener listener, SelectionController selectionController) {
        this.activity = activity;
        this.callLogs = callLogs;
        this.listener = listener;
    }

    @Override
    public CallLogViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.history_cell, parent, false);
        return new CallLogViewHolder(v, listener);
    }

    @Override
    public void onBindViewHolder(CallLogViewHolder holder, int position) {
        CallLog log = callLogs.get(position);
        // For an incoming call the peer is the caller (the from address); for any other direction
        // it is the callee (the to address).
        Address peer = log.getDir() == Call.Dir.Incoming ? log.getFromAddress() : log.getToAddress();
        holder.sipUriText.setText(peer == null ? "" : peer.asStringUriOnly());

        // Direction is tested first, so an outgoing call gets the outgoing icon whatever its
        // status; only a non-outgoing call can show the missed icon.
        if (log.getDir() == Call.Dir.Outgoing) {
            holder.contactIcon.setImageResource(R.drawable.call_outgoing);
        } else if (log.getStatus() == Call.Status.Missed) {
            holder.contactIcon.setImageResource(R.drawable.call_missed);
        } else {
            holder.contactIcon.setImageResource(R.drawable.call_incoming);
        }

        String pattern = activity.getString(R.string.history_date_format);
        String day = DateFormatUtil.formatTimestamp(activity, log.getStartDate(), pattern);
        // The separator shows when this row's formatted day differs from the row above. Two logs
        // at 18:00 and 09:00 on the same date format to the same day, so only the first shows it;
        // row 0 always shows one.
        boolean newDay = position == 0 || !day.equals(DateFormatUtil.formatTimestamp(activity,
                callLogs.get(position - 1).getStartDate(), pattern));
        holder.separatorLayout.setVisibility(newDay ? View.VISIBLE : View.GONE);
        holder.separatorText.setText(day);

        // Every bind sets all three views, because a recycled holder still carries the state of
        // the row it showed before.
        holder.deleteCheckBox.setVisibility(editionEnabled ? View.VISIBLE : View.GONE);
        holder.deleteCheckBox.setChecked(selectedPositions.contains(position));
        holder.detailIcon.setVisibility(editionEnabled ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return callLogs.size();
    }

    public boolean isEditionEnabled() {
        return editionEnabled;
    }

    /**
     * Turning edition off also clears the selection.
     */
    public void enableEdition(boolean enable) {
        editionEnabled = enable;
        if (!enable) {
            selectedPositions.clear();
        }
        notifyDataSetChanged();
    }

    public void toggleSelection(int position) {
        if (selectedPositions.contains(position)) {
            // Integer.valueOf makes this remove the value; remove(int) would drop the entry at
            // that index instead.
            selectedPositions.remove(Integer.valueOf(position));
        } else {
            selectedPositions.add(position);
        }
        notifyItemChanged(position);
    }

    public int getSelectedItemCount() {
        return selectedPositions.size();
    }

    /**
     * The selected call logs, in list order.
     */
    public Object[] getSelectedItems() {
        List<CallLog> selected = new ArrayList<>();
        // Walking callLogs instead of selectedPositions returns logs in list order, whatever the
        // click order, and skips positions past the end.
        for (int i = 0; i < callLogs.size(); i++) {
            if (selectedPositions.contains(i)) {
                selected.add(callLogs.get(i));
            }
        }
        return selected.toArray();
    }
}
