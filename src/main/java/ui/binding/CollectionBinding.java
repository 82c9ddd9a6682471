/*
 * Binds a collection screen rooted in a BrowseFrameLayout: a grid, a progress bar, a subtitle, and
 * an empty-state container with its button and message. inflate creates the tree detached, adds it
 * to the parent when attachToParent is true, and passes it to bind. bind resolves each child in a
 * fixed order and throws on the first absent id. The root appears both as the private root and as
 * the public frame field.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.leanback.widget.BrowseFrameLayout;

import ua.lormelor.androidtv.widget.CollectionGrid;
import ua.lormelor.androidtv.widget.WidgetButton;

import androidx.viewbinding.ViewBindings;

public final class CollectionBinding {
  @NonNull
  private final BrowseFrameLayout root;

  @NonNull
  public final WidgetButton emptyButton;

  @NonNull
  public final LinearLayout emptyContainer;

  @NonNull
  public final TextView emptyMessage;

  @NonNull
  public final CollectionGrid grid;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final BrowseFrameLayout frame;

  /**
   * label is stored in emptyMessage, button in emptyButton, container in emptyContainer and
   * progress in progressBar.
   */
  private CollectionBinding(@NonNull BrowseFrameLayout rootView, @NonNull BrowseFrameLayout frame,
      @NonNull WidgetButton button, @NonNull LinearLayout container, @NonNull TextView label,
      @NonNull TextView subtitle, @NonNull CollectionGrid grid, @NonNull ProgressBar progress) {
    this.root = rootView;
    this.frame = frame;
    this.emptyButton = button;
    this.emptyContainer = container;
    this.emptyMessage = label;
    this.subtitle = subtitle;
    this.grid = grid;
    this.progressBar = progress;
  }

  @NonNull
  public BrowseFrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static CollectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CollectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(2131624096, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CollectionBinding bind(@NonNull View rootView) {
    // id holds the view looked up last, so a missing one is named in the exception
    int id;
    missingId: {
      // The root is cast before any child lookup, so a wrong root type fails with
      // ClassCastException before any id is checked.
      BrowseFrameLayout rootView2 = (BrowseFrameLayout) rootView;

      id = 2131427783;
      WidgetButton button = (WidgetButton) ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = 2131427785;
      LinearLayout container = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = 2131427787;
      TextView label = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = 2131427788;
      TextView subtitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = 2131427943;
      // The result is cast to CollectionGrid, so a different grid view under this id would fail
      // the cast even though the lookup found it.
      CollectionGrid grid = (CollectionGrid) ViewBindings.findChildViewById(rootView, id);
      if (grid == null) {
        break missingId;
      }

      id = 2131428443;
      ProgressBar progress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      // rootView2 is passed twice, once as root and once as frame, so both fields refer to the
      // same object.
      return new CollectionBinding(rootView2, rootView2, button, container, label, subtitle, grid,
          progress);
    }
    // The message carries the resource name of the one lookup that returned null, so the views
    // looked up before it are known to exist.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
