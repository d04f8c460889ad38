/*
 * Groups a CustomClipConstraintLayout root with a title, a button and a ScrollView. Callers supply
 * every view to the constructor and read them back from the final fields, with getRoot returning
 * the root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.jalvevio.widget.CustomClipConstraintLayout;

public final class ScrollFormBinding implements ViewBinding {
  @NonNull
  public final CustomClipConstraintLayout rootView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final Button actionButton;

  @NonNull
  public final ScrollView scrollView;

  /**
   * Each argument is stored as given in the field of the same name.
   */
  public ScrollFormBinding(@NonNull CustomClipConstraintLayout rootView,
      @NonNull TextView titleText, @NonNull Button actionButton,
      @NonNull ScrollView scrollView) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.actionButton = actionButton;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
