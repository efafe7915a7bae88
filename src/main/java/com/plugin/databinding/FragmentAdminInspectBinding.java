/*
 * Inflates or wraps the fragment_admin_inspect layout and gives typed references to eight of its
 * child views plus the FrameLayout root. Both inflate overloads end in bind, which looks up each
 * required child ID in a fixed order. It builds the immutable holder only when all of them are
 * found. A missing view ends the lookup with a NullPointerException naming the resource, so a
 * holder is never returned with a null field.
 */
package com.plugin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.plugin.R;

/**
 * DOCUMENTAZIONE: Implementazione classe "FragmentAdminInspectBinding" utilizzata per la gestione interfaccia.
 */
public final class FragmentAdminInspectBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, whose return type narrows the interface's View to
   * FrameLayout so callers need no cast.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton btnInspectBack;

  @NonNull
  public final ImageButton btnThreadBack;

  @NonNull
  public final LinearLayout listView;

  @NonNull
  public final LinearLayout llThreads;

  @NonNull
  public final RecyclerView recyclerThread;

  @NonNull
  public final LinearLayout threadView;

  @NonNull
  public final TextView tvInspectTitle;

  @NonNull
  public final TextView tvThreadTitle;

  /**
   * Private, so instances come only from bind after all lookups have succeeded; it stores the
   * arguments as given without checking them.
   */
  private FragmentAdminInspectBinding(@NonNull FrameLayout rootView,
      @NonNull ImageButton btnInspectBack, @NonNull ImageButton btnThreadBack,
      @NonNull LinearLayout listView, @NonNull LinearLayout llThreads,
      @NonNull RecyclerView recyclerThread, @NonNull LinearLayout threadView,
      @NonNull TextView tvInspectTitle, @NonNull TextView tvThreadTitle) {
    this.rootView = rootView;
    this.btnInspectBack = btnInspectBack;
    this.btnThreadBack = btnThreadBack;
    this.listView = listView;
    this.llThreads = llThreads;
    this.recyclerThread = recyclerThread;
    this.threadView = threadView;
    this.tvInspectTitle = tvInspectTitle;
    this.tvThreadTitle = tvThreadTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAdminInspectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAdminInspectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout parameters for the root.
    // attachToRoot stays false, so root is the inflated layout itself and never the parent.
    View root = inflater.inflate(R.layout.fragment_admin_inspect, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAdminInspectBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    // Each failed lookup breaks out of this labeled block with id still set to the view just
    // searched. For example, if btnInspectBack is found but btnThreadBack is not, id holds
    // R.id.btnThreadBack and the remaining six lookups are skipped.
    missingId: {
      id = R.id.btnInspectBack;
      ImageButton btnInspectBack = ViewBindings.findChildViewById(rootView, id);
      if (btnInspectBack == null) {
        break missingId;
      }

      id = R.id.btnThreadBack;
      ImageButton btnThreadBack = ViewBindings.findChildViewById(rootView, id);
      if (btnThreadBack == null) {
        break missingId;
      }

      id = R.id.listView;
      LinearLayout listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.llThreads;
      LinearLayout llThreads = ViewBindings.findChildViewById(rootView, id);
      if (llThreads == null) {
        break missingId;
      }

      id = R.id.recyclerThread;
      RecyclerView recyclerThread = ViewBindings.findChildViewById(rootView, id);
      if (recyclerThread == null) {
        break missingId;
      }

      id = R.id.threadView;
      LinearLayout threadView = ViewBindings.findChildViewById(rootView, id);
      if (threadView == null) {
        break missingId;
      }

      id = R.id.tvInspectTitle;
      TextView tvInspectTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvInspectTitle == null) {
        break missingId;
      }

      id = R.id.tvThreadTitle;
      TextView tvThreadTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvThreadTitle == null) {
        break missingId;
      }

      // Reached only when all eight lookups returned views. The cast requires rootView to be a
      // FrameLayout and throws ClassCastException otherwise.
      return new FragmentAdminInspectBinding((FrameLayout) rootView, btnInspectBack, btnThreadBack,
          listView, llThreads, recyclerThread, threadView, tvInspectTitle, tvThreadTitle);
    }
    // Turns the saved numeric id into its resource name of the form package:id/entry, such as one
    // ending in id/threadView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
