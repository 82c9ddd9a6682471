/*
 * Holds typed references to the views of one inflated browse layout, built either from an existing
 * view tree through bind or from a fresh inflation through inflate. inflate creates the tree,
 * optionally adds it to a parent, and then always hands it to bind. bind looks up each required
 * child by id in a fixed order and passes the results to the private constructor. The root itself
 * doubles as the content field, so those two handles point at the same object. A missing child
 * stops construction with a NullPointerException naming that child's resource.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.leanback.widget.HorizontalGridView;

import butterknife.R;

import ua.lormelor.androidtv.widget.BrowseConstraingLayout;
import ua.lormelor.androidtv.widget.WidgetSupport;

public final class BrowseBinding {
  @NonNull
  public final BrowseConstraingLayout content;

  @NonNull
  public final FrameLayout frame;

  @NonNull
  public final ImageView backgroundImage;

  @NonNull
  public final HorizontalGridView gridView;

  @NonNull
  public final WidgetSupport supportWidget;

  @NonNull
  public final TextView title;

  /**
   * Same instance as content, because bind passes the root for both constructor parameters.
   */
  @NonNull
  private final BrowseConstraingLayout rootView;

  private BrowseBinding(@NonNull BrowseConstraingLayout rootView,
      @NonNull ImageView backgroundImage, @NonNull BrowseConstraingLayout content,
      @NonNull FrameLayout frame, @NonNull WidgetSupport supportWidget,
      @NonNull HorizontalGridView gridView, @NonNull TextView title) {
    this.rootView = rootView;
    this.backgroundImage = backgroundImage;
    this.content = content;
    this.frame = frame;
    this.supportWidget = supportWidget;
    this.gridView = gridView;
    this.title = title;
  }

  @NonNull
  public BrowseConstraingLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BrowseBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup assigns id before searching, so a break out of this block leaves id on the view
    // that failed; e.g. if backgroundImage is found but frame is not, the message names frame's
    // resource.
    missingId: {
      id = 2131427469;
      ImageView backgroundImage = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (backgroundImage == null) {
        break missingId;
      }

      // The root is cast rather than searched for, since findChildViewById looks only among
      // descendants; a root of another type throws ClassCastException here.
      BrowseConstraingLayout content = (BrowseConstraingLayout) rootView;

      id = 2131427915;
      FrameLayout frame = (FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      id = 2131428636;
      WidgetSupport supportWidget = (WidgetSupport) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (supportWidget == null) {
        break missingId;
      }

      id = 2131428656;
      HorizontalGridView gridView = (HorizontalGridView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (gridView == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new BrowseBinding(content, backgroundImage, content, frame, supportWidget,
          gridView, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static BrowseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BrowseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the parent only supplies layout parameters and attaching happens
    // on the next lines; with attachToParent true, parent must be non-null or addView throws.
    View root = inflater.inflate(2131624116, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return BrowseBinding.bind(root);
  }
}
