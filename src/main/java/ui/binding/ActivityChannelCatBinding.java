/*
 * Turns an activity_channel_cat view tree into typed fields. inflate builds the tree and passes
 * its root to bind, which looks up each required child by id and, if one is absent, throws an
 * exception naming that id. The root layout is exposed twice, through getRoot and as browseLayout.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import ua.lormelor.androidtv.R;
import ua.lormelor.androidtv.widget.BrowseConstraingLayout;
import ua.lormelor.androidtv.widget.MyTopContentGrid;
import ua.lormelor.androidtv.widget.WidgetProgramInfo;

/**
 * Binds the views of one inflated activity_channel_cat layout.
 */
public final class ActivityChannelCatBinding {
  /**
   * Same object as browseLayout, because bind passes the root for both fields.
   */
  @NonNull
  private final BrowseConstraingLayout rootView;

  @NonNull
  public final BrowseConstraingLayout browseLayout;

  @NonNull
  public final WidgetProgramInfo channelInfo;

  @NonNull
  public final MyTopContentGrid grid;

  @NonNull
  public final ImageView topLogo;

  private ActivityChannelCatBinding(@NonNull BrowseConstraingLayout rootView, @NonNull WidgetProgramInfo channelInfo, @NonNull MyTopContentGrid grid, @NonNull ImageView topLogo, @NonNull BrowseConstraingLayout browseLayout) {
    this.rootView = rootView;
    this.channelInfo = channelInfo;
    this.grid = grid;
    this.topLogo = topLogo;
    this.browseLayout = browseLayout;
  }

  @NonNull
  public BrowseConstraingLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChannelCatBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root takes no layout params from a parent and stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChannelCatBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated with attach false so that the call returns the layout root rather than the parent.
    // Any attaching is done separately below.
    View root = inflater.inflate(R.layout.activity_channel_cat, parent, false);
    // When attachToParent is true, parent must not be null, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChannelCatBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is set before each lookup, so after a break it still holds the id that was not found.
      id = R.id.channel_info;
      WidgetProgramInfo channelInfo = ViewBindings.findChildViewById(rootView, id);
      if (channelInfo == null) {
        break missingId;
      }

      id = R.id.grid;
      MyTopContentGrid grid = ViewBindings.findChildViewById(rootView, id);
      if (grid == null) {
        break missingId;
      }

      id = R.id.top_logo;
      ImageView topLogo = ViewBindings.findChildViewById(rootView, id);
      if (topLogo == null) {
        break missingId;
      }

      return new ActivityChannelCatBinding((BrowseConstraingLayout) rootView, channelInfo, grid, topLogo, (BrowseConstraingLayout) rootView);
    }
    // For example, if the grid view is absent, the block breaks with id equal to R.id.grid, and
    // the message ends with its resource name in the form package:id/grid.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
