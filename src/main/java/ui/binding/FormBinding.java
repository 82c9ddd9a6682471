/*
 * Binds the views of a single-input form inside a BrowseFrameLayout: a TextInputLayout with its
 * EditText, a loading widget, a submit button and a title. Either inflate path ends in bind. bind
 * first takes the root as contentLayout, then resolves each child by id, stopping with a
 * NullPointerException that names the first absent one. rootView and contentLayout end up as the
 * same object.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.leanback.widget.BrowseFrameLayout;

import butterknife.R;

import com.google.android.material.textfield.TextInputLayout;

import ua.lormelor.androidtv.widget.WidgetButton;
import ua.lormelor.androidtv.widget.WidgetLoading;

public final class FormBinding {
  @NonNull
  private final BrowseFrameLayout rootView;

  @NonNull
  public final BrowseFrameLayout contentLayout;

  @NonNull
  public final EditText inputPromo;

  @NonNull
  public final TextInputLayout inputLayout;

  @NonNull
  public final WidgetLoading loadingWidget;

  @NonNull
  public final WidgetButton submitButton;

  @NonNull
  public final TextView titleView;

  /**
   * inputField is stored in the inputPromo field. The same root reference arrives in both the
   * rootView and the contentLayout parameters.
   */
  private FormBinding(@NonNull BrowseFrameLayout rootView,
      @NonNull BrowseFrameLayout contentLayout, @NonNull EditText inputField,
      @NonNull TextInputLayout inputLayout, @NonNull WidgetLoading loadingWidget,
      @NonNull WidgetButton submitButton, @NonNull TextView titleView) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.inputPromo = inputField;
    this.inputLayout = inputLayout;
    this.loadingWidget = loadingWidget;
    this.submitButton = submitButton;
    this.titleView = titleView;
  }

  @NonNull
  public BrowseFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FormBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching, by delegating with null and false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(2131624110, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the id of the first missing one is reported.
    int id;
    missingId: {
      // The root is cast before any child lookup. A root that is not a BrowseFrameLayout therefore
      // fails with ClassCastException before any missing child could be reported.
      BrowseFrameLayout contentLayout = (BrowseFrameLayout) rootView;

      id = 2131428074;
      TextInputLayout inputLayout = (TextInputLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (inputLayout == null) {
        break missingId;
      }

      // The EditText is looked up under its own id, separately from the TextInputLayout that wraps
      // it, so both ids must exist in the layout.
      id = 2131428078;
      EditText inputField = (EditText) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (inputField == null) {
        break missingId;
      }

      id = 2131428155;
      WidgetLoading loadingWidget = (WidgetLoading) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (loadingWidget == null) {
        break missingId;
      }

      id = 2131428325;
      WidgetButton submitButton = (WidgetButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      // This id comes from the imported R class rather than a numeric literal; it must still
      // resolve to a TextView inside this layout.
      id = R.id.title;
      TextView titleView = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // contentLayout is passed for both the root and the content parameters, so the two fields
      // share one view.
      return new FormBinding(contentLayout, contentLayout, inputField, inputLayout,
          loadingWidget, submitButton, titleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
