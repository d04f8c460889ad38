package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.jalvevio.widget.CustomClipLinearLayout;

/**
 * The root is a CustomClipLinearLayout, and getRoot returns it only as a plain View.
 */
public final class ClipPanelBinding implements ViewBinding {
  @NonNull
  public final CustomClipLinearLayout rootView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final TextView subtitleText;

  // clipLayout is accepted but not kept in a field.
  public ClipPanelBinding(@NonNull CustomClipLinearLayout rootView, @NonNull TextView titleText,
      @NonNull LinearLayout contentLayout, @NonNull CustomClipLinearLayout clipLayout,
      @NonNull TextView subtitleText) {
    // Only four references are stored. The fourth constructor argument is read nowhere, so the
    // CustomClipLinearLayout passed there has no effect on the binding.
    this.rootView = rootView;
    this.titleText = titleText;
    this.contentLayout = contentLayout;
    this.subtitleText = subtitleText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
