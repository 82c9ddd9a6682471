/*
 * Gathers the views of a masked text entry layout: a back control, a submit button, a text input
 * layout wrapping a MaskedEditText, hint and title text, and a support widget. bind resolves each
 * by id in a fixed order and builds the binding only when every one is present. Otherwise it
 * throws a NullPointerException carrying the resource name of the first absent view. Both inflate
 * overloads end in bind, so inflating a new tree and binding an existing one go through the same
 * checks.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import br.com.sapereaude.maskedEditText.MaskedEditText;

import butterknife.R;

import com.google.android.material.textfield.TextInputLayout;

import ua.lormelor.androidtv.widget.WidgetBack;
import ua.lormelor.androidtv.widget.WidgetButton;
import ua.lormelor.androidtv.widget.WidgetSupport;

public final class PhoneInputBinding {
  @NonNull
  public final WidgetBack backButton;

  @NonNull
  public final WidgetButton submitButton;

  @NonNull
  public final TextInputLayout inputLayout;

  /**
   * Typed as the library's MaskedEditText; a plain EditText at this id fails the cast in bind.
   */
  @NonNull
  public final MaskedEditText phoneInput;

  @NonNull
  public final TextView hint;

  @NonNull
  public final TextView title;

  @NonNull
  public final WidgetSupport supportWidget;

  @NonNull
  private final ConstraintLayout rootLayout;

  private PhoneInputBinding(@NonNull ConstraintLayout rootView, @NonNull WidgetBack backButton,
      @NonNull WidgetButton submitButton, @NonNull TextInputLayout inputLayout,
      @NonNull MaskedEditText phoneInput, @NonNull TextView hint, @NonNull TextView title,
      @NonNull WidgetSupport supportWidget) {
    this.rootLayout = rootView;
    this.backButton = backButton;
    this.submitButton = submitButton;
    this.inputLayout = inputLayout;
    this.phoneInput = phoneInput;
    this.hint = hint;
    this.title = title;
    this.supportWidget = supportWidget;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static PhoneInputBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is assigned before each search so that, after a break, it names the view that was not
      // found; e.g. if submitButton is absent, the message carries submitButton's resource name.
      id = 2131427486;
      WidgetBack backButton = (WidgetBack) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = 2131427930;
      WidgetButton submitButton = (WidgetButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = 2131428074;
      TextInputLayout inputLayout = (TextInputLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (inputLayout == null) {
        break missingId;
      }

      id = 2131428368;
      MaskedEditText phoneInput = (MaskedEditText) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (phoneInput == null) {
        break missingId;
      }

      id = 2131428685;
      TextView hint = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (hint == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = 2131428791;
      WidgetSupport supportWidget = (WidgetSupport) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (supportWidget == null) {
        break missingId;
      }

      // All seven children were found; only now is the root cast, which throws ClassCastException
      // if it is not a ConstraintLayout.
      return new PhoneInputBinding((ConstraintLayout) rootView, backButton, submitButton,
          inputLayout, phoneInput, hint, title, supportWidget);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static PhoneInputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PhoneInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is not attached here even when parent is non-null; attaching happens below, and
    // attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(2131624082, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return PhoneInputBinding.bind(root);
  }
}
