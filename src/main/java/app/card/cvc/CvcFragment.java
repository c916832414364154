/*
 * Drives the screen for paying with a stored, tokenized card: it reads the card from its
 * arguments, shows the brand logo, masked number and expiry state, and collects a CVC when the
 * card needs one. onCreate builds a CvcPresenterImpl, and onCreateView hands the inflated layout
 * to it, which calls back readArguments and then bindViews, so the card is known before any view
 * is filled. CVC typing flows through a CardNumberWatcher to the presenter, which calls back
 * showCvcValidity, resetCvcField and setPayEnabled. Cards that need a device credential instead go
 * through the lock-screen confirmation, whose result is kept in flags and acted on in onResume.
 */
package app.card.cvc;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;

import app.pay.sdk.PiaConfig;
import app.pay.sdk.R;
import app.pay.sdk.data.card.TokenizedCard;
import app.ui.base.BaseFragment;
import app.ui.base.Presenter;
import app.pay.sdk.ui.card.CardBrand;
import app.card.KeyboardUtils;
import app.card.watcher.CardInputListener;
import app.card.watcher.CardNumberWatcher;

import eu.quamera.pia.ui.custom.PiaButton;
import eu.quamera.pia.ui.custom.PiaTextView;
import eu.quamera.pia.ui.main.PaymentListener;

/**
 * Fragment paying with a tokenized card, showing the scheme logo, the expiry state and the CVC field.
 */
public final class CvcFragment extends BaseFragment implements CvcView {

    /**
     * Constants to define if remaining days to expire a card.
     */
    public static final class ExpiryState {

        /**
         * Card expired.
         */
        public static final int EXPIRED = 1;

        /**
         * In 60 days the card is no more valid.
         */
        public static final int EXPIRING_SOON = 2;

        /**
         * No issues found related to expiring date.
         */
        public static final int VALID = 3;

        /**
         * All states.
         */
        private static final int[] ALL_STATES = {EXPIRED, EXPIRING_SOON, VALID};

        /**
         * Retrieves a list with all states.
         *
         * @return The state array.
         */
        public static int[] values() {
            // Hands out a copy, so a caller that changes the returned array cannot alter
            // ALL_STATES for later callers.
            return ALL_STATES.clone();
        }
    }

    /**
     * View informing the user to enter the CVC.
     */
    private PiaTextView cvcInfoText;

    /**
     * The layout containing the CVC field.
     */
    LinearLayout secCodeLayout;

    /**
     * View for the card verification code input.
     */
    private EditText cvcEditText;

    /**
     * Button to trigger the payment action.
     */
    PiaButton payButton;

    /**
     * Presenter for this fragment.
     */
    public CvcPresenter presenter;

    /**
     * The card info containing the card data.
     */
    public TokenizedCard cardInfo;

    /**
     * Interface used to communicate with activity.
     */
    private PaymentListener paymentListener;

    /**
     * True if the device credential check was confirmed.
     */
    private boolean deviceCredentialOk = false;

    /**
     * True while waiting for the device credential confirmation result.
     */
    private boolean awaitingCredentialResult = false;

    /**
     * True while the user has been sent to Device Settings via the "Set up password" button.
     * Cleared on the next onResume so we can re-check the lock state.
     */
    boolean pendingSettingsReturn = false;

    /**
     * Creates a new instance of this fragment.
     *
     * @param card The card data.
     * @return The fragment.
     */
    public static CvcFragment newInstance(TokenizedCard card) {
        CvcFragment fragment = new CvcFragment();

        Bundle args = new Bundle();
        // This key must match the one read in readArguments and written in onSaveInstanceState, or
        // the card is not found on creation or recreation.
        args.putParcelable("BUNDLE_TOKENIZED_CARD_INFO", card);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pia_fragment_tokenized_card, container, false);
        // initialize calls readArguments and then bindViews on this fragment, so when it returns
        // the card is set on both fragment and presenter and every field is bound; the presenter
        // must already exist, which onCreate ensures.
        presenter.initialize(savedInstanceState, view);

        return view;
    }

    @Override
    public void onPaymentCancelled() {
        if (paymentListener != null) {
            paymentListener.onPaymentCancelled();
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // 201 is the request code passed with the confirm-credential intent in the pay click
        // handler; only RESULT_OK counts as confirmed, and the flag is acted on later in onResume
        // rather than here.
        if (requestCode == 201) {
            deviceCredentialOk = (resultCode == Activity.RESULT_OK);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Only an activity implementing PaymentListener is kept; bindViews, the pay click handler
        // and onResume call paymentListener directly, so the host activity is expected to
        // implement it.
        if (getActivity() instanceof PaymentListener) {
            paymentListener = (PaymentListener) getActivity();
        }
    }

    @Override
    public void readArguments(final Bundle args) {
        Bundle bundle = args;

        // Saved state takes precedence: the bundle from onSaveInstanceState is used when present,
        // and the fragment's original arguments only otherwise.
        if (bundle == null) {
            bundle = getArguments();
        }

        if (bundle != null) {
            cardInfo = bundle.getParcelable("BUNDLE_TOKENIZED_CARD_INFO");

            // Passing the card to the presenter also sets the validator's accepted CVC lengths for
            // the card's brand.
            presenter.setCardInfo(cardInfo);
        }

        // Throws when neither bundle yields a card, so bindViews, which dereferences cardInfo,
        // never runs without one.
        if (cardInfo == null) {
            throw new IllegalArgumentException(getString(R.string.pia_error_msg_missing_tokenized_card_param));
        }
    }

    @Override
    public void bindViews(final View view) {
        cvcInfoText = view.findViewById(R.id.cvc_information_tv);
        secCodeLayout = view.findViewById(R.id.sec_code_layout);

        cvcEditText = view.findViewById(R.id.token_cvc_et);

        payButton = view.findViewById(R.id.pay_button);

        // Initially disabled.
        presenter.setButtonEnabled(payButton, false);

        LinearLayout.LayoutParams payBtnParams = new LinearLayout
                .LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // Each margin is optional in PiaConfig and an unset one falls back to 0, e.g. only a left
        // margin of 16 gives margins 16, 0, 0, 0 for left, top, right and bottom.
        final int marginLeft = PiaConfig.getInstance().getMarginLeft() != null
                ? PiaConfig.getInstance().getMarginLeft() : 0;

        final int marginRight = PiaConfig.getInstance().getMarginRight() != null
                ? PiaConfig.getInstance().getMarginRight() : 0;

        final int marginBottom = PiaConfig.getInstance().getMarginBottom() != null
                ? PiaConfig.getInstance().getMarginBottom() : 0;

        payBtnParams.setMargins(marginLeft, 0, marginRight, marginBottom);

        payButton.setLayoutParams(payBtnParams);

        // A configured tint wins; without one, the section is tinted with the white color
        // resource.
        if (PiaConfig.getInstance().getSecCodeBackgroundTint() != null
                && secCodeLayout.getBackground() != null) {
            secCodeLayout.getBackground().setTint(PiaConfig.getInstance().getSecCodeBackgroundTint());
        } else {
            secCodeLayout.getBackground().setTint(getResources().getColor(R.color.pia_white_color));
        }

        final TextView expiryLabel = view.findViewById(R.id.label_expires);
        final ImageView schemeLogo = view.findViewById(R.id.scheme_logo_img);

        final TextView expiryDate = view.findViewById(R.id.expiry_date_tv);

        final TextView maskedCard = view.findViewById(R.id.masked_card_tv);

        final ImageView errorIcon = view.findViewById(R.id.expired_error_icon);

        // Obtain the CardBrand based on the card number.
        final CardBrand cb = CardBrand.fromNumber(cardInfo.getCardNumber());

        // cb is reused below for the CVC length, hint and display name, so the brand is derived
        // once from the full card number.
        schemeLogo.setImageResource(cb.iconRes);
        maskedCard.setText(cardInfo.getMaskedNumber());

        cvcEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
                // Search, Done or a hardware Enter key-down re-shows the validity the presenter
                // last computed, setting or clearing the field's error and stroke; returning true
                // consumes the action so no default handling follows.
                if ((actionId == EditorInfo.IME_ACTION_SEARCH)
                        || (actionId == EditorInfo.IME_ACTION_DONE)
                        || ((event != null) && (event.getAction() == KeyEvent.ACTION_DOWN)
                        && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                    presenter.refreshPayEnabled();

                    return true;
                }

                return false;
            }
        });

        // Amount and currency come from the host activity through paymentListener, which onAttach
        // must have set.
        payButton.setText(String.format(getString(R.string.pia_pay_btn_amount_and_currency),
                paymentListener.getAmount().getTotal(), paymentListener.getAmount().getCurrencyCode()));

        // Relies on readArguments having passed the card to the presenter; a missing or
        // unparseable expiry counts as EXPIRED.
        final int expState = presenter.getExpiryState();

        final ConstraintSet constraintSet = new ConstraintSet();
        // The set starts as a copy of the layout's current constraints, so only the label edges
        // changed in the VALID case differ when it is applied.
        constraintSet.clone((ConstraintLayout) view.findViewById(R.id.contentPanel));

        switch (expState) {
            case ExpiryState.EXPIRED:
                expiryLabel.setText(getString(R.string.pia_expired));

                errorIcon.setVisibility(View.VISIBLE);

                presenter.setButtonEnabled(payButton, false);

                // Returning here ends bindViews: an expired card keeps a disabled pay button,
                // shows no expiry date, and gets no CVC watcher, reveal animation, click listener
                // or focus highlight.
                return;
            // A card within 60 days of expiry is still payable but flagged with the error icon
            // next to its date.
            case ExpiryState.EXPIRING_SOON:
                expiryLabel.setText(getString(R.string.pia_expires_soon));

                errorIcon.setVisibility(View.VISIBLE);

                expiryDate.setText(cardInfo.getExpiryDate());

                break;
            case ExpiryState.VALID:

                expiryLabel.setText(getString(R.string.pia_expires));

                errorIcon.setVisibility(View.GONE);

                expiryDate.setText(cardInfo.getExpiryDate());

                // The label's old bottom, start and top links are dropped first so the earlier
                // constraints do not compete with the new position.
                constraintSet.clear(R.id.label_expires, ConstraintSet.BOTTOM);
                constraintSet.clear(R.id.label_expires, ConstraintSet.START);
                constraintSet.clear(R.id.label_expires, ConstraintSet.TOP);

                // applyDimension converts dp to pixels with the screen density: at density 2.0
                // this 20 dp bottom margin becomes 40 px and the 30 dp start margin below becomes
                // 60 px.
                constraintSet.connect(R.id.label_expires, ConstraintSet.BOTTOM, R.id.scheme_logo_img,
                        ConstraintSet.BOTTOM, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                                getActivity().getResources().getDisplayMetrics()));

                constraintSet.connect(R.id.label_expires, ConstraintSet.START, R.id.scheme_logo_img,
                        ConstraintSet.START, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30,
                                getActivity().getResources().getDisplayMetrics()));

                // Only the VALID case applies the set; the other states keep the layout's
                // constraints as inflated.
                constraintSet.applyTo((ConstraintLayout) view.findViewById(R.id.contentPanel));

                break;
            default:
                break;
        }

        // If cvc not required, hide its field and enable pay button.
        if (cardInfo.isCvcRequired()) {

            // The brand's CVC length both caps the watcher's input and picks the hint: 3 selects
            // the three-digit hint, any other length the four-digit one.
            final int cvcLength = cb.getCvcLength();

            // The presenter is the watcher's CardInputListener, so edits reach onTextUpdated and a
            // full-length entry reaches onMaxLengthReached.
            final CardNumberWatcher cvcWatcher = new CardNumberWatcher((CardInputListener) presenter);
            cvcWatcher.setMaxLength(cvcLength);

            cvcEditText.addTextChangedListener(cvcWatcher);

            if (cvcLength == 3) {
                cvcEditText.setHint(getString(R.string.pia_hint_cvc_length_3));
            } else {
                cvcEditText.setHint(getString(R.string.pia_hint_cvc_length_4));
            }

            cvcInfoText.setText(String.format(getString(R.string.pia_security_code), CardBrand.getDisplayName(cb)));

            ViewGroup.LayoutParams secCodeLayoutParams = secCodeLayout.getLayoutParams();

            if (secCodeLayoutParams != null) {
                // The section's width is written straight into its existing layout params from the
                // logo's measured width.
                secCodeLayoutParams.width = schemeLogo.getMeasuredWidth();
            }

            // Ensure the view defined parameters for the layout is applied.
            Handler handler = new Handler(Looper.getMainLooper());

            // RevealRunnable runs one second later on the main thread, making the section visible,
            // measuring it and animating its height open.
            handler.postDelayed(new RevealRunnable(this), 1000);

        } else {
            // With no CVC to collect, the section is hidden and the pay button is enabled at once.
            secCodeLayout.setVisibility(View.GONE);

            presenter.setButtonEnabled(payButton, true);
        }

        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Cards that need no device credential, or that take a CVC, go straight to
                // payment; only credential cards without a CVC go through the lock-screen check.
                if (!cardInfo.requiresDeviceCredential() || cardInfo.isCvcRequired()) {
                    paymentListener.proceedToPayment();
                    return;
                }

                KeyguardManager km = (KeyguardManager) getActivity().getSystemService(Context.KEYGUARD_SERVICE);

                // Without a secure lock screen the credential check cannot run, so the user is
                // offered the device settings; PasswordSetupListener disables the button and, on
                // the settings choice, sets pendingSettingsReturn for onResume.
                if (km == null || !km.isKeyguardSecure()) {
                    showDialog(getString(R.string.pia_protect_your_card),
                            getString(R.string.pia_no_lock_screen_error),
                            getString(R.string.pia_alert_settings_action),
                            getString(R.string.pia_alert_ok_action),
                            new PasswordSetupListener(CvcFragment.this));
                    return;
                }

                Intent intent = km.createConfirmDeviceCredentialIntent(null, null);
                // Set before launching so that onResume, which runs after onActivityResult has
                // delivered the outcome for request 201, knows to act on deviceCredentialOk.
                awaitingCredentialResult = true;
                startActivityForResult(intent, 201);
            }
        });

        // The field starts drawn with the focused stroke.
        highlightField(cvcEditText, true);

        cvcEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // v is the CVC field itself, so findViewById on it resolves to that same field.
                EditText field = (EditText) v.findViewById(R.id.token_cvc_et);

                highlightField(field, hasFocus);
            }
        });
    }

    /**
     * The field's background must be a GradientDrawable, as the cast requires; with focus a 3 px
     * stroke is drawn in the configured stroke color or the gray resource, and without focus the
     * shape is set back unchanged.
     */
    public final void highlightField(final EditText field, final boolean hasFocus) {

        if (field != null) {
            GradientDrawable shape = (GradientDrawable) field.getBackground();

            if (hasFocus) {
                shape.setStroke(3, (PiaConfig.getInstance().getFieldStrokeColor() != null)
                        ? PiaConfig.getInstance().getFieldStrokeColor() :
                        ContextCompat.getColor(getActivity(), R.color.pia_gray_tint_color));

            }

            field.setBackground(shape);
        }
    }

    @Override
    public void showCvcValidity(final boolean cvcValid) {
        // After check if valid CVC length, inform invalid CVC otherwise.
        if (cvcValid) {
            // A valid CVC clears both the error popup and any compound drawables on the field.
            cvcEditText.setError(null);
            cvcEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            final String errorMsg = getString(R.string.pia_validation_msg_invalid_cvc_not_supported_type);
            cvcEditText.setError(errorMsg);
        }

        // In both cases the background is replaced with a stroke in the valid or error color,
        // rounded using the field's current height.
        cvcEditText.setBackground(presenter.createErrorBackground(cvcValid, cvcEditText.getHeight()));
    }

    @Override
    public void resetCvcField() {
        cvcEditText.setError(null);
        // The background is cleared, then rebuilt from the configuration with a stroke only if the
        // field currently has focus.
        cvcEditText.setBackground(null);
        final boolean hasFocus = cvcEditText.hasFocus();
        cvcEditText.setBackground(presenter.createFieldBackground(hasFocus));
    }

    @Override
    public void setPayEnabled(final boolean enable) {
        presenter.setButtonEnabled(payButton, enable);
    }

    @Override
    public String getCvc() {
        // Read by the presenter in onMaxLengthReached to validate the full entry.
        return cvcEditText.getText().toString();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // Created here so it exists before onCreateView calls initialize on it.
        presenter = new CvcPresenterImpl(CvcFragment.this);
    }

    @Override
    public void hideKeyboard() {
        KeyboardUtils.hideKeyboard(getActivity());
    }

    @Override
    public Context getContext() {
        // Returns the host activity, which the presenter uses to resolve color resources; it is
        // null while the fragment is detached.
        return getActivity();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        // Stored under the argument key so readArguments finds it in savedInstanceState when the
        // fragment is recreated.
        outState.putParcelable("BUNDLE_TOKENIZED_CARD_INFO", cardInfo);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on return from the credential screen: success enables the button and proceeds to
        // payment at once; failure disables it and shows a dialog whose listener does nothing on
        // either button.
        if (cardInfo.requiresDeviceCredential() && awaitingCredentialResult) {
            awaitingCredentialResult = false;
            if (deviceCredentialOk) {
                presenter.setButtonEnabled(payButton, true);
                paymentListener.proceedToPayment();
            } else {
                presenter.setButtonEnabled(payButton, false);
                showDialog(getString(R.string.pia_sec_verification_not_complete),
                        getString(R.string.pia_failed_attempt_lock_screen),
                        getString(R.string.pia_alert_ok_action),
                        null,
                        new EmptyAlertListener(this));
            }
        } else if (pendingSettingsReturn) {
            // After the trip to settings the lock state is checked again; the button is re-enabled
            // only when a secure lock screen now exists, otherwise it stays disabled.
            pendingSettingsReturn = false;
            KeyguardManager km = (KeyguardManager) getActivity().getSystemService(Context.KEYGUARD_SERVICE);
            if (km != null && km.isKeyguardSecure()) {
                presenter.setButtonEnabled(payButton, true);
            }
        }
    }

    @Override
    public Presenter getPresenter() {
        return presenter;
    }
}
