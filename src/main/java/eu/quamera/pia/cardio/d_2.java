package eu.quamera.pia.cardio;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A card a scanner detected: its number, expiry month (c) and two-digit expiry year (d).
 */
public class d_2 implements Parcelable {
    public static final Creator<d_2> CREATOR = new Creator<d_2>() {
        @Override
        public d_2 createFromParcel(Parcel parcel) {
            return new d_2(parcel.readString(), parcel.readInt(), parcel.readInt());
        }

        @Override
        public d_2[] newArray(int size) {
            return new d_2[size];
        }
    };

    private final String number;
    public int c;
    public int d;

    public d_2(String number, int month, int year) {
        this.number = number;
        this.c = month;
        this.d = year;
    }

    public String b() {
        return number;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(number);
        parcel.writeInt(c);
        parcel.writeInt(d);
    }
}
