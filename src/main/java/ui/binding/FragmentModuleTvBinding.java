/*
 * Wraps one fragment_module_tv layout whose root is a BrowseConstraingLayout and holds fifteen of
 * its children: six navigation arrows, a banner with overlay and dots, category and channel grids,
 * a content container, a content info widget and a channel number text. inflate builds the layout
 * detached, adds it to the parent only on request, and passes the root to bind. bind searches the
 * fifteen ids in order and throws naming the first missing one. The root is not searched but cast,
 * and is exposed both by getRoot and by browseLayout.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
 * Binds the views of one inflated fragment_module_tv layout.
 */
public final class FragmentModuleTvBinding {
  @NonNull
  private final BrowseConstraingLayout rootView;

  @NonNull
  public final ImageView arrowLeft;

  /**
   * The layout id is arrow_rigth, spelled as here; the lookup in bind depends on that exact name.
   */
  @NonNull
  public final ImageView arrowRigth;

  @NonNull
  public final ImageView banner;

  @NonNull
  public final View bannerOverlay;

  /**
   * Holds the same object as rootView, since bind passes the cast root for both.
   */
  @NonNull
  public final BrowseConstraingLayout browseLayout;

  @NonNull
  public final ImageView catArrowLeft;

  @NonNull
  public final ImageView catArrowRight;

  @NonNull
  public final LinearLayout catsContainer;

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

  /**
   * A HorizontalGridView, while gridChannels is a VerticalGridView. A layout view of a different
   * class under either id fails with ClassCastException in bind.
   */
  @NonNull
  public final HorizontalGridView gridCats;

  @NonNull
  public final VerticalGridView gridChannels;

  @NonNull
  public final TextView inputChannelNumber;

  /**
   * browseLayout is the last parameter, after inputChannelNumber, not in field order.
   */
  private FragmentModuleTvBinding(@NonNull BrowseConstraingLayout rootView, @NonNull ImageView arrowLeft, @NonNull ImageView arrowRigth, @NonNull ImageView banner, @NonNull View bannerOverlay, @NonNull ImageView catArrowLeft, @NonNull ImageView catArrowRight, @NonNull LinearLayout catsContainer, @NonNull ImageView channelArrowLeft, @NonNull ImageView channelArrowRight, @NonNull FrameLayout contentContainer, @NonNull WidgetContentInfo contentInfo, @NonNull WidgetBannersDots dots, @NonNull HorizontalGridView gridCats, @NonNull VerticalGridView gridChannels, @NonNull TextView inputChannelNumber, @NonNull BrowseConstraingLayout browseLayout) {
    this.rootView = rootView;
    this.arrowLeft = arrowLeft;
    this.arrowRigth = arrowRigth;
    this.banner = banner;
    this.bannerOverlay = bannerOverlay;
    this.catArrowLeft = catArrowLeft;
    this.catArrowRight = catArrowRight;
    this.catsContainer = catsContainer;
    this.channelArrowLeft = channelArrowLeft;
    this.channelArrowRight = channelArrowRight;
    this.contentContainer = contentContainer;
    this.contentInfo = contentInfo;
    this.dots = dots;
    this.gridCats = gridCats;
    this.gridChannels = gridChannels;
    this.inputChannelNumber = inputChannelNumber;
    this.browseLayout = browseLayout;
  }

  @NonNull
  public BrowseConstraingLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentModuleTvBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached form: no parent, so layout params from the root tag are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentModuleTvBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToParent true requires a non-null parent, since addView is then called on it.
    View root = inflater.inflate(R.layout.fragment_module_tv, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentModuleTvBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in alphabetical id order, and a null result breaks out with id still holding
    // that id. For example, if every view up to content_container is found but content_info is
    // not, the error names content_info, and dots, grid_cats, grid_channels and
    // input_channel_number are never searched.
    missingId: {
      id = R.id.arrow_left;
      // Only rootView's descendants are searched, and the first match in child order wins. A root
      // that is not a ViewGroup makes this first lookup null, so the error names arrow_left.
      ImageView arrowLeft = ViewBindings.findChildViewById(rootView, id);
      if (arrowLeft == null) {
        break missingId;
      }

      id = R.id.arrow_rigth;
      ImageView arrowRigth = ViewBindings.findChildViewById(rootView, id);
      if (arrowRigth == null) {
        break missingId;
      }

      id = R.id.banner;
      ImageView banner = ViewBindings.findChildViewById(rootView, id);
      if (banner == null) {
        break missingId;
      }

      id = R.id.banner_overlay;
      View bannerOverlay = ViewBindings.findChildViewById(rootView, id);
      if (bannerOverlay == null) {
        break missingId;
      }

      id = R.id.cat_arrow_left;
      ImageView catArrowLeft = ViewBindings.findChildViewById(rootView, id);
      if (catArrowLeft == null) {
        break missingId;
      }

      id = R.id.cat_arrow_right;
      ImageView catArrowRight = ViewBindings.findChildViewById(rootView, id);
      if (catArrowRight == null) {
        break missingId;
      }

      id = R.id.cats_container;
      LinearLayout catsContainer = ViewBindings.findChildViewById(rootView, id);
      if (catsContainer == null) {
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
      WidgetContentInfo contentInfo = ViewBindings.findChildViewById(rootView, id);
      if (contentInfo == null) {
        break missingId;
      }

      id = R.id.dots;
      WidgetBannersDots dots = ViewBindings.findChildViewById(rootView, id);
      if (dots == null) {
        break missingId;
      }

      id = R.id.grid_cats;
      HorizontalGridView gridCats = ViewBindings.findChildViewById(rootView, id);
      if (gridCats == null) {
        break missingId;
      }

      id = R.id.grid_channels;
      VerticalGridView gridChannels = ViewBindings.findChildViewById(rootView, id);
      if (gridChannels == null) {
        break missingId;
      }

      id = R.id.input_channel_number;
      TextView inputChannelNumber = ViewBindings.findChildViewById(rootView, id);
      if (inputChannelNumber == null) {
        break missingId;
      }

      // Both casts are of the same rootView, so a root that is not a BrowseConstraingLayout throws
      // ClassCastException here, after all fifteen lookups have already succeeded.
      return new FragmentModuleTvBinding((BrowseConstraingLayout) rootView, arrowLeft, arrowRigth, banner, bannerOverlay, catArrowLeft, catArrowRight, catsContainer, channelArrowLeft, channelArrowRight, contentContainer, contentInfo, dots, gridCats, gridChannels, inputChannelNumber, (BrowseConstraingLayout) rootView);
    }
    // The message is built from the resource name, of the form package:id/name, of the first id
    // that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
