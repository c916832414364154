/*
 * Checks how the SDK's styled views choose their look. With PiaConfig unset, each view shows the
 * default from its attrs. With PiaConfig values set before the screen is built, those values are
 * used instead. cardScreen opens MainActivity for a new-card payment, and textColor and
 * toolbarTitle read back what is shown. resetConfig clears every setting after each test, because
 * PiaConfig is one shared instance whose values would otherwise reach the next test.
 */
package eu.quamera.pia.ui.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.concurrent.atomic.AtomicBoolean;

import app.card.PaymentOption;
import app.pay.sdk.PiaConfig;
import app.pay.sdk.R;
import eu.quamera.pia.cardio.toolbar.CardioToolbar;
import eu.quamera.pia.ui.main.MainActivity;
import lib.payment.sdk.CheckoutSession;
import lib.payment.sdk.model.data.Amount;

/**
 * The SDK's styled views: their attrs' defaults, and the PiaConfig values a merchant app sets.
 */
@RunWith(RobolectricTestRunner.class)
public class StyledViewsTest {

    @After
    public void resetConfig() {
        // Every setter used in this class is put back here, to null or false, so a test that
        // relies on the attr defaults never sees values left by another test.
        PiaConfig config = PiaConfig.getInstance();
        config.setButtonTextColor(null);
        config.setFieldTextColor(null);
        config.setTextColor(null);
        config.setFieldBackgroundColor(null);
        config.setTextFont(null);
        config.setCardHeaderText(null);
        config.setSaveCardHidden(false);
        config.setMarginLeft(null);
        config.setToolbarBackgroundColor(null);
        config.setToolbarTitleColor(null);
    }

    private static MainActivity cardScreen() {
        // The session is filled before the activity is built, so its setup finds a payment option
        // and an amount; PAY_WITH_NEW_CARD gives the card form whose views the tests read.
        CheckoutSession.getInstance().setPaymentOption(PaymentOption.PAY_WITH_NEW_CARD);
        CheckoutSession.getInstance().setAmount(new Amount(new BigDecimal("1.00"), "EUR"));
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static int textColor(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getCurrentTextColor();
    }

    private static TextView toolbarTitle(ViewGroup toolbar) {
        // Relies on the toolbar's layout: child 1 is a group whose first child is the title
        // TextView. If that order changes, this lookup returns the wrong view or throws a
        // ClassCastException.
        return (TextView) ((ViewGroup) toolbar.getChildAt(1)).getChildAt(0);
    }

    @Test
    public void withoutConfigTheAttrDefaultsApply() {
        MainActivity activity = cardScreen();
        assertEquals(ContextCompat.getColor(activity, R.color.pia_white_color), textColor(activity, R.id.action_button));
        assertEquals(ContextCompat.getColor(activity, R.color.pia_black_color), textColor(activity, R.id.expiry_date_et));
        assertEquals(ContextCompat.getColor(activity, R.color.pia_black_color), textColor(activity, R.id.save_card_text));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.save_card_check_layout).getVisibility());

        // A PiaToolbar built directly with nothing configured is expected to have a plain white
        // background and a black title.
        PiaToolbar toolbar = new PiaToolbar(activity);
        assertEquals(Color.WHITE, ((ColorDrawable) toolbar.getBackground()).getColor());
        assertEquals(ContextCompat.getColor(activity, R.color.pia_black_color), toolbarTitle(toolbar).getCurrentTextColor());
    }

    @Test
    public void configuredValuesWin() {
        PiaConfig config = PiaConfig.getInstance();
        // All values are set before cardScreen builds the activity, because the views are expected
        // to take them when they are created.
        config.setButtonTextColor(Color.RED);
        config.setFieldTextColor(Color.BLUE);
        config.setTextColor(Color.GREEN);
        config.setFieldBackgroundColor(Color.YELLOW);
        config.setTextFont(Typeface.MONOSPACE);
        config.setCardHeaderText("Keep this card");
        config.setSaveCardHidden(true);
        // The assertion compares leftMargin with a raw 12, so the configured margin is expected to
        // reach the button's RelativeLayout params unconverted.
        config.setMarginLeft(12);
        MainActivity activity = cardScreen();

        assertEquals(Color.RED, textColor(activity, R.id.action_button));
        assertEquals(Color.BLUE, textColor(activity, R.id.expiry_date_et));
        assertEquals(Color.GREEN, textColor(activity, R.id.save_card_text));
        GradientDrawable field = (GradientDrawable) activity.findViewById(R.id.expiry_date_et).getBackground();
        // The field background is a GradientDrawable, and the configured colour is read back from
        // its fill's colour state list.
        assertEquals(Color.YELLOW, field.getColor().getDefaultColor());
        TextView header = activity.findViewById(R.id.save_card_text);
        assertEquals("Keep this card", header.getText().toString());
        assertEquals(Typeface.MONOSPACE, header.getTypeface());
        // With saveCardHidden true, the whole save-card row is gone, not only the check box.
        assertEquals(View.GONE, activity.findViewById(R.id.save_card_check_layout).getVisibility());
        assertEquals(12, ((RelativeLayout.LayoutParams) activity.findViewById(R.id.action_button).getLayoutParams()).leftMargin);
    }

    @Test
    public void toolbarsTakeTheConfiguredColoursAndReportTheirClicks() {
        PiaConfig.getInstance().setToolbarBackgroundColor(Color.DKGRAY);
        PiaConfig.getInstance().setToolbarTitleColor(Color.CYAN);
        // A bare Activity is enough here, because both toolbars are built in code and take their
        // colours from PiaConfig.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        CardioToolbar cardio = new CardioToolbar(activity);
        cardio.setTitle("Scan your card");
        assertEquals(Color.DKGRAY, ((ColorDrawable) cardio.getBackground()).getColor());
        assertEquals(Color.CYAN, toolbarTitle(cardio).getCurrentTextColor());
        assertEquals("Scan your card", toolbarTitle(cardio).getText().toString());
        AtomicBoolean leftClicked = new AtomicBoolean();
        // The listener is registered before the left view is set, and a click on that view is
        // expected to reach it.
        cardio.setOnLeftClickListener(() -> leftClicked.set(true));
        View left = new View(activity);
        cardio.setLeftView(left);
        left.performClick();
        assertTrue(leftClicked.get());

        PiaToolbar toolbar = new PiaToolbar(activity);
        AtomicBoolean clicked = new AtomicBoolean();
        // PiaToolbar exposes listener as a field, which is set directly before setupRightView
        // attaches the view.
        toolbar.listener = () -> clicked.set(true);
        View right = new View(activity);
        toolbar.setupRightView(right);
        right.performClick();
        assertTrue(clicked.get());
        // The title colour from PiaConfig applies to PiaToolbar as well, not only to
        // CardioToolbar.
        assertEquals(Color.CYAN, toolbarTitle(toolbar).getCurrentTextColor());
    }
}
