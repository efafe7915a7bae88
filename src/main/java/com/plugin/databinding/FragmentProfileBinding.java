/*
 * Gives typed, final references to the 28 bound views of fragment_profile under its ScrollView
 * root. The inflate overloads create the layout unattached, add it to a parent only when asked,
 * and pass the root to bind. bind looks up every view in a fixed order, throws naming the first
 * one it cannot find, and otherwise builds the binding through the private constructor. Child
 * views created at run time, for example chips or link rows, are never bound, so code must reach
 * them through their bound containers.
 */
package com.plugin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
import com.google.android.material.slider.RangeSlider;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputEditText;
import com.plugin.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Holds the views of the fragment_profile layout that have IDs.
 * The root is a ScrollView, and every field is non-null once bind succeeds.
 */
public final class FragmentProfileBinding implements ViewBinding {
  /**
   * Private; getRoot returns it already typed as ScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialButton btnAddLink;

  @NonNull
  public final MaterialButton btnAddTag;

  @NonNull
  public final MaterialButton btnAdmin;

  /**
   * An ImageButton, the only button field here that is not a MaterialButton, so MaterialButton
   * styling methods are not available through it.
   */
  @NonNull
  public final ImageButton btnEditAvatar;

  @NonNull
  public final MaterialButton btnLogout;

  @NonNull
  public final MaterialButton btnSave;

  @NonNull
  public final LinearLayout cardPenalty;

  /**
   * Only the group is bound; chips added to it at run time must be reached through the group
   * itself.
   */
  @NonNull
  public final ChipGroup chipGroupTags;

  @NonNull
  public final TextInputEditText etBio;

  /**
   * A plain EditText, unlike the TextInputEditText fields such as etBio and etName.
   */
  @NonNull
  public final EditText etLink;

  @NonNull
  public final TextInputEditText etLookingFor;

  @NonNull
  public final TextInputEditText etName;

  @NonNull
  public final TextInputEditText etStatus;

  /**
   * Also a plain EditText, like etLink.
   */
  @NonNull
  public final EditText etTag;

  /**
   * A CircleImageView from the de.hdodenhof library; if the layout uses another image view class
   * under this ID, bind throws ClassCastException.
   */
  @NonNull
  public final CircleImageView ivAvatar;

  /**
   * Only the container is bound; rows added under it later need their own lookups.
   */
  @NonNull
  public final LinearLayout llLinks;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * A RangeSlider keeps its thumbs as a list of values, read through getValues rather than a
   * single value.
   */
  @NonNull
  public final RangeSlider rangeSliderProfile;

  @NonNull
  public final LinearLayout rowMapVisibility;

  /**
   * A SwitchMaterial, so its checked state comes from the usual compound-button methods.
   */
  @NonNull
  public final SwitchMaterial swHideAge;

  @NonNull
  public final TextView tvAge;

  @NonNull
  public final TextView tvAvatarInitials;

  @NonNull
  public final TextView tvMapVisibility;

  @NonNull
  public final TextView tvPenalty;

  @NonNull
  public final TextView tvPlugCount;

  @NonNull
  public final TextView tvProfileRange;

  @NonNull
  public final TextView tvRating;

  @NonNull
  public final TextView tvUsername;

  /**
   * The 29 parameters follow the field order; swapping two of the same type, such as two
   * TextViews, would still compile but bind the wrong views.
   */
  private FragmentProfileBinding(@NonNull ScrollView rootView, @NonNull MaterialButton btnAddLink,
      @NonNull MaterialButton btnAddTag, @NonNull MaterialButton btnAdmin,
      @NonNull ImageButton btnEditAvatar, @NonNull MaterialButton btnLogout,
      @NonNull MaterialButton btnSave, @NonNull LinearLayout cardPenalty,
      @NonNull ChipGroup chipGroupTags, @NonNull TextInputEditText etBio, @NonNull EditText etLink,
      @NonNull TextInputEditText etLookingFor, @NonNull TextInputEditText etName,
      @NonNull TextInputEditText etStatus, @NonNull EditText etTag,
      @NonNull CircleImageView ivAvatar, @NonNull LinearLayout llLinks,
      @NonNull ProgressBar progressBar, @NonNull RangeSlider rangeSliderProfile,
      @NonNull LinearLayout rowMapVisibility, @NonNull SwitchMaterial swHideAge,
      @NonNull TextView tvAge, @NonNull TextView tvAvatarInitials,
      @NonNull TextView tvMapVisibility, @NonNull TextView tvPenalty, @NonNull TextView tvPlugCount,
      @NonNull TextView tvProfileRange, @NonNull TextView tvRating, @NonNull TextView tvUsername) {
    this.rootView = rootView;
    this.btnAddLink = btnAddLink;
    this.btnAddTag = btnAddTag;
    this.btnAdmin = btnAdmin;
    this.btnEditAvatar = btnEditAvatar;
    this.btnLogout = btnLogout;
    this.btnSave = btnSave;
    this.cardPenalty = cardPenalty;
    this.chipGroupTags = chipGroupTags;
    this.etBio = etBio;
    this.etLink = etLink;
    this.etLookingFor = etLookingFor;
    this.etName = etName;
    this.etStatus = etStatus;
    this.etTag = etTag;
    this.ivAvatar = ivAvatar;
    this.llLinks = llLinks;
    this.progressBar = progressBar;
    this.rangeSliderProfile = rangeSliderProfile;
    this.rowMapVisibility = rowMapVisibility;
    this.swHideAge = swHideAge;
    this.tvAge = tvAge;
    this.tvAvatarInitials = tvAvatarInitials;
    this.tvMapVisibility = tvMapVisibility;
    this.tvPenalty = tvPenalty;
    this.tvPlugCount = tvPlugCount;
    this.tvProfileRange = tvProfileRange;
    this.tvRating = tvRating;
    this.tvUsername = tvUsername;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    // Returns the same view bind received, now typed as ScrollView.
    return rootView;
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root's layout_ attributes are not turned into LayoutParams until it is
    // added to a container.
    return inflate(inflater, null, false);
  }

  /**
   * If attachToParent is true, parent must be non-null, or addView throws. The inflater is always
   * told not to attach, so it returns the layout root that bind needs.
   */
  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving parent with attach false lets the inflater still build LayoutParams while keeping the
    // layout's own root as the result.
    View root = inflater.inflate(R.layout.fragment_profile, parent, false);
    if (attachToParent) {
      // addView reuses the LayoutParams created during inflation.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up every view below rootView and fails on the first one that is absent. rootView must
   * be a ScrollView, or the final cast throws ClassCastException.
   */
  @NonNull
  public static FragmentProfileBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out with id still holding the missing view's ID.
    int id;
    // Example: if both etTag and tvRating are absent, the lookups from btnAddLink through etStatus
    // succeed, id becomes R.id.etTag, the break skips the constructor call and only etTag is
    // reported, because lookups stop at the first failure in this order.
    missingId: {
      id = R.id.btnAddLink;
      MaterialButton btnAddLink = ViewBindings.findChildViewById(rootView, id);
      if (btnAddLink == null) {
        break missingId;
      }

      id = R.id.btnAddTag;
      MaterialButton btnAddTag = ViewBindings.findChildViewById(rootView, id);
      if (btnAddTag == null) {
        break missingId;
      }

      id = R.id.btnAdmin;
      MaterialButton btnAdmin = ViewBindings.findChildViewById(rootView, id);
      if (btnAdmin == null) {
        break missingId;
      }

      id = R.id.btnEditAvatar;
      ImageButton btnEditAvatar = ViewBindings.findChildViewById(rootView, id);
      if (btnEditAvatar == null) {
        break missingId;
      }

      id = R.id.btnLogout;
      MaterialButton btnLogout = ViewBindings.findChildViewById(rootView, id);
      if (btnLogout == null) {
        break missingId;
      }

      id = R.id.btnSave;
      MaterialButton btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.cardPenalty;
      LinearLayout cardPenalty = ViewBindings.findChildViewById(rootView, id);
      if (cardPenalty == null) {
        break missingId;
      }

      id = R.id.chipGroupTags;
      ChipGroup chipGroupTags = ViewBindings.findChildViewById(rootView, id);
      if (chipGroupTags == null) {
        break missingId;
      }

      id = R.id.etBio;
      TextInputEditText etBio = ViewBindings.findChildViewById(rootView, id);
      if (etBio == null) {
        break missingId;
      }

      id = R.id.etLink;
      EditText etLink = ViewBindings.findChildViewById(rootView, id);
      if (etLink == null) {
        break missingId;
      }

      id = R.id.etLookingFor;
      TextInputEditText etLookingFor = ViewBindings.findChildViewById(rootView, id);
      if (etLookingFor == null) {
        break missingId;
      }

      id = R.id.etName;
      TextInputEditText etName = ViewBindings.findChildViewById(rootView, id);
      if (etName == null) {
        break missingId;
      }

      id = R.id.etStatus;
      TextInputEditText etStatus = ViewBindings.findChildViewById(rootView, id);
      if (etStatus == null) {
        break missingId;
      }

      id = R.id.etTag;
      EditText etTag = ViewBindings.findChildViewById(rootView, id);
      if (etTag == null) {
        break missingId;
      }

      id = R.id.ivAvatar;
      // The generic lookup is cast to CircleImageView at this assignment, which is where a
      // different view class would fail.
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

      id = R.id.rangeSliderProfile;
      // Cast to RangeSlider here, so a plain Slider under this ID would throw ClassCastException.
      RangeSlider rangeSliderProfile = ViewBindings.findChildViewById(rootView, id);
      if (rangeSliderProfile == null) {
        break missingId;
      }

      id = R.id.rowMapVisibility;
      LinearLayout rowMapVisibility = ViewBindings.findChildViewById(rootView, id);
      if (rowMapVisibility == null) {
        break missingId;
      }

      id = R.id.swHideAge;
      SwitchMaterial swHideAge = ViewBindings.findChildViewById(rootView, id);
      if (swHideAge == null) {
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

      id = R.id.tvMapVisibility;
      TextView tvMapVisibility = ViewBindings.findChildViewById(rootView, id);
      if (tvMapVisibility == null) {
        break missingId;
      }

      id = R.id.tvPenalty;
      TextView tvPenalty = ViewBindings.findChildViewById(rootView, id);
      if (tvPenalty == null) {
        break missingId;
      }

      id = R.id.tvPlugCount;
      TextView tvPlugCount = ViewBindings.findChildViewById(rootView, id);
      if (tvPlugCount == null) {
        break missingId;
      }

      id = R.id.tvProfileRange;
      TextView tvProfileRange = ViewBindings.findChildViewById(rootView, id);
      if (tvProfileRange == null) {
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

      // Reached only when all 28 lookups returned views; the root cast happens last, after every
      // child is known to exist.
      return new FragmentProfileBinding((ScrollView) rootView, btnAddLink, btnAddTag, btnAdmin,
          btnEditAvatar, btnLogout, btnSave, cardPenalty, chipGroupTags, etBio, etLink,
          etLookingFor, etName, etStatus, etTag, ivAvatar, llLinks, progressBar, rangeSliderProfile,
          rowMapVisibility, swHideAge, tvAge, tvAvatarInitials, tvMapVisibility, tvPenalty,
          tvPlugCount, tvProfileRange, tvRating, tvUsername);
    }
    // Turns the numeric ID into its package:type/entry resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means callers never receive a binding with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
