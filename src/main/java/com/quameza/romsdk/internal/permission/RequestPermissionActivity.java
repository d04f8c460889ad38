/*
 * Asks the user for whichever permissions in the "permissions" string-array extra are not yet
 * held, then closes itself without a transition animation. onCreate splits the requested list into
 * held and missing ones and keeps the held ones in grantedPermissions. If none are missing it
 * finishes at once; otherwise it requests the missing ones with request code 0.
 * onRequestPermissionsResult then gives every requested permission a result and, for each denial,
 * stores the negated rationale check in the "permission_prefs" shared preferences under the
 * permission's name.
 */
package com.quameza.romsdk.internal.permission;


import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class RequestPermissionActivity extends AppCompatActivity {
    public ArrayList grantedPermissions;
    public Object tracker;
    public List requestedPermissions = null;

    @Override
    public final void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().setStatusBarColor(0);
        this.tracker = new Object();
        // A missing extra becomes an empty list, which leaves nothing to request, so the activity
        // finishes straight away further down.
        if (getIntent().getStringArrayExtra("permissions") == null) {
            this.requestedPermissions = new ArrayList();
        } else {
            this.requestedPermissions = Arrays.asList(getIntent().getStringArrayExtra("permissions"));
        }
        ArrayList arrayList = new ArrayList();
        this.grantedPermissions = new ArrayList();
        for (String str : (List<String>) this.requestedPermissions) {
            // -1 is PackageManager.PERMISSION_DENIED; any other answer counts as already held.
            if (ContextCompat.checkSelfPermission(this, str) == -1) {
                arrayList.add(str);
            } else {
                this.grantedPermissions.add(str);
            }
        }
        if (arrayList.size() != 0) {
            this.tracker.getClass();
            // Request code 0 must match the check at the start of onRequestPermissionsResult,
            // which ignores every other code.
            ActivityCompat.requestPermissions(this, (String[]) arrayList.toArray(new String[0]), 0);
            return;
        }
        HashMap hashMap = new HashMap();
        for (String str2 : (List<String>) this.requestedPermissions) {
            hashMap.put(str2, 0);
        }
        this.tracker.getClass();
        // Calls super.finish() directly and then removes the transition itself, with the same
        // effect as the overridden finish().
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public final void onRequestPermissionsResult(int i2, String[] strArr, int[] iArr) {
        super.onRequestPermissionsResult(i2, strArr, iArr);
        if (i2 != 0) {
            return;
        }
        HashMap hashMap = new HashMap();
        // Walks the originally requested list rather than strArr, so permissions that were already
        // held, and therefore not in the request, still get a result.
        for (String str : (List<String>) this.requestedPermissions) {
            boolean z2 = false;
            for (int i3 = 0; i3 < strArr.length; i3++) {
                if (strArr[i3].equals(str)) {
                    hashMap.put(str, Integer.valueOf(iArr[i3]));
                    // 0 is PackageManager.PERMISSION_GRANTED.
                    if (iArr[i3] == 0) {
                        this.tracker.getClass();
                    } else {
                        // After a denial the rationale answer is negated, so true is stored when
                        // the system would not show a rationale for this permission.
                        boolean z3 = !ActivityCompat.shouldShowRequestPermissionRationale(this, str);
                        this.tracker.getClass();
                        getSharedPreferences("permission_prefs", 0).edit().putBoolean(str, z3).apply();
                    }
                    z2 = true;
                    break;
                }
            }
            // A requested permission absent from the result arrays, as when an interrupted request
            // returns empty arrays, counts as granted if it was held in onCreate and as denied
            // otherwise, with the same preference write as any other denial.
            if (!z2) {
                if (this.grantedPermissions.contains(str)) {
                    this.tracker.getClass();
                    hashMap.put(str, 0);
                } else {
                    boolean z4 = !ActivityCompat.shouldShowRequestPermissionRationale(this, str);
                    this.tracker.getClass();
                    hashMap.put(str, -1);
                    getSharedPreferences("permission_prefs", 0).edit().putBoolean(str, z4).apply();
                }
            }
        }
        this.tracker.getClass();
        super.finish();
        overridePendingTransition(0, 0);
    }
}
