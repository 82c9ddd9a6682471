/*
 * Binds the views of a screen built on a BrowseFrameLayout: a WidgetButton, an image, a
 * VerticalGridView, a divider, a footer LinearLayout and a title. The public inflate methods
 * inflate the layout and delegate to bind. bind finds each required child by id in a fixed order
 * and fails with a NullPointerException naming the first missing one. The root is kept as both
 * rootView and contentLayout.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.leanback.widget.BrowseFrameLayout;
import androidx.leanback.widget.VerticalGridView;

import butterknife.R;

import ua.lormelor.androidtv.widget.WidgetButton;

public final class ItemBinding {
  @NonNull
  private final BrowseFrameLayout rootView;

  /**
   * Filled from the actionButton parameter; it is the first child bind checks.
   */
  @NonNull
  public final WidgetButton clear;

  @NonNull
  public final BrowseFrameLayout contentLayout;

  @NonNull
  public final View dividerView;

  @NonNull
  public final VerticalGridView gridView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final LinearLayout footerLayout;

  @NonNull
  public final TextView titleView;

  /**
   * The same root reference arrives as both rootView and contentLayout.
   */
  private ItemBinding(@NonNull BrowseFrameLayout rootView, @NonNull WidgetButton actionButton,
      @NonNull BrowseFrameLayout contentLayout, @NonNull View dividerView,
      @NonNull VerticalGridView gridView, @NonNull ImageView imageView,
      @NonNull LinearLayout footerLayout, @NonNull TextView titleView) {
    this.rootView = rootView;
    this.clear = actionButton;
    this.contentLayout = contentLayout;
    this.dividerView = dividerView;
    this.gridView = gridView;
    this.imageView = imageView;
    this.footerLayout = footerLayout;
    this.titleView = titleView;
  }

  @NonNull
  public BrowseFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, so the root is neither given parent
    // layout parameters nor added anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout root itself, which bind needs;
    // attaching, if asked for, is done by hand next and needs a non-null parent.
    View root = inflater.inflate(2131624055, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the id of the first missing one is reported.
    int id;
    // On any failed lookup, control breaks out with id set to the id just tried, and the code
    // after the block reports it.
    missingId: {
      id = 2131427648;
      WidgetButton actionButton = (WidgetButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = 2131427654;
      ImageView imageView = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      // The root cast sits after the button and image lookups. A missing button or image is
      // reported as a NullPointerException before a wrong root type would show up as a
      // ClassCastException.
      BrowseFrameLayout contentLayout = (BrowseFrameLayout) rootView;

      id = 2131427882;
      VerticalGridView gridView = (VerticalGridView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (gridView == null) {
        break missingId;
      }

      id = 2131428340;
      View dividerView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      id = 2131428346;
      LinearLayout footerLayout = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      // The title id comes from the imported R class and must resolve to a TextView in this
      // layout.
      id = R.id.title;
      TextView titleView = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // contentLayout fills both the root and the content slots, so getRoot returns the same view
      // as contentLayout.
      return new ItemBinding(contentLayout, actionButton, contentLayout, dividerView,
          gridView, imageView, footerLayout, titleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
