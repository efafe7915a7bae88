/*
 * Binds the admin screen layout to typed view references so that screen code can use fields
 * instead of repeated ID lookups. A caller either inflates the layout through one of the inflate
 * overloads, which hand the new root to bind, or calls bind directly on a root that is already
 * inflated. bind resolves each child by ID in a fixed order, holds the results in locals, and
 * passes all of them to the private constructor, so each instance is fully populated when created
 * and its fields never change afterwards. Three views may be absent and are then null; if any
 * other view is absent, bind throws instead of returning a partial binding.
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
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.slider.RangeSlider;
import com.google.android.material.slider.Slider;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.plugin.R;

/**
 * Holds one final reference per view in the layout plus the root; getRoot fulfils the ViewBinding
 * contract, and instances are created only through bind.
 */
public final class FragmentAdminBinding implements ViewBinding {
  /**
   * Root of the inflated layout, kept private and exposed only through getRoot; typed as
   * FrameLayout because bind casts the root to that type before construction.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * May be null, because bind stores this lookup result without checking it; guard every use, such
   * as setting a click listener.
   */
  @Nullable
  public final MaterialButton btnAdminSearch;

  @NonNull
  public final MaterialButton btnApplyGlobalRange;

  @NonNull
  public final MaterialButton btnApplyPerms;

  @NonNull
  public final MaterialButton btnApplyScore;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final MaterialButton btnBanUser;

  @NonNull
  public final MaterialButton btnInspectUser;

  @NonNull
  public final MaterialButton btnLeaveAllGroups;

  /**
   * Nullable like btnAdminSearch: null whenever bind found no view with this ID, so callers must
   * check it before use.
   */
  @Nullable
  public final MaterialButton btnOpenPicker;

  @NonNull
  public final MaterialButton btnRestore;

  @NonNull
  public final MaterialButton btnSetRange;

  @NonNull
  public final MaterialButton btnTargetBan;

  @NonNull
  public final CardView cardAdminUser;

  /**
   * Declared as TextView, so this field and the next two expose only TextView methods, whatever
   * styling the layout applies.
   */
  @NonNull
  public final TextView chipSortActivity;

  @NonNull
  public final TextView chipSortDistance;

  @NonNull
  public final TextView chipSortOnline;

  @NonNull
  public final EditText etAdminSearch;

  @NonNull
  public final EditText etBanIp;

  @NonNull
  public final EditText etBanReason;

  @NonNull
  public final EditText etBanUsername;

  @NonNull
  public final LinearLayout llClonePicker;

  @NonNull
  public final LinearLayout llGlobal;

  @NonNull
  public final LinearLayout llOnlineUsers;

  /**
   * Third optional view; null when absent from the inflated layout, and never a reason for bind to
   * fail.
   */
  @Nullable
  public final LinearLayout llPickPrompt;

  @NonNull
  public final LinearLayout llSearchResults;

  @NonNull
  public final LinearLayout llTargeted;

  /**
   * RangeSlider holds a list of thumb values, unlike sliderScore, which is a single-value Slider.
   */
  @NonNull
  public final RangeSlider rangeSliderClone;

  @NonNull
  public final RangeSlider rangeSliderGlobal;

  @NonNull
  public final LinearLayout sectionLookup;

  @NonNull
  public final Slider sliderScore;

  @NonNull
  public final SwitchMaterial swAdminShowOnMap;

  @NonNull
  public final SwitchMaterial swAppearMap;

  @NonNull
  public final SwitchMaterial swCreateGroups;

  @NonNull
  public final SwitchMaterial swInitiateDm;

  @NonNull
  public final SwitchMaterial swJoinGroups;

  @NonNull
  public final SwitchMaterial swShowRangeCircles;

  @NonNull
  public final SwitchMaterial swTalkGroups;

  @NonNull
  public final SwitchMaterial swViewMap;

  @NonNull
  public final TextView tabGlobal;

  @NonNull
  public final TextView tabTargeted;

  @NonNull
  public final TextView tvAdminFeedback;

  @NonNull
  public final TextView tvAdminStatus;

  @NonNull
  public final TextView tvAdminUserInfo;

  @NonNull
  public final TextView tvCloneRangeLabel;

  @NonNull
  public final TextView tvGlobalRangeLabel;

  @NonNull
  public final TextView tvPermsTarget;

  @NonNull
  public final TextView tvRangePreview;

  @NonNull
  public final TextView tvScoreTarget;

  @NonNull
  public final TextView tvSliderValue;

  private FragmentAdminBinding(@NonNull FrameLayout rootView,
      @Nullable MaterialButton btnAdminSearch, @NonNull MaterialButton btnApplyGlobalRange,
      @NonNull MaterialButton btnApplyPerms, @NonNull MaterialButton btnApplyScore,
      @NonNull ImageButton btnBack, @NonNull MaterialButton btnBanUser,
      @NonNull MaterialButton btnInspectUser, @NonNull MaterialButton btnLeaveAllGroups,
      @Nullable MaterialButton btnOpenPicker, @NonNull MaterialButton btnRestore,
      @NonNull MaterialButton btnSetRange, @NonNull MaterialButton btnTargetBan,
      @NonNull CardView cardAdminUser, @NonNull TextView chipSortActivity,
      @NonNull TextView chipSortDistance, @NonNull TextView chipSortOnline,
      @NonNull EditText etAdminSearch, @NonNull EditText etBanIp, @NonNull EditText etBanReason,
      @NonNull EditText etBanUsername, @NonNull LinearLayout llClonePicker,
      @NonNull LinearLayout llGlobal, @NonNull LinearLayout llOnlineUsers,
      @Nullable LinearLayout llPickPrompt, @NonNull LinearLayout llSearchResults,
      @NonNull LinearLayout llTargeted, @NonNull RangeSlider rangeSliderClone,
      @NonNull RangeSlider rangeSliderGlobal, @NonNull LinearLayout sectionLookup,
      @NonNull Slider sliderScore, @NonNull SwitchMaterial swAdminShowOnMap,
      @NonNull SwitchMaterial swAppearMap, @NonNull SwitchMaterial swCreateGroups,
      @NonNull SwitchMaterial swInitiateDm, @NonNull SwitchMaterial swJoinGroups,
      @NonNull SwitchMaterial swShowRangeCircles, @NonNull SwitchMaterial swTalkGroups,
      @NonNull SwitchMaterial swViewMap, @NonNull TextView tabGlobal,
      @NonNull TextView tabTargeted, @NonNull TextView tvAdminFeedback,
      @NonNull TextView tvAdminStatus, @NonNull TextView tvAdminUserInfo,
      @NonNull TextView tvCloneRangeLabel, @NonNull TextView tvGlobalRangeLabel,
      @NonNull TextView tvPermsTarget, @NonNull TextView tvRangePreview,
      @NonNull TextView tvScoreTarget, @NonNull TextView tvSliderValue) {
    // Plain assignments only; no view is read or modified, so building the binding has no side
    // effects on the hierarchy.
    this.rootView = rootView;
    this.btnAdminSearch = btnAdminSearch;
    this.btnApplyGlobalRange = btnApplyGlobalRange;
    this.btnApplyPerms = btnApplyPerms;
    this.btnApplyScore = btnApplyScore;
    this.btnBack = btnBack;
    this.btnBanUser = btnBanUser;
    this.btnInspectUser = btnInspectUser;
    this.btnLeaveAllGroups = btnLeaveAllGroups;
    this.btnOpenPicker = btnOpenPicker;
    this.btnRestore = btnRestore;
    this.btnSetRange = btnSetRange;
    this.btnTargetBan = btnTargetBan;
    this.cardAdminUser = cardAdminUser;
    this.chipSortActivity = chipSortActivity;
    this.chipSortDistance = chipSortDistance;
    this.chipSortOnline = chipSortOnline;
    this.etAdminSearch = etAdminSearch;
    this.etBanIp = etBanIp;
    this.etBanReason = etBanReason;
    this.etBanUsername = etBanUsername;
    this.llClonePicker = llClonePicker;
    this.llGlobal = llGlobal;
    this.llOnlineUsers = llOnlineUsers;
    this.llPickPrompt = llPickPrompt;
    this.llSearchResults = llSearchResults;
    this.llTargeted = llTargeted;
    this.rangeSliderClone = rangeSliderClone;
    this.rangeSliderGlobal = rangeSliderGlobal;
    this.sectionLookup = sectionLookup;
    this.sliderScore = sliderScore;
    this.swAdminShowOnMap = swAdminShowOnMap;
    this.swAppearMap = swAppearMap;
    this.swCreateGroups = swCreateGroups;
    this.swInitiateDm = swInitiateDm;
    this.swJoinGroups = swJoinGroups;
    this.swShowRangeCircles = swShowRangeCircles;
    this.swTalkGroups = swTalkGroups;
    this.swViewMap = swViewMap;
    this.tabGlobal = tabGlobal;
    this.tabTargeted = tabTargeted;
    this.tvAdminFeedback = tvAdminFeedback;
    this.tvAdminStatus = tvAdminStatus;
    this.tvAdminUserInfo = tvAdminUserInfo;
    this.tvCloneRangeLabel = tvCloneRangeLabel;
    this.tvGlobalRangeLabel = tvGlobalRangeLabel;
    this.tvPermsTarget = tvPermsTarget;
    this.tvRangePreview = tvRangePreview;
    this.tvScoreTarget = tvScoreTarget;
    this.tvSliderValue = tvSliderValue;
  }

  /**
   * Returns the same FrameLayout that was passed to bind; the covariant FrameLayout return type
   * narrows ViewBinding's View, so callers need no cast.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience overload with no parent and no attachment, so the root receives no layout params
   * derived from a container.
   */
  @NonNull
  public static FragmentAdminBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the admin layout and binds it; parent, when given, is used during inflation only to
   * build layout params for the root, and any attaching happens afterwards.
   */
  @NonNull
  public static FragmentAdminBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so that inflate returns the layout's own root rather than
    // parent; with true it would return parent, and bind would then search from parent and cast it
    // to FrameLayout.
    View root = inflater.inflate(R.layout.fragment_admin, parent, false);
    // Attaching by hand keeps the returned binding rooted at the layout while still honouring the
    // caller's request; parent must be non-null whenever attachToParent is true, because addView
    // is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // A missing required view surfaces here as the exception thrown by bind, and by then the root
    // may already have been added to parent.
    return bind(root);
  }

  /**
   * Also works on a root inflated elsewhere, provided that root is a FrameLayout and holds every
   * required child ID.
   */
  @NonNull
  public static FragmentAdminBinding bind(@NonNull View rootView) {
    // btnAdminSearch, btnOpenPicker and llPickPrompt are optional; every other view is required.
    int id;
    // Each required lookup breaks out of this block on null. The block ends in a return, so
    // control reaches the lines after it only when a required view was missing.
    missingId: {
      id = R.id.btnAdminSearch;
      // Not checked: a null result is passed straight through to the binding's nullable field.
      MaterialButton btnAdminSearch = ViewBindings.findChildViewById(rootView, id);

      id = R.id.btnApplyGlobalRange;
      MaterialButton btnApplyGlobalRange = ViewBindings.findChildViewById(rootView, id);
      // Lookups run in a fixed order and stop at the first null. For example, if
      // btnApplyGlobalRange and btnBack were both absent, only btnApplyGlobalRange would be named
      // in the error.
      if (btnApplyGlobalRange == null) {
        break missingId;
      }

      id = R.id.btnApplyPerms;
      MaterialButton btnApplyPerms = ViewBindings.findChildViewById(rootView, id);
      if (btnApplyPerms == null) {
        break missingId;
      }

      id = R.id.btnApplyScore;
      MaterialButton btnApplyScore = ViewBindings.findChildViewById(rootView, id);
      if (btnApplyScore == null) {
        break missingId;
      }

      id = R.id.btnBack;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnBanUser;
      MaterialButton btnBanUser = ViewBindings.findChildViewById(rootView, id);
      if (btnBanUser == null) {
        break missingId;
      }

      id = R.id.btnInspectUser;
      MaterialButton btnInspectUser = ViewBindings.findChildViewById(rootView, id);
      if (btnInspectUser == null) {
        break missingId;
      }

      id = R.id.btnLeaveAllGroups;
      MaterialButton btnLeaveAllGroups = ViewBindings.findChildViewById(rootView, id);
      if (btnLeaveAllGroups == null) {
        break missingId;
      }

      id = R.id.btnOpenPicker;
      // id is reassigned here as for every lookup, but with no null check a missing btnOpenPicker
      // never leads to the error path.
      MaterialButton btnOpenPicker = ViewBindings.findChildViewById(rootView, id);

      id = R.id.btnRestore;
      MaterialButton btnRestore = ViewBindings.findChildViewById(rootView, id);
      if (btnRestore == null) {
        break missingId;
      }

      id = R.id.btnSetRange;
      MaterialButton btnSetRange = ViewBindings.findChildViewById(rootView, id);
      if (btnSetRange == null) {
        break missingId;
      }

      id = R.id.btnTargetBan;
      MaterialButton btnTargetBan = ViewBindings.findChildViewById(rootView, id);
      if (btnTargetBan == null) {
        break missingId;
      }

      id = R.id.cardAdminUser;
      CardView cardAdminUser = ViewBindings.findChildViewById(rootView, id);
      if (cardAdminUser == null) {
        break missingId;
      }

      id = R.id.chipSortActivity;
      TextView chipSortActivity = ViewBindings.findChildViewById(rootView, id);
      if (chipSortActivity == null) {
        break missingId;
      }

      id = R.id.chipSortDistance;
      TextView chipSortDistance = ViewBindings.findChildViewById(rootView, id);
      if (chipSortDistance == null) {
        break missingId;
      }

      id = R.id.chipSortOnline;
      TextView chipSortOnline = ViewBindings.findChildViewById(rootView, id);
      if (chipSortOnline == null) {
        break missingId;
      }

      id = R.id.etAdminSearch;
      EditText etAdminSearch = ViewBindings.findChildViewById(rootView, id);
      if (etAdminSearch == null) {
        break missingId;
      }

      id = R.id.etBanIp;
      EditText etBanIp = ViewBindings.findChildViewById(rootView, id);
      if (etBanIp == null) {
        break missingId;
      }

      id = R.id.etBanReason;
      EditText etBanReason = ViewBindings.findChildViewById(rootView, id);
      if (etBanReason == null) {
        break missingId;
      }

      id = R.id.etBanUsername;
      EditText etBanUsername = ViewBindings.findChildViewById(rootView, id);
      if (etBanUsername == null) {
        break missingId;
      }

      id = R.id.llClonePicker;
      LinearLayout llClonePicker = ViewBindings.findChildViewById(rootView, id);
      if (llClonePicker == null) {
        break missingId;
      }

      id = R.id.llGlobal;
      LinearLayout llGlobal = ViewBindings.findChildViewById(rootView, id);
      if (llGlobal == null) {
        break missingId;
      }

      id = R.id.llOnlineUsers;
      LinearLayout llOnlineUsers = ViewBindings.findChildViewById(rootView, id);
      if (llOnlineUsers == null) {
        break missingId;
      }

      id = R.id.llPickPrompt;
      // Optional like btnOpenPicker; the next required lookup overwrites id, so a failure reports
      // that view and not this one.
      LinearLayout llPickPrompt = ViewBindings.findChildViewById(rootView, id);

      id = R.id.llSearchResults;
      LinearLayout llSearchResults = ViewBindings.findChildViewById(rootView, id);
      if (llSearchResults == null) {
        break missingId;
      }

      id = R.id.llTargeted;
      LinearLayout llTargeted = ViewBindings.findChildViewById(rootView, id);
      if (llTargeted == null) {
        break missingId;
      }

      id = R.id.rangeSliderClone;
      RangeSlider rangeSliderClone = ViewBindings.findChildViewById(rootView, id);
      if (rangeSliderClone == null) {
        break missingId;
      }

      id = R.id.rangeSliderGlobal;
      RangeSlider rangeSliderGlobal = ViewBindings.findChildViewById(rootView, id);
      if (rangeSliderGlobal == null) {
        break missingId;
      }

      id = R.id.sectionLookup;
      LinearLayout sectionLookup = ViewBindings.findChildViewById(rootView, id);
      if (sectionLookup == null) {
        break missingId;
      }

      id = R.id.sliderScore;
      Slider sliderScore = ViewBindings.findChildViewById(rootView, id);
      if (sliderScore == null) {
        break missingId;
      }

      id = R.id.swAdminShowOnMap;
      SwitchMaterial swAdminShowOnMap = ViewBindings.findChildViewById(rootView, id);
      if (swAdminShowOnMap == null) {
        break missingId;
      }

      id = R.id.swAppearMap;
      SwitchMaterial swAppearMap = ViewBindings.findChildViewById(rootView, id);
      if (swAppearMap == null) {
        break missingId;
      }

      id = R.id.swCreateGroups;
      SwitchMaterial swCreateGroups = ViewBindings.findChildViewById(rootView, id);
      if (swCreateGroups == null) {
        break missingId;
      }

      id = R.id.swInitiateDm;
      SwitchMaterial swInitiateDm = ViewBindings.findChildViewById(rootView, id);
      if (swInitiateDm == null) {
        break missingId;
      }

      id = R.id.swJoinGroups;
      SwitchMaterial swJoinGroups = ViewBindings.findChildViewById(rootView, id);
      if (swJoinGroups == null) {
        break missingId;
      }

      id = R.id.swShowRangeCircles;
      SwitchMaterial swShowRangeCircles = ViewBindings.findChildViewById(rootView, id);
      if (swShowRangeCircles == null) {
        break missingId;
      }

      id = R.id.swTalkGroups;
      SwitchMaterial swTalkGroups = ViewBindings.findChildViewById(rootView, id);
      if (swTalkGroups == null) {
        break missingId;
      }

      id = R.id.swViewMap;
      SwitchMaterial swViewMap = ViewBindings.findChildViewById(rootView, id);
      if (swViewMap == null) {
        break missingId;
      }

      id = R.id.tabGlobal;
      TextView tabGlobal = ViewBindings.findChildViewById(rootView, id);
      if (tabGlobal == null) {
        break missingId;
      }

      id = R.id.tabTargeted;
      TextView tabTargeted = ViewBindings.findChildViewById(rootView, id);
      if (tabTargeted == null) {
        break missingId;
      }

      id = R.id.tvAdminFeedback;
      TextView tvAdminFeedback = ViewBindings.findChildViewById(rootView, id);
      if (tvAdminFeedback == null) {
        break missingId;
      }

      id = R.id.tvAdminStatus;
      TextView tvAdminStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvAdminStatus == null) {
        break missingId;
      }

      id = R.id.tvAdminUserInfo;
      TextView tvAdminUserInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvAdminUserInfo == null) {
        break missingId;
      }

      id = R.id.tvCloneRangeLabel;
      TextView tvCloneRangeLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvCloneRangeLabel == null) {
        break missingId;
      }

      id = R.id.tvGlobalRangeLabel;
      TextView tvGlobalRangeLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvGlobalRangeLabel == null) {
        break missingId;
      }

      id = R.id.tvPermsTarget;
      TextView tvPermsTarget = ViewBindings.findChildViewById(rootView, id);
      if (tvPermsTarget == null) {
        break missingId;
      }

      id = R.id.tvRangePreview;
      TextView tvRangePreview = ViewBindings.findChildViewById(rootView, id);
      if (tvRangePreview == null) {
        break missingId;
      }

      id = R.id.tvScoreTarget;
      TextView tvScoreTarget = ViewBindings.findChildViewById(rootView, id);
      if (tvScoreTarget == null) {
        break missingId;
      }

      id = R.id.tvSliderValue;
      TextView tvSliderValue = ViewBindings.findChildViewById(rootView, id);
      if (tvSliderValue == null) {
        break missingId;
      }

      // The cast assumes the root is a FrameLayout; any other root type fails with
      // ClassCastException even when every child was found.
      return new FragmentAdminBinding((FrameLayout) rootView, btnAdminSearch, btnApplyGlobalRange,
          btnApplyPerms, btnApplyScore, btnBack, btnBanUser, btnInspectUser, btnLeaveAllGroups,
          btnOpenPicker, btnRestore, btnSetRange, btnTargetBan, cardAdminUser, chipSortActivity,
          chipSortDistance, chipSortOnline, etAdminSearch, etBanIp, etBanReason, etBanUsername,
          llClonePicker, llGlobal, llOnlineUsers, llPickPrompt, llSearchResults, llTargeted,
          rangeSliderClone, rangeSliderGlobal, sectionLookup, sliderScore, swAdminShowOnMap,
          swAppearMap, swCreateGroups, swInitiateDm, swJoinGroups, swShowRangeCircles, swTalkGroups,
          swViewMap, tabGlobal, tabTargeted, tvAdminFeedback, tvAdminStatus, tvAdminUserInfo,
          tvCloneRangeLabel, tvGlobalRangeLabel, tvPermsTarget, tvRangePreview, tvScoreTarget,
          tvSliderValue);
    }
    // getResourceName turns the numeric ID into its readable resource name. For example, a missing
    // btnBack yields a name of the form package:id/btnBack, so the message names the view instead
    // of an integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown rather than returning null, so a layout that lacks a required view fails at bind time
    // instead of at the first field access.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
