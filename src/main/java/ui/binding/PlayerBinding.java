/*
 * Binds the views of a playback screen rooted in a BrowseConstraingLayout. The screen has a
 * SurfaceView and a VideoView, two SeekViews, a playback control, a cover, a poster image, a
 * progress indicator, a description, title and subtitle text, a grid, two LinearLayouts, a
 * FrameLayout and a Guideline. inflate builds the layout and passes its root to bind. bind checks
 * the required children one by one in a fixed id order, throws a NullPointerException naming the
 * first absent one, and otherwise constructs the binding. The root is stored as both rootView and
 * browseLayout.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.leanback.widget.VerticalGridView;

import com.google.android.material.progressindicator.CircularProgressIndicator;

import ua.lormelor.androidtv.widget.BrowseConstraingLayout;
import ua.lormelor.androidtv.widget.MyCover;
import ua.lormelor.androidtv.widget.SeekView;
import ua.lormelor.androidtv.widget.WidgetPlaybackControl;
import ua.lormelor.androidtv.widget.WidgetVideoDescriptionBigText;

public final class PlayerBinding {
  /**
   * Same object as browseLayout; bind passes the cast root into both parameters.
   */
  @NonNull
  private final BrowseConstraingLayout rootView;

  @NonNull
  public final BrowseConstraingLayout browseLayout;

  @NonNull
  public final MyCover cover;

  @NonNull
  public final LinearLayout controlsLayout;

  @NonNull
  public final FrameLayout containerLayout;

  @NonNull
  public final VerticalGridView gridView;

  @NonNull
  public final LinearLayout infoLayout;

  /**
   * A Guideline is a ConstraintLayout helper that draws nothing, yet bind still treats it as
   * required and fails if it is absent.
   */
  @NonNull
  public final Guideline guideline;

  @NonNull
  public final WidgetVideoDescriptionBigText description;

  @NonNull
  public final WidgetPlaybackControl playbackControl;

  @NonNull
  public final ImageView posterImage;

  @NonNull
  public final CircularProgressIndicator progressIndicator;

  /**
   * previewSeekView and seekView are both SeekViews resolved under two different ids. Swapping the
   * ids in bind would still compile and cast cleanly but would bind each field to the other view.
   */
  @NonNull
  public final SeekView previewSeekView;

  @NonNull
  public final SeekView seekView;

  @NonNull
  public final TextView subtitleView;

  /**
   * The SurfaceView and the VideoView are separate required children; bind looks up both and fails
   * if either is missing.
   */
  @NonNull
  public final SurfaceView surfaceView;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final VideoView videoView;

  /**
   * The parameter order matches the field order below; the root reference fills both the rootView
   * and the browseLayout parameters.
   */
  private PlayerBinding(@NonNull BrowseConstraingLayout rootView,
      @NonNull BrowseConstraingLayout browseLayout, @NonNull MyCover cover,
      @NonNull LinearLayout controlsLayout, @NonNull FrameLayout containerLayout,
      @NonNull VerticalGridView gridView, @NonNull LinearLayout infoLayout,
      @NonNull Guideline guideline, @NonNull WidgetVideoDescriptionBigText description,
      @NonNull WidgetPlaybackControl playbackControl, @NonNull ImageView posterImage,
      @NonNull CircularProgressIndicator progressIndicator, @NonNull SeekView previewSeekView,
      @NonNull SeekView seekView, @NonNull TextView subtitleView, @NonNull SurfaceView surfaceView,
      @NonNull TextView titleView, @NonNull VideoView videoView) {
    this.rootView = rootView;
    this.browseLayout = browseLayout;
    this.cover = cover;
    this.controlsLayout = controlsLayout;
    this.containerLayout = containerLayout;
    this.gridView = gridView;
    this.infoLayout = infoLayout;
    this.guideline = guideline;
    this.description = description;
    this.playbackControl = playbackControl;
    this.posterImage = posterImage;
    this.progressIndicator = progressIndicator;
    this.previewSeekView = previewSeekView;
    this.seekView = seekView;
    this.subtitleView = subtitleView;
    this.surfaceView = surfaceView;
    this.titleView = titleView;
    this.videoView = videoView;
  }

  @NonNull
  public BrowseConstraingLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlayerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Returns the layout root rather than parent because attachToRoot is false. A true
    // attachToParent then requires parent to be non-null.
    View root = inflater.inflate(2131623976, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayerBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the id of the first missing one is reported.
    int id;
    // Each break leaves id at the id that failed, and the code after the block turns it into the
    // exception message.
    missingId: {
      id = 2131427666;
      TextView titleView = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = 2131427667;
      LinearLayout controlsLayout = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (controlsLayout == null) {
        break missingId;
      }

      id = 2131427685;
      WidgetPlaybackControl playbackControl = (WidgetPlaybackControl) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (playbackControl == null) {
        break missingId;
      }

      id = 2131427695;
      MyCover cover = (MyCover) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = 2131427718;
      WidgetVideoDescriptionBigText description =
          (WidgetVideoDescriptionBigText) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      // The root cast comes after five child lookups. A root of the wrong type is only detected,
      // as a ClassCastException, once those five children have been found.
      BrowseConstraingLayout browseLayout = (BrowseConstraingLayout) rootView;

      id = 2131427864;
      SeekView previewSeekView = (SeekView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (previewSeekView == null) {
        break missingId;
      }

      id = 2131427865;
      SeekView seekView = (SeekView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (seekView == null) {
        break missingId;
      }

      id = 2131427943;
      VerticalGridView gridView = (VerticalGridView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (gridView == null) {
        break missingId;
      }

      id = 2131427991;
      Guideline guideline = (Guideline) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      // FormBinding and WebScreenBinding look up this same id as a WidgetLoading; here the view
      // found under it only has to cast to FrameLayout.
      id = 2131428155;
      FrameLayout containerLayout = (FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (containerLayout == null) {
        break missingId;
      }

      id = 2131428299;
      ImageView posterImage = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (posterImage == null) {
        break missingId;
      }

      id = 2131428300;
      LinearLayout infoLayout = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (infoLayout == null) {
        break missingId;
      }

      id = 2131428301;
      CircularProgressIndicator progressIndicator =
          (CircularProgressIndicator) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (progressIndicator == null) {
        break missingId;
      }

      id = 2131428634;
      TextView subtitleView = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (subtitleView == null) {
        break missingId;
      }

      id = 2131428647;
      SurfaceView surfaceView = (SurfaceView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (surfaceView == null) {
        break missingId;
      }

      id = 2131428762;
      VideoView videoView = (VideoView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      // browseLayout is passed twice, filling rootView and browseLayout with one view. The
      // remaining arguments follow the constructor's parameter order, which differs from the
      // lookup order above.
      return new PlayerBinding(browseLayout, browseLayout, cover, controlsLayout,
          containerLayout, gridView, infoLayout, guideline, description, playbackControl,
          posterImage, progressIndicator, previewSeekView, seekView, subtitleView, surfaceView,
          titleView, videoView);
    }
    // Resolves the failed id to its resource name and throws, so a layout missing any of the
    // required children cannot produce a binding.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
