package com.plugin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.plugin.R;

import de.hdodenhof.circleimageview.CircleImageView;

/** ViewBinding for res/layout/item_conversation.xml. */
public final class ItemConversationBinding implements ViewBinding {
  /**
   * Cast from the view passed to bind, so the layout's root element must be a LinearLayout or bind
   * fails with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CircleImageView ivAvatar;

  /**
   * Typed as plain View, so any widget with this ID satisfies the lookup; code using it gets only
   * the View API.
   */
  @NonNull
  public final View ivOnline;

  @NonNull
  public final TextView tvAvatarInitials;

  @NonNull
  public final TextView tvLastMessage;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvTimestamp;

  @NonNull
  public final TextView tvUnread;

  @NonNull
  public final TextView tvUsername;

  /**
   * Reached only from bind, after every child has been found, so no field is ever null.
   */
  private ItemConversationBinding(@NonNull LinearLayout rootView,
      @NonNull CircleImageView ivAvatar, @NonNull View ivOnline,
      @NonNull TextView tvAvatarInitials, @NonNull TextView tvLastMessage, @NonNull TextView tvName,
      @NonNull TextView tvTimestamp, @NonNull TextView tvUnread, @NonNull TextView tvUsername) {
    this.rootView = rootView;
    this.ivAvatar = ivAvatar;
    this.ivOnline = ivOnline;
    this.tvAvatarInitials = tvAvatarInitials;
    this.tvLastMessage = tvLastMessage;
    this.tvName = tvName;
    this.tvTimestamp = tvTimestamp;
    this.tvUnread = tvUnread;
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
  public static ItemConversationBinding inflate(@NonNull LayoutInflater inflater) {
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
  public static ItemConversationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToParent false and adds the view afterwards, so the returned root
    // is the layout's own root and not the parent. A null parent gives the root no layout params
    // from a parent.
    View root = inflater.inflate(R.layout.item_conversation, parent, false);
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
  public static ItemConversationBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup that failed, so the exception after the block names the first
    // missing view.
    int id;
    missingId: {
      id = R.id.ivAvatar;
      // Searches only the children of rootView, not rootView itself, so none of these IDs may sit
      // on the root element.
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

      id = R.id.tvLastMessage;
      TextView tvLastMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvLastMessage == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvTimestamp;
      TextView tvTimestamp = ViewBindings.findChildViewById(rootView, id);
      if (tvTimestamp == null) {
        break missingId;
      }

      id = R.id.tvUnread;
      TextView tvUnread = ViewBindings.findChildViewById(rootView, id);
      if (tvUnread == null) {
        break missingId;
      }

      id = R.id.tvUsername;
      TextView tvUsername = ViewBindings.findChildViewById(rootView, id);
      if (tvUsername == null) {
        break missingId;
      }

      // Every lookup succeeded; the cast throws ClassCastException if rootView is not a
      // LinearLayout.
      return new ItemConversationBinding((LinearLayout) rootView, ivAvatar, ivOnline,
          tvAvatarInitials, tvLastMessage, tvName, tvTimestamp, tvUnread, tvUsername);
    }
    // Reached only through a break, with id set to the first view not found; views checked after
    // it are not reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
