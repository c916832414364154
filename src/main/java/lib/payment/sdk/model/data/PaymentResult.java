/*
 * Holds a payment outcome: a success flag plus an optional ErrorInfo. It crosses component
 * boundaries as a Parcelable. The flag is written first as an int, then the error through Parcel's
 * nested-Parcelable support, and CREATOR reads them back in that same order.
 */
package lib.payment.sdk.model.data;

import android.os.Parcel;
import android.os.Parcelable;

import lib.payment.sdk.model.error.ErrorInfo;

/**
 * What a payment screen hands back to the merchant app in BUNDLE_COMPLETE_RESULT.
 */
public class PaymentResult implements Parcelable {
    public static final Creator<PaymentResult> CREATOR = new Creator<PaymentResult>() {
        @Override
        public PaymentResult createFromParcel(Parcel parcel) {
            // ErrorInfo's class loader lets the nested error be rebuilt. A null error written by
            // writeParcelable comes back as null.
            return new PaymentResult(parcel.readInt() == 1,
                    (ErrorInfo) parcel.readParcelable(ErrorInfo.class.getClassLoader()));
        }

        @Override
        public PaymentResult[] newArray(int size) {
            return new PaymentResult[size];
        }
    };

    private final boolean success;
    /**
     * This field is not final, unlike success, so an error can be attached after construction
     * through setError.
     */
    private ErrorInfo error;

    /**
     * Builds a result with no error attached, for example new PaymentResult(true).
     */
    public PaymentResult(boolean success) {
        this(success, null);
    }

    public PaymentResult(boolean success, ErrorInfo error) {
        this.success = success;
        this.error = error;
    }

    public boolean isSuccess() {
        return success;
    }

    public ErrorInfo getError() {
        return error;
    }

    public void setError(ErrorInfo error) {
        this.error = error;
    }

    @Override
    public String toString() {
        return "PaymentResult{success=" + success + ", error=" + error + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(success ? 1 : 0);
        // The caller's flags are passed on to the nested error's own writeToParcel.
        parcel.writeParcelable(error, flags);
    }
}
