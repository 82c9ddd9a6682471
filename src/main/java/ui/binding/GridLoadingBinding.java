/*
 * Binds a BrowseFrameLayout-rooted layout holding a grid, a loading widget and a button, exposing
 * them as fields. inflate creates the tree detached and, if asked, adds it to the parent before
 * bind resolves the three children in order and fails with the first missing ID.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.leanback.widget.BrowseFrameLayout;
import androidx.viewbinding.ViewBindings;

import ua.lormelor.androidtv.widget.MyVerticalbGridView;
import ua.lormelor.androidtv.widget.WidgetButton;
import ua.lormelor.androidtv.widget.WidgetLoading;

public final class GridLoadingBinding {
  private final BrowseFrameLayout rootView;

  /**
   * Refers to the same object as rootView and getRoot, since the constructor sets it from its
   * rootView argument.
   */
  public final BrowseFrameLayout browseLayout;

  public final WidgetButton button;

  public final MyVerticalbGridView gridView;

  public final WidgetLoading loading;

  private GridLoadingBinding(@NonNull BrowseFrameLayout rootView,
      @NonNull MyVerticalbGridView gridView, @NonNull WidgetLoading loading,
      @NonNull WidgetButton button) {
    this.rootView = rootView;
    this.gridView = gridView;
    this.loading = loading;
    this.button = button;
    this.browseLayout = rootView;
  }

  @NonNull
  public BrowseFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GridLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GridLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must not be null, or addView throws
    // NullPointerException.
    View root = inflater.inflate(2131624107, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GridLoadingBinding bind(@NonNull View rootView) {
    // Records the ID of each required view before lookup so a missing one can be reported.
    BrowseFrameLayout browseLayout = (BrowseFrameLayout) rootView;
    // The root cast above runs before any lookup, so a root of another type fails with
    // ClassCastException even when every child is present.
    int id;
    missingId: {
      id = 2131427943;
      // findChildViewById searches the root's children, not the root itself, and a view found
      // under this ID that is not a MyVerticalbGridView fails the implicit cast with
      // ClassCastException.
      MyVerticalbGridView gridView = ViewBindings.findChildViewById(rootView, id);
      if (gridView == null) {
        break missingId;
      }

      id = 2131428155;
      WidgetLoading loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = 2131428330;
      WidgetButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      return new GridLoadingBinding(browseLayout, gridView, loading, button);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
