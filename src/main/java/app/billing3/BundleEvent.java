/*
 * Passes a name and a Bundle straight to the NetworkTask constructor.
 */
package app.billing3;

import android.os.Bundle;

public final class BundleEvent extends NetworkTask {
    public BundleEvent(String name, Bundle bundle) {
        super(name, bundle);
    }
}
