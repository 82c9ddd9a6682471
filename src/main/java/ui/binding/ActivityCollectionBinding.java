/*
 * Wraps an activity_collection view tree in typed fields. inflate creates the tree unattached,
 * optionally adds it to a parent, and hands the root to bind. bind resolves four required children
 * in a fixed order and, at the first miss, throws with that id's resource name. The root layout
 * serves both as getRoot and as browseLayout.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.leanback.widget.VerticalGridView;
import androidx.viewbinding.ViewBindings;

import ua.lormelor.androidtv.R;
import ua.lormelor.androidtv.widget.BrowseConstraingLayout;
import ua.lormelor.androidtv.widget.WidgetGraphicBackground;
import ua.lormelor.androidtv.widget.WidgetVideoDescription;

/**
 * Binds the views of one inflated activity_collection layout.
 */
public final class ActivityCollectionBinding {
  /**
   * Also stored as browseLayout, so both fields refer to the root of the inflated tree.
   */
  @NonNull
  private final BrowseConstraingLayout rootView;

  @NonNull
  public final BrowseConstraingLayout browseLayout;

  @NonNull
  public final WidgetGraphicBackground graphicBackground;

  @NonNull
  public final VerticalGridView grid;

  @NonNull
  public final ImageView topLogo;

  @NonNull
  public final WidgetVideoDescription videoDescription;

  private ActivityCollectionBinding(@NonNull BrowseConstraingLayout rootView, @NonNull WidgetGraphicBackground graphicBackground, @NonNull VerticalGridView grid, @NonNull ImageView topLogo, @NonNull WidgetVideoDescription videoDescription, @NonNull BrowseConstraingLayout browseLayout) {
    this.rootView = rootView;
    this.graphicBackground = graphicBackground;
    this.grid = grid;
    this.topLogo = topLogo;
    this.videoDescription = videoDescription;
    this.browseLayout = browseLayout;
  }

  @NonNull
  public BrowseConstraingLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCollectionBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form: there is no parent, so nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCollectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is passed only for layout params. Attach is false so that the returned view is
    // the layout root that bind needs.
    View root = inflater.inflate(R.layout.activity_collection, parent, false);
    // A true attachToParent with a null parent throws on addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCollectionBinding bind(@NonNull View rootView) {
    int id;
    // Every failed lookup breaks out of this labeled block to the error path. The return inside is
    // reached only when all four views exist.
    missingId: {
      id = R.id.graphic_background;
      WidgetGraphicBackground graphicBackground = ViewBindings.findChildViewById(rootView, id);
      if (graphicBackground == null) {
        break missingId;
      }

      id = R.id.grid;
      VerticalGridView grid = ViewBindings.findChildViewById(rootView, id);
      if (grid == null) {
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

      // The root is cast to BrowseConstraingLayout and passed twice, so a root of another class
      // throws ClassCastException here.
      return new ActivityCollectionBinding((BrowseConstraingLayout) rootView, graphicBackground, grid, topLogo, videoDescription, (BrowseConstraingLayout) rootView);
    }
    // getResourceName turns the failing id into readable text, for example
    // package:id/video_description when only that last view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
