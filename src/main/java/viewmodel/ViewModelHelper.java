/*
 * Wraps an owner and its view-model store in a ViewModelAccessor; the cast throws
 * ClassCastException unless the owner implements ViewModelStoreOwner.
 */
package viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.lifecycle.w_2;

public abstract class ViewModelHelper {

    @NonNull
    public static ViewModelAccessor of(@NonNull w_2 owner) {
        return new ViewModelAccessor(owner, ((ViewModelStoreOwner) owner).getViewModelStore());
    }

}
