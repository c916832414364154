/*
 * Shows a card entry form for card number, expiry date and CVC, and lets a CardPresenter drive it
 * through the CardView methods. The presenter is created in onCreate and receives the inflated
 * view in onCreateView. Text watchers and focus listeners on the three fields all report to that
 * presenter. It answers by calling back methods such as setFieldValid, setCurrentField,
 * showCardType and setSubmitEnabled, keyed by the field's view id. A card detected earlier arrives
 * in the arguments, survives recreation through the saved state and prefills the fields, while the
 * hosting PaymentListener supplies the amount and receives the button tap.
 */
package app.ui.card;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import app.card.DrawableUtils;
import app.card.KeyboardUtils;
import app.card.PaymentOption;
import app.card.StringUtils;
import app.pay.sdk.ui.card.CardBrand;
import app.card.watcher.CardInputListener;
import app.card.watcher.CardNumberFormattingWatcher;
import app.card.watcher.CardNumberWatcher;
import app.card.watcher.ExpiryDateWatcher;
import app.ui.base.BaseFragment;
import app.ui.base.Presenter;

import eu.quamera.pia.cardio.CreditCard;
import eu.quamera.pia.ui.custom.PiaButton;
import eu.quamera.pia.ui.custom.PiaTextView;
import eu.quamera.pia.ui.main.PaymentListener;

import app.pay.sdk.PiaConfig;
import app.pay.sdk.R;
import lib.payment.sdk.CheckoutSession;

import java.util.Locale;

public final class ManualEntryFragment extends BaseFragment implements CardView {

  /**
   * The same key is used in the arguments and in the saved state, so restoreState can read the
   * card from either bundle.
   */
  private static final String BUNDLE_DETECTED_CREDIT_CARD = "BUNDLE_DETECTED_CREDIT_CARD";

  private TextView cvcLabel;
  private LinearLayout saveCardCheckLayout;
  private PiaTextView saveCardText;
  public SwitchCompat saveCardCheckBox;
  public EditText cardNumberEditText, expiryDateEditText, cvcEditText;
  private PiaButton actionButton;

  /**
   * May be null when no card was passed; setupFields then leaves the fields as they are.
   */
  private CreditCard detectedCard;

  /**
   * Kept in a field so showCardType can change the CVC length limit whenever the detected brand
   * changes.
   */
  private CardNumberWatcher cvcWatcher;
  public CardPresenter presenter;

  /**
   * Stores the card, which may be null, as a parcelable argument so restoreState finds it on first
   * creation.
   */
  public static ManualEntryFragment newInstance(final CreditCard detectedCard) {
    final ManualEntryFragment fragment = new ManualEntryFragment();
    final Bundle args = new Bundle();
    args.putParcelable(BUNDLE_DETECTED_CREDIT_CARD, detectedCard);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Set only when the activity implements PaymentListener, and null otherwise.
   */
  private PaymentListener host;

  /**
   * Puts the icon at the end of the number field; null removes it.
   */
  private void setCardNumberIcon(final Drawable drawable) {
    cardNumberEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
  }

  /**
   * Any id other than these three gives null, and setFieldValid, focusField, setCurrentField and
   * getFieldText use the result directly, so they need one of these ids.
   */
  private EditText findEditTextById(final int id) {
    if (id == R.id.cvc_et) {
      return cvcEditText;
    } else if (id == R.id.expiry_date_et) {
      return expiryDateEditText;
    } else if (id == R.id.card_number_et) {
      return cardNumberEditText;
    }
    return null;
  }

  /**
   * The CVC message depends on the brand detected from the current number with spaces and slashes
   * removed, and an unknown id gives an empty string.
   */
  private String getErrorMessage(final int id) {
    if (id == R.id.cvc_et) {
      final CardBrand cardBrand = CardBrand.fromNumber(StringUtils.stripSpacesAndSlashes(cardNumberEditText.getText().toString()));
      if (cardBrand != CardBrand.NOT_SUPPORTED_CREDIT_CARD) {
        // For a brand whose CVC length is 4, the 4 fills the placeholder of the message;
        // Locale.ENGLISH keeps the digit in ASCII form.
        return String.format(Locale.ENGLISH, getString(R.string.pia_validation_msg_invalid_cvc), cardBrand.getCvcLength());
      }
      return getString(R.string.pia_validation_msg_invalid_cvc_not_supported_type);
    } else if (id == R.id.expiry_date_et) {
      return getString(R.string.pia_validation_msg_invalid_expiry_date);
    } else if (id == R.id.card_number_et) {
      return getString(R.string.pia_validation_msg_invalid_card_number);
    }
    return "";
  }

  /**
   * Multiplies the configured thumb color, or a default gray, onto the thumb drawable; it runs on
   * every toggle and once after the initial state is set.
   */
  private void updateSwitchThumbTint() {
    Drawable thumbDrawable = saveCardCheckBox.getThumbDrawable();
    int thumbColor;
    if (PiaConfig.getInstance().getThumbColor() != null) {
      thumbColor = PiaConfig.getInstance().getThumbColor();
    } else {
      thumbColor = getResources().getColor(R.color.pia_light_gray_color);
    }
    thumbDrawable.setColorFilter(thumbColor, PorterDuff.Mode.MULTIPLY);
  }

  @Override public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

    // The view is not attached to the container here, and the presenter gets both the saved state
    // and the view before it is returned.
    final View view = inflater.inflate(R.layout.pia_fragment_manual_entry, container, false);
    presenter.onViewCreated(savedInstanceState, view);
    return view;
  }

  @Override
  public final void submit() {

    // Only hides the keyboard; payment is started by the action button's click listener.
    KeyboardUtils.hideKeyboard(getActivity());
  }

  @Override
  public final void setFieldValid(final int id, final boolean isValid) {
    final EditText editText = findEditTextById(id);
    editText.setBackground(null);
    if (isValid) {
      editText.setError(null);
    } else {
      editText.setError(getErrorMessage(id));
    }

    // The error or valid background is built from the field's current height, which is 0 before
    // the first layout.
    final Drawable drawableBackground = presenter.createFieldBackground(isValid, editText.getHeight());
    editText.setBackground(drawableBackground);
  }

  @Override
  public final void onAttach(@NonNull Context context) {
    super.onAttach(context);
    // Other activities leave host null.
    if (getActivity() instanceof PaymentListener) {
      host = (PaymentListener) getActivity();
    }
  }

  @Override
  public final void restoreState(Bundle savedInstanceState) {

    Bundle args;

    // A fresh start reads the arguments, and a recreated fragment reads the bundle written by
    // onSaveInstanceState under the same key.
    if (savedInstanceState == null) {
      args = getArguments();
    } else {
      args = savedInstanceState;
    }

    if (args != null) {
      detectedCard = args.getParcelable(BUNDLE_DETECTED_CREDIT_CARD);
    }
  }

  @Override
  public final void bindViews(View view) {
    cvcLabel = view.findViewById(R.id.cvc_tv);
    // A null brand gives the generic label shown until showCardType names a detected brand.
    cvcLabel.setText(String.format(getString(R.string.pia_security_code), CardBrand.getDisplayName(null)));
    saveCardCheckLayout = view.findViewById(R.id.save_card_check_layout);
    saveCardText = view.findViewById(R.id.save_card_text);
    saveCardCheckBox = view.findViewById(R.id.save_card_check_box);
    cardNumberEditText = view.findViewById(R.id.card_number_et);
    // The presenter is cast to CardInputListener and OnFocusChangeListener for all three fields,
    // so it must implement both or these casts throw ClassCastException.
    cardNumberEditText.addTextChangedListener(new CardNumberFormattingWatcher((CardInputListener) presenter, cardNumberEditText));
    cardNumberEditText.setOnFocusChangeListener((View.OnFocusChangeListener) presenter);
    actionButton = view.findViewById(R.id.action_button);
    // The button starts disabled until the presenter calls setSubmitEnabled.
    presenter.setButtonEnabled(actionButton, false);
    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    // A margin missing from the config counts as 0, and the button is pinned to the bottom of its
    // RelativeLayout parent.
    final int leftMargin = PiaConfig.getInstance().getMarginLeft() != null ? PiaConfig.getInstance().getMarginLeft() : 0;
    final int rightMargin = PiaConfig.getInstance().getMarginRight() != null ? PiaConfig.getInstance().getMarginRight() : 0;
    final int bottomMargin = PiaConfig.getInstance().getMarginBottom() != null ? PiaConfig.getInstance().getMarginBottom() : 0;
    layoutParams.setMargins(leftMargin, 0, rightMargin, bottomMargin);
    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    actionButton.setLayoutParams(layoutParams);
    expiryDateEditText = view.findViewById(R.id.expiry_date_et);
    expiryDateEditText.addTextChangedListener(new ExpiryDateWatcher((CardInputListener) presenter));
    expiryDateEditText.setOnFocusChangeListener((View.OnFocusChangeListener) presenter);
    cvcEditText = view.findViewById(R.id.cvc_et);
    cvcWatcher = new CardNumberWatcher((CardInputListener) presenter);
    cvcEditText.addTextChangedListener(cvcWatcher);
    cvcEditText.setOnFocusChangeListener((View.OnFocusChangeListener) presenter);

    actionButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(final View v) {
        // host is set in onAttach only when the activity is a PaymentListener. A tap with any other host
        // throws here.
        host.proceedToPayment();
      }
    });

    // When CVC is disabled, the label and field are hidden but still bound and watched.
    if (!DrawableUtils.isCvcEnabled()) {
      view.findViewById(R.id.cvc_tv).setVisibility(View.GONE);
      view.findViewById(R.id.cvc_et).setVisibility(View.GONE);
    }

    // In save-card mode the switch is hidden and the button shows the save label. Otherwise the
    // switch is shown unless the config hides it, and the button shows the host's amount and
    // currency, which needs host to be set.
    if (CheckoutSession.getInstance().getPaymentOption() == PaymentOption.SAVE_CARD) {
      saveCardCheckLayout.setVisibility(View.GONE);
      actionButton.setText(getString(R.string.pia_save_card_btn));
    } else {
      if (PiaConfig.getInstance().isSaveCardHidden()) {
        saveCardCheckLayout.setVisibility(View.GONE);
      } else {
        saveCardCheckLayout.setVisibility(View.VISIBLE);
      }

      actionButton.setText(String.format(getString(R.string.pia_pay_btn_amount_and_currency), host.getAmount().getTotal(), host.getAmount().getCurrencyCode()));

      // The checked and unchecked states each use their configured track color, or the same
      // default gray when none is set.
      saveCardCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        @Override
        public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
          @ColorInt int trackColor;
          updateSwitchThumbTint();
          if (isChecked) {
            if (PiaConfig.getInstance().getTrackCheckedColor() != null) {
              trackColor = PiaConfig.getInstance().getTrackCheckedColor();
            } else {
              trackColor = ContextCompat.getColor(getActivity(), R.color.pia_gray_light_color);
            }
            saveCardCheckBox.getTrackDrawable().setColorFilter(trackColor, PorterDuff.Mode.MULTIPLY);
          } else {
            if (PiaConfig.getInstance().getTrackUncheckedColor() != null) {
              trackColor = PiaConfig.getInstance().getTrackUncheckedColor();
            } else {
              trackColor = ContextCompat.getColor(getActivity(), R.color.pia_gray_light_color);
            }
            saveCardCheckBox.getTrackDrawable().setColorFilter(trackColor, PorterDuff.Mode.MULTIPLY);
          }
        }
      });
      // The listener is registered first so that switching to checked tints the track. The
      // listener fires only on a change, so an initially unchecked switch gets its configured
      // unchecked color from the block below.
      saveCardCheckBox.setChecked(PiaConfig.getInstance().isSaveCardChecked());
      if (!saveCardCheckBox.isChecked() && PiaConfig.getInstance().getTrackUncheckedColor() != null) {
        @ColorInt int trackColor;
        if (saveCardCheckBox.isChecked()) {
          trackColor = ContextCompat.getColor(getActivity(), R.color.pia_gray_light_color);
        } else {
          trackColor = PiaConfig.getInstance().getTrackUncheckedColor();
        }
        saveCardCheckBox.getTrackDrawable().setColorFilter(trackColor, PorterDuff.Mode.MULTIPLY);
      }
      updateSwitchThumbTint();
    }

    // Keeps the layout's own header text when none is configured.
    if (PiaConfig.getInstance().getCardHeaderText() != null) {
      saveCardText.setText(PiaConfig.getInstance().getCardHeaderText());
    }

    // The number field starts with the focus stroke.
    setFieldFocus(cardNumberEditText, true);
  }

  @Override
  public final void setFieldFocus(final EditText editText, final boolean isFocus) {
    if (editText != null) {
      // The field background must be a GradientDrawable or this cast fails. With isFocus false,
      // the stroke is left unchanged and the same drawable is set again.
      final GradientDrawable drawable = ((GradientDrawable) editText.getBackground());
      if (isFocus) {
        int strokeColor;
        if (PiaConfig.getInstance().getFieldStrokeColor() != null) {
          strokeColor = PiaConfig.getInstance().getFieldStrokeColor();
        } else {
          strokeColor = ContextCompat.getColor(getActivity(), R.color.pia_gray_tint_color);
        }
        // Draws a 3 px stroke in the configured color, or a default gray when none is set.
        drawable.setStroke(3, strokeColor);
      }
      editText.setBackground(drawable);
    }
  }

  @Override
  public final void showCardType(CardBrand cardBrand) {
    // Clearing the icon first leaves none for an unsupported brand.
    setCardNumberIcon(null);
    if (cardBrand != CardBrand.NOT_SUPPORTED_CREDIT_CARD) {
      setCardNumberIcon(ContextCompat.getDrawable(getActivity(), cardBrand.iconRes));
    }
    // The CVC field's maximum length follows the brand's CVC length.
    cvcWatcher.setMaxLength(cardBrand.getCvcLength());
    // With a number typed and a brand whose CVC length is 4, the four-digit hint is shown; an
    // empty number field always gets the three-digit hint.
    if (cardBrand.getCvcLength() != 3 && !cardNumberEditText.getText().toString().isEmpty()) {
      cvcEditText.setHint(getString(R.string.pia_hint_cvc_length_4));
    } else {
      cvcEditText.setHint(getString(R.string.pia_hint_cvc_length_3));
    }
    cvcLabel.setText(String.format(getString(R.string.pia_security_code), CardBrand.getDisplayName(cardBrand)));
  }

  @Override
  public final void setSubmitEnabled(boolean enabled) {
    presenter.setButtonEnabled(actionButton, enabled);
  }

  @Override
  public final void refreshCvcError() {
    // Acts only on a CVC field that already shows an error, so a brand change updates its message
    // without flagging an untouched field.
    if (cvcEditText != null && cvcEditText.getError() != null) {
      String errorMessage = getErrorMessage(R.id.cvc_et);
      cvcEditText.setError(errorMessage);
      Drawable errorBackground = presenter.createFieldBackground(false, cvcEditText.getHeight());
      cvcEditText.setBackground(errorBackground);
    }
  }

  @Override
  public final Context getContext() {
    // Returns the hosting activity, which is null while the fragment is detached.
    return getActivity();
  }

  @Override
  public final void focusField(int fieldId) {
    findEditTextById(fieldId).requestFocus();
  }

  @Override
  public final void setCurrentField(final int id) {
    final EditText editText = findEditTextById(id);
    // Clears any error and swaps in the neutral background for the field's focus state.
    editText.setError(null);
    editText.setBackground(null);
    // The plain background depends only on whether the field currently has focus.
    final Drawable drawable = presenter.createBackground(editText.hasFocus());
    editText.setBackground(drawable);
  }

  @Override
  public final void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Created here so the presenter exists before onCreateView passes it the view.
    presenter = new CardPresenterImpl(this);
  }

  @Override
  public final String getFieldText(int fieldId) {
    final EditText editText = findEditTextById(fieldId);
    return editText.getText().toString();
  }

  @Override
  public final void setupFields() {
    if (detectedCard != null) {
      if (!detectedCard.getCardNumber().isEmpty()) {
        // The number is entered in two edits, the first three characters and then the rest, so the
        // text watchers run for each edit; an empty number clears the field.
        String part1 = StringUtils.safeSubstring(detectedCard.getCardNumber(), 0, 3);
        String part2 = StringUtils.safeSubstring(detectedCard.getCardNumber(), 3, detectedCard.getCardNumber().length());
        cardNumberEditText.setText(part1);
        cardNumberEditText.append(part2);
      } else {
        cardNumberEditText.setText("");
      }

      // Expiry is filled only when both values are nonzero and, zero-padded, print as exactly two
      // digits. For example, month 12 and year 27 give "12/27" and month 5 gives "05/27";
      // otherwise only the hint is set. The CVC is always cleared.
      if (detectedCard.expiryMonth != 0 && detectedCard.expiryYear != 0
          && String.format("%02d", detectedCard.expiryMonth).matches("^[0-9]{2}$") && String.format("%02d", detectedCard.expiryYear).matches("^[0-9]{2}$")) {
        expiryDateEditText.setText(String.format("%02d/%02d", detectedCard.expiryMonth, detectedCard.expiryYear));
      } else {
        expiryDateEditText.setHint(getString(R.string.pia_hint_expiry_date));
      }
      cvcEditText.setText("");
    }
  }

  @Override
  public final void setupListeners() {
    // Only notifies the host of cancellation when a host is set, and registers no listeners
    // itself.
    if (host != null) {
      host.onPaymentCancelled();
    }
  }

  @Override
  public final void onSaveInstanceState(Bundle outState) {
    // Saves the card under the same key so restoreState can read it after recreation.
    outState.putParcelable(BUNDLE_DETECTED_CREDIT_CARD, detectedCard);
    super.onSaveInstanceState(outState);
  }

  /**
   * Returns the presenter created in onCreate, which is null before that call.
   */
  @Override public final Presenter getPresenter() {
    return this.presenter;
  }
}
