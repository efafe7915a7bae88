/*
 * Gives typed, final references to the 25 bound views of fragment_user_profile under its
 * ScrollView root. inflate creates the layout without attaching it, adds it to a parent only on
 * request, and passes the root to bind. bind looks up each view in a fixed order, throws naming
 * the first one missing, and otherwise builds the binding through the private constructor. The
 * five star views are separate fields, not a collection, so code that updates them all must name
 * each one.
 */
package com.plugin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.ChipGroup;
import com.plugin.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Holds the views of the fragment_user_profile layout that have IDs.
 * The root is a ScrollView, and every field is non-null once bind succeeds.
 */
public final class FragmentUserProfileBinding implements ViewBinding {
  /**
   * Private; callers reach it through getRoot, typed as ScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * An ImageButton, like btnPlug, while btnBlock and btnMessage are MaterialButtons.
   */
  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final MaterialButton btnBlock;

  @NonNull
  public final MaterialButton btnMessage;

  @NonNull
  public final ImageButton btnPlug;

  @NonNull
  public final ChipGroup chipGroupTags;

  @NonNull
  public final CircleImageView ivAvatar;

  @NonNull
  public final LinearLayout llLinks;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * star1 to star5 are five separate TextView fields; no array or list groups them.
   */
  @NonNull
  public final TextView star1;

  @NonNull
  public final TextView star2;

  @NonNull
  public final TextView star3;

  @NonNull
  public final TextView star4;

  @NonNull
  public final TextView star5;

  /**
   * Bound on its own; this class records no parent link between it and the star fields.
   */
  @NonNull
  public final LinearLayout starRow;

  @NonNull
  public final TextView tvAge;

  @NonNull
  public final TextView tvAvatarInitials;

  @NonNull
  public final TextView tvBio;

  @NonNull
  public final TextView tvLookingFor;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvOnline;

  @NonNull
  public final TextView tvPlugCount;

  @NonNull
  public final TextView tvRating;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvUnplugCount;

  @NonNull
  public final TextView tvUsername;

  /**
   * The 26 parameters follow the field order; because 17 of them are TextViews, a swapped pair
   * would compile and silently bind the wrong views.
   */
  private FragmentUserProfileBinding(@NonNull ScrollView rootView, @NonNull ImageButton btnBack,
      @NonNull MaterialButton btnBlock, @NonNull MaterialButton btnMessage,
      @NonNull ImageButton btnPlug, @NonNull ChipGroup chipGroupTags,
      @NonNull CircleImageView ivAvatar, @NonNull LinearLayout llLinks,
      @NonNull ProgressBar progressBar, @NonNull TextView star1, @NonNull TextView star2,
      @NonNull TextView star3, @NonNull TextView star4, @NonNull TextView star5,
      @NonNull LinearLayout starRow, @NonNull TextView tvAge, @NonNull TextView tvAvatarInitials,
      @NonNull TextView tvBio, @NonNull TextView tvLookingFor, @NonNull TextView tvName,
      @NonNull TextView tvOnline, @NonNull TextView tvPlugCount, @NonNull TextView tvRating,
      @NonNull TextView tvStatus, @NonNull TextView tvUnplugCount, @NonNull TextView tvUsername) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnBlock = btnBlock;
    this.btnMessage = btnMessage;
    this.btnPlug = btnPlug;
    this.chipGroupTags = chipGroupTags;
    this.ivAvatar = ivAvatar;
    this.llLinks = llLinks;
    this.progressBar = progressBar;
    this.star1 = star1;
    this.star2 = star2;
    this.star3 = star3;
    this.star4 = star4;
    this.star5 = star5;
    this.starRow = starRow;
    this.tvAge = tvAge;
    this.tvAvatarInitials = tvAvatarInitials;
    this.tvBio = tvBio;
    this.tvLookingFor = tvLookingFor;
    this.tvName = tvName;
    this.tvOnline = tvOnline;
    this.tvPlugCount = tvPlugCount;
    this.tvRating = tvRating;
    this.tvStatus = tvStatus;
    this.tvUnplugCount = tvUnplugCount;
    this.tvUsername = tvUsername;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    // Returns the same view bind received, typed as ScrollView.
    return rootView;
  }

  @NonNull
  public static FragmentUserProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root's layout_ attributes without LayoutParams until it is added to
    // a container.
    return inflate(inflater, null, false);
  }

  /**
   * If attachToParent is true, parent must be non-null, or addView throws. The inflater is always
   * told not to attach, so it returns the layout root that bind needs.
   */
  @NonNull
  public static FragmentUserProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while refusing to attach still builds LayoutParams from the root's layout_
    // attributes and returns the layout's own root.
    View root = inflater.inflate(R.layout.fragment_user_profile, parent, false);
    if (attachToParent) {
      // addView reuses the LayoutParams built during inflation.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up every view below rootView and fails on the first one that is absent. rootView must
   * be a ScrollView, or the final cast throws ClassCastException.
   */
  @NonNull
  public static FragmentUserProfileBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out with id still holding the missing view's ID.
    int id;
    // Example: if star3 is absent, btnBack through star2 are found, id becomes R.id.star3, the
    // break skips the constructor call and the exception names the star3 ID; views after it are
    // never looked up.
    missingId: {
      id = R.id.btnBack;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnBlock;
      MaterialButton btnBlock = ViewBindings.findChildViewById(rootView, id);
      if (btnBlock == null) {
        break missingId;
      }

      id = R.id.btnMessage;
      MaterialButton btnMessage = ViewBindings.findChildViewById(rootView, id);
      if (btnMessage == null) {
        break missingId;
      }

      id = R.id.btnPlug;
      ImageButton btnPlug = ViewBindings.findChildViewById(rootView, id);
      if (btnPlug == null) {
        break missingId;
      }

      id = R.id.chipGroupTags;
      ChipGroup chipGroupTags = ViewBindings.findChildViewById(rootView, id);
      if (chipGroupTags == null) {
        break missingId;
      }

      id = R.id.ivAvatar;
      // Cast to CircleImageView at this assignment, so another image view class under this ID
      // throws ClassCastException here.
      CircleImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.llLinks;
      LinearLayout llLinks = ViewBindings.findChildViewById(rootView, id);
      if (llLinks == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.star1;
      // Each star is looked up separately, so the first missing one is the one reported.
      TextView star1 = ViewBindings.findChildViewById(rootView, id);
      if (star1 == null) {
        break missingId;
      }

      id = R.id.star2;
      TextView star2 = ViewBindings.findChildViewById(rootView, id);
      if (star2 == null) {
        break missingId;
      }

      id = R.id.star3;
      TextView star3 = ViewBindings.findChildViewById(rootView, id);
      if (star3 == null) {
        break missingId;
      }

      id = R.id.star4;
      TextView star4 = ViewBindings.findChildViewById(rootView, id);
      if (star4 == null) {
        break missingId;
      }

      id = R.id.star5;
      TextView star5 = ViewBindings.findChildViewById(rootView, id);
      if (star5 == null) {
        break missingId;
      }

      id = R.id.starRow;
      LinearLayout starRow = ViewBindings.findChildViewById(rootView, id);
      if (starRow == null) {
        break missingId;
      }

      id = R.id.tvAge;
      TextView tvAge = ViewBindings.findChildViewById(rootView, id);
      if (tvAge == null) {
        break missingId;
      }

      id = R.id.tvAvatarInitials;
      TextView tvAvatarInitials = ViewBindings.findChildViewById(rootView, id);
      if (tvAvatarInitials == null) {
        break missingId;
      }

      id = R.id.tvBio;
      TextView tvBio = ViewBindings.findChildViewById(rootView, id);
      if (tvBio == null) {
        break missingId;
      }

      id = R.id.tvLookingFor;
      TextView tvLookingFor = ViewBindings.findChildViewById(rootView, id);
      if (tvLookingFor == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvOnline;
      TextView tvOnline = ViewBindings.findChildViewById(rootView, id);
      if (tvOnline == null) {
        break missingId;
      }

      id = R.id.tvPlugCount;
      TextView tvPlugCount = ViewBindings.findChildViewById(rootView, id);
      if (tvPlugCount == null) {
        break missingId;
      }

      id = R.id.tvRating;
      TextView tvRating = ViewBindings.findChildViewById(rootView, id);
      if (tvRating == null) {
        break missingId;
      }

      id = R.id.tvStatus;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.tvUnplugCount;
      TextView tvUnplugCount = ViewBindings.findChildViewById(rootView, id);
      if (tvUnplugCount == null) {
        break missingId;
      }

      id = R.id.tvUsername;
      TextView tvUsername = ViewBindings.findChildViewById(rootView, id);
      if (tvUsername == null) {
        break missingId;
      }

      // Reached only once all 25 lookups have returned views; the root cast runs last.
      return new FragmentUserProfileBinding((ScrollView) rootView, btnBack, btnBlock, btnMessage,
          btnPlug, chipGroupTags, ivAvatar, llLinks, progressBar, star1, star2, star3, star4, star5,
          starRow, tvAge, tvAvatarInitials, tvBio, tvLookingFor, tvName, tvOnline, tvPlugCount,
          tvRating, tvStatus, tvUnplugCount, tvUsername);
    }
    // Resolves the numeric ID to its package:type/entry resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means no caller ever gets a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
