/*
 * Holds typed references to the plan_change layout: two WidgetButtons and ten TextViews under a
 * ConstraintLayout root. bind checks all twelve ids in declaration order and builds the binding
 * only when each is present; otherwise it throws, naming the first missing id. inflate just
 * creates the tree and delegates to bind, and every field is final and set once.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import ua.lormelor.androidtv.R;
import ua.lormelor.androidtv.widget.WidgetButton;

/**
 * Binds the views of one inflated plan_change layout.
 */
public final class PlanChangeBinding {
  /**
   * Private; callers reach the root through getRoot(), which returns this same ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final WidgetButton cancelButton;

  @NonNull
  public final WidgetButton changeButton;

  @NonNull
  public final TextView cost;

  @NonNull
  public final TextView expiresAt;

  @NonNull
  public final TextView messageCost;

  @NonNull
  public final TextView messageFree;

  @NonNull
  public final TextView messageFrom;

  @NonNull
  public final TextView messagePostPay;

  @NonNull
  public final TextView messageTo;

  @NonNull
  public final TextView nextDate;

  @NonNull
  public final TextView priceSummary;

  @NonNull
  public final TextView title;

  /**
   * Ten TextView parameters follow one another, so the order here and in the call at the end of
   * bind must match exactly; a swap compiles and binds the wrong text view.
   */
  private PlanChangeBinding(@NonNull ConstraintLayout rootView, @NonNull WidgetButton cancelButton, @NonNull WidgetButton changeButton, @NonNull TextView cost, @NonNull TextView expiresAt, @NonNull TextView messageCost, @NonNull TextView messageFree, @NonNull TextView messageFrom, @NonNull TextView messagePostPay, @NonNull TextView messageTo, @NonNull TextView nextDate, @NonNull TextView priceSummary, @NonNull TextView title) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.changeButton = changeButton;
    this.cost = cost;
    this.expiresAt = expiresAt;
    this.messageCost = messageCost;
    this.messageFree = messageFree;
    this.messageFrom = messageFrom;
    this.messagePostPay = messagePostPay;
    this.messageTo = messageTo;
    this.nextDate = nextDate;
    this.priceSummary = priceSummary;
    this.title = title;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlanChangeBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): no parent, nothing attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlanChangeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attach false returns the layout root itself; attaching it to parent is done
    // separately below, which requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.plan_change, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlanChangeBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the throw with id still holding
    // the id that failed.
    missingId: {
      id = R.id.cancel_button;
      // A missing view yields null here, and a view with this id but of another class throws
      // ClassCastException on assignment.
      WidgetButton cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.change_button;
      WidgetButton changeButton = ViewBindings.findChildViewById(rootView, id);
      if (changeButton == null) {
        break missingId;
      }

      id = R.id.cost;
      TextView cost = ViewBindings.findChildViewById(rootView, id);
      if (cost == null) {
        break missingId;
      }

      id = R.id.expires_at;
      TextView expiresAt = ViewBindings.findChildViewById(rootView, id);
      if (expiresAt == null) {
        break missingId;
      }

      id = R.id.message_cost;
      TextView messageCost = ViewBindings.findChildViewById(rootView, id);
      if (messageCost == null) {
        break missingId;
      }

      id = R.id.message_free;
      TextView messageFree = ViewBindings.findChildViewById(rootView, id);
      if (messageFree == null) {
        break missingId;
      }

      id = R.id.message_from;
      TextView messageFrom = ViewBindings.findChildViewById(rootView, id);
      if (messageFrom == null) {
        break missingId;
      }

      id = R.id.message_post_pay;
      TextView messagePostPay = ViewBindings.findChildViewById(rootView, id);
      if (messagePostPay == null) {
        break missingId;
      }

      id = R.id.message_to;
      TextView messageTo = ViewBindings.findChildViewById(rootView, id);
      if (messageTo == null) {
        break missingId;
      }

      id = R.id.next_date;
      TextView nextDate = ViewBindings.findChildViewById(rootView, id);
      if (nextDate == null) {
        break missingId;
      }

      id = R.id.price_summary;
      TextView priceSummary = ViewBindings.findChildViewById(rootView, id);
      if (priceSummary == null) {
        break missingId;
      }

      // title is checked last, so it is only reported when all eleven earlier ids were found.
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The top element must be a ConstraintLayout; the cast is the only check made on it.
      return new PlanChangeBinding((ConstraintLayout) rootView, cancelButton, changeButton, cost, expiresAt, messageCost, messageFree, messageFrom, messagePostPay, messageTo, nextDate, priceSummary, title);
    }
    // Example: if expires_at were absent, id would equal R.id.expires_at and the message would end
    // with its package-qualified resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
