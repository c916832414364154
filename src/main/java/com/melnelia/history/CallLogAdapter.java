/*
 * Binds a list of call logs to reusable list rows, each showing a direction icon, the call
 * duration as hours, minutes and seconds, and the start date in a date pattern taken from
 * resources. One font, loaded in the constructor, is applied to both text fields of every row.
 */
package com.melnelia.history;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnelia.R;
import com.melnelia.utils.DateFormatUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.linphone.core.Call;
import org.linphone.core.CallLog;

/**
 * ListAdapter for history's events list.
 */
class CallLogAdapter extends ArrayAdapter<CallLog> {
    /**
     * The adapter keeps its own reference to the caller's list, and getCount and getItem read that
     * list directly.
     */
    private final List<CallLog> callLogs;
    private final Context context;
    private final int layoutResId;
    Typeface typeface;

    CallLogAdapter(Context context, int layoutResourceId, List<CallLog> objects) {
        super(context, layoutResourceId, objects);
        this.context = context;
        this.layoutResId = layoutResourceId;
        this.callLogs = objects;

        // Loaded once here rather than per row, since getView runs for every row drawn.
        typeface = Typeface.createFromAsset(context.getAssets(),"apple_sd_medium.ttf");

    }

    @SuppressLint("SimpleDateFormat")
    private String formatDuration(int seconds) {
        // Builds a clock time from a second count. Setting every date field to zero and the
        // seconds to the total lets Calendar carry the excess into minutes and hours, so 3725
        // seconds gives 01:02:05.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        Calendar cal = Calendar.getInstance();
        cal.set(0, 0, 0, 0, 0, seconds);

        return sdf.format(cal.getTime());
    }

    @Override
    public int getCount(){
        return callLogs.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing the parent with false gives the row its layout params without attaching it,
        // because the list attaches the row itself.
        if (view == null) {
            view = inflater.inflate(layoutResId, parent, false);
        }

        CallLog log = getItem(position);
        String duration = formatDuration(log.getDuration());

        String callStatus = null;
        // Outgoing calls are labelled outgoing whatever their status. Only the other calls are
        // split into missed or incoming.
        if (log.getDir() == Call.Dir.Outgoing) {
            callStatus =context.getString(R.string.outgoing);


        }
        else {
            if (log.getStatus() == Call.Status.Missed) {
                callStatus = context.getString(R.string.missed);
            } else {
                callStatus = context.getString(R.string.incoming);
            }
        }

        TextView date=view.findViewById(R.id.date);
        TextView timeView=view.findViewById(R.id.time);
        date.setTypeface(typeface);
        timeView.setTypeface(typeface);
        ImageView directionCallIcon = view.findViewById(R.id.direction);
        // The icon is picked by comparing the label with the same resource strings, so each of the
        // three labels maps to one drawable.
        if (callStatus.equals(context.getResources().getString(R.string.missed))) {

            directionCallIcon.setImageResource(R.drawable.call_missed);

        } else if (callStatus.equals(context.getResources().getString(R.string.incoming))) {

            directionCallIcon.setImageResource(R.drawable.call_incoming);

        } else if (callStatus.equals(context.getResources().getString(R.string.outgoing))) {

            directionCallIcon.setImageResource(R.drawable.call_outgoing);

        }

        timeView.setText(duration == null ? "" : duration);
        long timestamp = log.getStartDate();
        date.setText(DateFormatUtil.formatTimestamp(context, timestamp,context.getString(R.string.history_detail_date_format)));

        return view;

    }

    @Override
    public CallLog getItem(int position) {
        return callLogs.get(position);
    }
}
