/*
 * Decodes a zzaf from a SafeParcel-layout Parcel. It reads field headers up to the object's end,
 * filling two longs and one int by field id.
 */
package app.measurement;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.measurement.internal.zzaf;

import parcel.SafeParcelReader;

public final class EventParcelCreator implements Parcelable.Creator {
    @Override  // android.os.Parcelable$Creator
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        long firstValue = 0L;
        long secondValue = 0L;
        int intValue = 0;
        while(parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // Ids 1 and 3 are longs and id 2 an int, and they reach the constructor in id order.
            // Other ids are skipped, and any that are missing stay 0.
            switch(((char)header)) {
                case 1: {
                    firstValue = SafeParcelReader.readLong(parcel, header);
                    break;
                }
                case 2: {
                    intValue = SafeParcelReader.readInt(parcel, header);
                    break;
                }
                case 3: {
                    secondValue = SafeParcelReader.readLong(parcel, header);
                    break;
                }
                default: {
                    SafeParcelReader.skipUnknownField(parcel, header);
                }
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new zzaf(firstValue, intValue, secondValue);
    }

    @Override  // android.os.Parcelable$Creator
    public final Object[] newArray(int size) {
        return new zzaf[size];
    }
}
