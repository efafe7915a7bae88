/*
 * Inflates or wraps the fragment_group_chat layout and exposes its LinearLayout root and eleven
 * typed children: four ImageButtons, an EditText, a FrameLayout, a CircleImageView, a RecyclerView
 * and three TextViews. The two inflate methods and a direct call to bind all end in bind. bind
 * checks the eleven IDs in a fixed order and constructs the holder only when all are found. The
 * first missing ID stops the search and is reported in a NullPointerException, so a partly filled
 * holder is never returned. All fields are final, so a holder stays tied to the view tree it was
 * bound from.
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
 * DOCUMENTAZIONE: Implementazione classe "FragmentGroupChatBinding" utilizzata per la gestione interfaccia.
 */
public final class FragmentGroupChatBinding implements ViewBinding {
  /**
   * Private. getRoot returns it typed as a LinearLayout, the type that bind casts the passed root
   * to.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnAttach;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final ImageButton btnGroupSettings;

  @NonNull
  public final ImageButton btnSend;

  @NonNull
  public final EditText etMessage;

  @NonNull
  public final FrameLayout groupAvatarContainer;

  @NonNull
  public final CircleImageView ivGroupAvatar;

  @NonNull
  public final RecyclerView recyclerMessages;

  @NonNull
  public final TextView tvGroupAvatarInitials;

  @NonNull
  public final TextView tvGroupName;

  @NonNull
  public final TextView tvTyping;

  /**
   * Private, so instances come only from bind, which passes views it has already checked to be
   * non-null.
   */
  private FragmentGroupChatBinding(@NonNull LinearLayout rootView, @NonNull ImageButton btnAttach,
      @NonNull ImageButton btnBack, @NonNull ImageButton btnGroupSettings,
      @NonNull ImageButton btnSend, @NonNull EditText etMessage,
      @NonNull FrameLayout groupAvatarContainer, @NonNull CircleImageView ivGroupAvatar,
      @NonNull RecyclerView recyclerMessages, @NonNull TextView tvGroupAvatarInitials,
      @NonNull TextView tvGroupName, @NonNull TextView tvTyping) {
    this.rootView = rootView;
    this.btnAttach = btnAttach;
    this.btnBack = btnBack;
    this.btnGroupSettings = btnGroupSettings;
    this.btnSend = btnSend;
    this.etMessage = etMessage;
    this.groupAvatarContainer = groupAvatarContainer;
    this.ivGroupAvatar = ivGroupAvatar;
    this.recyclerMessages = recyclerMessages;
    this.tvGroupAvatarInitials = tvGroupAvatarInitials;
    this.tvGroupName = tvGroupName;
    this.tvTyping = tvTyping;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGroupChatBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment. The root gets no layout parameters from a
    // container and is left for the caller to attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGroupChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here whatever attachToParent is, so root is always the inflated layout
    // root. Attaching, if requested, happens on the next lines and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_group_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGroupChatBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    // Checks run in field order, and id holds the ID being searched, so a break leaves it pointing
    // at the failed view. If both btnAttach and tvTyping are missing, only btnAttach is reported,
    // because the first break skips the other ten lookups.
    missingId: {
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

      id = R.id.btnGroupSettings;
      ImageButton btnGroupSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnGroupSettings == null) {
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

      id = R.id.groupAvatarContainer;
      FrameLayout groupAvatarContainer = ViewBindings.findChildViewById(rootView, id);
      if (groupAvatarContainer == null) {
        break missingId;
      }

      id = R.id.ivGroupAvatar;
      CircleImageView ivGroupAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivGroupAvatar == null) {
        break missingId;
      }

      id = R.id.recyclerMessages;
      RecyclerView recyclerMessages = ViewBindings.findChildViewById(rootView, id);
      if (recyclerMessages == null) {
        break missingId;
      }

      id = R.id.tvGroupAvatarInitials;
      TextView tvGroupAvatarInitials = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupAvatarInitials == null) {
        break missingId;
      }

      id = R.id.tvGroupName;
      TextView tvGroupName = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupName == null) {
        break missingId;
      }

      id = R.id.tvTyping;
      TextView tvTyping = ViewBindings.findChildViewById(rootView, id);
      if (tvTyping == null) {
        break missingId;
      }

      // All eleven children exist at this point. The cast throws ClassCastException if rootView is
      // not a LinearLayout.
      return new FragmentGroupChatBinding((LinearLayout) rootView, btnAttach, btnBack,
          btnGroupSettings, btnSend, etMessage, groupAvatarContainer, ivGroupAvatar,
          recyclerMessages, tvGroupAvatarInitials, tvGroupName, tvTyping);
    }
    // getResourceName maps the saved id to a name such as one ending in id/btnGroupSettings, which
    // the message appends after its fixed prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
