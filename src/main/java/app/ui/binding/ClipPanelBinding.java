/*
 * Inflates the dialog_clip_panel layout and binds four required children of its
 * CustomClipLinearLayout root. inflate only creates the view tree and delegates to bind, which can
 * also wrap a view inflated elsewhere. bind checks each id in turn and throws for the first one it
 * cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvevio.R;
import com.jalvevio.widget.CustomClipLinearLayout;

public final class ClipPanelBinding implements ViewBinding {
  @NonNull
  public final CustomClipLinearLayout rootView;

  @NonNull
  public final TextView buttonCancel;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final CustomClipLinearLayout panelLayout;

  @NonNull
  public final TextView subtitleText;

  public ClipPanelBinding(@NonNull CustomClipLinearLayout rootView, @NonNull TextView buttonCancel,
      @NonNull LinearLayout contentLayout, @NonNull CustomClipLinearLayout panelLayout,
      @NonNull TextView subtitleText) {
    this.rootView = rootView;
    this.buttonCancel = buttonCancel;
    this.contentLayout = contentLayout;
    this.panelLayout = panelLayout;
    this.subtitleText = subtitleText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ClipPanelBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is built detached, without LayoutParams from a container.
    return bind(inflater.inflate(R.layout.dialog_clip_panel, null, false));
  }

  @NonNull
  public static ClipPanelBinding bind(@NonNull View rootView) {
    // An id's position fixes its cast and constructor slot below: index 0 is the cancel TextView
    // and index 2 the inner CustomClipLinearLayout. Reordering one list means reordering the other
    // to match.
    int[] ids = {R.id.button_cancel, R.id.content_layout, R.id.panel_layout, R.id.subtitle_text};
    View[] views = new View[ids.length];
    for (int i = 0; i < ids.length; i++) {
      views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
      if (views[i] == null) {
        String missingId = rootView.getResources().getResourceName(ids[i]);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
      }
    }
    return new ClipPanelBinding((CustomClipLinearLayout) rootView, (TextView) views[0], (LinearLayout) views[1],
        (CustomClipLinearLayout) views[2], (TextView) views[3]);
  }
}
