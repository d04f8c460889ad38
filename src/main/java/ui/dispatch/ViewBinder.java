/*
 * Declares a bind method taking a non-null Android View.
 */
package ui.dispatch;

import android.view.View;

import androidx.annotation.NonNull;

public final class ViewBinder {
    final
    public void bind(@NonNull final View view){

        throw null;

    }

}
