/*
 * Binds the nineteen child views of the fragment_global_mode_config_entrance layout under a
 * ConstraintLayout root. inflate creates the tree, adds it to the parent when asked, and delegates
 * to bind. bind resolves every id in a fixed order and stops at the first one not found. It then
 * casts each result into the constructor slot of the same index. Once built, the binding only
 * hands out these references and the root through getRoot.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.jalvevio.R;
import com.jalvevio.widget.CustomClipConstraintLayout;
import com.jalvevio.widget.LinearStackLayout;

/**
 * Binding of layout/fragment_global_mode_config_entrance (GlobalModeConfigEntranceFragment). The
 * fields keep the order of the release binding, which is the alphabetical order of the view ids.
 */
public final class DashboardBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final CustomClipConstraintLayout configBottomContainer;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final LinearStackLayout bypass;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final ConstraintLayout configContainer;

  /**
   * Kept as a plain View, so bind passes v[5] without a cast.
   */
  @NonNull
  public final View configDivider;

  @NonNull
  public final CustomClipConstraintLayout configTopContainer;

  @NonNull
  public final ShapeableImageView configTopIcon;

  @NonNull
  public final TextView configTopIp;

  @NonNull
  public final TextView configTopName;

  @NonNull
  public final CustomClipConstraintLayout configTopV1;

  @NonNull
  public final CustomClipConstraintLayout configTopV2;

  @NonNull
  public final ShapeableImageView configTopV2Icon;

  @NonNull
  public final TextView configTopV2Ip;

  @NonNull
  public final TextView configTopV2Name;

  @NonNull
  public final TextView initialText;

  @NonNull
  public final CustomClipConstraintLayout recentContainer;

  /**
   * Also a plain View; bind passes v[17] uncast.
   */
  @NonNull
  public final View recentDivider;

  /**
   * Bound from the last id in bind's list, at index 18.
   */
  @NonNull
  public final RecyclerView lineList;

  /**
   * With five CustomClipConstraintLayout and seven TextView parameters, a swapped argument
   * compiles and silently binds the wrong view. Match each argument to the field of the same name.
   */
  public DashboardBinding(@NonNull ConstraintLayout rootView,
      @NonNull CustomClipConstraintLayout configBottomContainer, @NonNull TextView titleText,
      @NonNull LinearStackLayout bypass, @NonNull TextView subtitleText,
      @NonNull ConstraintLayout configContainer, @NonNull View configDivider,
      @NonNull CustomClipConstraintLayout configTopContainer, @NonNull ShapeableImageView configTopIcon,
      @NonNull TextView configTopIp, @NonNull TextView configTopName,
      @NonNull CustomClipConstraintLayout configTopV1,
      @NonNull CustomClipConstraintLayout configTopV2, @NonNull ShapeableImageView configTopV2Icon,
      @NonNull TextView configTopV2Ip, @NonNull TextView configTopV2Name, @NonNull TextView initialText,
      @NonNull CustomClipConstraintLayout recentContainer, @NonNull View recentDivider,
      @NonNull RecyclerView lineList) {
    this.rootView = rootView;
    this.configBottomContainer = configBottomContainer;
    this.titleText = titleText;
    this.bypass = bypass;
    this.subtitleText = subtitleText;
    this.configContainer = configContainer;
    this.configDivider = configDivider;
    this.configTopContainer = configTopContainer;
    this.configTopIcon = configTopIcon;
    this.configTopIp = configTopIp;
    this.configTopName = configTopName;
    this.configTopV1 = configTopV1;
    this.configTopV2 = configTopV2;
    this.configTopV2Icon = configTopV2Icon;
    this.configTopV2Ip = configTopV2Ip;
    this.configTopV2Name = configTopV2Name;
    this.initialText = initialText;
    this.recentContainer = recentContainer;
    this.recentDivider = recentDivider;
    this.lineList = lineList;
  }

  /**
   * Returns the same ConstraintLayout that inflate may already have added to the parent.
   */
  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static DashboardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent only supplies LayoutParams here. Attaching happens through addView below, which
    // requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_global_mode_config_entrance, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Delegating keeps the id checks in one place, so inflate and bind fail with the same message.
    return bind(root);
  }

  /** Throws NullPointerException naming the first id the view does not hold. */
  @NonNull
  public static DashboardBinding bind(@NonNull View rootView) {
    // Each id's position must match the index used for its argument below: index 0 is
    // configBottomContainer, index 10 configTopV1 and index 18 lineList. Inserting an id shifts
    // every later index.
    int[] ids = {R.id.configBottomContainer, R.id.titleText, R.id.bypass, R.id.subtitleText,
        R.id.configContainer, R.id.configDivider, R.id.configTopContainer, R.id.configTopIcon,
        R.id.configTopIp, R.id.configTopName, R.id.configTopV1, R.id.configTopV2, R.id.configTopV2Icon,
        R.id.configTopV2Ip, R.id.configTopV2Name, R.id.initialText, R.id.recentContainer,
        R.id.recentDivider, R.id.lineList};
    // One slot per id, filled in the same order and read back by index.
    View[] v = new View[ids.length];
    // Scanning stops at the first absent id. For example, a layout lacking both configTopIp and
    // recentContainer reports configTopIp, at index 8, because it comes before index 16.
    for (int i = 0; i < ids.length; i++) {
      v[i] = ViewBindings.findChildViewById(rootView, ids[i]);
      if (v[i] == null) {
        // getResourceName gives the full package:type/entry name, so the message names the id as
        // declared in resources.
        String missingId = rootView.getResources().getResourceName(ids[i]);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
      }
    }
    // A view of the wrong class for its slot throws ClassCastException here rather than the
    // NullPointerException above.
    return new DashboardBinding((ConstraintLayout) rootView, (CustomClipConstraintLayout) v[0],
        (TextView) v[1], (LinearStackLayout) v[2], (TextView) v[3], (ConstraintLayout) v[4], v[5],
        (CustomClipConstraintLayout) v[6], (ShapeableImageView) v[7], (TextView) v[8], (TextView) v[9],
        (CustomClipConstraintLayout) v[10], (CustomClipConstraintLayout) v[11],
        (ShapeableImageView) v[12], (TextView) v[13], (TextView) v[14], (TextView) v[15],
        (CustomClipConstraintLayout) v[16], v[17], (RecyclerView) v[18]);
  }
}
