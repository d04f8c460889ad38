/*
 * Rebuilds an ApiFeatureRequest from a safe-parcel, and makes arrays of it for Parcelable.
 * createFromParcel reads the object header to find where the object ends. It then loops over field
 * headers, dispatching on each field id, and checks that it stopped exactly at that end. Fields
 * missing from the parcel keep their defaults: null list, false flag, null strings.
 */
package feature.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.moduleinstall.internal.ApiFeatureRequest;

import java.util.ArrayList;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ApiFeatureRequestCreator implements Parcelable.Creator {
   @Override
   public final Object createFromParcel(Parcel parcel) {
      int end = SafeParcelReader.validateObjectHeader(parcel);
      ArrayList features = null;
      String secondText = null;
      boolean flag = false;
      String firstText = null;

      while(parcel.dataPosition() < end) {
         int header = parcel.readInt();
         // The char cast keeps only the low 16 bits of the header, which hold the field id; for
         // example a header of 0x00050003 yields id 3.
         char fieldId = (char)header;
         if (fieldId != 1) {
            if (fieldId != 2) {
               if (fieldId != 3) {
                  if (fieldId != 4) {
                     // Ids other than 1 to 4 are skipped, so a parcel carrying extra fields still
                     // parses.
                     SafeParcelReader.skipUnknownField(parcel, header);
                  } else {
                     secondText = SafeParcelReader.createString(parcel, header);
                  }
               } else {
                  firstText = SafeParcelReader.createString(parcel, header);
               }
            } else {
               flag = SafeParcelReader.readBoolean(parcel, header);
            }
         } else {
            features = SafeParcelReader.createTypedList(parcel, header, Feature.CREATOR);
         }
      }

      // Runs after the loop, so a read that overshot the object's end is detected before the
      // request is built.
      SafeParcelReader.ensureAtEnd(parcel, end);
      return new ApiFeatureRequest(features, flag, firstText, secondText);
   }

   @Override
   public final Object[] newArray(int size) {
      return new ApiFeatureRequest[size];
   }
}
