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

/** ViewBinding for res/layout/item_group.xml. */
public final class ItemGroupBinding implements ViewBinding {
  /**
   * Must be a LinearLayout, because bind casts the root view it is given to this type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CircleImageView ivGroupAvatar;

  @NonNull
  public final TextView tvGroupInitials;

  @NonNull
  public final TextView tvGroupName;

  @NonNull
  public final TextView tvLastMessage;

  @NonNull
  public final TextView tvMemberCount;

  @NonNull
  public final TextView tvTimestamp;

  @NonNull
  public final TextView tvUnread;

  /**
   * Called only by bind once all seven children are found, so every public field is non-null.
   */
  private ItemGroupBinding(@NonNull LinearLayout rootView,
      @NonNull CircleImageView ivGroupAvatar, @NonNull TextView tvGroupInitials,
      @NonNull TextView tvGroupName, @NonNull TextView tvLastMessage,
      @NonNull TextView tvMemberCount, @NonNull TextView tvTimestamp, @NonNull TextView tvUnread) {
    this.rootView = rootView;
    this.ivGroupAvatar = ivGroupAvatar;
    this.tvGroupInitials = tvGroupInitials;
    this.tvGroupName = tvGroupName;
    this.tvLastMessage = tvLastMessage;
    this.tvMemberCount = tvMemberCount;
    this.tvTimestamp = tvTimestamp;
    this.tvUnread = tvUnread;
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
  public static ItemGroupBinding inflate(@NonNull LayoutInflater inflater) {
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
  public static ItemGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching is done separately so that bind gets
    // the inflated root rather than the parent.
    View root = inflater.inflate(R.layout.item_group, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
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
  public static ItemGroupBinding bind(@NonNull View rootView) {
    // Records the ID being looked up, so the message after the block names the first view that is
    // missing.
    int id;
    missingId: {
      id = R.id.ivGroupAvatar;
      // Children of rootView are searched, but rootView itself is not.
      CircleImageView ivGroupAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivGroupAvatar == null) {
        break missingId;
      }

      id = R.id.tvGroupInitials;
      TextView tvGroupInitials = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupInitials == null) {
        break missingId;
      }

      id = R.id.tvGroupName;
      TextView tvGroupName = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupName == null) {
        break missingId;
      }

      id = R.id.tvLastMessage;
      TextView tvLastMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvLastMessage == null) {
        break missingId;
      }

      id = R.id.tvMemberCount;
      TextView tvMemberCount = ViewBindings.findChildViewById(rootView, id);
      if (tvMemberCount == null) {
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

      // The cast requires the layout's root element to be a LinearLayout; any other type throws
      // ClassCastException.
      return new ItemGroupBinding((LinearLayout) rootView, ivGroupAvatar, tvGroupInitials,
          tvGroupName, tvLastMessage, tvMemberCount, tvTimestamp, tvUnread);
    }
    // Reached only when a lookup returned null; only the first missing ID goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
