/*
 * Resolves a bonus_report view tree into fields. inflate produces the root, and bind looks up four
 * children by id in order and throws with the resource name of the first missing id. The TextView
 * under the id title_2 is exposed as joinedTitle.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import ua.lormelor.androidtv.R;
import ua.lormelor.androidtv.widget.WidgetButton;

/**
 * Binds the views of one inflated bonus_report layout.
 */
public final class BonusReportBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final WidgetButton closeButton;

  @NonNull
  public final RecyclerView tableView;

  @NonNull
  public final ImageView gladIcon;

  @NonNull
  public final TextView joinedTitle;

  private BonusReportBinding(@NonNull ConstraintLayout rootView, @NonNull WidgetButton closeButton, @NonNull RecyclerView tableView, @NonNull ImageView gladIcon, @NonNull TextView joinedTitle) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.tableView = tableView;
    this.gladIcon = gladIcon;
    this.joinedTitle = joinedTitle;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BonusReportBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is created detached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BonusReportBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attach stays false here so that the call returns the layout root rather than the parent.
    View root = inflater.inflate(R.layout.bonus_report, parent, false);
    // attachToParent true requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BonusReportBinding bind(@NonNull View rootView) {
    int id;
    // id holds the id of the lookup in progress, so a break leaves the missing one in it.
    missingId: {
      id = R.id.close_button;
      WidgetButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.table_view;
      RecyclerView tableView = ViewBindings.findChildViewById(rootView, id);
      if (tableView == null) {
        break missingId;
      }

      id = R.id.glad_icon;
      ImageView gladIcon = ViewBindings.findChildViewById(rootView, id);
      if (gladIcon == null) {
        break missingId;
      }

      // The field name and the id differ, so a missing view here is reported as title_2, not as
      // joinedTitle.
      id = R.id.title_2;
      TextView joinedTitle = ViewBindings.findChildViewById(rootView, id);
      if (joinedTitle == null) {
        break missingId;
      }

      return new BonusReportBinding((ConstraintLayout) rootView, closeButton, tableView, gladIcon, joinedTitle);
    }
    // For example, with close_button absent the first lookup breaks and the message names
    // close_button. The later ids are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
