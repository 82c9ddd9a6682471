/*
 * Gives typed references to the seven required child views of the video_category layout. The
 * inflate methods create the layout without attaching it during inflation, optionally add it to a
 * parent, and pass it to bind. bind looks up each child by ID, in the order background,
 * filters_arrow, loading, no_available_movies, top_logo, video_description, videos_grid. The first
 * missing view ends the search and is named in a NullPointerException. The root must be a
 * BrowseConstraingLayout and is exposed twice, through getRoot and through the public browseLayout
 * field, both holding the same object.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.leanback.widget.VerticalGridView;
import androidx.viewbinding.ViewBindings;

import ua.lormelor.androidtv.R;
import ua.lormelor.androidtv.widget.BrowseConstraingLayout;
import ua.lormelor.androidtv.widget.WidgetGraphicBackground;
import ua.lormelor.androidtv.widget.WidgetVideoDescription;

/**
 * Binds the views of one inflated video_category layout.
 */
public final class VideoCategoryBinding {
  @NonNull
  private final BrowseConstraingLayout rootView;

  @NonNull
  public final WidgetGraphicBackground background;

  /**
   * Holds the same object as rootView; bind passes the cast root for both.
   */
  @NonNull
  public final BrowseConstraingLayout browseLayout;

  @NonNull
  public final ImageView filtersArrow;

  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final TextView noAvailableMovies;

  @NonNull
  public final ImageView topLogo;

  @NonNull
  public final WidgetVideoDescription videoDescription;

  @NonNull
  public final VerticalGridView videosGrid;

  /**
   * The parameters do not follow the field order: browseLayout comes last, after videosGrid, so
   * callers must keep that order.
   */
  private VideoCategoryBinding(@NonNull BrowseConstraingLayout rootView, @NonNull WidgetGraphicBackground background, @NonNull ImageView filtersArrow, @NonNull ProgressBar loading, @NonNull TextView noAvailableMovies, @NonNull ImageView topLogo, @NonNull WidgetVideoDescription videoDescription, @NonNull VerticalGridView videosGrid, @NonNull BrowseConstraingLayout browseLayout) {
    this.rootView = rootView;
    this.background = background;
    this.filtersArrow = filtersArrow;
    this.loading = loading;
    this.noAvailableMovies = noAvailableMovies;
    this.topLogo = topLogo;
    this.videoDescription = videoDescription;
    this.videosGrid = videosGrid;
    this.browseLayout = browseLayout;
  }

  @NonNull
  public BrowseConstraingLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent or attachment; the root then has no layout params taken from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoCategoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false so inflate returns the layout's root, not the parent; adding it
    // afterwards keeps that root for bind. With attachToParent true, a null parent makes addView
    // throw.
    View root = inflater.inflate(R.layout.video_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoCategoryBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so when several views are missing the first one in the lookup
    // order is the one reported.
    missingId: {
      id = R.id.background;
      // Returns null if no child view has the ID; a view of a different class fails at this
      // assignment with ClassCastException.
      WidgetGraphicBackground background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.filters_arrow;
      ImageView filtersArrow = ViewBindings.findChildViewById(rootView, id);
      if (filtersArrow == null) {
        break missingId;
      }

      id = R.id.loading;
      ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.no_available_movies;
      TextView noAvailableMovies = ViewBindings.findChildViewById(rootView, id);
      if (noAvailableMovies == null) {
        break missingId;
      }

      id = R.id.top_logo;
      ImageView topLogo = ViewBindings.findChildViewById(rootView, id);
      if (topLogo == null) {
        break missingId;
      }

      id = R.id.video_description;
      WidgetVideoDescription videoDescription = ViewBindings.findChildViewById(rootView, id);
      if (videoDescription == null) {
        break missingId;
      }

      id = R.id.videos_grid;
      VerticalGridView videosGrid = ViewBindings.findChildViewById(rootView, id);
      if (videosGrid == null) {
        break missingId;
      }

      // The root is cast once for rootView and once for browseLayout; the cast throws
      // ClassCastException if the layout's root is another class.
      return new VideoCategoryBinding((BrowseConstraingLayout) rootView, background, filtersArrow, loading, noAvailableMovies, topLogo, videoDescription, videosGrid, (BrowseConstraingLayout) rootView);
    }
    // Turns the numeric ID that was missing into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
