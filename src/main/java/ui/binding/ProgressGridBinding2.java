/*
 * Binds a layout rooted in a ConstraintLayout with two vertical grids, two guidelines, two images,
 * two text views, a material progress bar and an overlay view. inflate produces the root detached,
 * attaches it to the given parent only when attachToParent is true, and then calls bind. bind
 * resolves the ten children in a fixed id order, casting each to its field type. It returns a new
 * binding only when every lookup is non-null, and otherwise throws naming the first missing id.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.leanback.widget.VerticalGridView;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import androidx.viewbinding.ViewBindings;

public final class ProgressGridBinding2 {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final TextView title;

  @NonNull
  public final Guideline endGuideline;

  @NonNull
  public final VerticalGridView grid;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ImageView image;

  @NonNull
  public final MaterialProgressBar progressBar;

  @NonNull
  public final VerticalGridView secondaryGrid;

  @NonNull
  public final Guideline startGuideline;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final View overlay;

  /**
   * Arguments follow the lookup order in bind rather than the field declaration order, so a new
   * view must be added to both at the same position.
   */
  private ProgressGridBinding2(@NonNull ConstraintLayout rootView, @NonNull TextView title,
      @NonNull VerticalGridView grid, @NonNull ImageView image,
      @NonNull Guideline startGuideline, @NonNull Guideline endGuideline,
      @NonNull ImageView icon, @NonNull TextView subtitle,
      @NonNull VerticalGridView secondaryGrid, @NonNull MaterialProgressBar progress,
      @NonNull View overlay) {
    this.root = rootView;
    this.title = title;
    this.grid = grid;
    this.image = image;
    this.startGuideline = startGuideline;
    this.endGuideline = endGuideline;
    this.icon = icon;
    this.subtitle = subtitle;
    this.secondaryGrid = secondaryGrid;
    this.progressBar = progress;
    this.overlay = overlay;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static ProgressGridBinding2 inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProgressGridBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned view is the layout root rather than the parent, which
    // the root cast in bind relies on.
    View root = inflater.inflate(2131624042, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProgressGridBinding2 bind(@NonNull View rootView) {
    // id holds the view looked up last, so a missing one is named in the exception
    int id;
    missingId: {
      id = 2131427599;
      TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = 2131427620;
      VerticalGridView grid = (VerticalGridView) ViewBindings.findChildViewById(rootView, id);
      if (grid == null) {
        break missingId;
      }

      id = 2131427654;
      ImageView image = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = 2131428000;
      // startGuideline is looked up before endGuideline. The two differ only by id, so swapping
      // the ids would swap the fields without any error.
      Guideline startGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (startGuideline == null) {
        break missingId;
      }

      id = 2131428004;
      Guideline endGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (endGuideline == null) {
        break missingId;
      }

      id = 2131428048;
      ImageView icon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = 2131428311;
      TextView subtitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = 2131428440;
      VerticalGridView secondaryGrid = (VerticalGridView) ViewBindings.findChildViewById(rootView, id);
      if (secondaryGrid == null) {
        break missingId;
      }

      id = 2131428443;
      // The cast is to MaterialProgressBar, so a platform ProgressBar under this id would throw
      // ClassCastException here.
      MaterialProgressBar progress = (MaterialProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = 2131428763;
      // overlay is fetched as a plain View with no cast, so any view type is accepted.
      View overlay = ViewBindings.findChildViewById(rootView, id);
      if (overlay == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeeded; the root is cast here.
      return new ProgressGridBinding2((ConstraintLayout) rootView, title, grid, image, startGuideline,
          endGuideline, icon, subtitle, secondaryGrid, progress, overlay);
    }
    // If, for example, the progress bar is absent, the message names that lookup, and every view
    // looked up before it is known to exist.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
