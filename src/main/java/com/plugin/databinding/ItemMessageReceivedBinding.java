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

/** ViewBinding for res/layout/item_message_received.xml. */
public final class ItemMessageReceivedBinding implements ViewBinding {
  /**
   * The root element of item_message_received must be a LinearLayout, since bind casts to it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CircleImageView ivAvatar;

  @NonNull
  public final ImageView ivMessageImage;

  @NonNull
  public final TextView tvAvatarInitials;

  @NonNull
  public final TextView tvDateSeparator;

  @NonNull
  public final TextView tvMessageContent;

  @NonNull
  public final TextView tvSenderName;

  @NonNull
  public final TextView tvTimestamp;

  /**
   * Only bind calls this, and only after all seven lookups succeed, so none of the fields can be
   * null.
   */
  private ItemMessageReceivedBinding(@NonNull LinearLayout rootView,
      @NonNull CircleImageView ivAvatar, @NonNull ImageView ivMessageImage,
      @NonNull TextView tvAvatarInitials, @NonNull TextView tvDateSeparator,
      @NonNull TextView tvMessageContent, @NonNull TextView tvSenderName,
      @NonNull TextView tvTimestamp) {
    this.rootView = rootView;
    this.ivAvatar = ivAvatar;
    this.ivMessageImage = ivMessageImage;
    this.tvAvatarInitials = tvAvatarInitials;
    this.tvDateSeparator = tvDateSeparator;
    this.tvMessageContent = tvMessageContent;
    this.tvSenderName = tvSenderName;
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
  public static ItemMessageReceivedBinding inflate(@NonNull LayoutInflater inflater) {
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
  public static ItemMessageReceivedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflation, so root is always the layout's top view and bind receives
    // the right view to search.
    View root = inflater.inflate(R.layout.item_message_received, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, or this throws NullPointerException.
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
  public static ItemMessageReceivedBinding bind(@NonNull View rootView) {
    // Set before each lookup so that, after a break, it holds the ID that was not found.
    int id;
    missingId: {
      id = R.id.ivAvatar;
      // Only descendants of rootView are searched, so the root element may not carry one of these
      // IDs.
      CircleImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.ivMessageImage;
      ImageView ivMessageImage = ViewBindings.findChildViewById(rootView, id);
      if (ivMessageImage == null) {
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

      id = R.id.tvSenderName;
      TextView tvSenderName = ViewBindings.findChildViewById(rootView, id);
      if (tvSenderName == null) {
        break missingId;
      }

      id = R.id.tvTimestamp;
      TextView tvTimestamp = ViewBindings.findChildViewById(rootView, id);
      if (tvTimestamp == null) {
        break missingId;
      }

      // All lookups succeeded; a root that is not a LinearLayout makes the cast throw
      // ClassCastException.
      return new ItemMessageReceivedBinding((LinearLayout) rootView, ivAvatar, ivMessageImage,
          tvAvatarInitials, tvDateSeparator, tvMessageContent, tvSenderName, tvTimestamp);
    }
    // Reached only by a break, so id is the first missing view; views after it are not checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
