/*
 * Binds the views of a search screen rooted in a BrowseConstraingLayout: a search EditText inside
 * a CardView, a progress bar, a results grid, a text view, a divider, a content LinearLayout and
 * two Guidelines. The single inflate method inflates the layout and calls bind. bind casts the
 * root first, then resolves each required child by id, throwing a NullPointerException that names
 * the first absent one. The root is kept as both rootView and contentRoot.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Guideline;
import androidx.leanback.widget.VerticalGridView;

import ua.lormelor.androidtv.widget.BrowseConstraingLayout;

public final class SearchBinding {
  @NonNull
  private final BrowseConstraingLayout rootView;

  /**
   * Same object as rootView.
   */
  @NonNull
  public final BrowseConstraingLayout contentRoot;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final View divider;

  @NonNull
  public final VerticalGridView grid;

  @NonNull
  public final Guideline bottomGuideline;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final EditText searchField;

  /**
   * Filled from the titleView parameter, which bind looks up under its own id.
   */
  @NonNull
  public final TextView nothing;

  @NonNull
  public final Guideline topGuideline;

  /**
   * Parameter names and fields differ in places: gridView fills grid and titleView fills nothing.
   * contentRoot and rootView receive the same view.
   */
  private SearchBinding(@NonNull BrowseConstraingLayout rootView,
      @NonNull BrowseConstraingLayout contentRoot, @NonNull CardView cardView,
      @NonNull LinearLayout contentLayout, @NonNull View divider, @NonNull VerticalGridView gridView,
      @NonNull Guideline bottomGuideline, @NonNull ProgressBar progressBar,
      @NonNull EditText searchField, @NonNull TextView titleView, @NonNull Guideline topGuideline) {
    this.rootView = rootView;
    this.contentRoot = contentRoot;
    this.cardView = cardView;
    this.contentLayout = contentLayout;
    this.divider = divider;
    this.grid = gridView;
    this.bottomGuideline = bottomGuideline;
    this.progressBar = progressBar;
    this.searchField = searchField;
    this.nothing = titleView;
    this.topGuideline = topGuideline;
  }

  @NonNull
  public BrowseConstraingLayout getRoot() {
    return rootView;
  }

  /**
   * There is no parentless overload here, so every caller passes a parent and a flag. A null
   * parent is accepted only while attachToParent is false.
   */
  @NonNull
  public static SearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the return value as the layout's own root, which bind expects to be
    // a BrowseConstraingLayout.
    View root = inflater.inflate(2131624137, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the id of the first missing one is reported.
    int id;
    // Breaking out leaves id at the lookup that failed, so the message after the block names that
    // child.
    missingId: {
      // The root is cast before any lookup, so a root of another type fails with
      // ClassCastException before any child is checked.
      BrowseConstraingLayout contentRoot = (BrowseConstraingLayout) rootView;

      id = 2131427943;
      VerticalGridView gridView = (VerticalGridView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (gridView == null) {
        break missingId;
      }

      // Two Guidelines are resolved under different ids. bottomGuideline is looked up before
      // topGuideline, and each id must match its field.
      id = 2131427997;
      Guideline bottomGuideline = (Guideline) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (bottomGuideline == null) {
        break missingId;
      }

      id = 2131428003;
      Guideline topGuideline = (Guideline) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (topGuideline == null) {
        break missingId;
      }

      // The view found here is stored in the nothing field, not in a field named after the title.
      id = 2131428018;
      TextView titleView = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = 2131428315;
      LinearLayout contentLayout = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = 2131428443;
      ProgressBar progressBar = (ProgressBar) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = 2131428535;
      CardView cardView = (CardView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = 2131428539;
      EditText searchField = (EditText) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (searchField == null) {
        break missingId;
      }

      id = 2131428656;
      View divider = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // contentRoot is passed for both the root and the contentRoot parameters. titleView lands in
      // nothing, and gridView lands in grid.
      return new SearchBinding(contentRoot, contentRoot, cardView,
          contentLayout, divider, gridView, bottomGuideline, progressBar, searchField, titleView,
          topGuideline);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
