/*
 * Gives typed access to a ConstraintLayout screen with a WidgetButton, an ImageView, a
 * WidgetSupport and three TextViews. inflate builds the tree and hands its root to bind. bind
 * checks each child in turn, throws on the first one missing and casts the root last.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import butterknife.R;

import ua.lormelor.androidtv.widget.WidgetButton;
import ua.lormelor.androidtv.widget.WidgetSupport;

public final class SupportButtonBinding {
  private final ConstraintLayout rootView;

  /**
   * btnRetry and message take the constructor's actionButton and infoText by position.
   */
  public final WidgetButton btnRetry;

  public final TextView nameText;

  public final ImageView logoImage;

  public final TextView message;

  public final WidgetSupport supportView;

  public final TextView titleText;

  private SupportButtonBinding(ConstraintLayout rootView, WidgetButton actionButton,
      TextView nameText, ImageView logoImage, TextView infoText, WidgetSupport supportView,
      TextView titleText) {
    this.rootView = rootView;
    this.btnRetry = actionButton;
    this.nameText = nameText;
    this.logoImage = logoImage;
    this.message = infoText;
    this.supportView = supportView;
    this.titleText = titleText;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates detached: with no parent, there is nothing to derive LayoutParams from.
   */
  public static SupportButtonBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static SupportButtonBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot false keeps the return value as the new root. A true attachToParent with a null
    // parent throws NullPointerException at addView.
    View root = inflater.inflate(2131624038, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static SupportButtonBinding bind(View rootView) {
    // A missing child ends bind with NullPointerException naming its resource, and later children
    // are not checked.
    WidgetButton actionButton = ViewBindings.findChildViewById(rootView, 2131427557);
    if (actionButton == null) {
      String missingId = rootView.getResources().getResourceName(2131427557);
      throw new NullPointerException("Missing required view with ID: " + missingId);
    }
    TextView nameText = ViewBindings.findChildViewById(rootView, 2131427757);
    if (nameText == null) {
      String missingId = rootView.getResources().getResourceName(2131427757);
      throw new NullPointerException("Missing required view with ID: " + missingId);
    }
    // icon, message and title take their IDs from imported R classes rather than numeric
    // constants, and they are checked the same way as the others.
    ImageView logoImage = ViewBindings.findChildViewById(rootView, R.id.icon);
    if (logoImage == null) {
      String missingId = rootView.getResources().getResourceName(R.id.icon);
      throw new NullPointerException("Missing required view with ID: " + missingId);
    }
    TextView infoText = ViewBindings.findChildViewById(rootView,
        me.zhanghai.android.materialprogressbar.R.id.message);
    if (infoText == null) {
      String missingId = rootView.getResources()
          .getResourceName(me.zhanghai.android.materialprogressbar.R.id.message);
      throw new NullPointerException("Missing required view with ID: " + missingId);
    }
    WidgetSupport supportView = ViewBindings.findChildViewById(rootView, 2131428636);
    if (supportView == null) {
      String missingId = rootView.getResources().getResourceName(2131428636);
      throw new NullPointerException("Missing required view with ID: " + missingId);
    }
    TextView titleText = ViewBindings.findChildViewById(rootView, R.id.title);
    if (titleText == null) {
      String missingId = rootView.getResources().getResourceName(R.id.title);
      throw new NullPointerException("Missing required view with ID: " + missingId);
    }
    // The cast comes after all six lookups, so a root of another type fails with
    // ClassCastException only once every child was found.
    return new SupportButtonBinding((ConstraintLayout) rootView, actionButton, nameText, logoImage, infoText, supportView, titleText);
  }
}
