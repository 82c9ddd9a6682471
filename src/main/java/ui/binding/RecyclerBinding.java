/*
 * Binds a list screen rooted in a ConstraintLayout with a back widget, two RecyclerViews, a
 * support widget and a title. inflate builds the view detached, adds it to the parent when asked,
 * and passes it to bind, which finds the five children in a fixed order and throws naming the
 * first absent id.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.R;

import ua.lormelor.androidtv.widget.WidgetBack;
import ua.lormelor.androidtv.widget.WidgetSupport;

import androidx.viewbinding.ViewBindings;

public final class RecyclerBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final WidgetBack back;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final RecyclerView tableList;

  @NonNull
  public final WidgetSupport support;

  @NonNull
  public final TextView title;

  /**
   * secondaryList is stored in tableList. Because list and tableList are both RecyclerViews,
   * passing them in the wrong order compiles but swaps them.
   */
  private RecyclerBinding(@NonNull ConstraintLayout rootView, @NonNull WidgetBack back,
      @NonNull RecyclerView list, @NonNull WidgetSupport support,
      @NonNull RecyclerView secondaryList, @NonNull TextView title) {
    this.root = rootView;
    this.back = back;
    this.list = list;
    this.support = support;
    this.tableList = secondaryList;
    this.title = title;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static RecyclerBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attach: the root is returned detached, for callers that add it
    // themselves.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach, so the layout root comes back for the cast in bind.
    View root = inflater.inflate(2131624129, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerBinding bind(@NonNull View rootView) {
    // id holds the view looked up last, so a missing one is named in the exception
    int id;
    missingId: {
      id = 2131427487;
      WidgetBack back = (WidgetBack) ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = 2131428488;
      RecyclerView list = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = 2131428636;
      WidgetSupport support = (WidgetSupport) ViewBindings.findChildViewById(rootView, id);
      if (support == null) {
        break missingId;
      }

      id = 2131428655;
      RecyclerView secondaryList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (secondaryList == null) {
        break missingId;
      }

      // The title id is taken from the imported library R class rather than a literal.
      id = R.id.title;
      TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is cast only after all five lookups succeed.
      return new RecyclerBinding((ConstraintLayout) rootView, back, list, support, secondaryList,
          title);
    }
    // Each break happens right after its own id assignment, so the resource name in the message is
    // that of the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
