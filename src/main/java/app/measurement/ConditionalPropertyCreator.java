/*
 * Rebuilds a zzah from a Parcel in the SafeParcel field layout. It reads field headers until the
 * object's end position, fills one local per field id and passes them all to the zzah constructor.
 * newArray supplies the typed array that Parcelable.Creator requires.
 */
package app.measurement;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.measurement.internal.zzah;
import com.google.android.gms.measurement.internal.zzbg;
import com.google.android.gms.measurement.internal.zzpl;

import parcel.SafeParcelReader;

public final class ConditionalPropertyCreator implements Parcelable.Creator {
    @Override  // android.os.Parcelable$Creator
    public final Object createFromParcel(Parcel parcel) {
        // end is compared with dataPosition in the loop, so it is the parcel position where this
        // object's fields stop.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String appId = null;
        String origin = null;
        zzpl property = null;
        String triggerEventName = null;
        zzbg timedOutEvent = null;
        zzbg triggeredEvent = null;
        zzbg expiredEvent = null;
        // Any field missing from the parcel keeps its default here: null for objects, 0 for the
        // longs and false for active.
        long creationTimestamp = 0L;
        long triggerTimeout = 0L;
        long timeToLive = 0L;
        boolean active = false;
        while(parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // Casting the header to char keeps its low 16 bits as the field id. For example, a
            // header of 0x00080005 selects case 5, and readLong still receives the whole header.
            switch(((char)header)) {
                case 2: {
                    appId = SafeParcelReader.createString(parcel, header);
                    break;
                }
                case 3: {
                    origin = SafeParcelReader.createString(parcel, header);
                    break;
                }
                case 4: {
                    property = SafeParcelReader.createParcelable(parcel, header, zzpl.CREATOR);
                    break;
                }
                case 5: {
                    creationTimestamp = SafeParcelReader.readLong(parcel, header);
                    break;
                }
                case 6: {
                    active = SafeParcelReader.readBoolean(parcel, header);
                    break;
                }
                case 7: {
                    triggerEventName = SafeParcelReader.createString(parcel, header);
                    break;
                }
                case 8: {
                    timedOutEvent = SafeParcelReader.createParcelable(parcel, header, zzbg.CREATOR);
                    break;
                }
                case 9: {
                    triggerTimeout = SafeParcelReader.readLong(parcel, header);
                    break;
                }
                case 10: {
                    triggeredEvent = SafeParcelReader.createParcelable(parcel, header, zzbg.CREATOR);
                    break;
                }
                case 11: {
                    timeToLive = SafeParcelReader.readLong(parcel, header);
                    break;
                }
                case 12: {
                    expiredEvent = SafeParcelReader.createParcelable(parcel, header, zzbg.CREATOR);
                    break;
                }
                // Unknown ids, including 1, are skipped rather than rejected, so a parcel carrying
                // extra fields still decodes.
                default: {
                    SafeParcelReader.skipUnknownField(parcel, header);
                }
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        // Arguments go to the constructor in field-id order, 2 through 12.
        return new zzah(appId, origin, property, creationTimestamp, active, triggerEventName, timedOutEvent, triggerTimeout, triggeredEvent, timeToLive, expiredEvent);
    }

    @Override  // android.os.Parcelable$Creator
    public final Object[] newArray(int size) {
        return new zzah[size];
    }
}
