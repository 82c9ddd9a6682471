/*
 * Holds typed references to the views of the offers layout: inflate builds the tree and passes its
 * root to bind, which finds the grid and person image below that root and throws if either is
 * absent. The root is exposed twice, through getRoot() and the browseFrame field.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.leanback.widget.BrowseFrameLayout;
import androidx.leanback.widget.VerticalGridView;
import androidx.viewbinding.ViewBindings;

import ua.lormelor.androidtv.R;

/**
 * Binds the views of one inflated offers layout.
 */
public final class OffersBinding {
  @NonNull
  private final BrowseFrameLayout rootView;

  @NonNull
  public final BrowseFrameLayout browseFrame;

  @NonNull
  public final VerticalGridView grid;

  @NonNull
  public final ImageView personImage;

  private OffersBinding(@NonNull BrowseFrameLayout rootView, @NonNull VerticalGridView grid, @NonNull ImageView personImage, @NonNull BrowseFrameLayout browseFrame) {
    this.rootView = rootView;
    this.grid = grid;
    this.personImage = personImage;
    this.browseFrame = browseFrame;
  }

  @NonNull
  public BrowseFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OffersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OffersBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing false keeps the returned view the layout's own root, which bind needs, while parent
    // can still supply layout params; a true attachToParent therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.offers, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OffersBinding bind(@NonNull View rootView) {
    int id;
    // Each break leaves id set to the view that was not found, so the message below names it.
    missingId: {
      id = R.id.grid;
      VerticalGridView grid = ViewBindings.findChildViewById(rootView, id);
      if (grid == null) {
        break missingId;
      }

      id = R.id.person_image;
      ImageView personImage = ViewBindings.findChildViewById(rootView, id);
      if (personImage == null) {
        break missingId;
      }

      // The root must itself be a BrowseFrameLayout or this cast throws ClassCastException.
      return new OffersBinding((BrowseFrameLayout) rootView, grid, personImage, (BrowseFrameLayout) rootView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
