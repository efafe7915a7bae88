/*
 * Inflates or wraps the fragment_create_group layout and exposes its LinearLayout root with six
 * typed children: two buttons, a TextInputEditText, a RecyclerView and two TextViews. Both inflate
 * methods end in bind, which resolves the six IDs in order. It builds the holder only when all
 * exist, and otherwise throws a NullPointerException naming the first missing ID.
 */
package com.plugin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.plugin.R;

/**
 * DOCUMENTAZIONE: Implementazione classe "FragmentCreateGroupBinding" utilizzata per la gestione interfaccia.
 */
public final class FragmentCreateGroupBinding implements ViewBinding {
  /**
   * Private and returned by getRoot as a LinearLayout, matching the cast in bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final MaterialButton btnCreate;

  @NonNull
  public final TextInputEditText etGroupName;

  @NonNull
  public final RecyclerView rvPlugs;

  @NonNull
  public final TextView tvNoPlugs;

  @NonNull
  public final TextView tvSelectedCount;

  private FragmentCreateGroupBinding(@NonNull LinearLayout rootView, @NonNull ImageButton btnBack,
      @NonNull MaterialButton btnCreate, @NonNull TextInputEditText etGroupName,
      @NonNull RecyclerView rvPlugs, @NonNull TextView tvNoPlugs,
      @NonNull TextView tvSelectedCount) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnCreate = btnCreate;
    this.etGroupName = etGroupName;
    this.rvPlugs = rvPlugs;
    this.tvNoPlugs = tvNoPlugs;
    this.tvSelectedCount = tvSelectedCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the root stays unattached until the caller adds
   * it to a container.
   */
  @NonNull
  public static FragmentCreateGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCreateGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the layout root itself, which is what bind needs;
    // with true it would return the parent instead.
    View root = inflater.inflate(R.layout.fragment_create_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCreateGroupBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    // Each lookup that returns null breaks out with id left at that view's ID. For example, a
    // missing rvPlugs stops the search before tvNoPlugs and tvSelectedCount are tried.
    missingId: {
      id = R.id.btnBack;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnCreate;
      MaterialButton btnCreate = ViewBindings.findChildViewById(rootView, id);
      if (btnCreate == null) {
        break missingId;
      }

      id = R.id.etGroupName;
      TextInputEditText etGroupName = ViewBindings.findChildViewById(rootView, id);
      if (etGroupName == null) {
        break missingId;
      }

      id = R.id.rvPlugs;
      RecyclerView rvPlugs = ViewBindings.findChildViewById(rootView, id);
      if (rvPlugs == null) {
        break missingId;
      }

      id = R.id.tvNoPlugs;
      TextView tvNoPlugs = ViewBindings.findChildViewById(rootView, id);
      if (tvNoPlugs == null) {
        break missingId;
      }

      id = R.id.tvSelectedCount;
      TextView tvSelectedCount = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectedCount == null) {
        break missingId;
      }

      // Reached only when all six lookups succeeded, so every field of the holder is non-null.
      return new FragmentCreateGroupBinding((LinearLayout) rootView, btnBack, btnCreate, etGroupName,
          rvPlugs, tvNoPlugs, tvSelectedCount);
    }
    // The numeric id is resolved to its resource name for the message, such as one ending in
    // id/tvSelectedCount.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
