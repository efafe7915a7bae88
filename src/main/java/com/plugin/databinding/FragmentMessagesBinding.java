/*
 * Gives typed access to the seven required views of the fragment_messages layout, whose root is a
 * LinearLayout. The inflate overloads build the layout and pass its root to bind. bind looks each
 * view up by id in a fixed order and either returns a filled instance or throws a
 * NullPointerException naming the first id it could not find.
 */
package com.plugin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.plugin.R;

public final class FragmentMessagesBinding implements ViewBinding {
  /**
   * Returned by getRoot typed as LinearLayout; it is the view bind was called with.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnNewGroup;

  @NonNull
  public final RecyclerView recyclerConversations;

  @NonNull
  public final RecyclerView recyclerGroups;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TextView tabDirect;

  @NonNull
  public final TextView tabGroups;

  @NonNull
  public final TextView tvEmpty;

  /**
   * Private, so instances come only from bind, after every view has been found.
   */
  private FragmentMessagesBinding(@NonNull LinearLayout rootView, @NonNull ImageButton btnNewGroup,
      @NonNull RecyclerView recyclerConversations, @NonNull RecyclerView recyclerGroups,
      @NonNull SwipeRefreshLayout swipeRefresh, @NonNull TextView tabDirect,
      @NonNull TextView tabGroups, @NonNull TextView tvEmpty) {
    this.rootView = rootView;
    this.btnNewGroup = btnNewGroup;
    this.recyclerConversations = recyclerConversations;
    this.recyclerGroups = recyclerGroups;
    this.swipeRefresh = swipeRefresh;
    this.tabDirect = tabDirect;
    this.tabGroups = tabGroups;
    this.tvEmpty = tvEmpty;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMessagesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMessagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the returned view is the layout root and not parent,
    // while parent still supplies its layout params.
    View root = inflater.inflate(R.layout.fragment_messages, parent, false);
    // Requires a non-null parent when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMessagesBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is overwritten before each lookup, so a break leaves the failing id in it for the message
    // below.
    missingId: {
      id = R.id.btnNewGroup;
      // Only views below rootView are searched, and the result is cast to ImageButton at this
      // assignment.
      ImageButton btnNewGroup = ViewBindings.findChildViewById(rootView, id);
      if (btnNewGroup == null) {
        break missingId;
      }

      id = R.id.recyclerConversations;
      RecyclerView recyclerConversations = ViewBindings.findChildViewById(rootView, id);
      if (recyclerConversations == null) {
        break missingId;
      }

      id = R.id.recyclerGroups;
      RecyclerView recyclerGroups = ViewBindings.findChildViewById(rootView, id);
      if (recyclerGroups == null) {
        break missingId;
      }

      id = R.id.swipeRefresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.tabDirect;
      TextView tabDirect = ViewBindings.findChildViewById(rootView, id);
      if (tabDirect == null) {
        break missingId;
      }

      id = R.id.tabGroups;
      TextView tabGroups = ViewBindings.findChildViewById(rootView, id);
      if (tabGroups == null) {
        break missingId;
      }

      id = R.id.tvEmpty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      // Reached only if all seven lookups returned views; rootView must be a LinearLayout, or the
      // cast throws.
      return new FragmentMessagesBinding((LinearLayout) rootView, btnNewGroup,
          recyclerConversations, recyclerGroups, swipeRefresh, tabDirect, tabGroups, tvEmpty);
    }
    // Example: with swipeRefresh missing, the first three lookups pass and the fourth breaks with
    // id equal to R.id.swipeRefresh, so the exception message ends with that resource's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
