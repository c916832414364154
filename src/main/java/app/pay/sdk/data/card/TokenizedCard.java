/*
 * Carries a saved card's masked number, expiry and two payment requirements through Android
 * parcels. CREATOR reads the fields back in the exact order writeToParcel writes them, with each
 * boolean encoded as the int 1 or 0. All fields are final, so an instance never changes after
 * construction.
 */
package app.pay.sdk.data.card;

import android.os.Parcel;
import android.os.Parcelable;

import app.card.StringUtils;

/**
 * A saved card the merchant app hands in: the masked number its token provider gave, the expiry
 * ("MM/yy") and what paying with it asks for.
 */
public class TokenizedCard implements Parcelable {
    public static final Creator<TokenizedCard> CREATOR = new Creator<TokenizedCard>() {
        @Override
        public TokenizedCard createFromParcel(Parcel parcel) {
            // Java evaluates arguments left to right, so the two string reads and the two int
            // reads must keep writeToParcel's order; any int other than 1 reads back as false.
            return new TokenizedCard(parcel.readString(), parcel.readString(),
                    parcel.readInt() == 1, parcel.readInt() == 1);
        }

        @Override
        public TokenizedCard[] newArray(int size) {
            return new TokenizedCard[size];
        }
    };

    private final String cardNumber;
    private final String expiryDate;
    private final boolean cvcRequired;
    private final boolean deviceCredentialRequired;

    public TokenizedCard(String cardNumber, String expiryDate, boolean cvcRequired,
                         boolean deviceCredentialRequired) {
        this.cardNumber = cardNumber;
        this.expiryDate = expiryDate;
        this.cvcRequired = cvcRequired;
        this.deviceCredentialRequired = deviceCredentialRequired;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    /**
     * The last four characters behind the same mask as Card.toString.
     */
    public String getMaskedNumber() {
        // Keeps the last four characters of cardNumber, e.g. "411111******1111" (length 16) takes
        // the substring 12 to 16 and gives "**** **** **** 1111". A null cardNumber throws at
        // length() before the substring call.
        return "**** **** **** " + StringUtils.safeSubstring(cardNumber, cardNumber.length() - 4, cardNumber.length());
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public boolean isCvcRequired() {
        return cvcRequired;
    }

    public boolean requiresDeviceCredential() {
        return deviceCredentialRequired;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(cardNumber);
        parcel.writeString(expiryDate);
        parcel.writeInt(cvcRequired ? 1 : 0);
        parcel.writeInt(deviceCredentialRequired ? 1 : 0);
    }
}
