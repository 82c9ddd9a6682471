/*
 * Binds the views of a screen rooted in a ConstraintLayout that holds a WebView, a back widget, a
 * loading widget and a support widget. inflate builds the layout and calls bind. bind resolves the
 * four required children in a fixed order and throws a NullPointerException naming the first
 * missing one. Otherwise it casts the root and builds the binding. getRoot returns that root.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import ua.lormelor.androidtv.widget.WidgetBack;
import ua.lormelor.androidtv.widget.WidgetLoading;
import ua.lormelor.androidtv.widget.WidgetSupport;

public final class WebScreenBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final WidgetBack backButton;

  @NonNull
  public final WidgetLoading loading;

  @NonNull
  public final WidgetSupport supportWidget;

  @NonNull
  public final WebView webView;

  /**
   * loadingWidget is stored in the loading field; the other parameters keep their names.
   */
  private WebScreenBinding(@NonNull ConstraintLayout rootView, @NonNull WidgetBack backButton,
      @NonNull WidgetLoading loadingWidget, @NonNull WidgetSupport supportWidget,
      @NonNull WebView webView) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.loading = loadingWidget;
    this.supportWidget = supportWidget;
    this.webView = webView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WebScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WebScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the layout root itself. A true attachToParent then
    // needs a non-null parent for the manual addView.
    View root = inflater.inflate(2131624053, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WebScreenBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the id of the first missing one is reported.
    int id;
    // A break leaves id at the lookup that just failed, and the code after the block reports that
    // id by name.
    missingId: {
      id = 2131427487;
      WidgetBack backButton = (WidgetBack) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      // FormBinding also looks up this id as a WidgetLoading.
      id = 2131428155;
      WidgetLoading loadingWidget = (WidgetLoading) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (loadingWidget == null) {
        break missingId;
      }

      id = 2131428636;
      WidgetSupport supportWidget = (WidgetSupport) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (supportWidget == null) {
        break missingId;
      }

      id = 2131428784;
      WebView webView = (WebView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only here, after all four children were found. A root
      // of another type therefore surfaces as a ClassCastException only once every lookup has
      // succeeded.
      return new WebScreenBinding((ConstraintLayout) rootView, backButton, loadingWidget,
          supportWidget, webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
