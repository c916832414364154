/*
 * Robolectric tests for the plan-buying screen, opened from the home screen and backed by the API
 * server started through ApiStandIn. Each test switches between the all, monthly and unlimited
 * tabs and picks countries through a searchable picker dialog. Because answers arrive on other
 * threads, every check first polls with waitFor, either on the plan list (waitForRows) or on the
 * latest progress dialog (waitForAnswer). Country state is read from BuyPlanActivity's static text
 * views tvIso and tvSelectCountry.
 */
package com.melnelia;

import static com.melnelia.ApiStandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melnelia.activities.BuyPlanActivity;
import com.melnelia.contacts.ContactsActivity;
import com.melnelia.country.SeeMoreDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BuyPlanActivityTest {

    private BuyPlanActivity screen;
    private RecyclerView plans;

    @Before
    public void openFromHome() throws Exception {
        // The server must be running before home or the plan screen makes its first request.
        ApiStandIn.start();
        ContactsActivity home = Robolectric.setupActivity(ContactsActivity.class);
        home.findViewById(R.id.home_buy_plan).performClick();
        // The plan screen is built from the intent home actually started, so it gets whatever
        // extras home supplies.
        screen = Robolectric.buildActivity(BuyPlanActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        plans = screen.findViewById(R.id.recycler_plans);
        // all plans: one row per denomination
        waitForRows(5);
    }

    @Test
    public void countryPickedOnTheAllTabKeepsItsPlansOnTheMonthlyTab() throws Exception {
        // The count is taken before the country loads, so an unchanged count afterwards shows that
        // no new request queue was started.
        long dispatchers = ApiStandIn.volleyDispatchers();
        pickCountry("India", "India");
        waitForRows(3);
        click(R.id.tv_monthly);
        waitForRows(2);
        assertEquals("IND", BuyPlanActivity.tvIso.getText().toString());
        // the loads share the app's queue: no new dispatcher threads
        assertEquals(dispatchers, ApiStandIn.volleyDispatchers());

        // a card recycled from a plan without other minutes shows them for a plan with some
        RecyclerView.Adapter adapter = plans.getAdapter();
        // A single holder is bound first to row 0 and then to row 1. This only passes if binding
        // sets the other-minutes visibility on every bind, rather than only hiding it.
        RecyclerView.ViewHolder card = adapter.createViewHolder(plans, 0);
        adapter.bindViewHolder(card, 0);
        assertEquals(View.GONE, card.itemView.findViewById(R.id.tvOtherMinutes).getVisibility());
        adapter.bindViewHolder(card, 1);
        assertEquals(View.VISIBLE, card.itemView.findViewById(R.id.tvOtherMinutes).getVisibility());

        // getChildAt(0) is safe here because waitForRows requires at least one laid-out child.
        plans.getChildAt(0).findViewById(R.id.tvSeeMore).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof SeeMoreDialog);
    }

    @Test
    public void countryWithoutPlansSaysSoAndBackGoesHome() throws Exception {
        // This test starts on the unlimited tab, where the full list has two rows.
        click(R.id.tv_unlimited);
        waitForRows(2);
        pickCountry("canada", "Canada");
        waitForRows(1);
        click(R.id.tv_monthly);
        // On the monthly tab, Canada has no plans, so the screen shows a message and hides the
        // list.
        TextView noPlan = screen.findViewById(R.id.tv_no_plan);
        waitFor(() -> noPlan.getVisibility() == View.VISIBLE);
        assertEquals("No Plan Available", noPlan.getText().toString());
        assertEquals(View.GONE, plans.getVisibility());

        // Picking a country with plans afterwards has to bring the list back.
        pickCountry("india", "India");
        waitForRows(2);

        // Going back starts the home screen explicitly, which the shadow records as the next
        // started activity.
        screen.onBackPressed();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ContactsActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void germanyIsPickedWithItsOwnCodeOnEveryTab() throws Exception {
        TextView noPlan = screen.findViewById(R.id.tv_no_plan);
        pickCountry("germany", "Germany");
        assertEquals("DEU", BuyPlanActivity.tvIso.getText().toString());
        waitFor(() -> noPlan.getVisibility() == View.VISIBLE);

        click(R.id.tv_monthly);
        // Waits out each load before the next click, so a late answer cannot land in the next
        // step.
        waitForAnswer();
        pickCountry("germany", "Germany");
        assertEquals("DEU", BuyPlanActivity.tvIso.getText().toString());
        waitForAnswer();

        click(R.id.tv_unlimited);
        waitForAnswer();
        pickCountry("germany", "Germany");
        assertEquals("DEU", BuyPlanActivity.tvIso.getText().toString());
        waitForAnswer();
    }

    private void click(int id) {
        screen.findViewById(id).performClick();
    }

    private void waitForRows(int count) throws InterruptedException {
        // The child-count check makes sure a layout pass has run, not just that the adapter holds
        // the expected number of items.
        waitFor(() -> plans.getVisibility() == View.VISIBLE && plans.getAdapter() != null
                && plans.getAdapter().getItemCount() == count && plans.getChildCount() > 0);
    }

    /** Waits until the latest load's progress dialog is gone, so no answer is left over. */
    private void waitForAnswer() throws InterruptedException {
        // The dialog is captured once, when the call starts, so a dialog opened later cannot
        // replace it. The call must therefore come right after the action that shows the progress
        // dialog.
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());
    }

    /** Opens the current tab's country picker, searches and taps the only match. */
    private void pickCountry(String query, String name) throws InterruptedException {
        click(R.id.tv_select_country);
        // Takes the dialog that the country click just showed.
        Dialog picker = ShadowDialog.getLatestDialog();
        ((EditText) picker.findViewById(R.id.search_view)).setText(query);
        RecyclerView countries = picker.findViewById(R.id.countryList);
        // Search filtering may finish after setText returns, so the test waits for both one item
        // and one laid-out row.
        waitFor(() -> countries.getAdapter().getItemCount() == 1 && countries.getChildCount() == 1);
        assertEquals(name, ((TextView) countries.getChildAt(0).findViewById(R.id.tv_countryName)).getText().toString());
        countries.getChildAt(0).performClick();
        // The static label changes as soon as the row is clicked, before any plans arrive.
        assertEquals(name, BuyPlanActivity.tvSelectCountry.getText().toString());
    }
}
