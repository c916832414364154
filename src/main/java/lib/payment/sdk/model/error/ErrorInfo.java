/*
 * Pairs an ErrorCode with an optional numeric status and parcels both. The code travels by its
 * enum name and is restored with valueOf. The status is written with writeValue, so a missing
 * (null) status survives the round trip as null.
 */
package lib.payment.sdk.model.error;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An error code with the status the wallet or the backend gave, if any.
 */
public class ErrorInfo implements Parcelable {
    public static final Creator<ErrorInfo> CREATOR = new Creator<ErrorInfo>() {
        @Override
        public ErrorInfo createFromParcel(Parcel parcel) {
            // valueOf throws IllegalArgumentException for any string that is not an ErrorCode
            // constant name.
            ErrorCode code = ErrorCode.valueOf(parcel.readString());
            // readValue hands back an Integer, or null when the written status was null.
            return new ErrorInfo(code, (Integer) parcel.readValue(Integer.class.getClassLoader()));
        }

        @Override
        public ErrorInfo[] newArray(int size) {
            return new ErrorInfo[size];
        }
    };

    private final ErrorCode code;
    private final Integer status;

    public ErrorInfo(ErrorCode code) {
        // Builds an error with no status, for example new ErrorInfo(ErrorCode.REQUEST_FAILED).
        this(code, null);
    }

    public ErrorInfo(ErrorCode code, Integer status) {
        this.code = code;
        this.status = status;
    }

    public ErrorCode getCode() {
        return code;
    }

    public Integer getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "ErrorInfo{code=" + code + ", status=" + status + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(code.name());
        // writeValue is used instead of writeInt because it can represent a null status.
        parcel.writeValue(status);
    }
}
