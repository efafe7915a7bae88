/*
 * Holds typed, final references to the views of the fragment_map layout so callers can reach them
 * without doing their own lookups. Either inflate overload builds the layout and passes its root
 * to bind, which finds each required view by id and hands them all to the private constructor.
 * bind can also be called on its own with a view tree inflated elsewhere. The lookups run in a
 * fixed order and stop at the first id that finds nothing, which ends in a NullPointerException
 * naming that id, so no instance is ever built with a missing view.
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
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.plugin.R;

import de.hdodenhof.circleimageview.CircleImageView;

import org.osmdroid.views.MapView;

/**
 * Implements ViewBinding so code that only knows the interface can still reach the root through
 * getRoot.
 */
public final class FragmentMapBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton btnPopupPlug;

  @NonNull
  public final MaterialButton btnPopupProfile;

  @NonNull
  public final ImageButton btnRefresh;

  @NonNull
  public final ImageButton btnZoomIn;

  @NonNull
  public final ImageButton btnZoomOut;

  @NonNull
  public final CardView cardUserPopup;

  @NonNull
  public final CircleImageView ivPopupAvatar;

  @NonNull
  public final MapView mapView;

  @NonNull
  public final TextView tvAdminStats;

  @NonNull
  public final TextView tvOnlineCount;

  @NonNull
  public final TextView tvPopupAvatarInit;

  @NonNull
  public final TextView tvPopupName;

  @NonNull
  public final TextView tvPopupPlugs;

  @NonNull
  public final TextView tvPopupRating;

  @NonNull
  public final TextView tvPopupStatus;

  @NonNull
  public final TextView tvPopupTier;

  @NonNull
  public final TextView tvPopupUsername;

  @NonNull
  public final View viewScrim;

  /**
   * Private, so bind is the only way to get an instance, and every argument has already passed
   * bind's null check.
   */
  private FragmentMapBinding(@NonNull FrameLayout rootView, @NonNull ImageButton btnPopupPlug,
      @NonNull MaterialButton btnPopupProfile, @NonNull ImageButton btnRefresh,
      @NonNull ImageButton btnZoomIn, @NonNull ImageButton btnZoomOut,
      @NonNull CardView cardUserPopup, @NonNull CircleImageView ivPopupAvatar,
      @NonNull MapView mapView, @NonNull TextView tvAdminStats, @NonNull TextView tvOnlineCount,
      @NonNull TextView tvPopupAvatarInit, @NonNull TextView tvPopupName,
      @NonNull TextView tvPopupPlugs, @NonNull TextView tvPopupRating,
      @NonNull TextView tvPopupStatus, @NonNull TextView tvPopupTier,
      @NonNull TextView tvPopupUsername, @NonNull View viewScrim) {
    this.rootView = rootView;
    this.btnPopupPlug = btnPopupPlug;
    this.btnPopupProfile = btnPopupProfile;
    this.btnRefresh = btnRefresh;
    this.btnZoomIn = btnZoomIn;
    this.btnZoomOut = btnZoomOut;
    this.cardUserPopup = cardUserPopup;
    this.ivPopupAvatar = ivPopupAvatar;
    this.mapView = mapView;
    this.tvAdminStats = tvAdminStats;
    this.tvOnlineCount = tvOnlineCount;
    this.tvPopupAvatarInit = tvPopupAvatarInit;
    this.tvPopupName = tvPopupName;
    this.tvPopupPlugs = tvPopupPlugs;
    this.tvPopupRating = tvPopupRating;
    this.tvPopupStatus = tvPopupStatus;
    this.tvPopupTier = tvPopupTier;
    this.tvPopupUsername = tvPopupUsername;
    this.viewScrim = viewScrim;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params for the root from its XML attributes.
    // Passing false keeps inflate returning the layout's own root rather than parent, which is the
    // view bind needs.
    View root = inflater.inflate(R.layout.fragment_map, parent, false);
    // When attaching is requested, the root is added here by hand, and parent must then be
    // non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMapBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores the id before looking it up. When a lookup returns null, the break leaves
    // this labelled block with id still naming that view, skips the return and falls through to
    // the throw below.
    missingId: {
      id = R.id.btnPopupPlug;
      // findChildViewById searches the views under rootView, not rootView itself. Its result is
      // cast to the declared type at this assignment, so a view with the right id but another
      // class fails with a ClassCastException instead of the missing-view error.
      ImageButton btnPopupPlug = ViewBindings.findChildViewById(rootView, id);
      if (btnPopupPlug == null) {
        break missingId;
      }

      id = R.id.btnPopupProfile;
      MaterialButton btnPopupProfile = ViewBindings.findChildViewById(rootView, id);
      if (btnPopupProfile == null) {
        break missingId;
      }

      id = R.id.btnRefresh;
      ImageButton btnRefresh = ViewBindings.findChildViewById(rootView, id);
      if (btnRefresh == null) {
        break missingId;
      }

      id = R.id.btnZoomIn;
      ImageButton btnZoomIn = ViewBindings.findChildViewById(rootView, id);
      if (btnZoomIn == null) {
        break missingId;
      }

      id = R.id.btnZoomOut;
      ImageButton btnZoomOut = ViewBindings.findChildViewById(rootView, id);
      if (btnZoomOut == null) {
        break missingId;
      }

      id = R.id.cardUserPopup;
      CardView cardUserPopup = ViewBindings.findChildViewById(rootView, id);
      if (cardUserPopup == null) {
        break missingId;
      }

      id = R.id.ivPopupAvatar;
      CircleImageView ivPopupAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivPopupAvatar == null) {
        break missingId;
      }

      id = R.id.mapView;
      MapView mapView = ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      id = R.id.tvAdminStats;
      TextView tvAdminStats = ViewBindings.findChildViewById(rootView, id);
      if (tvAdminStats == null) {
        break missingId;
      }

      id = R.id.tvOnlineCount;
      TextView tvOnlineCount = ViewBindings.findChildViewById(rootView, id);
      if (tvOnlineCount == null) {
        break missingId;
      }

      id = R.id.tvPopupAvatarInit;
      TextView tvPopupAvatarInit = ViewBindings.findChildViewById(rootView, id);
      if (tvPopupAvatarInit == null) {
        break missingId;
      }

      id = R.id.tvPopupName;
      TextView tvPopupName = ViewBindings.findChildViewById(rootView, id);
      if (tvPopupName == null) {
        break missingId;
      }

      id = R.id.tvPopupPlugs;
      TextView tvPopupPlugs = ViewBindings.findChildViewById(rootView, id);
      if (tvPopupPlugs == null) {
        break missingId;
      }

      id = R.id.tvPopupRating;
      TextView tvPopupRating = ViewBindings.findChildViewById(rootView, id);
      if (tvPopupRating == null) {
        break missingId;
      }

      id = R.id.tvPopupStatus;
      TextView tvPopupStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvPopupStatus == null) {
        break missingId;
      }

      id = R.id.tvPopupTier;
      TextView tvPopupTier = ViewBindings.findChildViewById(rootView, id);
      if (tvPopupTier == null) {
        break missingId;
      }

      id = R.id.tvPopupUsername;
      TextView tvPopupUsername = ViewBindings.findChildViewById(rootView, id);
      if (tvPopupUsername == null) {
        break missingId;
      }

      id = R.id.viewScrim;
      View viewScrim = ViewBindings.findChildViewById(rootView, id);
      if (viewScrim == null) {
        break missingId;
      }

      // Reached only when all eighteen lookups found a view; the cast requires the layout root to
      // be a FrameLayout.
      return new FragmentMapBinding((FrameLayout) rootView, btnPopupPlug, btnPopupProfile,
          btnRefresh, btnZoomIn, btnZoomOut, cardUserPopup, ivPopupAvatar, mapView, tvAdminStats,
          tvOnlineCount, tvPopupAvatarInit, tvPopupName, tvPopupPlugs, tvPopupRating, tvPopupStatus,
          tvPopupTier, tvPopupUsername, viewScrim);
    }
    // getResourceName turns the numeric id into its full package:type/entry name. Example: if
    // btnRefresh is absent, the first two lookups succeed, the third breaks with id set to
    // R.id.btnRefresh, and the message ends with that resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
