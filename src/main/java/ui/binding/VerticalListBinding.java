/*
 * Gives typed access to a BrowseFrameLayout screen with a VerticalGridView, a ProgressBar, a
 * LinearLayout, two TextViews and a WidgetButton. inflate builds the tree and passes its root to
 * bind. bind casts the root first, then checks each child and throws on the first one missing.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.leanback.widget.BrowseFrameLayout;
import androidx.leanback.widget.VerticalGridView;
import androidx.viewbinding.ViewBindings;

import ua.lormelor.androidtv.widget.WidgetButton;

public final class VerticalListBinding {
  /**
   * rootView and browseLayout are the same object, both taken from the root that bind received.
   */
  private final BrowseFrameLayout rootView;

  public final BrowseFrameLayout browseLayout;

  public final WidgetButton emptyButton;

  public final LinearLayout emptyContainer;

  public final TextView emptyMessage;

  public final TextView emptyTitle;

  public final VerticalGridView verticalList;

  public final ProgressBar progressBar;

  /**
   * Parameters map by position: actionButton, linearContainer, labelOne and labelTwo fill
   * emptyButton, emptyContainer, emptyMessage and emptyTitle.
   */
  private VerticalListBinding(BrowseFrameLayout rootView, BrowseFrameLayout browseLayout,
      WidgetButton actionButton, LinearLayout linearContainer, TextView labelOne, TextView labelTwo,
      VerticalGridView verticalList, ProgressBar progressBar) {
    this.rootView = rootView;
    this.browseLayout = browseLayout;
    this.emptyButton = actionButton;
    this.emptyContainer = linearContainer;
    this.emptyMessage = labelOne;
    this.emptyTitle = labelTwo;
    this.verticalList = verticalList;
    this.progressBar = progressBar;
  }

  public BrowseFrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates detached, so the root has no LayoutParams until something adds it to a container.
   */
  public static VerticalListBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static VerticalListBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating against parent gives the root matching LayoutParams. Attaching is done by hand and
    // throws NullPointerException if attachToParent is true while parent is null.
    View root = inflater.inflate(2131624095, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // If a lookup fails after attaching, the root is left in parent.
    return bind(root);
  }

  public static VerticalListBinding bind(View rootView) {
    // The root cast runs before any lookup, so a root that is not a BrowseFrameLayout fails with
    // ClassCastException at once.
    BrowseFrameLayout browseLayout = (BrowseFrameLayout) rootView;
    // Each missing child throws NullPointerException with its resource name, and bind stops at the
    // first miss.
    WidgetButton actionButton = ViewBindings.findChildViewById(rootView, 2131427783);
    if (actionButton == null) {
      String missingId = rootView.getResources().getResourceName(2131427783);
      throw new NullPointerException("Missing required view with ID: " + missingId);
    }
    LinearLayout linearContainer = ViewBindings.findChildViewById(rootView, 2131427785);
    if (linearContainer == null) {
      String missingId = rootView.getResources().getResourceName(2131427785);
      throw new NullPointerException("Missing required view with ID: " + missingId);
    }
    TextView labelOne = ViewBindings.findChildViewById(rootView, 2131427787);
    if (labelOne == null) {
      String missingId = rootView.getResources().getResourceName(2131427787);
      throw new NullPointerException("Missing required view with ID: " + missingId);
    }
    TextView labelTwo = ViewBindings.findChildViewById(rootView, 2131427788);
    if (labelTwo == null) {
      String missingId = rootView.getResources().getResourceName(2131427788);
      throw new NullPointerException("Missing required view with ID: " + missingId);
    }
    // The lookup result is cast to VerticalGridView on assignment, so another view class under
    // this ID throws ClassCastException.
    VerticalGridView verticalList = ViewBindings.findChildViewById(rootView, 2131427943);
    if (verticalList == null) {
      String missingId = rootView.getResources().getResourceName(2131427943);
      throw new NullPointerException("Missing required view with ID: " + missingId);
    }
    ProgressBar progressBar = ViewBindings.findChildViewById(rootView, 2131428443);
    if (progressBar == null) {
      String missingId = rootView.getResources().getResourceName(2131428443);
      throw new NullPointerException("Missing required view with ID: " + missingId);
    }
    // This cast repeats the one at the top and can't fail once that one has passed.
    return new VerticalListBinding((BrowseFrameLayout) rootView, browseLayout, actionButton, linearContainer, labelOne, labelTwo, verticalList, progressBar);
  }
}
