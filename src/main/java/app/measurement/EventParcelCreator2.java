/*
 * Rebuilds an UploadBatchParcel from a Parcel written in the safe-parcel field format. It reads
 * header ints until the data position reaches the bound returned by the first reader call. Each
 * header's field id selects which of seven locals to fill, and those locals are then passed to the
 * constructor. Fields absent from the parcel keep null or zero.
 */
package app.measurement;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.measurement.internal.UploadBatchParcel;

import f4.SafeParcelReader;

public final class EventParcelCreator2 implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.v(parcel);
        byte[] bytes = null;
        String firstString = null;
        Bundle bundle = null;
        String secondString = null;
        long firstLong = 0L;
        long secondLong = 0L;
        int intValue = 0;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The char cast keeps only the low 16 bits of the header as the field id, so a header
            // of 0x00080003 selects case 3 and fills firstString.
            switch ((char) header) {
                case 1:
                    firstLong = SafeParcelReader.r(parcel, header);
                    break;
                case 2:
                    bytes = SafeParcelReader.c(parcel, header);
                    break;
                case 3:
                    firstString = SafeParcelReader.f(parcel, header);
                    break;
                case 4:
                    bundle = SafeParcelReader.b(parcel, header);
                    break;
                case 5:
                    intValue = SafeParcelReader.p(parcel, header);
                    break;
                case 6:
                    secondLong = SafeParcelReader.r(parcel, header);
                    break;
                case 7:
                    secondString = SafeParcelReader.f(parcel, header);
                    break;
                // Any id outside 1–7 is passed to u with its header instead of ending the loop, so
                // the remaining fields are still read.
                default:
                    SafeParcelReader.u(parcel, header);
                    break;
            }
        }
        SafeParcelReader.k(parcel, end);
        // The argument order differs from the field ids: the int from id 5 comes before the long
        // from id 6.
        return new UploadBatchParcel(firstLong, bytes, firstString, bundle, intValue, secondLong, secondString);
    }

    @Override
    public final Object[] newArray(int size) {
        // Returns a typed array so the Parcelable framework can create arrays of this parcel type.
        return new UploadBatchParcel[size];
    }
}
