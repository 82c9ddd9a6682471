/*
 * Gives typed references to three views that a layout adds into an existing parent view. inflate
 * attaches the layout's content to that parent and binds against the parent itself, so getRoot
 * returns the host view, not a view created by the layout. bind finds the image, overlay and
 * surface children by ID and throws a NullPointerException naming the first one that is absent.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import ua.lormelor.androidtv.R;

/**
 * Binds the views that WidgetGraphicBackground inflates into itself; root is that parent view.
 */
public final class WidgetGraphicBackgroundBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView backgroundImage;

  @NonNull
  public final View gradientOverlay;

  @NonNull
  public final SurfaceView videoView;

  /**
   * Private, so every instance comes from bind with all three views found.
   */
  private WidgetGraphicBackgroundBinding(@NonNull View rootView, @NonNull ImageView backgroundImage, @NonNull View gradientOverlay, @NonNull SurfaceView videoView) {
    this.rootView = rootView;
    this.backgroundImage = backgroundImage;
    this.gradientOverlay = gradientOverlay;
    this.videoView = videoView;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetGraphicBackgroundBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // The annotation is not enforced at run time; this check makes a null parent fail here with
    // the message "parent" instead of deeper inside inflate.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the new views to parent, so the lookups below search the
    // parent's children.
    inflater.inflate(R.layout.widget_graphic_background, parent);
    return bind(parent);
  }

  @NonNull
  public static WidgetGraphicBackgroundBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID first, so a break leaves id naming the missing view.
    missingId: {
      id = R.id.background_image;
      // Returns null when no child has the ID; a view of another class throws ClassCastException
      // here.
      ImageView backgroundImage = ViewBindings.findChildViewById(rootView, id);
      if (backgroundImage == null) {
        break missingId;
      }

      id = R.id.gradient_overlay;
      View gradientOverlay = ViewBindings.findChildViewById(rootView, id);
      if (gradientOverlay == null) {
        break missingId;
      }

      id = R.id.video_view;
      SurfaceView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      // rootView is stored uncast, so any View may serve as root.
      return new WidgetGraphicBackgroundBinding(rootView, backgroundImage, gradientOverlay, videoView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
