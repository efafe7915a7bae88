/*
 * Binds the fifteen required views of the fragment_plugs layout, rooted in a LinearLayout, to
 * public final fields. Inflating goes through the three-argument inflate, which hands the layout
 * root to bind, and bind can also be used alone on a tree inflated elsewhere. bind checks each id
 * in the same order as the fields and either constructs the binding with every view or throws a
 * NullPointerException naming the first id it could not resolve. Because the constructor is
 * private and called only from bind, no instance ever holds a null field.
 */
package com.plugin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.plugin.R;

public final class FragmentPlugsBinding implements ViewBinding {
  /**
   * Returned by getRoot typed as LinearLayout; it is the same view passed to bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnTabMyPlugs;

  @NonNull
  public final MaterialButton btnTabReceived;

  @NonNull
  public final MaterialButton btnTabSearch;

  /**
   * Looked up as a LinearLayout, so the view with this id in the layout must be a LinearLayout or
   * a subclass for bind to succeed.
   */
  @NonNull
  public final LinearLayout cardPenalty;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final RecyclerView rvMyPlugs;

  @NonNull
  public final RecyclerView rvReceived;

  @NonNull
  public final RecyclerView rvSearch;

  @NonNull
  public final LinearLayout searchContainer;

  @NonNull
  public final ProgressBar searchProgress;

  @NonNull
  public final MaterialButtonToggleGroup tabGroup;

  @NonNull
  public final TextView tvMyPlugsEmpty;

  @NonNull
  public final TextView tvPenaltyMsg;

  @NonNull
  public final TextView tvReceivedEmpty;

  @NonNull
  public final TextView tvSearchEmpty;

  /**
   * Private and only called from bind with views that have passed their null checks, so each field
   * is set exactly once here.
   */
  private FragmentPlugsBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnTabMyPlugs, @NonNull MaterialButton btnTabReceived,
      @NonNull MaterialButton btnTabSearch, @NonNull LinearLayout cardPenalty,
      @NonNull EditText etSearch, @NonNull RecyclerView rvMyPlugs,
      @NonNull RecyclerView rvReceived, @NonNull RecyclerView rvSearch,
      @NonNull LinearLayout searchContainer, @NonNull ProgressBar searchProgress,
      @NonNull MaterialButtonToggleGroup tabGroup, @NonNull TextView tvMyPlugsEmpty,
      @NonNull TextView tvPenaltyMsg, @NonNull TextView tvReceivedEmpty,
      @NonNull TextView tvSearchEmpty) {
    this.rootView = rootView;
    this.btnTabMyPlugs = btnTabMyPlugs;
    this.btnTabReceived = btnTabReceived;
    this.btnTabSearch = btnTabSearch;
    this.cardPenalty = cardPenalty;
    this.etSearch = etSearch;
    this.rvMyPlugs = rvMyPlugs;
    this.rvReceived = rvReceived;
    this.rvSearch = rvSearch;
    this.searchContainer = searchContainer;
    this.searchProgress = searchProgress;
    this.tabGroup = tabGroup;
    this.tvMyPlugsEmpty = tvMyPlugsEmpty;
    this.tvPenaltyMsg = tvPenaltyMsg;
    this.tvReceivedEmpty = tvReceivedEmpty;
    this.tvSearchEmpty = tvSearchEmpty;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPlugsBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root gets no layout params from a container and is never attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPlugsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the layout root itself; parent, if given, only
    // supplies layout params.
    View root = inflater.inflate(R.layout.fragment_plugs, parent, false);
    // Attaching is done after inflation and requires parent to be non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPlugsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Every step records its id before searching, so a break out of this block carries the id of
    // the first missing view down to the throw.
    missingId: {
      id = R.id.btnTabMyPlugs;
      // The search covers the descendants of rootView, not rootView itself, and the result is cast
      // to MaterialButton at this assignment.
      MaterialButton btnTabMyPlugs = ViewBindings.findChildViewById(rootView, id);
      if (btnTabMyPlugs == null) {
        break missingId;
      }

      id = R.id.btnTabReceived;
      MaterialButton btnTabReceived = ViewBindings.findChildViewById(rootView, id);
      if (btnTabReceived == null) {
        break missingId;
      }

      id = R.id.btnTabSearch;
      MaterialButton btnTabSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnTabSearch == null) {
        break missingId;
      }

      id = R.id.cardPenalty;
      LinearLayout cardPenalty = ViewBindings.findChildViewById(rootView, id);
      if (cardPenalty == null) {
        break missingId;
      }

      id = R.id.etSearch;
      EditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.rvMyPlugs;
      RecyclerView rvMyPlugs = ViewBindings.findChildViewById(rootView, id);
      if (rvMyPlugs == null) {
        break missingId;
      }

      id = R.id.rvReceived;
      RecyclerView rvReceived = ViewBindings.findChildViewById(rootView, id);
      if (rvReceived == null) {
        break missingId;
      }

      id = R.id.rvSearch;
      RecyclerView rvSearch = ViewBindings.findChildViewById(rootView, id);
      if (rvSearch == null) {
        break missingId;
      }

      id = R.id.searchContainer;
      LinearLayout searchContainer = ViewBindings.findChildViewById(rootView, id);
      if (searchContainer == null) {
        break missingId;
      }

      id = R.id.searchProgress;
      ProgressBar searchProgress = ViewBindings.findChildViewById(rootView, id);
      if (searchProgress == null) {
        break missingId;
      }

      id = R.id.tabGroup;
      // As with every lookup here, a view carrying this id but of another class fails the cast
      // with a ClassCastException and never reaches the missing-view message.
      MaterialButtonToggleGroup tabGroup = ViewBindings.findChildViewById(rootView, id);
      if (tabGroup == null) {
        break missingId;
      }

      id = R.id.tvMyPlugsEmpty;
      TextView tvMyPlugsEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvMyPlugsEmpty == null) {
        break missingId;
      }

      id = R.id.tvPenaltyMsg;
      TextView tvPenaltyMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvPenaltyMsg == null) {
        break missingId;
      }

      id = R.id.tvReceivedEmpty;
      TextView tvReceivedEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvReceivedEmpty == null) {
        break missingId;
      }

      id = R.id.tvSearchEmpty;
      TextView tvSearchEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvSearchEmpty == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups succeeded; the cast requires rootView to be a
      // LinearLayout.
      return new FragmentPlugsBinding((LinearLayout) rootView, btnTabMyPlugs, btnTabReceived,
          btnTabSearch, cardPenalty, etSearch, rvMyPlugs, rvReceived, rvSearch, searchContainer,
          searchProgress, tabGroup, tvMyPlugsEmpty, tvPenaltyMsg, tvReceivedEmpty, tvSearchEmpty);
    }
    // Example: if etSearch is missing, the first four lookups pass, the fifth breaks with id set
    // to R.id.etSearch, and getResourceName supplies its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
