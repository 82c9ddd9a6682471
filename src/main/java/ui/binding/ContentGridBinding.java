/*
 * Collects the views of a content grid layout, including two sub-layouts that are wrapped in their
 * own binding objects rather than exposed as raw views. bind searches the root for each required
 * id in turn and hands the header and info sub-views to HeaderSectionBinding.bind and
 * InfoRowBinding.bind before calling the private constructor. The inflate overloads create the
 * layout and route it through the same bind. Constructor parameters carry different names from the
 * fields they fill, so the assignments, not the names, show which view lands where.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import ua.lormelor.androidtv.widget.MyVerticalbGridView;
import ua.lormelor.androidtv.widget.WidgetButton;
import ua.lormelor.androidtv.widget.WidgetLoading;

public final class ContentGridBinding {
  @NonNull
  public final WidgetButton actionButton;

  @NonNull
  public final LinearLayout loginContainer;

  @NonNull
  public final MyVerticalbGridView grid;

  /**
   * Filled from the headerSection constructor argument, which is the binding built from the first
   * view bind looks up.
   */
  @NonNull
  public final HeaderSectionBinding addCardInstruction;

  @NonNull
  public final InfoRowBinding emptyCards;

  @NonNull
  public final WidgetLoading loadingView;

  @NonNull
  private final ConstraintLayout rootView;

  private ContentGridBinding(@NonNull ConstraintLayout rootView,
      @NonNull HeaderSectionBinding headerSection, @NonNull WidgetButton actionButton,
      @NonNull InfoRowBinding viewInfo, @NonNull MyVerticalbGridView gridView,
      @NonNull WidgetLoading loadingView, @NonNull LinearLayout contentLayout) {
    this.rootView = rootView;
    this.addCardInstruction = headerSection;
    this.actionButton = actionButton;
    this.emptyCards = viewInfo;
    this.grid = gridView;
    this.loadingView = loadingView;
    this.loginContainer = contentLayout;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentGridBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = 2131427431;
      View headerSection1 = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (headerSection1 == null) {
        break missingId;
      }
      // The nested binding is created before the later lookups, so anything
      // HeaderSectionBinding.bind throws propagates before the remaining ids are checked.
      HeaderSectionBinding headerSection = HeaderSectionBinding.bind(headerSection1);

      id = 2131427575;
      WidgetButton actionButton = (WidgetButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = 2131427784;
      // The constructor parameter viewInfo is stored as emptyCards.
      View viewInfo = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (viewInfo == null) {
        break missingId;
      }
      InfoRowBinding footerSection = InfoRowBinding.bind(viewInfo);

      id = 2131427943;
      MyVerticalbGridView gridView = (MyVerticalbGridView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (gridView == null) {
        break missingId;
      }

      id = 2131428155;
      WidgetLoading loadingView = (WidgetLoading) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = 2131428159;
      LinearLayout contentLayout = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      // The root is cast only now, after all lookups succeed; a root that is not a
      // ConstraintLayout throws ClassCastException rather than the missing-view error.
      return new ContentGridBinding((ConstraintLayout) rootView, headerSection, actionButton,
          footerSection, gridView, loadingView, contentLayout);
    }
    // id still holds the last value assigned before the break, which belongs to the view that was
    // not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ContentGridBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, supplies layout parameters only; attaching is left to the
    // attachToParent branch, which needs a non-null parent.
    View root = inflater.inflate(2131624118, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return ContentGridBinding.bind(root);
  }
}
