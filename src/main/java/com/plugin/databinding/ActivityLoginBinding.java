/*
 * Gives typed, final references to the eleven bound views of activity_login under its ScrollView
 * root. Both inflate overloads build the layout without attaching it, add it to a parent only on
 * request, then hand the root to bind. bind looks each view up in a fixed order and throws with
 * the resource name of the first one it cannot find; otherwise it passes them all to the private
 * constructor. The references are captured once, so a view swapped into the tree later is not
 * reflected here.
 */
package com.plugin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.plugin.R;

/**
 * Holds the views of the activity_login layout that have IDs.
 * The root is a ScrollView, and every field is non-null once bind succeeds.
 */
public final class ActivityLoginBinding implements ViewBinding {
  /**
   * Private; callers reach it only through getRoot, already typed as ScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialButton btnAction;

  @NonNull
  public final TextInputEditText etAge;

  @NonNull
  public final TextInputEditText etEmail;

  @NonNull
  public final TextInputEditText etName;

  @NonNull
  public final TextInputEditText etPassword;

  @NonNull
  public final TextInputEditText etUsername;

  @NonNull
  public final TextInputEditText etUsernameOrEmail;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Typed as a LinearLayout, unlike tilUsernameOrEmail, which is a TextInputLayout.
   */
  @NonNull
  public final LinearLayout tilRegisterFields;

  @NonNull
  public final TextInputLayout tilUsernameOrEmail;

  @NonNull
  public final TextView tvToggleMode;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private ActivityLoginBinding(@NonNull ScrollView rootView, @NonNull MaterialButton btnAction,
      @NonNull TextInputEditText etAge, @NonNull TextInputEditText etEmail,
      @NonNull TextInputEditText etName, @NonNull TextInputEditText etPassword,
      @NonNull TextInputEditText etUsername, @NonNull TextInputEditText etUsernameOrEmail,
      @NonNull ProgressBar progressBar, @NonNull LinearLayout tilRegisterFields,
      @NonNull TextInputLayout tilUsernameOrEmail, @NonNull TextView tvToggleMode) {
    this.rootView = rootView;
    this.btnAction = btnAction;
    this.etAge = etAge;
    this.etEmail = etEmail;
    this.etName = etName;
    this.etPassword = etPassword;
    this.etUsername = etUsername;
    this.etUsernameOrEmail = etUsernameOrEmail;
    this.progressBar = progressBar;
    this.tilRegisterFields = tilRegisterFields;
    this.tilUsernameOrEmail = tilUsernameOrEmail;
    this.tvToggleMode = tvToggleMode;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes produce no LayoutParams until the view is
    // added somewhere.
    return inflate(inflater, null, false);
  }

  /**
   * If attachToParent is true, parent must be non-null, or addView throws. The inflater is always
   * told not to attach, so it returns the layout root that bind needs.
   */
  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while refusing to attach still lets the inflater build LayoutParams from the
    // root's layout_ attributes.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      // addView then uses the LayoutParams built during inflation.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up every view below rootView and fails on the first one that is absent. rootView must
   * be a ScrollView, or the final cast throws ClassCastException.
   */
  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out with id still holding the missing view's ID.
    int id;
    // Example: if etEmail is absent, btnAction and etAge are found, id is set to R.id.etEmail, the
    // null check breaks out, the return is skipped and the exception names etEmail.
    missingId: {
      id = R.id.btnAction;
      // The generic result is cast to MaterialButton at this assignment, so a view of another
      // class under this ID throws ClassCastException here instead of yielding null.
      MaterialButton btnAction = ViewBindings.findChildViewById(rootView, id);
      if (btnAction == null) {
        break missingId;
      }

      id = R.id.etAge;
      TextInputEditText etAge = ViewBindings.findChildViewById(rootView, id);
      if (etAge == null) {
        break missingId;
      }

      id = R.id.etEmail;
      TextInputEditText etEmail = ViewBindings.findChildViewById(rootView, id);
      if (etEmail == null) {
        break missingId;
      }

      id = R.id.etName;
      TextInputEditText etName = ViewBindings.findChildViewById(rootView, id);
      if (etName == null) {
        break missingId;
      }

      id = R.id.etPassword;
      TextInputEditText etPassword = ViewBindings.findChildViewById(rootView, id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.etUsername;
      TextInputEditText etUsername = ViewBindings.findChildViewById(rootView, id);
      if (etUsername == null) {
        break missingId;
      }

      id = R.id.etUsernameOrEmail;
      TextInputEditText etUsernameOrEmail = ViewBindings.findChildViewById(rootView, id);
      if (etUsernameOrEmail == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tilRegisterFields;
      LinearLayout tilRegisterFields = ViewBindings.findChildViewById(rootView, id);
      if (tilRegisterFields == null) {
        break missingId;
      }

      id = R.id.tilUsernameOrEmail;
      TextInputLayout tilUsernameOrEmail = ViewBindings.findChildViewById(rootView, id);
      if (tilUsernameOrEmail == null) {
        break missingId;
      }

      id = R.id.tvToggleMode;
      TextView tvToggleMode = ViewBindings.findChildViewById(rootView, id);
      if (tvToggleMode == null) {
        break missingId;
      }

      // The root cast runs only after every lookup has succeeded, so a layout with a missing view
      // reports that before any wrong root type.
      return new ActivityLoginBinding((ScrollView) rootView, btnAction, etAge, etEmail, etName,
          etPassword, etUsername, etUsernameOrEmail, progressBar, tilRegisterFields,
          tilUsernameOrEmail, tvToggleMode);
    }
    // getResourceName returns the full package:type/entry form of the ID.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing, not returning null, means a caller never holds a partly bound object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
