package com.melnelia.utils;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.melnelia.R;
import com.melnelia.history.SelectableCallLogAdapter;

/**
 * Drives a list's selection mode through the bar in its root view: entering shows the bar and the
 * rows' check boxes; the delete button asks with the delete message, hands the selected items to
 * the listener and leaves selection mode; cancel leaves it without deleting.
 */
public class SelectionController implements View.OnClickListener {
    private final LinearLayout selectionBar;
    private final ImageView deleteButton, cancelButton;
    private final SelectionListener listener;
    private SelectableCallLogAdapter adapter;
    private int deleteMessage;

    public SelectionController(View root, SelectionListener listener) {
        this.listener = listener;
        selectionBar = root.findViewById(R.id.selection_bar);
        deleteButton = root.findViewById(R.id.delete_selection);
        cancelButton = root.findViewById(R.id.cancel_selection);
        deleteButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        selectionBar.setVisibility(View.GONE);
    }

    /**
     * A new adapter starts outside selection mode, so the bar is hidden again.
     */
    public void setAdapter(SelectableCallLogAdapter adapter) {
        this.adapter = adapter;
        // The bar follows the adapter's current edition state.
        selectionBar.setVisibility(adapter.isEditionEnabled() ? View.VISIBLE : View.GONE);
    }

    public void setDeleteMessage(int messageResId) {
        deleteMessage = messageResId;
    }

    public void enterSelectionMode() {
        // setAdapter must be called first; this method and quitSelectionMode use the adapter
        // directly.
        adapter.enableEdition(true);
        selectionBar.setVisibility(View.VISIBLE);
    }

    public void quitSelectionMode() {
        adapter.enableEdition(false);
        selectionBar.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this listener, so the view id picks the action.
        if (v.getId() == R.id.cancel_selection) {
            quitSelectionMode();
        } else if (v.getId() == R.id.delete_selection && adapter.getSelectedItemCount() > 0) {
            new AlertDialog.Builder(v.getContext())
                    .setMessage(deleteMessage)
                    .setPositiveButton(R.string.selection_delete, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The items are read before leaving selection mode, because turning
                            // edition off clears the selection.
                            listener.deleteCallLogs(adapter.getSelectedItems());
                            quitSelectionMode();
                        }
                    })
                    .setNegativeButton(R.string.selection_cancel, null)
                    .create()
                    .show();
        }
    }

    public interface SelectionListener {
        void deleteCallLogs(Object[] objects);
    }
}
