/*
 * Binds the search_host layout, whose root is a BrowseConstraingLayout holding a FrameLayout
 * container and two CardTabs views. bind looks up the three children by id and stores the root
 * twice: as the private root and as the public browse field.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import ua.lormelor.androidtv.R;
import ua.lormelor.androidtv.cards.CardTabs;
import ua.lormelor.androidtv.widget.BrowseConstraingLayout;

/**
 * Binds the views of one inflated search_host layout.
 */
public final class SearchHostBinding {
  @NonNull
  private final BrowseConstraingLayout rootView;

  /**
   * Same object that getRoot returns; bind passes the cast root for both this field and rootView.
   */
  @NonNull
  public final BrowseConstraingLayout browse;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final CardTabs filter;

  @NonNull
  public final CardTabs search;

  /**
   * browse comes last in the parameter list, although its field is declared before the child
   * views.
   */
  private SearchHostBinding(@NonNull BrowseConstraingLayout rootView, @NonNull FrameLayout container, @NonNull CardTabs filter, @NonNull CardTabs search, @NonNull BrowseConstraingLayout browse) {
    this.rootView = rootView;
    this.container = container;
    this.filter = filter;
    this.search = search;
    this.browse = browse;
  }

  @NonNull
  public BrowseConstraingLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchHostBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true needs a non-null parent, since the root is added by addView rather than by
   * the inflater.
   */
  @NonNull
  public static SearchHostBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.search_host, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up container, filter and search in that order. If filter is absent, id is R.id.filter at
   * the break, search is never looked up, and the exception names filter.
   */
  @NonNull
  public static SearchHostBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.filter;
      CardTabs filter = ViewBindings.findChildViewById(rootView, id);
      if (filter == null) {
        break missingId;
      }

      id = R.id.search;
      CardTabs search = ViewBindings.findChildViewById(rootView, id);
      if (search == null) {
        break missingId;
      }

      // Both casts fail with ClassCastException if the root is not a BrowseConstraingLayout.
      return new SearchHostBinding((BrowseConstraingLayout) rootView, container, filter, search, (BrowseConstraingLayout) rootView);
    }
    // Reached only by break, with id holding the id whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
