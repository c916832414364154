/*
 * Robolectric tests for screens reached from MoreActivity: past orders, fetched from ApiStandIn's
 * server after logging in through the assistant, and the redeem and privacy screens. Each screen
 * is built from the intent that MoreActivity actually started. The back checks confirm that
 * leaving a screen starts MoreActivity again and finishes the screen itself.
 */
package com.melnelia;

import static com.melnelia.ApiStandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melnelia.activities.MoreActivity;
import com.melnelia.activities.PastOrderActivity;
import com.melnelia.activities.PrivacyPolicy;
import com.melnelia.activities.RedeemActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MoreScreensTest {

    @Test
    public void pastOrdersListTheUsersOrders() throws Exception {
        // In the server's data, this user has two orders and 4790000002 has none.
        PastOrderActivity orders = openPastOrders("4790000001");
        RecyclerView list = orders.findViewById(R.id.recycler_orderhistory);
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == 2);
        // A row shows "Transaction Id : " followed by the id, and the price as the currency code
        // followed by an amount with two decimals.
        assertEquals("Transaction Id : ORD-1001", ((TextView) list.getChildAt(0).findViewById(R.id.tv_planName)).getText().toString());
        assertEquals("NOK 49.00", ((TextView) list.getChildAt(0).findViewById(R.id.tv_price)).getText().toString());

        // opening the screen again starts no more dispatcher threads
        long dispatchers = ApiStandIn.volleyDispatchers();
        openPastOrders("4790000001");
        assertEquals(dispatchers, ApiStandIn.volleyDispatchers());
    }

    @Test
    public void pastOrdersOfAUserWithoutOrdersShowTheEmptyText() throws Exception {
        PastOrderActivity orders = openPastOrders("4790000002");
        // For a user with no orders, an empty-state message replaces the list.
        waitFor(() -> orders.findViewById(R.id.tvmsg).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, orders.findViewById(R.id.recycler_orderhistory).getVisibility());
    }

    @Test
    public void redeemAndPrivacyOpenFromMoreAndGoBackToIt() {
        // Redeem and privacy need no login, so this test skips logIn.
        MoreActivity more = Robolectric.setupActivity(MoreActivity.class);
        more.findViewById(R.id.more_redeem).performClick();
        RedeemActivity redeem = Robolectric.buildActivity(RedeemActivity.class, shadowOf(more).getNextStartedActivity()).setup().get();
        // Redeem leaves through its own back icon, while privacy below uses the system back. Both
        // must return to MoreActivity.
        redeem.findViewById(R.id.iv_back).performClick();
        assertBackToMore(redeem);

        more.findViewById(R.id.more_privacy).performClick();
        PrivacyPolicy privacy = Robolectric.buildActivity(PrivacyPolicy.class, shadowOf(more).getNextStartedActivity()).setup().get();
        WebView page = privacy.findViewById(R.id.webview);
        // The privacy page is loaded from an app asset rather than over the network.
        assertEquals("file:///android_asset/privacy.html", shadowOf(page).getLastLoadedUrl());
        privacy.onBackPressed();
        assertBackToMore(privacy);
    }

    private static PastOrderActivity openPastOrders(String number) throws Exception {
        // Every call logs in again, so the orders fetched belong to the given number.
        ApiStandIn.logIn(number, "secret");
        MoreActivity more = Robolectric.setupActivity(MoreActivity.class);
        more.findViewById(R.id.more_past_orders).performClick();
        return Robolectric.buildActivity(PastOrderActivity.class, shadowOf(more).getNextStartedActivity()).setup().get();
    }

    private static void assertBackToMore(Activity screen) {
        assertEquals(MoreActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals(true, screen.isFinishing());
    }
}
