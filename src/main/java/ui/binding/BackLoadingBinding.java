/*
 * Inflates or wraps a ConstraintLayout screen and returns typed references to its eight required
 * children: a back widget, a loading widget, three WidgetButtons and three TextViews. Callers
 * either call inflate, which builds the view tree and passes its root to bind, or call bind
 * directly on a tree they already hold. bind looks up each child by ID and stops at the first one
 * missing. It builds the holder only after every check passes, so each public field of a returned
 * binding is non-null.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import me.zhanghai.android.materialprogressbar.R;

import ua.lormelor.androidtv.widget.WidgetBack;
import ua.lormelor.androidtv.widget.WidgetButton;
import ua.lormelor.androidtv.widget.WidgetLoading;

public final class BackLoadingBinding {
  /**
   * The view passed to bind, cast to ConstraintLayout; getRoot returns it unchanged.
   */
  private final ConstraintLayout rootView;

  public final WidgetBack backButton;

  public final TextView headerText;

  public final WidgetLoading loadingView;

  public final TextView messageText;

  public final WidgetButton primaryButton;

  public final WidgetButton secondaryButton;

  public final WidgetButton tertiaryButton;

  public final TextView titleText;

  /**
   * Only bind calls this, and only after every lookup has passed, so no instance exists with a
   * missing view.
   */
  private BackLoadingBinding(ConstraintLayout rootView, WidgetBack backButton, TextView headerText,
      WidgetLoading loadingView, TextView messageText, WidgetButton primaryButton,
      WidgetButton secondaryButton, WidgetButton tertiaryButton, TextView titleText) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.headerText = headerText;
    this.loadingView = loadingView;
    this.messageText = messageText;
    this.primaryButton = primaryButton;
    this.secondaryButton = secondaryButton;
    this.tertiaryButton = tertiaryButton;
    this.titleText = titleText;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates detached: with no parent, the inflater has no container to build LayoutParams from,
   * so the root has none until it is added somewhere.
   */
  public static BackLoadingBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static BackLoadingBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // parent is passed only so the inflater can create matching LayoutParams. attachToRoot is
    // false and attaching is done by hand below, so the returned view is the new root rather than
    // parent.
    View root = inflater.inflate(2131624039, parent, false);
    // A true attachToParent with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attach, so if a child is missing the root is already in parent when
    // the exception leaves.
    return bind(root);
  }

  public static BackLoadingBinding bind(View rootView) {
    // Each lookup is followed by a null check that throws NullPointerException with the ID's
    // resource name, and the first miss ends bind. The generic lookup result is cast to the
    // declared type on assignment, so a view of another class under this ID throws
    // ClassCastException instead.
    WidgetBack backButton = ViewBindings.findChildViewById(rootView, 2131427469);
    if (backButton == null) {
      String missingId = rootView.getResources().getResourceName(2131427469);
      throw new NullPointerException("Missing required view with ID: " + missingId);
    }
    TextView headerText = ViewBindings.findChildViewById(rootView, 2131428010);
    if (headerText == null) {
      String missingId = rootView.getResources().getResourceName(2131428010);
      throw new NullPointerException("Missing required view with ID: " + missingId);
    }
    WidgetLoading loadingView = ViewBindings.findChildViewById(rootView, 2131428155);
    if (loadingView == null) {
      String missingId = rootView.getResources().getResourceName(2131428155);
      throw new NullPointerException("Missing required view with ID: " + missingId);
    }
    // messageText and titleText take their IDs from imported R classes instead of numeric
    // constants, and they are checked the same way as the others.
    TextView messageText = ViewBindings.findChildViewById(rootView, R.id.message);
    if (messageText == null) {
      String missingId = rootView.getResources().getResourceName(R.id.message);
      throw new NullPointerException("Missing required view with ID: " + missingId);
    }
    WidgetButton primaryButton = ViewBindings.findChildViewById(rootView, 2131428358);
    if (primaryButton == null) {
      String missingId = rootView.getResources().getResourceName(2131428358);
      throw new NullPointerException("Missing required view with ID: " + missingId);
    }
    WidgetButton secondaryButton = ViewBindings.findChildViewById(rootView, 2131428359);
    if (secondaryButton == null) {
      String missingId = rootView.getResources().getResourceName(2131428359);
      throw new NullPointerException("Missing required view with ID: " + missingId);
    }
    WidgetButton tertiaryButton = ViewBindings.findChildViewById(rootView, 2131428562);
    if (tertiaryButton == null) {
      String missingId = rootView.getResources().getResourceName(2131428562);
      throw new NullPointerException("Missing required view with ID: " + missingId);
    }
    TextView titleText = ViewBindings.findChildViewById(rootView, butterknife.R.id.title);
    if (titleText == null) {
      String missingId = rootView.getResources().getResourceName(butterknife.R.id.title);
      throw new NullPointerException("Missing required view with ID: " + missingId);
    }
    // The root cast comes last, so a root that is not a ConstraintLayout fails with
    // ClassCastException only after all eight children were found.
    return new BackLoadingBinding((ConstraintLayout) rootView, backButton, headerText, loadingView, messageText, primaryButton, secondaryButton, tertiaryButton, titleText);
  }
}
