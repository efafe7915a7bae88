package com.plugin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.plugin.R;

import de.hdodenhof.circleimageview.CircleImageView;

/** ViewBinding for res/layout/item_user_card.xml. */
public final class ItemUserCardBinding implements ViewBinding {
  /**
   * bind casts the given root to LinearLayout, so item_user_card's root element must be that type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnPlug;

  @NonNull
  public final CircleImageView ivAvatar;

  /**
   * Declared as a plain View, so a widget of any type with this ID passes the lookup.
   */
  @NonNull
  public final View ivOnline;

  @NonNull
  public final TextView tvAvatarInitials;

  @NonNull
  public final TextView tvBio;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvOnline;

  @NonNull
  public final TextView tvPlugCount;

  @NonNull
  public final TextView tvRating;

  @NonNull
  public final TextView tvUsername;

  /**
   * Only bind calls this, once all ten children are found, so no public field is null.
   */
  private ItemUserCardBinding(@NonNull LinearLayout rootView, @NonNull ImageButton btnPlug,
      @NonNull CircleImageView ivAvatar, @NonNull View ivOnline,
      @NonNull TextView tvAvatarInitials, @NonNull TextView tvBio, @NonNull TextView tvName,
      @NonNull TextView tvOnline, @NonNull TextView tvPlugCount, @NonNull TextView tvRating,
      @NonNull TextView tvUsername) {
    this.rootView = rootView;
    this.btnPlug = btnPlug;
    this.ivAvatar = ivAvatar;
    this.ivOnline = ivOnline;
    this.tvAvatarInitials = tvAvatarInitials;
    this.tvBio = tvBio;
    this.tvName = tvName;
    this.tvOnline = tvOnline;
    this.tvPlugCount = tvPlugCount;
    this.tvRating = tvRating;
    this.tvUsername = tvUsername;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflate a new instance of this layout.
   *
   * @param inflater The LayoutInflater object that can be used to inflate
   * any views in the layout.
   * @return The newly created instance of the binding for this layout.
   */
  @NonNull
  public static ItemUserCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflate a new instance of this layout.
   *
   * @param inflater The LayoutInflater object that can be used to inflate
   * any views in the layout.
   * @param parent Optional view to be the parent of the generated hierarchy (if
   * <code>attachToParent</code> is true), and to supply the
   * LayoutParams values for the root of the view hierarchy (even
   * if attachToParent is false, parent is used for the
   * LayoutParams values of the root view).
   * @param attachToParent Whether the inflated hierarchy should be attached to
   * the parent. If false, parent is only used to create the
   * correct subclass of LayoutParams for the root view in the XML.
   * @return The newly created instance of the binding for this layout.
   */
  @NonNull
  public static ItemUserCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the layout's own root; the parent, if given, only
    // supplies layout params. Attaching happens afterwards.
    View root = inflater.inflate(R.layout.item_user_card, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Bind the root view of the layout for this layout.
   *
   * @param rootView The root view of the inflated layout. This is used for
   * binding to views within the layout.
   * @return The newly bound view for this layout.
   * @throws NullPointerException if a required view is missing from rootView.
   */
  @NonNull
  public static ItemUserCardBinding bind(@NonNull View rootView) {
    // Holds the ID of the current lookup, so the exception after the block can name the first
    // missing view.
    int id;
    missingId: {
      id = R.id.btnPlug;
      // Looks only among the children of rootView, so the root element itself may not use one of
      // these IDs.
      ImageButton btnPlug = ViewBindings.findChildViewById(rootView, id);
      if (btnPlug == null) {
        break missingId;
      }

      id = R.id.ivAvatar;
      CircleImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.ivOnline;
      View ivOnline = ViewBindings.findChildViewById(rootView, id);
      if (ivOnline == null) {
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

      id = R.id.tvUsername;
      TextView tvUsername = ViewBindings.findChildViewById(rootView, id);
      if (tvUsername == null) {
        break missingId;
      }

      // All ten views are present; a root that is not a LinearLayout makes this cast throw
      // ClassCastException.
      return new ItemUserCardBinding((LinearLayout) rootView, btnPlug, ivAvatar, ivOnline,
          tvAvatarInitials, tvBio, tvName, tvOnline, tvPlugCount, tvRating, tvUsername);
    }
    // Reached only from a break, with id the first view not found; views after it in the order are
    // not checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
