/*
 * Inflates or wraps the fragment_admin_range layout and exposes two buttons, an osmdroid MapView,
 * a Material RangeSlider and two TextViews under a FrameLayout root. Either inflate overload
 * passes the new view to bind, which resolves the six child IDs in turn. It builds the holder only
 * when none is missing, and otherwise throws a NullPointerException naming the first absent ID.
 */
package com.plugin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.slider.RangeSlider;
import com.plugin.R;

import org.osmdroid.views.MapView;

/**
 * DOCUMENTAZIONE: Implementazione classe "FragmentAdminRangeBinding" utilizzata per la gestione interfaccia.
 */
public final class FragmentAdminRangeBinding implements ViewBinding {
  /**
   * Returned by getRoot as a FrameLayout. bind casts the given root to this type, so the layout
   * root must be a FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton btnRangeBack;

  @NonNull
  public final MaterialButton btnRangeConfirm;

  @NonNull
  public final MapView mapRange;

  @NonNull
  public final RangeSlider rangeSlider;

  @NonNull
  public final TextView tvRangeTitle;

  @NonNull
  public final TextView tvRangeValues;

  private FragmentAdminRangeBinding(@NonNull FrameLayout rootView,
      @NonNull ImageButton btnRangeBack, @NonNull MaterialButton btnRangeConfirm,
      @NonNull MapView mapRange, @NonNull RangeSlider rangeSlider, @NonNull TextView tvRangeTitle,
      @NonNull TextView tvRangeValues) {
    this.rootView = rootView;
    this.btnRangeBack = btnRangeBack;
    this.btnRangeConfirm = btnRangeConfirm;
    this.mapRange = mapRange;
    this.rangeSlider = rangeSlider;
    this.tvRangeTitle = tvRangeTitle;
    this.tvRangeValues = tvRangeValues;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAdminRangeBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false). With no parent, the root gets no layout parameters
    // from a container and stays detached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAdminRangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_admin_range, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAdminRangeBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    // Lookups run in field order. If, say, mapRange is missing, id still holds R.id.mapRange at
    // the break, and rangeSlider, tvRangeTitle and tvRangeValues are never searched.
    missingId: {
      id = R.id.btnRangeBack;
      ImageButton btnRangeBack = ViewBindings.findChildViewById(rootView, id);
      if (btnRangeBack == null) {
        break missingId;
      }

      id = R.id.btnRangeConfirm;
      MaterialButton btnRangeConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnRangeConfirm == null) {
        break missingId;
      }

      id = R.id.mapRange;
      MapView mapRange = ViewBindings.findChildViewById(rootView, id);
      if (mapRange == null) {
        break missingId;
      }

      id = R.id.rangeSlider;
      RangeSlider rangeSlider = ViewBindings.findChildViewById(rootView, id);
      if (rangeSlider == null) {
        break missingId;
      }

      id = R.id.tvRangeTitle;
      TextView tvRangeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvRangeTitle == null) {
        break missingId;
      }

      id = R.id.tvRangeValues;
      TextView tvRangeValues = ViewBindings.findChildViewById(rootView, id);
      if (tvRangeValues == null) {
        break missingId;
      }

      // Only reached after all six views are found, so no field of the new holder is null.
      return new FragmentAdminRangeBinding((FrameLayout) rootView, btnRangeBack, btnRangeConfirm,
          mapRange, rangeSlider, tvRangeTitle, tvRangeValues);
    }
    // Resolves the saved id to its resource name, for example one ending in id/mapRange, so the
    // message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
