/*
 * Holds a payment card's number, security code and expiry date, and moves them between Android
 * components as a Parcelable. The parcel constructor reads the three values in the same order that
 * writeToParcel writes them. CardCreator passes that constructor to the platform when a Card is
 * unparcelled. toString prints a masked form instead of the raw number and code.
 */
package app.payment.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.card.StringUtils;

import java.util.Date;

public class Card implements Parcelable {
    public static final Creator<Card> CREATOR = new CardCreator();
    private Date expiryDate;
    private String pan;
    private String securityCode;

    static class CardCreator implements Creator {
        CardCreator() {
        }

        public final Object createFromParcel(Parcel parcel) {
            return new Card(parcel);
        }

        public final Object[] newArray(int size) {
            return new Card[size];
        }
    }

    /**
     * Reads pan, then securityCode, then the serialized Date. If this order changes without the
     * same change in writeToParcel, values land in the wrong fields.
     */
    protected Card(Parcel parcel) {
        this.pan = parcel.readString();
        this.securityCode = parcel.readString();
        this.expiryDate = (Date) parcel.readSerializable();
    }

    public Card(String pan, String securityCode, Date expiryDate) {
        this.pan = pan;
        this.securityCode = securityCode;
        this.expiryDate = expiryDate;
    }

    public Date getExpiryDate() {
        return this.expiryDate;
    }

    public void setPan(String pan) {
        this.pan = pan;
    }

    public void setExpiryDate(Date expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getPan() {
        return this.pan;
    }

    public void setSecurityCode(String securityCode) {
        this.securityCode = securityCode;
    }

    public String getSecurityCode() {
        return this.securityCode;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Calls pan.length(), so pan must be set. The number prints as three masked groups followed by
     * whatever safeSubstring returns for the last four positions. The code prints as three
     * asterisks, or four when it has exactly four characters: 123 prints *** and 1234 prints ****.
     */
    public String toString() {
        StringBuilder maskPrefix = new StringBuilder();
        maskPrefix.append("**** **** **** ");
        String lastDigits = StringUtils.safeSubstring(this.pan, this.pan.length() - 4, this.pan.length());
        StringBuilder codeMask = new StringBuilder();
        codeMask.append("***");
        String code = this.securityCode;
        String maskedCode = "";
        if (code != null && code.length() == 4) {
            maskedCode = "*";
        }
        codeMask.append(maskedCode);
        maskedCode = codeMask.toString();
        StringBuilder result = new StringBuilder();
        result.append("Card{pan='");
        result.append(maskPrefix.toString());
        result.append(lastDigits);
        result.append('\'');
        result.append(", securityCode='");
        result.append(maskedCode);
        result.append('\'');
        result.append(", expiryDate='");
        result.append(this.expiryDate);
        result.append('\'');
        result.append('}');
        return result.toString();
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.pan);
        parcel.writeString(this.securityCode);
        parcel.writeSerializable(this.expiryDate);
    }
}
