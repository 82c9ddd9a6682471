/*
 * Maps a channel_drawer view tree to typed fields: rows, icons and texts for the all, free, my and
 * radio channel entries, plus a categories grid, a container and an icon background. inflate
 * builds the tree and passes its root to bind. bind resolves sixteen children by id in a fixed
 * order and, if any lookup fails, throws naming the first missing id. The root, a
 * BrowseFrameLayout, is exposed both through getRoot and as rootLayout.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.leanback.widget.BrowseFrameLayout;
import androidx.leanback.widget.VerticalGridView;
import androidx.viewbinding.ViewBindings;

import ua.lormelor.androidtv.R;

/**
 * Binds the views of one inflated channel_drawer layout.
 */
public final class ChannelDrawerBinding {
  /**
   * Same object as rootLayout, because bind passes the root for both fields.
   */
  @NonNull
  private final BrowseFrameLayout rootView;

  @NonNull
  public final LinearLayout allChannels;

  @NonNull
  public final ImageView allChannelsArrow;

  @NonNull
  public final ImageView allChannelsIcon;

  @NonNull
  public final TextView allChannelsText;

  @NonNull
  public final VerticalGridView categoriesList;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final LinearLayout freeChannels;

  @NonNull
  public final ImageView freeChannelsIcon;

  @NonNull
  public final TextView freeChannelsText;

  /**
   * Declared as plain View, so the view under icon_bg can be of any class.
   */
  @NonNull
  public final View iconBg;

  @NonNull
  public final LinearLayout myChannels;

  @NonNull
  public final ImageView myChannelsIcon;

  @NonNull
  public final TextView myChannelsText;

  @NonNull
  public final LinearLayout radioChannels;

  @NonNull
  public final ImageView radioChannelsIcon;

  @NonNull
  public final TextView radioChannelsText;

  @NonNull
  public final BrowseFrameLayout rootLayout;

  /**
   * Takes the root twice, as rootView and as rootLayout. The order of the other arguments follows
   * the lookup order, with the root first and last.
   */
  private ChannelDrawerBinding(@NonNull BrowseFrameLayout rootView, @NonNull LinearLayout allChannels, @NonNull ImageView allChannelsArrow, @NonNull ImageView allChannelsIcon, @NonNull TextView allChannelsText, @NonNull VerticalGridView categoriesList, @NonNull LinearLayout container, @NonNull LinearLayout freeChannels, @NonNull ImageView freeChannelsIcon, @NonNull TextView freeChannelsText, @NonNull View iconBg, @NonNull LinearLayout myChannels, @NonNull ImageView myChannelsIcon, @NonNull TextView myChannelsText, @NonNull LinearLayout radioChannels, @NonNull ImageView radioChannelsIcon, @NonNull TextView radioChannelsText, @NonNull BrowseFrameLayout rootLayout) {
    this.rootView = rootView;
    this.allChannels = allChannels;
    this.allChannelsArrow = allChannelsArrow;
    this.allChannelsIcon = allChannelsIcon;
    this.allChannelsText = allChannelsText;
    this.categoriesList = categoriesList;
    this.container = container;
    this.freeChannels = freeChannels;
    this.freeChannelsIcon = freeChannelsIcon;
    this.freeChannelsText = freeChannelsText;
    this.iconBg = iconBg;
    this.myChannels = myChannels;
    this.myChannelsIcon = myChannelsIcon;
    this.myChannelsText = myChannelsText;
    this.radioChannels = radioChannels;
    this.radioChannelsIcon = radioChannelsIcon;
    this.radioChannelsText = radioChannelsText;
    this.rootLayout = rootLayout;
  }

  @NonNull
  public BrowseFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChannelDrawerBinding inflate(@NonNull LayoutInflater inflater) {
    // Parentless form: the drawer root is inflated detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChannelDrawerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attach stays false so that the returned view is the drawer root, not the parent. If
    // attaching is requested, it follows via addView.
    View root = inflater.inflate(R.layout.channel_drawer, parent, false);
    // attachToParent true with a null parent makes addView throw.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChannelDrawerBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block, so the constructor call at its end runs only if
    // all sixteen views were found.
    missingId: {
      // Lookups run in id-name order, so when several views are missing only the first is
      // reported. For example, with both container and icon_bg absent, the break happens at
      // container.
      id = R.id.all_channels;
      LinearLayout allChannels = ViewBindings.findChildViewById(rootView, id);
      if (allChannels == null) {
        break missingId;
      }

      id = R.id.all_channels_arrow;
      ImageView allChannelsArrow = ViewBindings.findChildViewById(rootView, id);
      if (allChannelsArrow == null) {
        break missingId;
      }

      id = R.id.all_channels_icon;
      ImageView allChannelsIcon = ViewBindings.findChildViewById(rootView, id);
      if (allChannelsIcon == null) {
        break missingId;
      }

      id = R.id.all_channels_text;
      TextView allChannelsText = ViewBindings.findChildViewById(rootView, id);
      if (allChannelsText == null) {
        break missingId;
      }

      id = R.id.categories_list;
      // The lookup's result is cast to the variable's type. A view of another class under
      // categories_list therefore throws ClassCastException instead of being reported as missing.
      VerticalGridView categoriesList = ViewBindings.findChildViewById(rootView, id);
      if (categoriesList == null) {
        break missingId;
      }

      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.free_channels;
      LinearLayout freeChannels = ViewBindings.findChildViewById(rootView, id);
      if (freeChannels == null) {
        break missingId;
      }

      id = R.id.free_channels_icon;
      ImageView freeChannelsIcon = ViewBindings.findChildViewById(rootView, id);
      if (freeChannelsIcon == null) {
        break missingId;
      }

      id = R.id.free_channels_text;
      TextView freeChannelsText = ViewBindings.findChildViewById(rootView, id);
      if (freeChannelsText == null) {
        break missingId;
      }

      // Nothing narrower than View is required here, so only the view's presence is checked.
      id = R.id.icon_bg;
      View iconBg = ViewBindings.findChildViewById(rootView, id);
      if (iconBg == null) {
        break missingId;
      }

      // The my and radio groups follow the same pattern as the free group: the row's id first,
      // then its icon and text.
      id = R.id.my_channels;
      LinearLayout myChannels = ViewBindings.findChildViewById(rootView, id);
      if (myChannels == null) {
        break missingId;
      }

      id = R.id.my_channels_icon;
      ImageView myChannelsIcon = ViewBindings.findChildViewById(rootView, id);
      if (myChannelsIcon == null) {
        break missingId;
      }

      id = R.id.my_channels_text;
      TextView myChannelsText = ViewBindings.findChildViewById(rootView, id);
      if (myChannelsText == null) {
        break missingId;
      }

      id = R.id.radio_channels;
      LinearLayout radioChannels = ViewBindings.findChildViewById(rootView, id);
      if (radioChannels == null) {
        break missingId;
      }

      id = R.id.radio_channels_icon;
      ImageView radioChannelsIcon = ViewBindings.findChildViewById(rootView, id);
      if (radioChannelsIcon == null) {
        break missingId;
      }

      id = R.id.radio_channels_text;
      TextView radioChannelsText = ViewBindings.findChildViewById(rootView, id);
      if (radioChannelsText == null) {
        break missingId;
      }

      // The root is cast to BrowseFrameLayout, which throws ClassCastException for a root of
      // another class. It is passed twice, once as the root and once as rootLayout.
      return new ChannelDrawerBinding((BrowseFrameLayout) rootView, allChannels, allChannelsArrow, allChannelsIcon, allChannelsText, categoriesList, container, freeChannels, freeChannelsIcon, freeChannelsText, iconBg, myChannels, myChannelsIcon, myChannelsText, radioChannels, radioChannelsIcon, radioChannelsText, (BrowseFrameLayout) rootView);
    }
    // getResourceName yields the full resource name, for example package:id/radio_channels_text
    // when only the last lookup fails.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
