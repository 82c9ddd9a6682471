/*
 * Inflates or wraps the module_vod layout and keeps typed references to its arrows, banners, dots,
 * category and content grids, content-info widget, error panel, loading bar and message text. The
 * inflate overloads pass the new root to bind, which looks up seventeen child ids in order and
 * throws naming the first one it cannot find. The root is cast to BrowseConstraingLayout and
 * stored twice, as the private root and as the public browseLayout field, so both always refer to
 * one object. The binding only stores references; it configures none of the views.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.VerticalGridView;
import androidx.viewbinding.ViewBindings;

import ua.lormelor.androidtv.R;
import ua.lormelor.androidtv.widget.BrowseConstraingLayout;
import ua.lormelor.androidtv.widget.WidgetBannersDots;
import ua.lormelor.androidtv.widget.WidgetContentInfo;

/**
 * Binds the views of one inflated module_vod layout.
 */
public final class ModuleVodBinding {
  /**
   * The bound view itself, cast to BrowseConstraingLayout; getRoot returns it.
   */
  @NonNull
  private final BrowseConstraingLayout rootView;

  @NonNull
  public final ImageView arrowCatLeft;

  @NonNull
  public final ImageView arrowCatRigth;

  @NonNull
  public final ImageView arrowLeft;

  @NonNull
  public final ImageView arrowRigth;

  @NonNull
  public final ImageView banners;

  @NonNull
  public final FrameLayout bannersFrame;

  /**
   * Not looked up by id: bind fills it with the same cast root as rootView, so it is the root
   * exposed as a public field.
   */
  @NonNull
  public final BrowseConstraingLayout browseLayout;

  @NonNull
  public final HorizontalGridView categoryGrid;

  @NonNull
  public final ImageView channelArrowLeft;

  @NonNull
  public final ImageView channelArrowRight;

  @NonNull
  public final FrameLayout contentContainer;

  @NonNull
  public final WidgetContentInfo contentInfo;

  @NonNull
  public final WidgetBannersDots dots;

  @NonNull
  public final LinearLayout error;

  @NonNull
  public final TextView errorText;

  @NonNull
  public final VerticalGridView gridContent;

  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final TextView message;

  /**
   * Parameter order differs from field order: browseLayout comes last, after message, so a new
   * view parameter must be placed to match the argument list in bind.
   */
  private ModuleVodBinding(@NonNull BrowseConstraingLayout rootView, @NonNull ImageView arrowCatLeft, @NonNull ImageView arrowCatRigth, @NonNull ImageView arrowLeft, @NonNull ImageView arrowRigth, @NonNull ImageView banners, @NonNull FrameLayout bannersFrame, @NonNull HorizontalGridView categoryGrid, @NonNull ImageView channelArrowLeft, @NonNull ImageView channelArrowRight, @NonNull FrameLayout contentContainer, @NonNull WidgetContentInfo contentInfo, @NonNull WidgetBannersDots dots, @NonNull LinearLayout error, @NonNull TextView errorText, @NonNull VerticalGridView gridContent, @NonNull ProgressBar loading, @NonNull TextView message, @NonNull BrowseConstraingLayout browseLayout) {
    this.rootView = rootView;
    this.arrowCatLeft = arrowCatLeft;
    this.arrowCatRigth = arrowCatRigth;
    this.arrowLeft = arrowLeft;
    this.arrowRigth = arrowRigth;
    this.banners = banners;
    this.bannersFrame = bannersFrame;
    this.categoryGrid = categoryGrid;
    this.channelArrowLeft = channelArrowLeft;
    this.channelArrowRight = channelArrowRight;
    this.contentContainer = contentContainer;
    this.contentInfo = contentInfo;
    this.dots = dots;
    this.error = error;
    this.errorText = errorText;
    this.gridContent = gridContent;
    this.loading = loading;
    this.message = message;
    this.browseLayout = browseLayout;
  }

  @NonNull
  public BrowseConstraingLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ModuleVodBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the root has no layout params from a
    // parent until the caller places it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ModuleVodBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated detached so parent only supplies layout params; attaching happens in addView below,
    // which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.module_vod, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ModuleVodBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before every lookup, so a break leaves it naming the first absent view;
    // e.g. a missing dots view means twelve lookups ran and the five after it were skipped.
    missingId: {
      id = R.id.arrow_cat_left;
      ImageView arrowCatLeft = ViewBindings.findChildViewById(rootView, id);
      if (arrowCatLeft == null) {
        break missingId;
      }

      // Field and variable names follow the resource ids exactly as spelled in the layout,
      // including this one and arrow_rigth.
      id = R.id.arrow_cat_rigth;
      ImageView arrowCatRigth = ViewBindings.findChildViewById(rootView, id);
      if (arrowCatRigth == null) {
        break missingId;
      }

      id = R.id.arrow_left;
      ImageView arrowLeft = ViewBindings.findChildViewById(rootView, id);
      if (arrowLeft == null) {
        break missingId;
      }

      id = R.id.arrow_rigth;
      ImageView arrowRigth = ViewBindings.findChildViewById(rootView, id);
      if (arrowRigth == null) {
        break missingId;
      }

      id = R.id.banners;
      ImageView banners = ViewBindings.findChildViewById(rootView, id);
      if (banners == null) {
        break missingId;
      }

      id = R.id.banners_frame;
      FrameLayout bannersFrame = ViewBindings.findChildViewById(rootView, id);
      if (bannersFrame == null) {
        break missingId;
      }

      id = R.id.category_grid;
      // The view under this id must be a HorizontalGridView or subclass, otherwise this assignment
      // throws ClassCastException instead of returning null.
      HorizontalGridView categoryGrid = ViewBindings.findChildViewById(rootView, id);
      if (categoryGrid == null) {
        break missingId;
      }

      id = R.id.channel_arrow_left;
      ImageView channelArrowLeft = ViewBindings.findChildViewById(rootView, id);
      if (channelArrowLeft == null) {
        break missingId;
      }

      id = R.id.channel_arrow_right;
      ImageView channelArrowRight = ViewBindings.findChildViewById(rootView, id);
      if (channelArrowRight == null) {
        break missingId;
      }

      id = R.id.content_container;
      FrameLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.content_info;
      // WidgetContentInfo is this app's own view class, held here without configuration.
      WidgetContentInfo contentInfo = ViewBindings.findChildViewById(rootView, id);
      if (contentInfo == null) {
        break missingId;
      }

      id = R.id.dots;
      WidgetBannersDots dots = ViewBindings.findChildViewById(rootView, id);
      if (dots == null) {
        break missingId;
      }

      id = R.id.error;
      LinearLayout error = ViewBindings.findChildViewById(rootView, id);
      if (error == null) {
        break missingId;
      }

      id = R.id.error_text;
      TextView errorText = ViewBindings.findChildViewById(rootView, id);
      if (errorText == null) {
        break missingId;
      }

      id = R.id.grid_content;
      // Paired with the horizontal category grid above; the binding sets no adapter on either
      // grid.
      VerticalGridView gridContent = ViewBindings.findChildViewById(rootView, id);
      if (gridContent == null) {
        break missingId;
      }

      id = R.id.loading;
      ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      // The root is cast twice to the same type, once for rootView and once for browseLayout;
      // either cast throws ClassCastException if the top element is not a BrowseConstraingLayout.
      return new ModuleVodBinding((BrowseConstraingLayout) rootView, arrowCatLeft, arrowCatRigth, arrowLeft, arrowRigth, banners, bannersFrame, categoryGrid, channelArrowLeft, channelArrowRight, contentContainer, contentInfo, dots, error, errorText, gridContent, loading, message, (BrowseConstraingLayout) rootView);
    }
    // Only reached after a break, so id is one of the seventeen looked-up ids.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
