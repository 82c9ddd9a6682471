/*
 * Holds typed references to the views of the profile_login layout, whose top element is a
 * BrowseConstraingLayout exposed both as getRoot() and as container. bind looks up 33 required
 * children below the root in the order the fields are declared. Only when all are found does it
 * pass them, in that same order, to the private constructor; the first missing id stops the search
 * and is named in a NullPointerException. inflate creates the tree and delegates to bind, and no
 * field is reassigned after construction.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import br.com.sapereaude.maskedEditText.MaskedEditText;

import ua.lormelor.androidtv.R;
import ua.lormelor.androidtv.widget.BrowseConstraingLayout;
import ua.lormelor.androidtv.widget.WidgetButton;
import ua.lormelor.androidtv.widget.WidgetLoading;

/**
 * Binds the views of one inflated profile_login layout; container is the root.
 */
public final class ProfileLoginBinding {
  /**
   * Returned by getRoot(); the constructor also stores it in container, so both references are the
   * same object.
   */
  @NonNull
  private final BrowseConstraingLayout rootView;

  /**
   * Not a constructor parameter and not looked up by id: it is copied from rootView, since
   * findChildViewById only searches below the root and never matches the root itself.
   */
  @NonNull
  public final BrowseConstraingLayout container;

  @NonNull
  public final TextView head;

  @NonNull
  public final WidgetButton smsBtn;

  @NonNull
  public final LinearLayout groupSms;

  /**
   * Typed as MaskedEditText from the maskedEditText library, while the other text inputs are plain
   * EditText; the lookup casts to this type.
   */
  @NonNull
  public final MaskedEditText smsPhoneInput;

  @NonNull
  public final WidgetButton smsLoginBtnNew;

  /**
   * group_last_phone, last_phone_num_tv and last_phone_close_img are bound independently, so each
   * holds its own reference regardless of the others' visibility.
   */
  @NonNull
  public final LinearLayout groupLastPhone;

  @NonNull
  public final TextView lastPhoneNumTV;

  @NonNull
  public final ImageView lastPhoneCloseImg;

  /**
   * login_group_button, register_group_button and btn_other are LinearLayouts, each paired with a
   * title TextView and an arrow ImageView; all nine views are required.
   */
  @NonNull
  public final LinearLayout loginGroupButton;

  @NonNull
  public final TextView loginTitle;

  @NonNull
  public final ImageView loginArrow;

  @NonNull
  public final LinearLayout groupLogin;

  @NonNull
  public final EditText phoneInput;

  @NonNull
  public final EditText passwordInput;

  @NonNull
  public final WidgetButton logMyInSubmit;

  @NonNull
  public final WidgetButton btnForgotPassword;

  @NonNull
  public final LinearLayout registerGroupButton;

  @NonNull
  public final TextView registerTitle;

  @NonNull
  public final ImageView registerArrow;

  /**
   * group_register and register_group are two distinct ids, each looked up and required
   * separately.
   */
  @NonNull
  public final LinearLayout groupRegister;

  @NonNull
  public final LinearLayout registerGroup;

  @NonNull
  public final EditText registerPhoneInput;

  @NonNull
  public final EditText registerPassInput;

  @NonNull
  public final EditText registerPassAgainInput;

  @NonNull
  public final WidgetButton registerSubmit;

  @NonNull
  public final LinearLayout btnOther;

  @NonNull
  public final TextView otherTitle;

  @NonNull
  public final ImageView otherArrow;

  @NonNull
  public final WidgetButton btnLoginWithGoogle;

  /**
   * qr_container, qr_img and qr_code_txt are separate required views; bind does not produce any
   * image or text for them.
   */
  @NonNull
  public final LinearLayout qrContainer;

  @NonNull
  public final ImageView qrImg;

  @NonNull
  public final TextView qrCodeTxt;

  /**
   * The last child bound; its id is checked at the end of bind.
   */
  @NonNull
  public final WidgetLoading loading;

  /**
   * Takes the root plus 33 children in lookup order; with repeated TextView, EditText, ImageView
   * and LinearLayout types, a reordered argument compiles and binds the wrong view, so this list
   * and the call in bind must change together.
   */
  private ProfileLoginBinding(@NonNull BrowseConstraingLayout rootView, @NonNull TextView head, @NonNull WidgetButton smsBtn, @NonNull LinearLayout groupSms, @NonNull MaskedEditText smsPhoneInput, @NonNull WidgetButton smsLoginBtnNew, @NonNull LinearLayout groupLastPhone, @NonNull TextView lastPhoneNumTV, @NonNull ImageView lastPhoneCloseImg, @NonNull LinearLayout loginGroupButton, @NonNull TextView loginTitle, @NonNull ImageView loginArrow, @NonNull LinearLayout groupLogin, @NonNull EditText phoneInput, @NonNull EditText passwordInput, @NonNull WidgetButton logMyInSubmit, @NonNull WidgetButton btnForgotPassword, @NonNull LinearLayout registerGroupButton, @NonNull TextView registerTitle, @NonNull ImageView registerArrow, @NonNull LinearLayout groupRegister, @NonNull LinearLayout registerGroup, @NonNull EditText registerPhoneInput, @NonNull EditText registerPassInput, @NonNull EditText registerPassAgainInput, @NonNull WidgetButton registerSubmit, @NonNull LinearLayout btnOther, @NonNull TextView otherTitle, @NonNull ImageView otherArrow, @NonNull WidgetButton btnLoginWithGoogle, @NonNull LinearLayout qrContainer, @NonNull ImageView qrImg, @NonNull TextView qrCodeTxt, @NonNull WidgetLoading loading) {
    this.rootView = rootView;
    // container is derived here rather than passed in, which keeps it identical to getRoot().
    this.container = rootView;
    this.head = head;
    this.smsBtn = smsBtn;
    this.groupSms = groupSms;
    this.smsPhoneInput = smsPhoneInput;
    this.smsLoginBtnNew = smsLoginBtnNew;
    this.groupLastPhone = groupLastPhone;
    this.lastPhoneNumTV = lastPhoneNumTV;
    this.lastPhoneCloseImg = lastPhoneCloseImg;
    this.loginGroupButton = loginGroupButton;
    this.loginTitle = loginTitle;
    this.loginArrow = loginArrow;
    this.groupLogin = groupLogin;
    this.phoneInput = phoneInput;
    this.passwordInput = passwordInput;
    this.logMyInSubmit = logMyInSubmit;
    this.btnForgotPassword = btnForgotPassword;
    this.registerGroupButton = registerGroupButton;
    this.registerTitle = registerTitle;
    this.registerArrow = registerArrow;
    this.groupRegister = groupRegister;
    this.registerGroup = registerGroup;
    this.registerPhoneInput = registerPhoneInput;
    this.registerPassInput = registerPassInput;
    this.registerPassAgainInput = registerPassAgainInput;
    this.registerSubmit = registerSubmit;
    this.btnOther = btnOther;
    this.otherTitle = otherTitle;
    this.otherArrow = otherArrow;
    this.btnLoginWithGoogle = btnLoginWithGoogle;
    this.qrContainer = qrContainer;
    this.qrImg = qrImg;
    this.qrCodeTxt = qrCodeTxt;
    this.loading = loading;
  }

  @NonNull
  public BrowseConstraingLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfileLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and attaches nothing; the caller must add getRoot() to a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProfileLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating unattached makes this return the BrowseConstraingLayout root instead of parent;
    // attaching happens below, so passing true with a null parent throws NullPointerException at
    // the addView call.
    View root = inflater.inflate(R.layout.profile_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProfileLoginBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so a break leaves it equal to the id that was not found.
    missingId: {
      id = R.id.head;
      // findChildViewById searches only below rootView and returns null on no match, which
      // triggers the break.
      TextView head = ViewBindings.findChildViewById(rootView, id);
      if (head == null) {
        break missingId;
      }

      id = R.id.sms_btn;
      // Six ids are bound as WidgetButton here and below: sms_btn, sms_login_btn_new,
      // log_my_in_submit, btn_forgot_password, register_submit and btn_login_with_google. Each is
      // checked on its own, so any one missing stops the bind.
      WidgetButton smsBtn = ViewBindings.findChildViewById(rootView, id);
      if (smsBtn == null) {
        break missingId;
      }

      id = R.id.group_sms;
      // group_sms is checked after sms_btn, so with both missing the message names sms_btn.
      LinearLayout groupSms = ViewBindings.findChildViewById(rootView, id);
      if (groupSms == null) {
        break missingId;
      }

      id = R.id.sms_phone_input;
      // A view with id sms_phone_input that is not a MaskedEditText throws ClassCastException here
      // instead of producing the missing-view message.
      MaskedEditText smsPhoneInput = ViewBindings.findChildViewById(rootView, id);
      if (smsPhoneInput == null) {
        break missingId;
      }

      id = R.id.sms_login_btn_new;
      WidgetButton smsLoginBtnNew = ViewBindings.findChildViewById(rootView, id);
      if (smsLoginBtnNew == null) {
        break missingId;
      }

      id = R.id.group_last_phone;
      LinearLayout groupLastPhone = ViewBindings.findChildViewById(rootView, id);
      if (groupLastPhone == null) {
        break missingId;
      }

      id = R.id.last_phone_num_tv;
      // Required like every other child: a layout without last_phone_num_tv fails bind rather than
      // leaving lastPhoneNumTV null.
      TextView lastPhoneNumTV = ViewBindings.findChildViewById(rootView, id);
      if (lastPhoneNumTV == null) {
        break missingId;
      }

      id = R.id.last_phone_close_img;
      ImageView lastPhoneCloseImg = ViewBindings.findChildViewById(rootView, id);
      if (lastPhoneCloseImg == null) {
        break missingId;
      }

      id = R.id.login_group_button;
      LinearLayout loginGroupButton = ViewBindings.findChildViewById(rootView, id);
      if (loginGroupButton == null) {
        break missingId;
      }

      id = R.id.login_title;
      TextView loginTitle = ViewBindings.findChildViewById(rootView, id);
      if (loginTitle == null) {
        break missingId;
      }

      id = R.id.login_arrow;
      ImageView loginArrow = ViewBindings.findChildViewById(rootView, id);
      if (loginArrow == null) {
        break missingId;
      }

      id = R.id.group_login;
      LinearLayout groupLogin = ViewBindings.findChildViewById(rootView, id);
      if (groupLogin == null) {
        break missingId;
      }

      id = R.id.phone_input;
      EditText phoneInput = ViewBindings.findChildViewById(rootView, id);
      if (phoneInput == null) {
        break missingId;
      }

      id = R.id.password_input;
      EditText passwordInput = ViewBindings.findChildViewById(rootView, id);
      if (passwordInput == null) {
        break missingId;
      }

      id = R.id.log_my_in_submit;
      WidgetButton logMyInSubmit = ViewBindings.findChildViewById(rootView, id);
      if (logMyInSubmit == null) {
        break missingId;
      }

      id = R.id.btn_forgot_password;
      WidgetButton btnForgotPassword = ViewBindings.findChildViewById(rootView, id);
      if (btnForgotPassword == null) {
        break missingId;
      }

      id = R.id.register_group_button;
      LinearLayout registerGroupButton = ViewBindings.findChildViewById(rootView, id);
      if (registerGroupButton == null) {
        break missingId;
      }

      id = R.id.register_title;
      TextView registerTitle = ViewBindings.findChildViewById(rootView, id);
      if (registerTitle == null) {
        break missingId;
      }

      id = R.id.register_arrow;
      ImageView registerArrow = ViewBindings.findChildViewById(rootView, id);
      if (registerArrow == null) {
        break missingId;
      }

      id = R.id.group_register;
      // Example: if group_register is present but register_group is not, the block breaks at the
      // next check with id set to register_group.
      LinearLayout groupRegister = ViewBindings.findChildViewById(rootView, id);
      if (groupRegister == null) {
        break missingId;
      }

      id = R.id.register_group;
      LinearLayout registerGroup = ViewBindings.findChildViewById(rootView, id);
      if (registerGroup == null) {
        break missingId;
      }

      id = R.id.register_phone_input;
      EditText registerPhoneInput = ViewBindings.findChildViewById(rootView, id);
      if (registerPhoneInput == null) {
        break missingId;
      }

      id = R.id.register_pass_input;
      EditText registerPassInput = ViewBindings.findChildViewById(rootView, id);
      if (registerPassInput == null) {
        break missingId;
      }

      id = R.id.register_pass_again_input;
      EditText registerPassAgainInput = ViewBindings.findChildViewById(rootView, id);
      if (registerPassAgainInput == null) {
        break missingId;
      }

      id = R.id.register_submit;
      WidgetButton registerSubmit = ViewBindings.findChildViewById(rootView, id);
      if (registerSubmit == null) {
        break missingId;
      }

      id = R.id.btn_other;
      // btn_other is bound as a LinearLayout, so only LinearLayout and View methods are available
      // on btnOther.
      LinearLayout btnOther = ViewBindings.findChildViewById(rootView, id);
      if (btnOther == null) {
        break missingId;
      }

      id = R.id.other_title;
      TextView otherTitle = ViewBindings.findChildViewById(rootView, id);
      if (otherTitle == null) {
        break missingId;
      }

      id = R.id.other_arrow;
      ImageView otherArrow = ViewBindings.findChildViewById(rootView, id);
      if (otherArrow == null) {
        break missingId;
      }

      id = R.id.btn_login_with_google;
      WidgetButton btnLoginWithGoogle = ViewBindings.findChildViewById(rootView, id);
      if (btnLoginWithGoogle == null) {
        break missingId;
      }

      id = R.id.qr_container;
      LinearLayout qrContainer = ViewBindings.findChildViewById(rootView, id);
      if (qrContainer == null) {
        break missingId;
      }

      id = R.id.qr_img;
      ImageView qrImg = ViewBindings.findChildViewById(rootView, id);
      if (qrImg == null) {
        break missingId;
      }

      id = R.id.qr_code_txt;
      TextView qrCodeTxt = ViewBindings.findChildViewById(rootView, id);
      if (qrCodeTxt == null) {
        break missingId;
      }

      id = R.id.loading;
      // loading is checked last; it is only reported missing when all 32 earlier ids resolved.
      WidgetLoading loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      // Arguments follow lookup order; the cast requires the layout's top element to be a
      // BrowseConstraingLayout, otherwise it throws ClassCastException.
      return new ProfileLoginBinding((BrowseConstraingLayout) rootView, head, smsBtn, groupSms, smsPhoneInput, smsLoginBtnNew, groupLastPhone, lastPhoneNumTV, lastPhoneCloseImg, loginGroupButton, loginTitle, loginArrow, groupLogin, phoneInput, passwordInput, logMyInSubmit, btnForgotPassword, registerGroupButton, registerTitle, registerArrow, groupRegister, registerGroup, registerPhoneInput, registerPassInput, registerPassAgainInput, registerSubmit, btnOther, otherTitle, otherArrow, btnLoginWithGoogle, qrContainer, qrImg, qrCodeTxt, loading);
    }
    // getResourceName turns the int id into its package:id/entry name, so a missing qr_img yields
    // a message ending in id/qr_img.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
