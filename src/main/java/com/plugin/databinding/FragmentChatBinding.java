/*
 * Inflates or wraps the fragment_chat layout, whose root is a LinearLayout, and exposes ten typed
 * child views, among them a RecyclerView, an EditText, a CircleImageView and a FrameLayout.
 * Callers either use one of the two inflate methods or call bind on a view they already hold; both
 * paths end in bind. bind checks the ten IDs in order and constructs the holder only after all of
 * them resolve. A failed lookup throws a NullPointerException naming the first missing ID.
 */
package com.plugin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * DOCUMENTAZIONE: Implementazione classe "FragmentChatBinding" utilizzata per la gestione interfaccia.
 */
public final class FragmentChatBinding implements ViewBinding {
  /**
   * The root here is a LinearLayout, so getRoot returns that type and bind casts the passed view
   * to it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout avatarContainer;

  @NonNull
  public final ImageButton btnAttach;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final ImageButton btnSend;

  @NonNull
  public final EditText etMessage;

  @NonNull
  public final CircleImageView ivChatAvatar;

  @NonNull
  public final RecyclerView recyclerMessages;

  @NonNull
  public final TextView tvChatAvatarInitials;

  @NonNull
  public final TextView tvContactName;

  @NonNull
  public final TextView tvTyping;

  /**
   * Takes the already-found views and the cast root. Being private, it is only called from bind
   * once every lookup has succeeded.
   */
  private FragmentChatBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout avatarContainer, @NonNull ImageButton btnAttach,
      @NonNull ImageButton btnBack, @NonNull ImageButton btnSend, @NonNull EditText etMessage,
      @NonNull CircleImageView ivChatAvatar, @NonNull RecyclerView recyclerMessages,
      @NonNull TextView tvChatAvatarInitials, @NonNull TextView tvContactName,
      @NonNull TextView tvTyping) {
    this.rootView = rootView;
    this.avatarContainer = avatarContainer;
    this.btnAttach = btnAttach;
    this.btnBack = btnBack;
    this.btnSend = btnSend;
    this.etMessage = etMessage;
    this.ivChatAvatar = ivChatAvatar;
    this.recyclerMessages = recyclerMessages;
    this.tvChatAvatarInitials = tvChatAvatarInitials;
    this.tvContactName = tvContactName;
    this.tvTyping = tvTyping;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Returns the binding for the inflated layout root even when attachToParent is true. Root comes
   * from inflate with attachToRoot false, so it is never the parent.
   */
  @NonNull
  public static FragmentChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_chat, parent, false);
    // A non-null parent is required whenever attachToParent is true, since addView is invoked on
    // it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChatBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    // id is overwritten before each lookup so that, at a break, it names the view that failed.
    // With ten checks, a missing tvTyping is detected only after the nine earlier views have
    // resolved.
    missingId: {
      id = R.id.avatarContainer;
      FrameLayout avatarContainer = ViewBindings.findChildViewById(rootView, id);
      if (avatarContainer == null) {
        break missingId;
      }

      id = R.id.btnAttach;
      ImageButton btnAttach = ViewBindings.findChildViewById(rootView, id);
      if (btnAttach == null) {
        break missingId;
      }

      id = R.id.btnBack;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnSend;
      ImageButton btnSend = ViewBindings.findChildViewById(rootView, id);
      if (btnSend == null) {
        break missingId;
      }

      id = R.id.etMessage;
      EditText etMessage = ViewBindings.findChildViewById(rootView, id);
      if (etMessage == null) {
        break missingId;
      }

      id = R.id.ivChatAvatar;
      CircleImageView ivChatAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivChatAvatar == null) {
        break missingId;
      }

      id = R.id.recyclerMessages;
      RecyclerView recyclerMessages = ViewBindings.findChildViewById(rootView, id);
      if (recyclerMessages == null) {
        break missingId;
      }

      id = R.id.tvChatAvatarInitials;
      TextView tvChatAvatarInitials = ViewBindings.findChildViewById(rootView, id);
      if (tvChatAvatarInitials == null) {
        break missingId;
      }

      id = R.id.tvContactName;
      TextView tvContactName = ViewBindings.findChildViewById(rootView, id);
      if (tvContactName == null) {
        break missingId;
      }

      id = R.id.tvTyping;
      TextView tvTyping = ViewBindings.findChildViewById(rootView, id);
      if (tvTyping == null) {
        break missingId;
      }

      // The cast assumes rootView is a LinearLayout. A root of another type fails here with
      // ClassCastException, even after all ten children were found.
      return new FragmentChatBinding((LinearLayout) rootView, avatarContainer, btnAttach, btnBack,
          btnSend, etMessage, ivChatAvatar, recyclerMessages, tvChatAvatarInitials, tvContactName,
          tvTyping);
    }
    // Only reached through a break, so id holds the ID of the first missing view. It is turned
    // into a name such as one ending in id/etMessage for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
