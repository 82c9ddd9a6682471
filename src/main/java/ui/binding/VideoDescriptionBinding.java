/*
 * Binds the views of a video description layout that inflate adds to a caller's parent: four
 * Guideline objects, a WidgetVideoDescription, a frame, two images and a label. inflate adds the
 * layout's views to the parent and calls bind on that parent. Lookups therefore search the
 * parent's children, and the stored root is the parent itself. bind checks all nine ids in order
 * and throws a NullPointerException naming the first one not found.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Guideline;

import ua.lormelor.androidtv.widget.WidgetVideoDescription;

public final class VideoDescriptionBinding {
  @NonNull
  public final ImageView artwork;

  @NonNull
  public final WidgetVideoDescription description;

  @NonNull
  public final FrameLayout frame;

  @NonNull
  public final TextView label;

  /**
   * Guidelines are looked up like any child view, so each guide id must be present as a Guideline
   * or bind fails.
   */
  @NonNull
  public final Guideline leftGuide;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final Guideline rightGuide;

  @NonNull
  public final Guideline topGuide;

  @NonNull
  public final Guideline bottomGuide;

  /**
   * When built by inflate, holds the parent passed to it rather than a view created from the
   * layout.
   */
  @NonNull
  private final View rootView;

  private VideoDescriptionBinding(@NonNull View rootView, @NonNull Guideline topGuide,
      @NonNull Guideline leftGuide, @NonNull Guideline rightGuide,
      @NonNull Guideline bottomGuide, @NonNull WidgetVideoDescription description,
      @NonNull FrameLayout frame, @NonNull ImageView artwork, @NonNull ImageView logo,
      @NonNull TextView label) {
    this.rootView = rootView;
    this.topGuide = topGuide;
    this.leftGuide = leftGuide;
    this.rightGuide = rightGuide;
    this.bottomGuide = bottomGuide;
    this.description = description;
    this.frame = frame;
    this.artwork = artwork;
    this.logo = logo;
    this.label = label;
  }

  @NonNull
  public static VideoDescriptionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookup order is topGuide, leftGuide, rightGuide, bottomGuide, description, frame, artwork,
      // logo, label; id tracks the current one, so the error after a break names it.
      id = 2131427991;
      Guideline topGuide = (Guideline) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (topGuide == null) {
        break missingId;
      }

      id = 2131427992;
      Guideline leftGuide = (Guideline) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (leftGuide == null) {
        break missingId;
      }

      id = 2131427993;
      Guideline rightGuide = (Guideline) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (rightGuide == null) {
        break missingId;
      }

      id = 2131427994;
      Guideline bottomGuide = (Guideline) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (bottomGuide == null) {
        break missingId;
      }

      id = 2131428757;
      WidgetVideoDescription description = (WidgetVideoDescription) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = 2131428780;
      FrameLayout frame = (FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      id = 2131428781;
      ImageView artwork = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (artwork == null) {
        break missingId;
      }

      id = 2131428782;
      ImageView logo = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = 2131428783;
      TextView label = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      // No cast is applied to the root, unlike the bindings that expose a typed root, so bind
      // itself accepts any View type as rootView.
      return new VideoDescriptionBinding(rootView, topGuide, leftGuide, rightGuide, bottomGuide,
          description, frame, artwork, logo, label);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static VideoDescriptionBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Throws with the message parent before inflating, so nothing is added to a view tree when
    // parent is null.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root, this overload attaches the inflated views to parent, so no separate
    // addView follows.
    inflater.inflate(2131624367, parent);
    return VideoDescriptionBinding.bind(parent);
  }
}
