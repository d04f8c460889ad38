/*
 * View binding that inflates a layout, looks up its TextView by ID and keeps both the
 * ConstraintLayout root and that TextView.
 */
package ui.binding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;

public final class TextItemBinding implements ViewBinding {
  /** The root view of this binding. */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull public final TextView textView;

  @NonNull public static TextItemBinding inflate(@NonNull LayoutInflater inflater) {

    // The parent is null and attachToRoot is false, so the caller gets a detached root and must
    // attach it itself.
    View root = inflater.inflate(2131492996, null, false);


    int id = 2131297228;
    TextView textView = (TextView) ViewBindings.findChildViewById(root, id);
    // A missing TextView fails right after inflation, with the resource name of the ID in the
    // message.
    if (textView == null) {
      String missingId = root.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The cast throws ClassCastException if the layout's root is not a ConstraintLayout.
    TextItemBinding binding = new TextItemBinding((ConstraintLayout) root, textView);
    return binding;
  }

  public TextItemBinding(@NonNull ConstraintLayout rootView, @NonNull TextView textView) {
    this.rootView = rootView;
    this.textView = textView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
