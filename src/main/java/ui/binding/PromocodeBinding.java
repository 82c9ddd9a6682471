/*
 * Binds the promocode layout: an apply and a close WidgetButton, an EditText, a WidgetLoading view
 * and a plain separator View, all under a ConstraintLayout root. Callers get an instance from
 * inflate or from bind. bind succeeds only if all five ids resolve to views and the root is a
 * ConstraintLayout.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import ua.lormelor.androidtv.R;
import ua.lormelor.androidtv.widget.WidgetButton;
import ua.lormelor.androidtv.widget.WidgetLoading;

/**
 * Binds the views of one inflated promocode layout.
 */
public final class PromocodeBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final WidgetButton btnApply;

  @NonNull
  public final WidgetButton btnClose;

  @NonNull
  public final EditText etPromo;

  @NonNull
  public final WidgetLoading progressBar;

  /**
   * Typed only as View, so the lookup accepts any view class for v_separator.
   */
  @NonNull
  public final View vSeparator;

  private PromocodeBinding(@NonNull ConstraintLayout rootView, @NonNull WidgetButton btnApply, @NonNull WidgetButton btnClose, @NonNull EditText etPromo, @NonNull WidgetLoading progressBar, @NonNull View vSeparator) {
    this.rootView = rootView;
    this.btnApply = btnApply;
    this.btnClose = btnClose;
    this.etPromo = etPromo;
    this.progressBar = progressBar;
    this.vSeparator = vSeparator;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PromocodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent is used for layout params only. The root is attached by the addView call, which needs a
   * non-null parent when attachToParent is true.
   */
  @NonNull
  public static PromocodeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.promocode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Searches btn_apply, btn_close, et_promo, progress_bar and v_separator in that order. Example:
   * with et_promo missing, the break happens while id is R.id.et_promo, so progress_bar and
   * v_separator are not searched and the message names et_promo.
   */
  @NonNull
  public static PromocodeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_apply;
      WidgetButton btnApply = ViewBindings.findChildViewById(rootView, id);
      if (btnApply == null) {
        break missingId;
      }

      id = R.id.btn_close;
      WidgetButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.et_promo;
      EditText etPromo = ViewBindings.findChildViewById(rootView, id);
      if (etPromo == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      WidgetLoading progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.v_separator;
      View vSeparator = ViewBindings.findChildViewById(rootView, id);
      if (vSeparator == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout, even when all
      // five children were found.
      return new PromocodeBinding((ConstraintLayout) rootView, btnApply, btnClose, etPromo, progressBar, vSeparator);
    }
    // getResourceName converts the failing id into its package:type/entry name, so the exception
    // text identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
