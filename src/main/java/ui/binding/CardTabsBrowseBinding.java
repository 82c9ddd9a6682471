/*
 * Gives typed access to a BrowseFrameLayout screen that holds a header view, a HorizontalGridView
 * and four CardTabs. inflate builds the tree and passes its root to bind. bind looks up each
 * child, throws on the first one missing and casts the root last. There is only the three-argument
 * inflate, so callers always supply a parent and an attach flag.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.BrowseFrameLayout;
import androidx.leanback.widget.HorizontalGridView;
import androidx.viewbinding.ViewBindings;

import ua.lormelor.androidtv.cards.CardTabs;

public final class CardTabsBrowseBinding {
  private final BrowseFrameLayout rootView;

  /**
   * header is typed as plain View, so any view class under this ID is accepted.
   */
  public final View header;

  public final HorizontalGridView grid;

  public final CardTabs myLormelor;

  public final CardTabs myVideo;

  public final CardTabs profile;

  public final CardTabs search;

  /**
   * tabsDock is the same object as the root, not a child view.
   */
  public final BrowseFrameLayout tabsDock;

  /**
   * Parameters map by position, not by name: tabsTop, tabsBottom, tabsLeft and tabsRight fill
   * myLormelor, myVideo, profile and search, and browseLayout fills tabsDock. Reordering them
   * without reordering the call in bind would silently swap CardTabs fields.
   */
  private CardTabsBrowseBinding(BrowseFrameLayout rootView, View header, HorizontalGridView grid,
      CardTabs tabsTop, CardTabs tabsBottom, CardTabs tabsLeft, CardTabs tabsRight,
      BrowseFrameLayout browseLayout) {
    this.rootView = rootView;
    this.header = header;
    this.grid = grid;
    this.myLormelor = tabsTop;
    this.myVideo = tabsBottom;
    this.profile = tabsLeft;
    this.search = tabsRight;
    this.tabsDock = browseLayout;
  }

  public BrowseFrameLayout getRoot() {
    return rootView;
  }

  public static CardTabsBrowseBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // parent only supplies LayoutParams here. A true attachToParent with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(2131624092, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // If a lookup fails after the root was attached, the root stays in parent when the exception
    // leaves.
    return bind(root);
  }

  public static CardTabsBrowseBinding bind(View rootView) {
    // Lookups run in this order, and the first missing ID ends bind with NullPointerException
    // naming that ID's resource.
    View header = ViewBindings.findChildViewById(rootView, 2131427507);
    if (header == null) {
      String missingId = rootView.getResources().getResourceName(2131427507);
      throw new NullPointerException("Missing required view with ID: " + missingId);
    }
    HorizontalGridView grid = ViewBindings.findChildViewById(rootView, 2131427943);
    if (grid == null) {
      String missingId = rootView.getResources().getResourceName(2131427943);
      throw new NullPointerException("Missing required view with ID: " + missingId);
    }
    CardTabs tabsTop = ViewBindings.findChildViewById(rootView, 2131428278);
    if (tabsTop == null) {
      String missingId = rootView.getResources().getResourceName(2131428278);
      throw new NullPointerException("Missing required view with ID: " + missingId);
    }
    CardTabs tabsBottom = ViewBindings.findChildViewById(rootView, 2131428279);
    if (tabsBottom == null) {
      String missingId = rootView.getResources().getResourceName(2131428279);
      throw new NullPointerException("Missing required view with ID: " + missingId);
    }
    CardTabs tabsLeft = ViewBindings.findChildViewById(rootView, 2131428431);
    if (tabsLeft == null) {
      String missingId = rootView.getResources().getResourceName(2131428431);
      throw new NullPointerException("Missing required view with ID: " + missingId);
    }
    CardTabs tabsRight = ViewBindings.findChildViewById(rootView, 2131428531);
    if (tabsRight == null) {
      String missingId = rootView.getResources().getResourceName(2131428531);
      throw new NullPointerException("Missing required view with ID: " + missingId);
    }
    // tabsDock is the root itself, not a child. A root of another type fails here with
    // ClassCastException, and only after all six lookups have succeeded.
    BrowseFrameLayout browseLayout = (BrowseFrameLayout) rootView;
    return new CardTabsBrowseBinding((BrowseFrameLayout) rootView, header, grid, tabsTop,
        tabsBottom, tabsLeft, tabsRight, browseLayout);
  }
}
