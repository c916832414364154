/*
 * Splits the history screen into the list fragment and a details pane. onCreate adds
 * HistoryFragment under a tag only when the fragment manager holds none, and onPostResume lets the
 * fragment choose the first call log. The fragment fills the pane through showHistoryDetails or
 * showEmptyDetails, which switch which of the pane's views are visible.
 */
package com.melnelia.history;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.melnelia.CoreManager;
import com.melnelia.R;

import java.util.Arrays;

import org.linphone.core.Address;

/**
 * Hosts HistoryFragment beside a details pane listing the calls with one peer. Once the fragment
 * has resumed, it is asked to fill the pane with the latest call's peer.
 */
public class HistoryActivity extends AppCompatActivity {
    private static final String FRAGMENT_TAG = "history";
    private HistoryFragment historyFragment;
    TextView detailsPeer, detailsEmpty;
    ListView detailsList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);

        detailsPeer = (TextView) findViewById(R.id.history_details_peer);
        detailsEmpty = (TextView) findViewById(R.id.history_details_empty);
        detailsList = (ListView) findViewById(R.id.history_details_list);

        // After a recreation the fragment manager has already restored the fragment under this
        // tag; reusing it keeps a second copy out of the container.
        historyFragment = (HistoryFragment) getFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (historyFragment == null) {
            historyFragment = new HistoryFragment();
            getFragmentManager().beginTransaction()
                    .add(R.id.history_fragment_container, historyFragment, FRAGMENT_TAG)
                    .commit();
        }
    }

    /**
     * Runs after the fragments have resumed, so the fragment's list is loaded.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        // historyFragment is always set in onCreate, whether found or newly created, so this call
        // never meets null.
        historyFragment.showFirstLogDetails();
    }

    public void showHistoryDetails(Address address) {
        detailsEmpty.setVisibility(View.GONE);
        detailsPeer.setVisibility(View.VISIBLE);
        detailsList.setVisibility(View.VISIBLE);
        detailsPeer.setText(address.asStringUriOnly());
        // The core returns this peer's call logs as an array, which Arrays.asList wraps for the
        // adapter; the new adapter replaces the previous peer's rows.
        detailsList.setAdapter(new CallLogAdapter(this, R.layout.history_detail_cell,
                Arrays.asList(CoreManager.getCore().getCallHistoryForAddress(address))));
    }

    public void showEmptyDetails() {
        detailsPeer.setVisibility(View.GONE);
        detailsList.setVisibility(View.GONE);
        detailsEmpty.setVisibility(View.VISIBLE);
    }
}
