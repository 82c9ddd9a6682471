/*
 * Wraps one epg layout whose root is a BrowseConstraingLayout, holding three vertical grids, two
 * text views and a progress bar. inflate creates the root detached, adds it to the parent only
 * when attachToParent is true, then calls bind. bind finds the six children in order and throws
 * naming the first missing id. The root itself is not looked up but cast, and it is exposed both
 * through getRoot and through browseLayout.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.leanback.widget.VerticalGridView;
import androidx.viewbinding.ViewBindings;

import ua.lormelor.androidtv.R;
import ua.lormelor.androidtv.widget.BrowseConstraingLayout;

/**
 * Binds the views of one inflated epg layout.
 */
public final class EpgBinding {
  @NonNull
  private final BrowseConstraingLayout rootView;

  /**
   * Same object as rootView: bind passes the cast root for both, so this field and getRoot always
   * give the same view.
   */
  @NonNull
  public final BrowseConstraingLayout browseLayout;

  @NonNull
  public final TextView emptyFav;

  @NonNull
  public final VerticalGridView gridCategories;

  @NonNull
  public final VerticalGridView gridChannels;

  @NonNull
  public final VerticalGridView gridPrograms;

  @NonNull
  public final TextView noProgramHint;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Parameter order differs from field order: browseLayout comes last, after progressBar.
   */
  private EpgBinding(@NonNull BrowseConstraingLayout rootView, @NonNull TextView emptyFav, @NonNull VerticalGridView gridCategories, @NonNull VerticalGridView gridChannels, @NonNull VerticalGridView gridPrograms, @NonNull TextView noProgramHint, @NonNull ProgressBar progressBar, @NonNull BrowseConstraingLayout browseLayout) {
    this.rootView = rootView;
    this.emptyFav = emptyFav;
    this.gridCategories = gridCategories;
    this.gridChannels = gridChannels;
    this.gridPrograms = gridPrograms;
    this.noProgramHint = noProgramHint;
    this.progressBar = progressBar;
    this.browseLayout = browseLayout;
  }

  @NonNull
  public BrowseConstraingLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EpgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EpgBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // When attachToParent is true the parent must be non-null, because addView is called on it.
    View root = inflater.inflate(R.layout.epg, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EpgBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup leaves id at the id just tried and jumps to the error code. For example, if
    // grid_channels is missing, id is grid_channels, and grid_programs, no_program_hint and
    // progress_bar are never searched.
    missingId: {
      id = R.id.empty_fav;
      TextView emptyFav = ViewBindings.findChildViewById(rootView, id);
      if (emptyFav == null) {
        break missingId;
      }

      id = R.id.grid_categories;
      VerticalGridView gridCategories = ViewBindings.findChildViewById(rootView, id);
      if (gridCategories == null) {
        break missingId;
      }

      id = R.id.grid_channels;
      VerticalGridView gridChannels = ViewBindings.findChildViewById(rootView, id);
      if (gridChannels == null) {
        break missingId;
      }

      id = R.id.grid_programs;
      VerticalGridView gridPrograms = ViewBindings.findChildViewById(rootView, id);
      if (gridPrograms == null) {
        break missingId;
      }

      id = R.id.no_program_hint;
      TextView noProgramHint = ViewBindings.findChildViewById(rootView, id);
      if (noProgramHint == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // Both casts are of the same rootView, so they throw ClassCastException together if it is
      // not a BrowseConstraingLayout.
      return new EpgBinding((BrowseConstraingLayout) rootView, emptyFav, gridCategories, gridChannels, gridPrograms, noProgramHint, progressBar, (BrowseConstraingLayout) rootView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
