/*
 * Binds a loading and message screen rooted in a ConstraintLayout, holding a loading widget, a
 * constraint Group, text views, an image, a button, a back widget and a support widget. inflate
 * creates the layout detached, adds it to the parent only when asked, and hands it to bind. bind
 * finds the ten children in a fixed id order, casting each to its field type. It either builds the
 * binding or throws with the resource name of the first missing id.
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
import androidx.constraintlayout.widget.Group;

import me.zhanghai.android.materialprogressbar.R;

import ua.lormelor.androidtv.widget.WidgetBack;
import ua.lormelor.androidtv.widget.WidgetButton;
import ua.lormelor.androidtv.widget.WidgetLoading;
import ua.lormelor.androidtv.widget.WidgetSupport;

import androidx.viewbinding.ViewBindings;

public final class LoadingBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final WidgetButton button;

  @NonNull
  public final WidgetBack back;

  @NonNull
  public final TextView caption;

  @NonNull
  public final Group groupUi;

  @NonNull
  public final ImageView image;

  @NonNull
  public final WidgetLoading loading;

  @NonNull
  public final TextView message;

  @NonNull
  public final WidgetSupport support;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  /**
   * Parameters run button, back, caption, subtitle, group, image, loading, message, support,
   * title, matching the lookup order in bind; group is stored in groupUi.
   */
  private LoadingBinding(@NonNull ConstraintLayout rootView, @NonNull WidgetButton button,
      @NonNull WidgetBack back, @NonNull TextView caption, @NonNull TextView subtitle,
      @NonNull Group group, @NonNull ImageView image, @NonNull WidgetLoading loading,
      @NonNull TextView message, @NonNull WidgetSupport support, @NonNull TextView title) {
    this.root = rootView;
    this.button = button;
    this.back = back;
    this.caption = caption;
    this.subtitle = subtitle;
    this.groupUi = group;
    this.image = image;
    this.loading = loading;
    this.message = message;
    this.support = support;
    this.title = title;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static LoadingBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach, so the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoadingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater does not attach here; addView below does. The value returned is therefore the
    // layout root that bind casts.
    View root = inflater.inflate(2131624128, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoadingBinding bind(@NonNull View rootView) {
    // id holds the view looked up last, so a missing one is named in the exception
    int id;
    missingId: {
      id = 2131427566;
      WidgetButton button = (WidgetButton) ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = 2131427569;
      WidgetBack back = (WidgetBack) ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = 2131427718;
      TextView caption = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (caption == null) {
        break missingId;
      }

      id = 2131427800;
      TextView subtitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = 2131427961;
      // A constraint Group is itself a view in the hierarchy, so it is found by id like the other
      // children.
      Group group = (Group) ViewBindings.findChildViewById(rootView, id);
      if (group == null) {
        break missingId;
      }

      // Two ids come from imported library R classes, this one and the title id below. Both must
      // exist as views in this layout for bind to succeed.
      id = R.id.image;
      ImageView image = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = 2131428155;
      WidgetLoading loading = (WidgetLoading) ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = 2131428448;
      TextView message = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = 2131428636;
      WidgetSupport support = (WidgetSupport) ViewBindings.findChildViewById(rootView, id);
      if (support == null) {
        break missingId;
      }

      id = butterknife.R.id.title;
      TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root cast happens last, after all ten children are found.
      return new LoadingBinding((ConstraintLayout) rootView, button, back, caption, subtitle, group,
          image, loading, message, support, title);
    }
    // getResourceName turns the failed id into its entry name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
