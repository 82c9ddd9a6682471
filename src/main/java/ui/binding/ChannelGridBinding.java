/*
 * Binds a channel grid layout rooted in a ConstraintLayout, holding a back widget, two images, a
 * separator view, a vertical grid and a title. inflate builds the tree detached, adds it to the
 * given parent when asked, then calls bind, which finds each child in a fixed order and throws
 * naming the first id it cannot find.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.leanback.widget.VerticalGridView;

import ua.lormelor.androidtv.widget.WidgetBack;

import androidx.viewbinding.ViewBindings;

public final class ChannelGridBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final ImageView banner;

  @NonNull
  public final WidgetBack back;

  @NonNull
  public final VerticalGridView grid;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final View separator;

  @NonNull
  public final TextView title;

  /**
   * The constructor only stores references without checking them; bind is what ensures each view
   * is non-null.
   */
  private ChannelGridBinding(@NonNull ConstraintLayout rootView, @NonNull WidgetBack back,
      @NonNull ImageView logo, @NonNull ImageView banner, @NonNull View separator,
      @NonNull VerticalGridView grid, @NonNull TextView title) {
    this.root = rootView;
    this.back = back;
    this.logo = logo;
    this.banner = banner;
    this.separator = separator;
    this.grid = grid;
    this.title = title;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static ChannelGridBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChannelGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false to the inflater means the layout's own root comes back, so the later cast in
    // bind sees the ConstraintLayout and not the parent.
    View root = inflater.inflate(2131624127, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChannelGridBinding bind(@NonNull View rootView) {
    // id holds the view looked up last, so a missing one is named in the exception
    int id;
    missingId: {
      id = 2131427486;
      WidgetBack back = (WidgetBack) ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = 2131427934;
      ImageView logo = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = 2131427935;
      ImageView banner = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (banner == null) {
        break missingId;
      }

      id = 2131428082;
      // Looked up as a plain View with no cast, so any view type under this id is accepted.
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = 2131428083;
      VerticalGridView grid = (VerticalGridView) ViewBindings.findChildViewById(rootView, id);
      if (grid == null) {
        break missingId;
      }

      id = 2131428089;
      TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // All six lookups succeeded. The root is cast here, so a root that is not a ConstraintLayout
      // raises ClassCastException instead of the missing-view message.
      return new ChannelGridBinding((ConstraintLayout) rootView, back, logo, banner, separator, grid,
          title);
    }
    // The resource name of the lookup that returned null is appended to the message text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
