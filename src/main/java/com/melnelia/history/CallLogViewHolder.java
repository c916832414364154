/*
 * Holds the views of one history row and passes taps and long presses on the whole row to a
 * listener, as the item's adapter position. When no listener was given, taps are ignored and long
 * presses are not consumed.
 */
package com.melnelia.history;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melnelia.R;

public class CallLogViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
    public final TextView sipUriText;
    public final ImageView contactIcon, detailIcon;
    public final CheckBox deleteCheckBox;
    public final RelativeLayout avatarLayout;
    public final LinearLayout separatorLayout;
    public final TextView separatorText;
    private final CallLogListener listener;

    public CallLogViewHolder(View root, CallLogListener listener) {
        super(root);

        sipUriText = root.findViewById(R.id.sip_uri);
        detailIcon = root.findViewById(R.id.detail);
        deleteCheckBox = root.findViewById(R.id.delete);
        contactIcon = root.findViewById(R.id.icon);
        avatarLayout = root.findViewById(R.id.avatar_layout);
        separatorLayout = root.findViewById(R.id.separator);
        separatorText = root.findViewById(R.id.separator_text);
        this.listener = listener;

        root.setOnClickListener(this);
        root.setOnLongClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the item is being
            // removed, and it is passed on unchanged.
            listener.onCallLogClick(getAdapterPosition());
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (listener != null) {
            return listener.onCallLogLongClick(getAdapterPosition());
        }
        // Returning false lets the long press go on to other handling instead of consuming it.
        return false;
    }

    /**
     * Callback for row taps. The long-click result tells the view whether the long press was
     * consumed.
     */
    public interface CallLogListener {
        void onCallLogClick(int position);

        boolean onCallLogLongClick(int position);
    }
}
