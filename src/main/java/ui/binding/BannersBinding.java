/*
 * Gives typed access to the child views of one banner layout whose root is a BrowseFrameLayout.
 * Both inflate methods inflate the layout resource without attaching it, add it to the parent
 * themselves when asked, then hand the view to bind. bind looks up each required child by id in a
 * fixed order and either builds the binding or throws, naming the first id it cannot find. The
 * root is stored twice: as the private root returned by getRoot and as the public frame field.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.leanback.widget.BrowseFrameLayout;

import me.zhanghai.android.materialprogressbar.R;

import ua.lormelor.androidtv.widget.WidgetBannersDots;
import ua.lormelor.androidtv.widget.WidgetButton;

import androidx.viewbinding.ViewBindings;

public final class BannersBinding {
  @NonNull
  private final BrowseFrameLayout root;

  @NonNull
  public final WidgetButton secondButton;

  @NonNull
  public final ImageView right;

  @NonNull
  public final ImageView background;

  @NonNull
  public final WidgetButton firstButton;

  @NonNull
  public final WidgetBannersDots dots;

  @NonNull
  public final View navigation;

  @NonNull
  public final BrowseFrameLayout frame;

  @NonNull
  public final ImageView image;

  @NonNull
  public final ImageView left;

  /**
   * Parameters are stored by position, not by name: logo goes to left, divider to navigation,
   * arrow to right, button to firstButton and actionButton to secondButton. Callers must pass the
   * views in the order bind found them.
   */
  private BannersBinding(@NonNull BrowseFrameLayout rootView, @NonNull ImageView background,
      @NonNull BrowseFrameLayout frame, @NonNull WidgetBannersDots dots,
      @NonNull WidgetButton button, @NonNull ImageView image, @NonNull ImageView logo,
      @NonNull View divider, @NonNull ImageView arrow, @NonNull WidgetButton actionButton) {
    this.root = rootView;
    this.background = background;
    this.frame = frame;
    this.dots = dots;
    this.firstButton = button;
    this.image = image;
    this.left = logo;
    this.navigation = divider;
    this.right = arrow;
    this.secondButton = actionButton;
  }

  @NonNull
  public BrowseFrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static BannersBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent and false means the returned root has no parent and gets no layout
    // params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BannersBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false even when attachToParent is true, so inflate returns the layout's own
    // root rather than the parent, and bind can cast it.
    View root = inflater.inflate(2131624041, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BannersBinding bind(@NonNull View rootView) {
    // id holds the view looked up last, so a missing one is named in the exception
    int id;
    missingId: {
      id = 2131427654;
      ImageView background = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      // The cast comes after the first lookup succeeds, so a root that is not a BrowseFrameLayout
      // fails here with ClassCastException rather than with the missing-view message.
      BrowseFrameLayout rootView2 = (BrowseFrameLayout) rootView;

      id = 2131427757;
      WidgetBannersDots dots = (WidgetBannersDots) ViewBindings.findChildViewById(rootView, id);
      if (dots == null) {
        break missingId;
      }

      id = 2131427888;
      WidgetButton button = (WidgetButton) ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = 2131428135;
      ImageView logo = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = 2131428283;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = 2131428498;
      ImageView arrow = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (arrow == null) {
        break missingId;
      }

      id = 2131428547;
      WidgetButton actionButton = (WidgetButton) ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      return new BannersBinding(rootView2, background, rootView2, dots, button, image, logo, divider,
          arrow, actionButton);
    }
    // getResourceName turns the failed id into its package:type/entry name for the message, which
    // is then thrown as a NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
