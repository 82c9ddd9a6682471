/*
 * Gives typed access to the child views of one inflated card layout whose root is a CardView: an
 * image, an icon, a logo, a title, a shimmer layout and two plain views. inflate builds the layout
 * and passes its root to bind. bind looks up each required child in a fixed order, casts it to its
 * expected type and hands all of them to the private constructor. If a child is absent, binding
 * stops with a NullPointerException that names that child's resource. The object holds only final
 * references, all set once at construction.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.facebook.shimmer.ShimmerFrameLayout;

import me.zhanghai.android.materialprogressbar.R;

public final class CardItemBinding {
  /**
   * Root of the inflated layout. bind casts the incoming view to CardView only at the final
   * constructor call, so a root of another type fails with ClassCastException after every child
   * was found.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final View selector;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final View viewGradient;

  @NonNull
  public final ShimmerFrameLayout shimmerLayout;

  @NonNull
  public final TextView titleView;

  /**
   * Several parameter names differ from the fields they fill: badgeView goes to selector,
   * imageView to image, logoView to logo and overlayView to viewGradient. The assignments below
   * are the only record of that mapping.
   */
  private CardItemBinding(@NonNull CardView rootView, @NonNull View badgeView,
      @NonNull ImageView iconView, @NonNull ImageView imageView, @NonNull ImageView logoView,
      @NonNull View overlayView, @NonNull ShimmerFrameLayout shimmerLayout,
      @NonNull TextView titleView) {
    this.rootView = rootView;
    this.selector = badgeView;
    this.iconView = iconView;
    this.image = imageView;
    this.logo = logoView;
    this.viewGradient = overlayView;
    this.shimmerLayout = shimmerLayout;
    this.titleView = titleView;
  }

  @NonNull
  public static CardItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the layout's own root rather than parent,
    // while parent, when given, still supplies layout parameters for the root.
    View root = inflater.inflate(2131623982, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardItemBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the id of the first missing one is reported.
    int id;
    // Each failed lookup breaks out of this labeled block with id still holding the id that was
    // just tried. For example, if only the title is absent, the first three checks pass and id
    // holds the title id when control reaches the throw.
    missingId: {
      id = R.id.image;
      ImageView imageView = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = 2131428163;
      ImageView iconView = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = 2131428561;
      View badgeView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (badgeView == null) {
        break missingId;
      }

      id = 2131428571;
      ShimmerFrameLayout shimmerLayout = (ShimmerFrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (shimmerLayout == null) {
        break missingId;
      }

      id = butterknife.R.id.title;
      TextView titleView = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = 2131428764;
      View overlayView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (overlayView == null) {
        break missingId;
      }

      id = 2131428800;
      ImageView logoView = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (logoView == null) {
        break missingId;
      }

      return new CardItemBinding((CardView) rootView, badgeView, iconView, imageView, logoView,
          overlayView, shimmerLayout, titleView);
    }
    // getResourceName turns the numeric id into its package:type/name form, so the message names
    // the missing view in readable form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
