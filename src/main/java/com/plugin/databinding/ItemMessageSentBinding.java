package com.plugin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.plugin.R;

import de.hdodenhof.circleimageview.CircleImageView;

/** ViewBinding for res/layout/item_message_sent.xml. */
public final class ItemMessageSentBinding implements ViewBinding {
  /**
   * The root element of item_message_sent must be a LinearLayout, because bind casts to it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CircleImageView ivAvatar;

  @NonNull
  public final ImageView ivMessageImage;

  @NonNull
  public final ImageView ivReadReceipt;

  @NonNull
  public final TextView tvAvatarInitials;

  @NonNull
  public final TextView tvDateSeparator;

  @NonNull
  public final TextView tvMessageContent;

  @NonNull
  public final TextView tvTimestamp;

  /**
   * Reached only from bind after all seven children were found, so every field holds a view.
   */
  private ItemMessageSentBinding(@NonNull LinearLayout rootView, @NonNull CircleImageView ivAvatar,
      @NonNull ImageView ivMessageImage, @NonNull ImageView ivReadReceipt,
      @NonNull TextView tvAvatarInitials, @NonNull TextView tvDateSeparator,
      @NonNull TextView tvMessageContent, @NonNull TextView tvTimestamp) {
    this.rootView = rootView;
    this.ivAvatar = ivAvatar;
    this.ivMessageImage = ivMessageImage;
    this.ivReadReceipt = ivReadReceipt;
    this.tvAvatarInitials = tvAvatarInitials;
    this.tvDateSeparator = tvDateSeparator;
    this.tvMessageContent = tvMessageContent;
    this.tvTimestamp = tvTimestamp;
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
  public static ItemMessageSentBinding inflate(@NonNull LayoutInflater inflater) {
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
  public static ItemMessageSentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches to the parent, which only supplies layout params, so root is the
    // layout's top view and the one bind needs.
    View root = inflater.inflate(R.layout.item_message_sent, parent, false);
    if (attachToParent) {
      // Throws NullPointerException when attachToParent is true and parent is null.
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
  public static ItemMessageSentBinding bind(@NonNull View rootView) {
    // Tracks the current lookup, so that after a break the exception names the first absent view.
    int id;
    missingId: {
      id = R.id.ivAvatar;
      // Searches descendants of rootView only, so rootView itself may not carry one of these IDs.
      CircleImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.ivMessageImage;
      ImageView ivMessageImage = ViewBindings.findChildViewById(rootView, id);
      if (ivMessageImage == null) {
        break missingId;
      }

      id = R.id.ivReadReceipt;
      ImageView ivReadReceipt = ViewBindings.findChildViewById(rootView, id);
      if (ivReadReceipt == null) {
        break missingId;
      }

      id = R.id.tvAvatarInitials;
      TextView tvAvatarInitials = ViewBindings.findChildViewById(rootView, id);
      if (tvAvatarInitials == null) {
        break missingId;
      }

      id = R.id.tvDateSeparator;
      TextView tvDateSeparator = ViewBindings.findChildViewById(rootView, id);
      if (tvDateSeparator == null) {
        break missingId;
      }

      id = R.id.tvMessageContent;
      TextView tvMessageContent = ViewBindings.findChildViewById(rootView, id);
      if (tvMessageContent == null) {
        break missingId;
      }

      id = R.id.tvTimestamp;
      TextView tvTimestamp = ViewBindings.findChildViewById(rootView, id);
      if (tvTimestamp == null) {
        break missingId;
      }

      // Every required child exists; the cast throws ClassCastException if the root element is not
      // a LinearLayout.
      return new ItemMessageSentBinding((LinearLayout) rootView, ivAvatar, ivMessageImage,
          ivReadReceipt, tvAvatarInitials, tvDateSeparator, tvMessageContent, tvTimestamp);
    }
    // Reached only through a break; the first failing ID is the only one reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
