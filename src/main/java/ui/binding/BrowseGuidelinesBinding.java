/*
 * Wraps a BrowseConstraingLayout screen that holds a FrameLayout, a HorizontalGridView and three
 * Guidelines, and gives typed access to them. inflate builds the tree from the layout resource and
 * passes its root to bind, and bind can also be called on an existing tree. bind casts the root
 * first, then looks up each child and throws on the first one missing.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.Guideline;
import androidx.leanback.widget.HorizontalGridView;
import androidx.viewbinding.ViewBindings;

import ua.lormelor.androidtv.widget.BrowseConstraingLayout;

public final class BrowseGuidelinesBinding {
  /**
   * rootView and browseLayout hold the same object, because bind assigns both from the one root.
   */
  private final BrowseConstraingLayout rootView;

  public final BrowseConstraingLayout browseLayout;

  public final FrameLayout frameContainer;

  public final HorizontalGridView gridView;

  public final Guideline guidelineStart;

  public final Guideline guidelineMiddle;

  public final Guideline guidelineEnd;

  /**
   * Only bind calls this, and only once every lookup has succeeded.
   */
  private BrowseGuidelinesBinding(BrowseConstraingLayout rootView,
      BrowseConstraingLayout browseLayout, FrameLayout frameContainer, HorizontalGridView gridView,
      Guideline guidelineStart, Guideline guidelineMiddle, Guideline guidelineEnd) {
    this.rootView = rootView;
    this.browseLayout = browseLayout;
    this.frameContainer = frameContainer;
    this.gridView = gridView;
    this.guidelineStart = guidelineStart;
    this.guidelineMiddle = guidelineMiddle;
    this.guidelineEnd = guidelineEnd;
  }

  public BrowseConstraingLayout getRoot() {
    return rootView;
  }

  public static BrowseGuidelinesBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static BrowseGuidelinesBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Passing parent lets the inflater build matching LayoutParams, and attachToRoot false keeps
    // the returned view as the new root. The attach step that follows throws NullPointerException
    // when attachToParent is true and parent is null.
    View root = inflater.inflate(2131624094, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static BrowseGuidelinesBinding bind(View rootView) {
    // The root cast comes first here, so a root of the wrong type fails with ClassCastException
    // before any child lookup.
    BrowseConstraingLayout browseLayout = (BrowseConstraingLayout) rootView;
    // A missing child stops bind with NullPointerException carrying the ID's resource name, and
    // later children are not looked up.
    FrameLayout frameContainer = ViewBindings.findChildViewById(rootView, 2131427915);
    if (frameContainer == null) {
      String missingId = rootView.getResources().getResourceName(2131427915);
      throw new NullPointerException("Missing required view with ID: " + missingId);
    }
    HorizontalGridView gridView = ViewBindings.findChildViewById(rootView, 2131427943);
    if (gridView == null) {
      String missingId = rootView.getResources().getResourceName(2131427943);
      throw new NullPointerException("Missing required view with ID: " + missingId);
    }
    // All three Guidelines are required too, so a layout that lacks any one of them can't be
    // bound.
    Guideline guidelineStart = ViewBindings.findChildViewById(rootView, 2131427998);
    if (guidelineStart == null) {
      String missingId = rootView.getResources().getResourceName(2131427998);
      throw new NullPointerException("Missing required view with ID: " + missingId);
    }
    Guideline guidelineMiddle = ViewBindings.findChildViewById(rootView, 2131428002);
    if (guidelineMiddle == null) {
      String missingId = rootView.getResources().getResourceName(2131428002);
      throw new NullPointerException("Missing required view with ID: " + missingId);
    }
    Guideline guidelineEnd = ViewBindings.findChildViewById(rootView, 2131428003);
    if (guidelineEnd == null) {
      String missingId = rootView.getResources().getResourceName(2131428003);
      throw new NullPointerException("Missing required view with ID: " + missingId);
    }
    // This cast repeats the one at the top and cannot fail once that one has passed.
    return new BrowseGuidelinesBinding((BrowseConstraingLayout) rootView, browseLayout, frameContainer, gridView, guidelineStart, guidelineMiddle, guidelineEnd);
  }
}
