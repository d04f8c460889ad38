/*
 * Inflates one layout under a LinearLayout root and binds a FragmentContainerView and a
 * GuideProgressView, both required. inflate looks up the two ids in order inside a labeled block
 * and returns only when both are found. Any miss jumps past the return to a single error path.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import androidx.viewbinding.ViewBindings;

import com.jalvevio.R;
import com.jalvevio.widget.GuideProgressView;

public final class GuideProgressBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final FragmentContainerView fragmentContainer;

  @NonNull
  public final GuideProgressView progressView;

  public GuideProgressBinding(@NonNull LinearLayout rootView,
      @NonNull FragmentContainerView fragmentContainer, @NonNull GuideProgressView progressView) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
    this.progressView = progressView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static GuideProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    // Inflated without attaching; parent, which may be null, only informs the root's LayoutParams.
    View root = inflater.inflate(2131492960, parent, false);
    // id holds the view looked up last, so the error names the one that is missing.
    int id;
    missingId: {
      id = R.id.fragmentContainer;
      FragmentContainerView fragmentContainer =
          (FragmentContainerView) ViewBindings.findChildViewById(root, id);
      if (fragmentContainer == null) {
        // Leaves the block at once, so progressView is never looked up and id still names the
        // container.
        break missingId;
      }

      id = R.id.progressView;
      GuideProgressView progressView = (GuideProgressView) ViewBindings.findChildViewById(root, id);
      if (progressView == null) {
        // Leaving here, id holds R.id.progressView, so the message below reports that view.
        break missingId;
      }

      return new GuideProgressBinding((LinearLayout) root, fragmentContainer, progressView);
    }
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
