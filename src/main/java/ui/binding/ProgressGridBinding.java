/*
 * Binds a layout with a LinearLayout root that holds a grid and a progress bar, and exposes both
 * as final fields. The single inflate overload calls bind, which looks up the two children in
 * order and throws naming the first one not found.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.leanback.widget.VerticalGridView;

import androidx.viewbinding.ViewBindings;

public final class ProgressGridBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final VerticalGridView grid;

  @NonNull
  public final ProgressBar loading;

  /**
   * The progress bar argument is stored in the field named loading.
   */
  private ProgressGridBinding(@NonNull LinearLayout rootView, @NonNull VerticalGridView grid,
      @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.grid = grid;
    this.loading = progressBar;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * This is the only inflate overload, so callers wanting a detached root pass null and false;
   * attachToParent true needs a non-null parent.
   */
  @NonNull
  public static ProgressGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(2131624103, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProgressGridBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is not found.
    int id;
    missingId: {
      id = 2131427943;
      VerticalGridView grid = ViewBindings.findChildViewById(rootView, id);
      if (grid == null) {
        break missingId;
      }

      id = 2131428155;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // The root is cast only after both lookups succeed; a root of another class throws
      // ClassCastException.
      return new ProgressGridBinding((LinearLayout) rootView, grid, progressBar);
    }
    // id still holds the id whose lookup returned null: the grid's if the grid was absent,
    // otherwise the progress bar's.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
