/*
 * Binds a browse layout whose root is a BrowseConstraingLayout, exposing a grid, a guideline, a
 * logo image and a container as typed fields. Only the three-argument inflate exists, so callers
 * must supply a parent choice. It inflates without attaching, adds the root to the parent when
 * asked, then delegates to bind, which checks ids in a fixed order and throws on the first one
 * that is absent.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.leanback.widget.VerticalGridView;

import ua.lormelor.androidtv.widget.BrowseConstraingLayout;

import androidx.viewbinding.ViewBindings;

/**
 * Holds four child views; root and dock are the same BrowseConstraingLayout instance.
 */
public final class BrowseLayoutBinding2 {
  @NonNull
  private final BrowseConstraingLayout root;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final VerticalGridView grid;

  @NonNull
  public final BrowseConstraingLayout dock;

  /**
   * The image parameter is stored in logo and frame is stored in dock; bind passes the root for
   * both rootView and frame.
   */
  private BrowseLayoutBinding2(@NonNull BrowseConstraingLayout rootView,
      @NonNull BrowseConstraingLayout frame, @NonNull VerticalGridView grid,
      @NonNull Guideline guideline, @NonNull ImageView image, @NonNull FrameLayout container) {
    this.root = rootView;
    this.dock = frame;
    this.grid = grid;
    this.guideline = guideline;
    this.logo = image;
    this.container = container;
  }

  @NonNull
  public BrowseConstraingLayout getRoot() {
    return root;
  }

  @NonNull
  public static BrowseLayoutBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(2131624097, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BrowseLayoutBinding2 bind(@NonNull View rootView) {
    // id holds the view looked up last, so a missing one is named in the exception
    int id;
    missingId: {
      // The root is cast before any lookup, so a root of another type fails with
      // ClassCastException before any id is checked.
      BrowseConstraingLayout rootView2 = (BrowseConstraingLayout) rootView;

      id = 2131427943;
      VerticalGridView grid = (VerticalGridView) ViewBindings.findChildViewById(rootView, id);
      if (grid == null) {
        break missingId;
      }

      id = 2131428005;
      Guideline guideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = 2131428163;
      ImageView image = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = 2131428625;
      FrameLayout container = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // Reached only when all four lookups returned non-null views.
      return new BrowseLayoutBinding2(rootView2, rootView2, grid, guideline, image, container);
    }
    // The failed id's resource entry name is appended to the message, so a layout change that
    // drops a view shows which one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
