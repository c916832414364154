/*
 * Carries a merchant's id, backend URL and test-mode flag between Android components as a
 * Parcelable. writeToParcel and CREATOR must agree on the field order: two strings followed by one
 * int.
 */
package lib.payment.sdk.model.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The merchant the payment is for: its id, its backend's base URL and whether it runs in test mode.
 */
public class MerchantInfo implements Parcelable {
    public static final Creator<MerchantInfo> CREATOR = new Creator<MerchantInfo>() {
        @Override
        public MerchantInfo createFromParcel(Parcel parcel) {
            // Java evaluates arguments left to right, so the reads follow the write order:
            // merchantId, then backendUrl, then testMode. Any int other than 1 reads back as
            // false.
            return new MerchantInfo(parcel.readString(), parcel.readString(), parcel.readInt() == 1);
        }

        @Override
        public MerchantInfo[] newArray(int size) {
            return new MerchantInfo[size];
        }
    };

    private final String merchantId;
    private final String backendUrl;
    private final boolean testMode;

    public MerchantInfo(String merchantId, String backendUrl, boolean testMode) {
        this.merchantId = merchantId;
        this.backendUrl = backendUrl;
        this.testMode = testMode;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public String getBackendUrl() {
        return backendUrl;
    }

    public boolean isTestMode() {
        return testMode;
    }

    @Override
    public int describeContents() {
        // None of the fields are file descriptors, so there are no special contents to report.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(merchantId);
        parcel.writeString(backendUrl);
        // The flag travels as 1 or 0, which matches the == 1 check in CREATOR.
        parcel.writeInt(testMode ? 1 : 0);
    }
}
