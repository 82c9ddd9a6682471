/*
 * Holds typed references to the views of a screen layout whose root is a BrowseConstraingLayout,
 * so code that drives the screen reads them from final fields. inflate inflates the layout and
 * passes the result to bind, which fetches twenty-three children by id in a fixed order, throws
 * naming the first one missing, and otherwise builds the binding. The root is held twice, as the
 * private rootView behind getRoot and as the public browseLayout field, and both point at the same
 * object.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.leanback.widget.VerticalGridView;

import butterknife.R;

import ua.lormelor.androidtv.widget.BrowseConstraingLayout;
import ua.lormelor.androidtv.widget.SplashScreenNew;
import ua.lormelor.androidtv.widget.WidgetChannelInfo;
import ua.lormelor.androidtv.widget.WidgetTvError;
import ua.lormelor.androidtv.widget.WidgetTvPlaybackControl;

import androidx.viewbinding.ViewBindings;

public final class PlayerScreenBinding {
  /**
   * Same object as browseLayout; kept private and returned by getRoot.
   */
  @NonNull
  private final BrowseConstraingLayout rootView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final TextView endTimeText;

  @NonNull
  public final TextView dateText;

  @NonNull
  public final TextView durationText;

  @NonNull
  public final LinearLayout controlsPanel;

  @NonNull
  public final WidgetTvPlaybackControl playbackControl;

  @NonNull
  public final LinearLayout sidePanel;

  /**
   * Not looked up by id: bind assigns the root itself here, so changes made through this field
   * affect the view getRoot returns.
   */
  @NonNull
  public final BrowseConstraingLayout browseLayout;

  @NonNull
  public final View overlay;

  @NonNull
  public final VerticalGridView channelList;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final ImageView logoImage;

  @NonNull
  public final WidgetChannelInfo channelInfo;

  @NonNull
  public final TextView infoText;

  @NonNull
  public final LinearLayout infoPanel;

  @NonNull
  public final FrameLayout videoContainer;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Filled from the constructor's splashScreen argument.
   */
  @NonNull
  public final SplashScreenNew splash;

  @NonNull
  public final SurfaceView surfaceView;

  @NonNull
  public final WidgetTvError errorView;

  /**
   * bind passes the root in two positions, first as rootView and again as browseLayout. Many
   * parameters share a type, so the argument order must match the field order exactly; a swap
   * would compile and misbind views.
   */
  private PlayerScreenBinding(@NonNull BrowseConstraingLayout rootView,
      @NonNull TextView titleText, @NonNull TextView subtitleText, @NonNull TextView timeText,
      @NonNull TextView endTimeText, @NonNull TextView dateText, @NonNull TextView durationText,
      @NonNull LinearLayout controlsPanel, @NonNull WidgetTvPlaybackControl playbackControl,
      @NonNull LinearLayout sidePanel, @NonNull BrowseConstraingLayout browseLayout,
      @NonNull View overlay, @NonNull VerticalGridView channelList, @NonNull Guideline guideline,
      @NonNull ImageView logoImage, @NonNull WidgetChannelInfo channelInfo,
      @NonNull TextView infoText, @NonNull LinearLayout infoPanel,
      @NonNull FrameLayout videoContainer, @NonNull ImageView iconImage,
      @NonNull TextView labelText, @NonNull ProgressBar progressBar,
      @NonNull SplashScreenNew splashScreen, @NonNull SurfaceView surfaceView,
      @NonNull WidgetTvError errorView) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.timeText = timeText;
    this.endTimeText = endTimeText;
    this.dateText = dateText;
    this.durationText = durationText;
    this.controlsPanel = controlsPanel;
    this.playbackControl = playbackControl;
    this.sidePanel = sidePanel;
    this.browseLayout = browseLayout;
    this.overlay = overlay;
    this.channelList = channelList;
    this.guideline = guideline;
    this.logoImage = logoImage;
    this.channelInfo = channelInfo;
    this.infoText = infoText;
    this.infoPanel = infoPanel;
    this.videoContainer = videoContainer;
    this.iconImage = iconImage;
    this.labelText = labelText;
    this.progressBar = progressBar;
    this.splash = splashScreen;
    this.surfaceView = surfaceView;
    this.errorView = errorView;
  }

  /**
   * Returns the same instance as browseLayout.
   */
  @NonNull
  public BrowseConstraingLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so no layout parameters from a container are applied to the root and
   * it is left unattached.
   */
  @NonNull
  public static PlayerScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent is handed to the inflater for layout params only; it must be non-null when
   * attachToParent is true, because addView is then called on it.
   */
  @NonNull
  public static PlayerScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(2131623972, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Apart from the root cast, each step either stores a found child or breaks out with id set to
   * the failing lookup, so the exception always names the first missing view in this order.
   */
  @NonNull
  public static PlayerScreenBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is not found.
    int id;
    missingId: {
      id = 2131427407;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131427563;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = 2131427564;
      TextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      id = 2131427565;
      TextView endTimeText = ViewBindings.findChildViewById(rootView, id);
      if (endTimeText == null) {
        break missingId;
      }

      id = 2131427618;
      TextView dateText = ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      id = 2131427666;
      TextView durationText = ViewBindings.findChildViewById(rootView, id);
      if (durationText == null) {
        break missingId;
      }

      id = 2131427667;
      LinearLayout controlsPanel = ViewBindings.findChildViewById(rootView, id);
      if (controlsPanel == null) {
        break missingId;
      }

      id = 2131427685;
      WidgetTvPlaybackControl playbackControl = ViewBindings.findChildViewById(rootView, id);
      if (playbackControl == null) {
        break missingId;
      }

      id = 2131427709;
      LinearLayout sidePanel = ViewBindings.findChildViewById(rootView, id);
      if (sidePanel == null) {
        break missingId;
      }

      // findChildViewById searches only beneath the root, so the root is taken by casting instead;
      // this cast throws ClassCastException if the root is another class, before any of the later
      // lookups run.
      BrowseConstraingLayout browseLayout = (BrowseConstraingLayout) rootView;

      id = 2131427938;
      View overlay = ViewBindings.findChildViewById(rootView, id);
      if (overlay == null) {
        break missingId;
      }

      id = 2131427943;
      VerticalGridView channelList = ViewBindings.findChildViewById(rootView, id);
      if (channelList == null) {
        break missingId;
      }

      id = 2131427991;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = 2131428055;
      ImageView logoImage = ViewBindings.findChildViewById(rootView, id);
      if (logoImage == null) {
        break missingId;
      }

      // Unlike the other lookups, this id comes from the R class imported from butterknife rather
      // than a literal; the lookup and failure handling are the same.
      id = R.id.info;
      WidgetChannelInfo channelInfo = ViewBindings.findChildViewById(rootView, id);
      if (channelInfo == null) {
        break missingId;
      }

      id = 2131428071;
      TextView infoText = ViewBindings.findChildViewById(rootView, id);
      if (infoText == null) {
        break missingId;
      }

      id = 2131428154;
      LinearLayout infoPanel = ViewBindings.findChildViewById(rootView, id);
      if (infoPanel == null) {
        break missingId;
      }

      id = 2131428155;
      // The result is cast to FrameLayout, so a child with this id of another class fails with
      // ClassCastException instead of being reported as missing.
      FrameLayout videoContainer = ViewBindings.findChildViewById(rootView, id);
      if (videoContainer == null) {
        break missingId;
      }

      id = 2131428177;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = 2131428323;
      TextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = 2131428443;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = 2131428599;
      SplashScreenNew splashScreen = ViewBindings.findChildViewById(rootView, id);
      if (splashScreen == null) {
        break missingId;
      }

      id = 2131428647;
      SurfaceView surfaceView = ViewBindings.findChildViewById(rootView, id);
      if (surfaceView == null) {
        break missingId;
      }

      id = 2131428739;
      WidgetTvError errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      // The root is cast a second time for the rootView argument; the same cast already succeeded
      // for browseLayout, so it cannot fail here.
      return new PlayerScreenBinding((BrowseConstraingLayout) rootView, titleText, subtitleText,
          timeText, endTimeText, dateText, durationText, controlsPanel, playbackControl, sidePanel,
          browseLayout, overlay, channelList, guideline, logoImage, channelInfo, infoText,
          infoPanel, videoContainer, iconImage, labelText, progressBar, splashScreen, surfaceView,
          errorView);
    }
    // Only reachable through a break, so id is the first id not found; getResourceName gives its
    // package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here keeps a half-filled binding from ever being built, since a later null field
    // would only surface on first use.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
