package com.plugin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.plugin.R;

/**
 * Holds the views of the activity_splash layout that have IDs.
 * The root is a LinearLayout, and every field is non-null once bind succeeds.
 */
public final class ActivitySplashBinding implements ViewBinding {
  /**
   * Typed LinearLayout, matching the root cast in bind and the return type of getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnRetry;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView tvStatus;

  /**
   * Private, so instances only come from bind, which has already checked every argument for null.
   */
  private ActivitySplashBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton btnRetry,
      @NonNull ProgressBar progressBar, @NonNull TextView tvStatus) {
    this.rootView = rootView;
    this.btnRetry = btnRetry;
    this.progressBar = progressBar;
    this.tvStatus = tvStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root's XML layout params are not applied.
    return inflate(inflater, null, false);
  }

  /**
   * If attachToParent is true, parent must be non-null, or addView throws. The inflater is always
   * told not to attach, so it returns the layout root that bind needs.
   */
  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up every view below rootView and fails on the first one that is absent. rootView must
   * be a LinearLayout, or the final cast throws ClassCastException.
   */
  @NonNull
  public static ActivitySplashBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out with id still holding the missing view's ID.
    int id;
    // Three views are required; removing any of them from the layout makes every inflate of this
    // binding throw.
    missingId: {
      id = R.id.btnRetry;
      MaterialButton btnRetry = ViewBindings.findChildViewById(rootView, id);
      if (btnRetry == null) {
        break missingId;
      }

      // R.id.progressBar is also used by other layouts; the search stays under rootView, so only
      // this layout's view is found.
      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tvStatus;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      // Every lookup above succeeded, so none of the arguments here can be null.
      return new ActivitySplashBinding((LinearLayout) rootView, btnRetry, progressBar, tvStatus);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
