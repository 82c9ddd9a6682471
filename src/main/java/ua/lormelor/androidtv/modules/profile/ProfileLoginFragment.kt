/*
 * Runs the TV sign-in screen and offers several ways in: an SMS code, phone or email with a
 * password, phone or email registration, Google sign-in through Firebase, and a QR code whose
 * token arrives over a connection held by the view model. A successful path hands a server token
 * to deviceLimitViewModel.checkDevicesByToken and logs a Firebase LOGIN event. A failed path hides
 * the loading indicator, clears requestPending and shows a dialog. The SMS, login and register
 * sections collapse and expand, and each toggle rewires nextFocus ids so D-pad navigation skips
 * hidden views. The host activity changes behaviour: MainActivity supplies the loading indicator
 * and focus trapping, while ProfileLoginActivity recentres the header and loads the QR code at
 * once.
 */
package ua.lormelor.androidtv.modules.profile

import android.animation.LayoutTransition
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.transition.TransitionManager
import android.util.Patterns
import android.view.FocusFinder
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast

import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope

import api.ApiErrorParser
import api.PromoCodeService

import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GetTokenResult
import com.google.firebase.auth.GoogleAuthProvider

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import ui.binding.ProfileLoginBinding

import dialogs.EmailDialog
import dialogs.MessageDialog2
import dialogs.MessageDialog3

import ui.DrawableFactory
import ui.dpToPx
import ui.fadeIn
import ui.hide
import ui.hideKeyboardFromFragment
import androidx.core.view.isVisible
import ui.makeVisible as show
import ui.showErrorDialog
import ui.showKeyboard

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import logging.Logger

import connection.Resource as ApiResult

import org.json.JSONObject

import login.CodeInputFragment
import popups.LoginInputDialog

import preferences.PreferenceManager2

import qrcode.QRCode

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import ua.lormelor.androidtv.MainActivity
import ua.lormelor.androidtv.R
import ua.lormelor.androidtv.viewmodels.MainViewModel
import ua.lormelor.common.models.ApiError
import ua.lormelor.common.models.QrCode
import ua.lormelor.common.viewmodels.DeviceLimitViewModel
import ua.lormelor.common.viewmodels.LoginViewModel

import connection.AppConfig
import connection.BadgeTextFormatter as JsonUtils
import connection.Resource
import connection.ThemeConfig

import java.util.concurrent.TimeUnit

/**
 * Lifecycle order matters. onCreate creates the analytics instance, onCreateView inflates the
 * layout and collapses every section, and onViewCreated wires the listeners and observers and may
 * start the QR load.
 */
class ProfileLoginFragment : InjectableSettingsFragment() {

    private companion object {
        /**
         * The request code passed to startActivityForResult, which onActivityResult matches to
         * recognise the Google sign-in result.
         */
        const val RC_SIGN_IN = 9001
    }

    /**
     * These view models are scoped to the host activity, so their state outlives this fragment's
     * view and any recreation of it.
     */
    internal val loginViewModel: LoginViewModel by activityViewModels()
    private val mainViewModel: MainViewModel by activityViewModels()
    private val deviceLimitViewModel: DeviceLimitViewModel by activityViewModels()

    /**
     * The binding is non-null only between onCreateView and onDestroyView. Asynchronous callbacks
     * therefore check _binding or view before they touch the UI, because binding throws when the
     * backing field is null.
     */
    internal var _binding: ProfileLoginBinding? = null
    internal val binding get() = _binding!!

    /**
     * Both fields are created only in startGoogleSignIn. Until then they are null, and the ?.
     * calls on them do nothing.
     */
    private var googleSignInClient: GoogleSignInClient? = null
    private var firebaseAuth: FirebaseAuth? = null

    /**
     * Guards against overlapping requests. It is set just before a request starts, and
     * startGoogleSignIn, loginWithCredentials and both register methods return early while it is
     * true. It is cleared in the response callbacks, in the show*Error helpers, and when
     * smsSendState reports anything other than Loading.
     */
    private var requestPending = false

    /**
     * Holds the last phone registration attempt. It is persisted as JSON under
     * "register_phone_data" and drives the shortcut for resuming that registration.
     */
    private var registerPhoneData: RegisterPhoneData? = null

    /**
     * qrJob fetches the QR code and qrListenJob collects the token stream for that code.
     * setQrVisible(false) cancels both.
     */
    private var qrJob: Job? = null
    private var qrListenJob: Job? = null
    private lateinit var mFirebaseAnalytics: FirebaseAnalytics

    /**
     * time holds epoch milliseconds, set when registration starts and refreshed on SMS success.
     * active becomes false when the user dismisses the last-phone shortcut, and showRegisterGroup
     * then shows the empty form instead.
     */
    data class RegisterPhoneData(var time: Long, val phone: String, val pass: String, var active: Boolean)

    /**
     * A one-shot flag: onViewCreated reads it, requests focus on smsBtn and resets it.
     */
    private var focusOnResume = false

    /**
     * loadQrCode proceeds only when this flag is true or the host is ProfileLoginActivity.
     */
    private var qrVisible = false

    /**
     * Applies the theme's stroke selectors to the three expandable buttons and the QR container.
     * The focus listeners switch the title and arrow tint between onPrimaryColor when focused and
     * white otherwise. MainActivity calls this again on each settings emission, and because each
     * setOnFocusChangeListener call replaces the previous listener, the listeners do not pile up.
     */
    private fun setupFocusBackgrounds() {
        val focusColor = ThemeConfig.primaryColor
        val b = binding

        b.btnOther.background = DrawableFactory.createStrokeSelector(focusColor, requireContext())
        b.loginGroupButton.background = DrawableFactory.createStrokeSelector(focusColor, requireContext())
        b.registerGroupButton.background = DrawableFactory.createStrokeSelector(focusColor, requireContext())

        b.btnOther.setOnFocusChangeListener { _, hasFocus ->
            val tintColor = if (hasFocus) ThemeConfig.onPrimaryColor else Color.WHITE
            with(b) {
                otherTitle.setTextColor(tintColor)
                otherArrow.setColorFilter(tintColor)
            }
        }

        b.loginGroupButton.setOnFocusChangeListener { _, hasFocus ->
            val tintColor = if (hasFocus) ThemeConfig.onPrimaryColor else Color.WHITE
            with(b) {
                loginTitle.setTextColor(tintColor)
                loginArrow.setColorFilter(tintColor)
            }
        }

        b.registerGroupButton.setOnFocusChangeListener { _, hasFocus ->
            val tintColor = if (hasFocus) ThemeConfig.onPrimaryColor else Color.WHITE
            with(b) {
                registerTitle.setTextColor(tintColor)
                registerArrow.setColorFilter(tintColor)
            }
        }

        b.qrContainer.background = DrawableFactory.createLayerStrokeSelector(focusColor, requireContext())
    }

    /**
     * Showing the QR code starts a load only when none is running and a view exists. Hiding it
     * cancels and nulls both jobs, so the next show starts from scratch.
     */
    fun setQrVisible(visible: Boolean) {
        qrVisible = visible
        if (visible) {
            // For example, setQrVisible(true) before onCreateView finds _binding null and only
            // records the flag. onViewCreated then sees qrVisible and calls loadQrCode itself. The
            // _binding check is needed because loadQrCode uses viewLifecycleOwner, which throws
            // when there is no view.
            if (qrJob == null && _binding != null) loadQrCode()
        } else {
            qrJob?.cancel()
            qrJob = null
            qrListenJob?.cancel()
            qrListenJob = null
        }
    }

    fun setFocusOnResume(flag: Boolean) {
        focusOnResume = flag
    }

    fun getRegisterPhoneData(): RegisterPhoneData? = registerPhoneData

    /**
     * This only replaces the in-memory value. saveRegisterPhoneData is what writes it to
     * preferences.
     */
    fun setRegisterPhoneData(data: RegisterPhoneData?) {
        registerPhoneData = data
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // mFirebaseAnalytics is lateinit, and every login and error callback logs through it, so
        // it must be set here before any request can complete.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(requireContext())
    }

    /**
     * Closes the login and register sections and builds sign-in options that request an ID token
     * for R.string.server_client_id plus the email. It then signs out any cached account and
     * launches the sign-in intent. The result returns through onActivityResult, then
     * firebaseAuthWithGoogle, fetchFirebaseIdToken and registerGoogleAccount.
     */
    private fun startGoogleSignIn() {
        if (requestPending) return

        hideLoginGroup()
        hideRegisterGroup()

        firebaseAuth = FirebaseAuth.getInstance()

        // Configure Google Sign In
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(getString(R.string.server_client_id))
            .requestEmail()
            .build()

        googleSignInClient = GoogleSignIn.getClient(requireActivity(), gso)

        if (GoogleSignIn.getLastSignedInAccount(requireContext()) != null) {
            googleSignInClient?.signOut()
        }

        // The flag is set before the intent launches. onActivityResult clears it on an
        // ApiException, and the registerGoogleAccount response or showGoogleLoginError clears it
        // otherwise.
        requestPending = true
        googleSignInClient?.signInIntent?.also {
            startActivityForResult(it, RC_SIGN_IN)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // attachToRoot is false because the fragment manager attaches the returned root view
        // itself.
        _binding = ProfileLoginBinding.inflate(
            inflater, container,
            false
        )

        // The screen starts with every section collapsed. The hide* calls also set nextFocus ids
        // that match the collapsed layout.
        hideSmsGroup()
        hideLoginButtons()
        hideLoginGroup()
        hideRegisterGroup()

        return binding.root
    }

    /**
     * Does nothing when the view has not been created or was already destroyed.
     */
    fun requestFirstFocus() {
        _binding?.smsBtn?.requestFocus()
    }

    override fun onDestroyView() {
        // Clears SMS state in the activity-scoped view model, which lives longer than this view.
        loginViewModel.clearSmsState()
        // Both jobs run in viewLifecycleOwner.lifecycleScope, which ends with the view, so only
        // the references are dropped here. A null qrJob lets setQrVisible start a fresh load for
        // the next view.
        qrJob = null
        qrListenJob = null
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This must run before setupLinkButtons, which builds the last-phone label from this data.
        registerPhoneData = loadRegisterPhoneData()

        setupFocusHandlers()
        setupSmsFields()
        // In DEBUG builds the Google, other-options and QR views are hidden, and the password,
        // register and link listeners are never attached.
        if (AppConfig.DEBUG) {
            hideLoginOptions()
        } else {
            setupOtherButton()
            setupLoginButtons()
            setupForgotPasswordButton()
            setupRegisterListeners()
            setupLinkButtons()
        }
        observeSmsSend()

        binding.btnLoginWithGoogle.setOnClickListener {
            startGoogleSignIn()
        }

        // colors
        if (requireActivity() is MainActivity) {
            mainViewModel.settingsLiveData.observe(viewLifecycleOwner) {
                setupFocusBackgrounds()
            }
        } else {
            setupFocusBackgrounds()
        }

        // In the standalone activity the header is centred and pushed down by 54 dp, converted to
        // pixels.
        if (activity is ProfileLoginActivity) {
            val head = binding.head
            val lp = head.layoutParams as LinearLayout.LayoutParams
            lp.gravity = Gravity.CENTER
            lp.topMargin = dpToPx(54)
            head.layoutParams = lp
        }

        if (focusOnResume) {
            focusOnResume = false
            binding.smsBtn.requestFocus()
        }

        // This collects in the fragment's lifecycleScope, not the view's, so collection can
        // outlive the view. The _binding check stops hideLoading from touching a destroyed
        // binding.
        lifecycleScope.launch {
            loginViewModel.appRepo.updateState.collectLatest {
                if (_binding != null) hideLoading()
            }
        }

        // loadQrCode repeats these checks and adds the DEBUG and logged-in guards.
        if (qrVisible || requireActivity() is ProfileLoginActivity) loadQrCode()
    }

    /**
     * Returns true only while the host is MainActivity and its menu is open.
     */
    private fun isFocusTrapped(): Boolean {
        return if (activity is MainActivity) {
            (activity as MainActivity).isMenuOpened()
        } else {
            false
        }
    }

    private fun setupFocusHandlers() {
        // Enables CHANGING transitions so the container animates its own size when sections show
        // or hide.
        binding.container.layoutTransition.enableTransitionType(LayoutTransition.CHANGING)

        val focusFinder = FocusFinder.getInstance()
        // While focus is trapped, the listener returns the current view so focus stays put.
        // Otherwise it returns null for FOCUS_LEFT and, for other directions, the next focusable
        // view inside the container as found by FocusFinder.
        binding.container.setOnFocusSearchListener { focused, direction ->
            val nextFocus = focusFinder.findNextFocus(binding.container, focused, direction)
            // While the activity holds the focus, it stays on the current view
            if (isFocusTrapped()) {
                focused
            } else {
                if (direction == View.FOCUS_LEFT) null else nextFocus
            }
        }

        // Each text input below opens the soft keyboard through showKeyboard as soon as it gains
        // focus.
        binding.phoneInput.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                v.showKeyboard()
            }
        }

        binding.passwordInput.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                v.showKeyboard()
            }
        }

        binding.registerPhoneInput.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                v.showKeyboard()
            }
        }

        binding.registerPassInput.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                v.showKeyboard()
            }
        }

        binding.registerPassAgainInput.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                v.showKeyboard()
            }
        }

        binding.smsPhoneInput.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                v.showKeyboard()
            }
        }
    }

    private fun setupLoginButtons() {
        // The delayed transition animates the section expanding or collapsing, and the section's
        // visibility picks the direction.
        binding.loginGroupButton.setOnClickListener {
            TransitionManager.beginDelayedTransition(binding.container)
            if (binding.groupLogin.isVisible) {
                hideLoginGroup()
            } else {
                showLoginGroup()
            }
        }

        // Validation runs in a fixed order, and the first failure sets the error, focuses the
        // field and stops: empty input, then neither phone nor email, then a password under 6
        // characters, then a phone whose digit count is not 12. For example, "+12 (345) 678-90-12"
        // that passes Patterns.PHONE filters to "123456789012", which has 12 digits and is sent as
        // a phone login. Dropping one digit gives 11 and is rejected.
        binding.logMyInSubmit.setOnClickListener {
            val phoneStr = binding.phoneInput.text?.toString() ?: ""
            if (phoneStr.isEmpty()) {
                binding.phoneInput.error = getString(R.string.auth_title_error_empty_email)
                binding.phoneInput.requestFocus()
                return@setOnClickListener
            }
            val isPhone = Patterns.PHONE.matcher(phoneStr).matches()
            val isEmail = Patterns.EMAIL_ADDRESS.matcher(phoneStr).matches()
            if (!isPhone && !isEmail) {
                binding.phoneInput.error = getString(R.string.auth_title_error_incorrect_email)
                binding.phoneInput.requestFocus()
                return@setOnClickListener
            }
            binding.phoneInput.error = null

            val passStr = binding.passwordInput.text?.toString() ?: ""
            if (passStr.length < 6) {
                binding.passwordInput.error =
                    getString(R.string.auth_title_error_incorrect_password)
                binding.passwordInput.requestFocus()
                return@setOnClickListener
            }
            binding.passwordInput.error = null

            // The phone branch is tested first, so any input that matches Patterns.PHONE is
            // treated as a phone number.
            if (isPhone) {
                val phone = phoneStr.filter { it.isDigit() }
                if (phone.length == 12) {
                    binding.phoneInput.error = null
                    loginWithPhone(phone, passStr)
                } else {
                    binding.phoneInput.error =
                        getString(R.string.txt_auth_enter_valid_phone_number)
                    binding.phoneInput.requestFocus()
                }
            } else {
                loginWithEmail(phoneStr, passStr)
            }
        }

        // The IME action on the login field moves to the password field, and the action on the
        // password field submits through a click.
        binding.phoneInput.setOnEditorActionListener { _, _, _ ->
            binding.passwordInput.requestFocus()
            true
        }

        binding.passwordInput.setOnEditorActionListener { _, _, _ ->
            binding.logMyInSubmit.performClick()
            true
        }
    }

    /**
     * The two builders differ only in the identifier key, "phone" or "email". Both go through
     * loginWithCredentials.
     */
    private fun loginWithPhone(phone: String, password: String) {
        val credentials = HashMap<String, String>()
        credentials["phone"] = phone
        credentials["password"] = password

        loginWithCredentials(credentials)
    }

    private fun loginWithEmail(email: String, password: String) {
        val credentials = HashMap<String, String>()
        credentials["email"] = email
        credentials["password"] = password

        loginWithCredentials(credentials)
    }

    /**
     * Shows loading and hides the keyboard, then sends the request unless one is already pending.
     * The log line contains only the map keys. On success the loading indicator stays up; the
     * updateState collector or an error helper hides it later.
     */
    private fun loginWithCredentials(credentials: HashMap<String, String>) {
        Logger.d("login ${credentials.keys}")

        showLoading()

        hideKeyboardFromFragment()

        if (requestPending) return
        requestPending = true

        PromoCodeService.login(credentials, object : Callback<Map<String, String>> {
            override fun onResponse(
                call: Call<Map<String, String>>,
                response: Response<Map<String, String>>
            ) {
                Logger.d("login onResponse")
                requestPending = false
                // Retrofit returns a null body for non-2xx responses, so that case goes to
                // ApiErrorParser, and its ApiError becomes the dialog message.
                val map = response.body()
                if (map != null) {
                    // A missing token is passed on as an empty string rather than stopping the
                    // flow.
                    val token = map.get("token") ?: ""
                    deviceLimitViewModel.checkDevicesByToken(token)
                    Logger.d("token received")

                    val bundle = Bundle()
                    bundle.putString("method", "lormelor")
                    bundle.putBoolean("success", true)
                    mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, bundle)
                } else {
                    Logger.d("login onResponse body is NULL")
                    val error = ApiErrorParser.parse(response)
                    showLoginError(error)
                }
            }

            // Transport failures have no ApiError, so showLoginError shows an empty message.
            override fun onFailure(call: Call<Map<String, String>>, t: Throwable) {
                Logger.d("login onFailure")
                showLoginError(null)
            }
        })
    }

    /**
     * Returns null when the key is missing or empty, and otherwise deserialises the stored JSON
     * with Gson.
     */
    private fun loadRegisterPhoneData(): RegisterPhoneData? {
        val str = PreferenceManager2.getPreferences(requireContext()).getString(
            "register_phone_data",
            null
        )
        if (!str.isNullOrEmpty()) {
            val type = object : TypeToken<RegisterPhoneData>() {}.type
            return Gson().fromJson(str, type)
        }
        return null
    }

    /**
     * Writes registerPhoneData as JSON and updates the last-phone label, or removes the key and
     * clears the label when the data is null. apply() commits asynchronously.
     */
    private fun saveRegisterPhoneData() {
        val prefs = PreferenceManager2.getPreferences(requireContext())
        val editor = prefs.edit()
        registerPhoneData?.also { data ->
            editor.putString("register_phone_data", JsonUtils.toJson(data))
            binding.lastPhoneNumTV.text = "${getString(R.string.en_register_button)} ${registerPhoneData?.phone}"
        } ?: run {
            editor.remove("register_phone_data")
            binding.lastPhoneNumTV.text = ""
        }
        editor.apply()
    }

    private fun setupForgotPasswordButton() {
        binding.btnForgotPassword.setOnClickListener {
            onForgotPasswordClicked()
        }
    }

    /**
     * With an empty field it asks for the login through LoginInputDialog, puts the answer into the
     * field and runs again. An empty answer therefore reopens the dialog. A phone needs 12 digits
     * and goes to the SMS reset; an email goes to resetEmailPassword.
     */
    private fun onForgotPasswordClicked() {
        val loginStr = binding.phoneInput.text?.toString() ?: ""
        if (loginStr.isEmpty()) {
            LoginInputDialog(requireContext()) { result ->
                binding.phoneInput.setText(result)
                onForgotPasswordClicked()
            }.show()
            return
        }

        val isPhone = Patterns.PHONE.matcher(loginStr).matches()
        val isEmail = Patterns.EMAIL_ADDRESS.matcher(loginStr).matches()
        if (!isPhone && !isEmail) {
            binding.phoneInput.error = getString(R.string.auth_title_error_incorrect_email)
            binding.phoneInput.requestFocus()
            return
        }

        if (isPhone) {
            val phone = loginStr.filter { it.isDigit() }
            if (phone.length == 12) {
                binding.phoneInput.error = null
                sendSmsCode(phone)
            } else {
                binding.phoneInput.error = getString(R.string.txt_auth_enter_valid_phone_number)
                binding.phoneInput.requestFocus()
            }
            return
        }
        resetEmailPassword(loginStr)
    }

    /**
     * Sets up the SMS section: the toggle button, the send button, a pre-filled phone prefix and
     * explicit D-pad routing out of the phone field.
     */
    private fun setupSmsFields() {
        binding.smsBtn.setOnClickListener {
            TransitionManager.beginDelayedTransition(binding.container)
            if (binding.groupSms.isVisible) {
                hideSmsGroup()
            } else {
                showSmsGroup()
            }
        }

        binding.smsLoginBtnNew.setOnClickListener {
            onSmsSendClicked()
        }

        binding.smsPhoneInput.setText("380")

        // Only key-down events are handled. UP jumps to smsBtn and DOWN to the send button, and
        // both are consumed. Every other key returns false so the field still receives it.
        binding.smsPhoneInput.setOnKeyListener { _, _, event ->
            if (event.action == KeyEvent.ACTION_DOWN) {
                when (event.keyCode) {
                    KeyEvent.KEYCODE_DPAD_UP -> {
                        binding.smsBtn.requestFocus()
                        true
                    }
                    KeyEvent.KEYCODE_DPAD_DOWN -> {
                        binding.smsLoginBtnNew.requestFocus()
                        true
                    }
                    else -> {
                        false
                    }
                }
            } else {
                false
            }
        }

        // Returning false after the click leaves the editor action open to the system's default
        // handling as well.
        binding.smsPhoneInput.setOnEditorActionListener { _, _, _ ->
            binding.smsLoginBtnNew.performClick()
            false
        }
    }

    /**
     * Any state other than Loading clears requestPending. On Success the code stamps the current
     * time on any pending registration data, persists it, and opens CodeInputFragment with
     * SmsCodeCancelAction as its dismiss listener. On Failure the HTTP status decides: 429 shows a
     * toast, 503 a message dialog, and anything else the generic error dialog.
     */
    private fun observeSmsSend() {
        loginViewModel.smsSendState.observe(viewLifecycleOwner) { resource ->
            if (resource !is ApiResult.Loading) requestPending = false
            if (resource is ApiResult.Success) {
                hideLoading()
                getRegisterPhoneData()?.also {
                    it.time = System.currentTimeMillis()
                }
                saveRegisterPhoneData()
                val fragment = CodeInputFragment()
                fragment.setOnDismissListener(SmsCodeCancelAction(this))
                fragment.show(requireActivity().supportFragmentManager, null)
            } else if (resource is ApiResult.Failure) {
                hideLoading()
                when (resource.error.status) {
                    429 -> Toast.makeText(requireContext(), R.string.txt_code_sms_limited, Toast.LENGTH_SHORT).show()
                    503 -> {
                        MessageDialog2(requireContext()).apply {
                            setPrimaryText(R.string.txt_sms_failed_message)
                            setPrimaryButton(R.string.ok)
                        }.show()
                    }
                    else -> showErrorDialog(resource.error)
                }
            } else if (resource is ApiResult.Loading) {
                showLoading()
            }
        }
    }

    /**
     * Expanded state: down from smsBtn enters the phone field, and up from the Google button
     * returns to the send button.
     */
    private fun showSmsGroup() {
        binding.groupSms.show()

        binding.smsBtn.nextFocusDownId = binding.smsPhoneInput.id
        binding.btnLoginWithGoogle.nextFocusUpId = binding.smsLoginBtnNew.id
    }

    /**
     * Collapsed state: smsBtn and the Google button point at each other, which skips the hidden
     * fields.
     */
    private fun hideSmsGroup() {
        binding.groupSms.hide()

        binding.smsBtn.nextFocusDownId = binding.btnLoginWithGoogle.id
        binding.btnLoginWithGoogle.nextFocusUpId = binding.smsBtn.id
    }

    /**
     * The empty check looks at the displayed text, while the pattern and the 12-character length
     * check use rawText. sendSms receives both rawText and the displayed text. In DEBUG builds one
     * fixed number logs in through a fixed email account instead of sending an SMS.
     */
    private fun onSmsSendClicked() {
        val matches = Patterns.PHONE.matcher(binding.smsPhoneInput.rawText).matches()
        if (binding.smsPhoneInput.text.isNullOrEmpty()) {
            binding.smsPhoneInput.error = getString(R.string.txt_auth_enter_phone_number)
            binding.smsPhoneInput.requestFocus()
        } else if (matches) {
            val phone = binding.smsPhoneInput.rawText
            if (phone.length == 12) {
                if (AppConfig.DEBUG && phone == "380551112233") {
                    loginWithEmail(
                        "qa.account@mail.example", "PASSWORD_PLACEHOLDER"
                    )
                } else {
                    binding.smsPhoneInput.error = null
                    loginViewModel.sendSms(phone, binding.smsPhoneInput.text.toString())
                }
            } else {
                binding.smsPhoneInput.error = getString(R.string.txt_auth_enter_valid_phone_number)
                binding.smsPhoneInput.requestFocus()
            }
        } else {
            binding.smsPhoneInput.error = getString(R.string.txt_auth_enter_valid_phone_number)
            binding.smsPhoneInput.requestFocus()
        }
    }

    private fun hideLastPhone() {
        binding.groupLastPhone.hide()
    }

    /**
     * Used only in DEBUG builds, leaving the SMS path as the only visible login option.
     */
    private fun hideLoginOptions() {
        binding.btnLoginWithGoogle.hide()
        binding.btnOther.hide()
        binding.qrContainer.hide()
    }

    /**
     * Collapsing resets the arrow and links loginGroupButton and registerGroupButton directly,
     * skipping the hidden fields.
     */
    private fun hideLoginGroup() {
        binding.groupLogin.hide()
        binding.loginArrow.setImageResource(R.drawable.ic_keyboard_arrow_right_vector)

        binding.loginGroupButton.nextFocusDownId = binding.registerGroupButton.id
        binding.registerGroupButton.nextFocusUpId = binding.loginGroupButton.id
    }

    /**
     * Closes the register section first, so at most one of the two sections is open. Down from the
     * login button enters the phone field, and up from the register button lands on the submit
     * button.
     */
    private fun showLoginGroup() {
        hideRegisterGroup()
        binding.groupLogin.show()
        binding.loginArrow.setImageResource(R.drawable.ic_keyboard_arrow_down_vector)

        binding.loginGroupButton.nextFocusDownId = binding.phoneInput.id
        binding.registerGroupButton.nextFocusUpId = binding.logMyInSubmit.id
    }

    /**
     * Called from onCreateView as well, so the login and register entries start hidden and only
     * btnOther can reveal them.
     */
    private fun hideLoginButtons() {
        binding.loginGroupButton.hide()
        binding.registerGroupButton.hide()
        binding.groupLogin.hide()
        binding.groupRegister.hide()
        binding.otherArrow.setImageResource(R.drawable.ic_keyboard_arrow_right_vector)
    }

    /**
     * hideLoginGroup and hideRegisterGroup reset both arrows and the focus links before the two
     * buttons become visible.
     */
    private fun showLoginButtons() {
        hideLoginGroup()
        hideRegisterGroup()

        binding.loginGroupButton.show()
        binding.registerGroupButton.show()

        binding.groupLogin.hide()
        binding.groupRegister.hide()
        binding.otherArrow.setImageResource(R.drawable.ic_keyboard_arrow_down_vector)
    }

    /**
     * This is internal and may be called when no view exists, hence the _binding guard. When
     * registerPhoneData is active it shows the last-phone shortcut in place of the form; otherwise
     * it shows the empty form. Either way the focus links are rewired so down from the register
     * button and up from qrContainer reach the visible views.
     */
    internal fun showRegisterGroup() {
        if (_binding == null) return
        hideLoginGroup()
        binding.registerArrow.setImageResource(R.drawable.ic_keyboard_arrow_down_vector)
        binding.groupRegister.show()

        val reg = registerPhoneData
        if (reg != null && reg.active) {
            // має останній номер телефона
            Logger.d("showRegisterGroup WITH last phone")
            binding.registerGroup.hide()
            binding.groupLastPhone.show()

            binding.registerGroupButton.nextFocusDownId = binding.lastPhoneNumTV.id
            binding.qrContainer.nextFocusUpId = binding.lastPhoneCloseImg.id
        } else {
            // не має останній номер телефона
            Logger.d("showRegisterGroup NO last phone")
            binding.registerGroup.show()
            binding.groupLastPhone.hide()

            binding.registerGroupButton.nextFocusDownId = binding.registerPhoneInput.id
            binding.qrContainer.nextFocusUpId = binding.registerSubmit.id
        }
    }

    /**
     * When collapsed, down from the register button goes straight to the QR container, and up from
     * the QR container comes back.
     */
    private fun hideRegisterGroup() {
        binding.groupRegister.hide()
        binding.registerArrow.setImageResource(R.drawable.ic_keyboard_arrow_right_vector)

        binding.registerGroupButton.nextFocusDownId = binding.qrContainer.id
        binding.qrContainer.nextFocusUpId = binding.registerGroupButton.id
    }

    /**
     * The IME actions chain phone, then password, then confirmation, and the last one submits
     * through a click.
     */
    private fun setupRegisterListeners() {
        binding.registerGroupButton.setOnClickListener {
            TransitionManager.beginDelayedTransition(binding.container)
            if (binding.groupRegister.isVisible) {
                hideRegisterGroup()
            } else {
                showRegisterGroup()
            }
        }

        binding.registerSubmit.setOnClickListener {
            onRegisterClicked()
        }

        binding.registerPhoneInput.setOnEditorActionListener { _, _, _ ->
            binding.registerPassInput.requestFocus()
            true
        }

        binding.registerPassInput.setOnEditorActionListener { _, _, _ ->
            binding.registerPassAgainInput.requestFocus()
            true
        }

        binding.registerPassAgainInput.setOnEditorActionListener { _, _, _ ->
            binding.registerSubmit.performClick()
            true
        }
    }

    /**
     * Checks run in this order: a non-empty login, then phone or email, then the password, then a
     * non-empty confirmation that matches the password, then 12 digits for a phone. An empty login
     * sets the error without moving focus.
     */
    private fun onRegisterClicked() {
        val phoneStr = binding.registerPhoneInput.text?.toString() ?: ""
        if (phoneStr.isEmpty()) {
            binding.registerPhoneInput.error = getString(R.string.auth_title_error_empty_email)
            return
        }

        val isPhone = Patterns.PHONE.matcher(phoneStr).matches()
        val isEmail = Patterns.EMAIL_ADDRESS.matcher(phoneStr).matches()
        if (!isPhone && !isEmail) {
            binding.registerPhoneInput.error =
                getString(R.string.auth_title_error_incorrect_email)
            binding.registerPhoneInput.requestFocus()
            return
        }
        binding.registerPhoneInput.error = null

        val passwordStr = binding.registerPassInput.text?.toString() ?: ""
        // The password needs 6 characters both as typed and with spaces removed. For example, "ab
        // c d e" is 8 characters but only 5 without spaces, so it is rejected.
        if (passwordStr.length < 6 || passwordStr.replace(" ", "").length < 6) {
            binding.registerPassInput.error =
                getString(R.string.auth_title_error_incorrect_password)
            binding.registerPassInput.requestFocus()
            return
        }

        val confirmPasswordStr = binding.registerPassAgainInput.text?.toString() ?: ""
        if (confirmPasswordStr.isEmpty()) {
            binding.registerPassAgainInput.error =
                getString(R.string.txt_please_enter_retype_password)
            binding.registerPassAgainInput.requestFocus()
            return
        }

        if (passwordStr != confirmPasswordStr) {
            binding.registerPassAgainInput.error =
                getString(R.string.auth_title_error_confirm_password)
            binding.registerPassAgainInput.requestFocus()
            return
        }
        binding.registerPassAgainInput.error = null

        if (isPhone) {
            val phone = phoneStr.filter { it.isDigit() }
            if (phone.length == 12) {
                binding.registerPhoneInput.error = null
                registerWithPhone(phone, passwordStr, confirmPasswordStr)
            } else {
                binding.registerPhoneInput.error =
                    getString(R.string.txt_auth_enter_valid_phone_number)
                binding.registerPhoneInput.requestFocus()
            }
        } else {
            registerWithEmail(phoneStr, passwordStr, confirmPasswordStr)
        }
    }

    /**
     * Re-registering the same phone as the stored attempt shows an explanatory dialog and sends no
     * request. Otherwise a new active RegisterPhoneData with the current time replaces the old one
     * in memory. It reaches preferences only when smsSendState reports Success and
     * saveRegisterPhoneData runs.
     */
    private fun registerWithPhone(phone: String, password: String, passwordAgain: String) {
        if (requestPending) return

        registerPhoneData?.apply {
            if (this.phone == phone) {
                val message = String.format(getString(R.string.profile_phone_the_same_title), phone)
                MessageDialog2(requireContext()).apply {
                    setAddText(message)
                    setSecondaryText(if (ThemeConfig.showLogo) R.string.txt_name_to_label else R.string.txt_phone_to_label)
                    setPrimaryButton(R.string.ok)
                }.show()
                return
            }
        }

        requestPending = true
        hideKeyboardFromFragment()
        val credentials = HashMap<String, String>()
        credentials["phone"] = phone
        credentials["password"] = password
        credentials["password_confirmation"] = passwordAgain

        registerPhoneData =
            RegisterPhoneData(System.currentTimeMillis(), phone, password, true)
        loginViewModel.registerWithPhone(phone, password, passwordAgain)
    }

    /**
     * Email registration calls the service directly and handles its response in the same way as
     * loginWithCredentials.
     */
    private fun registerWithEmail(email: String, password: String, passwordAgain: String) {
        if (requestPending) return

        val credentials = HashMap<String, String>()
        credentials["email"] = email
        credentials["password"] = password
        credentials["password_confirmation"] = passwordAgain

        requestPending = true
        hideKeyboardFromFragment()
        PromoCodeService.registerEmail(credentials, object : Callback<Map<String, String>> {
            override fun onResponse(
                call: Call<Map<String, String>>,
                response: Response<Map<String, String>>
            ) {
                requestPending = false
                val map = response.body()
                if (map != null) {
                    deviceLimitViewModel.checkDevicesByToken(map["token"] ?: "")
                    Logger.d("token received")

                    val bundle = Bundle()
                    bundle.putString("method", "lormelor")
                    bundle.putBoolean("success", true)
                    mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, bundle)
                } else {
                    // The error body must be JSON with "errors" containing an "email" array, and
                    // its first entry becomes the message. A missing key, an empty array or
                    // unparsable JSON all throw and fall back to the generic dialog in the catch
                    // block.
                    try {
                        val errorBody = response.errorBody()
                        if (errorBody != null) {
                            Logger.d("Error body %s", errorBody)
                            val j = JSONObject(errorBody.string())
                            val error = j.getJSONObject("errors").getJSONArray("email")
                                .get(0).toString()
                            showRegisterError(error)
                        } else {
                            showRegisterError()
                        }
                    } catch (e: Exception) {
                        Logger.e(e)
                        e.printStackTrace()
                        showRegisterError()
                    }
                }
            }

            override fun onFailure(call: Call<Map<String, String>>, t: Throwable) {
                showRegisterError()
            }
        })
    }

    /**
     * The last-phone label shows the register caption followed by the stored phone.
     */
    private fun setupLinkButtons() {
        binding.lastPhoneNumTV.text = "${getString(R.string.en_register_button)} ${registerPhoneData?.phone}"

        // A click measures the time since the stored attempt. After more than one hour it runs a
        // fresh registration, using the stored password as both password and confirmation;
        // otherwise it resumes with startPassRegistration. For example, 30 minutes resumes, while
        // 90 minutes (5,400,000 ms, above 3,600,000) registers again.
        binding.lastPhoneNumTV.setOnClickListener {
            val d = System.currentTimeMillis() - (registerPhoneData?.time
                ?: 0L)
            val needUpdate = d > TimeUnit.HOURS.toMillis(1)

            if (needUpdate) {
                loginViewModel.registerWithPhone(
                    registerPhoneData!!.phone, registerPhoneData!!.pass,
                    registerPhoneData!!.pass
                )
            } else {
                if (registerPhoneData != null) {
                    loginViewModel.startPassRegistration(registerPhoneData!!.phone)
                }
            }
        }

        // Dismissing the shortcut marks the data inactive in memory only. It then redraws the
        // register section in form mode and returns focus to its button.
        binding.lastPhoneCloseImg.setOnClickListener {
            registerPhoneData?.active = false
            hideLastPhone()
            showRegisterGroup()
            binding.registerGroupButton.requestFocus()
        }
    }

    private fun setupOtherButton() {
        // The visibility of loginGroupButton records whether the extra options are currently
        // shown.
        binding.btnOther.setOnClickListener {
            TransitionManager.beginDelayedTransition(binding.container)
            if (binding.loginGroupButton.isVisible) {
                hideLoginButtons()
            } else {
                showLoginButtons()
            }
        }
    }

    /**
     * Exchanges the Google ID token for a Firebase credential. The completion listener is tied to
     * the activity, and on success the flow continues to fetchFirebaseIdToken.
     */
    private fun firebaseAuthWithGoogle(idToken: String) {
        showLoading()
        val credential = GoogleAuthProvider.getCredential(idToken, null)
        firebaseAuth?.signInWithCredential(credential)
            ?.addOnCompleteListener(requireActivity()) { task ->
                if (task.isSuccessful) {
                    // Sign in success, update UI with the signed-in user's information
                    Logger.d("signInWithCredential:success")
                    fetchFirebaseIdToken()
                } else {
                    // If sign in fails, display a message to the user.
                    Logger.e(task.exception)
                    showGoogleLoginError("Google auth error: ${task.exception?.message}")
                }
            }
    }

    /**
     * Requests a Firebase ID token with forceRefresh true and passes it to registerGoogleAccount.
     * When no Firebase user exists, nothing happens.
     */
    private fun fetchFirebaseIdToken() {
        if (firebaseAuth?.currentUser != null) {
            firebaseAuth?.currentUser!!.getIdToken(true)
                .addOnCompleteListener(object : OnCompleteListener<GetTokenResult> {
                    override fun onComplete(task: Task<GetTokenResult>) {
                        if (task.isSuccessful && task.result != null) {
                            val idToken = task.result!!.token
                            Logger.d(" TOKEN received")
                            idToken?.let { registerGoogleAccount(it) }
                        } else {
                            Logger.w(task.exception, "handleToken:failure")
                            showGoogleLoginError("G.HT.0")
                        }
                    }
                })
        }
    }

    /**
     * The backend swaps the Firebase token for its own token, which goes to checkDevicesByToken.
     * The error codes shown to the user carry the HTTP status, for example "G.HU.500".
     */
    private fun registerGoogleAccount(token: String) {
        val credentials = HashMap<String, String>()
        credentials["token"] = token

        PromoCodeService.registerWithToken(credentials, object : Callback<Map<String, String>> {
            override fun onResponse(
                call: Call<Map<String, String>>,
                response: Response<Map<String, String>>
            ) {
                requestPending = false
                Logger.d("response code %s", response.code())
                val map = response.body()
                if (map != null) {
                    hideLoading()
                    val token = map["token"] ?: ""
                    Logger.d("LormeLor registred successful")

                    deviceLimitViewModel.checkDevicesByToken(token)

                    val bundle = Bundle()
                    bundle.putString("method", "google")
                    bundle.putBoolean("success", true)
                    mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, bundle)
                } else {
                    Logger.i("onFailure 1: %s", response.body())
                    showGoogleLoginError("G.HU.${response.code()}")
                }
            }

            override fun onFailure(call: Call<Map<String, String>>, t: Throwable) {
                Logger.i("onFailure 2: %s", t.localizedMessage)
                showGoogleLoginError("G.HU.OF.0")
            }
        })
    }

    /**
     * getResult throws ApiException when sign-in failed. Only a non-null idToken continues the
     * flow. Failures are reported as "G.AE." followed by the status code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        Logger.d("onActivityResult %d, %d", requestCode, resultCode)

        if (requestCode == RC_SIGN_IN) {
            try {
                val task = GoogleSignIn.getSignedInAccountFromIntent(data)
                val result = task.getResult(ApiException::class.java)
                Logger.d("firebaseAuthWithGoogle: id %s", result!!.id)
                result.idToken?.let { firebaseAuthWithGoogle(it) }
            } catch (e: ApiException) {
                Logger.d("Google Sign In failed %s", e.statusCode)
                Logger.e(e)
                requestPending = false
                // 12501 КОРИСТУВАЧ ВІДМІНИВ ЗАПИТ
                if (e.statusCode != 12501) {
                    showGoogleLoginError("G.AE.${e.statusCode}")
                }
            }
        }
    }

    /**
     * All three error helpers share the same steps: hide loading, clear requestPending, log a
     * failed LOGIN event with the method, and show a dialog only when the view and activity still
     * exist, because a callback may arrive after detach.
     */
    private fun showGoogleLoginError(s1: String) {
        hideLoading()
        requestPending = false

        val bundle = Bundle()
        bundle.putString("method", "google")
        bundle.putBoolean("success", false)
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, bundle)

        if (view != null && activity != null) {
            MessageDialog3(requireContext()).apply {
                setButtonText(R.string.txt_understand)
                setMessageText(s1)
                show()
            }
        }
    }

    /**
     * A null message is accepted; the register error path also calls setAppEnabled on the view
     * model.
     */
    private fun showRegisterError(s1: String? = null) {
        hideLoading()
        requestPending = false

        val bundle = Bundle()
        bundle.putString("method", "lormelor")
        bundle.putBoolean("success", false)
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, bundle)

        if (view != null && activity != null) {
            Logger.d("onRegisterFailed %s", s1)
            loginViewModel.setAppEnabled()
            MessageDialog3(requireContext()).apply {
                setButtonText(R.string.txt_auth_button_register)
                setMessageText(s1)
                show()
            }
        }
    }

    private fun showLoginError(s1: ApiError?) {
        hideLoading()
        requestPending = false

        val bundle = Bundle()
        bundle.putString("method", "lormelor")
        bundle.putBoolean("success", false)
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, bundle)

        if (view != null && activity != null) {
            // A null ApiError, which comes from a transport failure, is shown as an empty message.
            val message = if (s1 != null) s1.message else ""
            Logger.d("onLoginFailed %s", message)
            MessageDialog3(requireContext()).apply {
                setButtonText(R.string.txt_understand)
                setMessageText(message)
                show()
            }
        }
    }

    /**
     * An empty email opens EmailDialog. A non-empty answer is written into the login field and
     * retried, while an empty answer ends the flow.
     */
    private fun resetEmailPassword(email: String) {
        if (email.isEmpty()) {
            EmailDialog(requireContext(), getString(R.string.profile_reset_pass_enter_email), null, "") { e ->
                if (e.isNotEmpty()) {
                    binding.phoneInput.setText(e)
                    resetEmailPassword(e)
                }
            }.show()
            return
        }
        // Each state from the flow goes to a new ResetEmailPassCoroutine. collectLatest cancels
        // handling of the previous state when a newer one arrives.
        lifecycleScope.launch {
            loginViewModel.sendPassToMail(email).collectLatest { result ->
                ResetEmailPassCoroutine(this@ProfileLoginFragment, email).onState(result)
            }
        }
    }

    private fun sendSmsCode(phone: String) {
        loginViewModel.resetPhonePassword(phone)
    }

    /**
     * Returns early in DEBUG builds, when a user is already signed in, or when the QR code is
     * neither visible nor hosted by ProfileLoginActivity. Any earlier load is cancelled. The code
     * is fetched on Dispatchers.IO and shown on Main, inside the view's lifecycle scope so that it
     * stops with the view.
     */
    private fun loadQrCode() {
        if (AppConfig.DEBUG) return
        if (loginViewModel.user != null) return
        if (!qrVisible && requireActivity() !is ProfileLoginActivity) return

        qrJob?.cancel()
        qrJob = viewLifecycleOwner.lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                val result = loginViewModel.loadCode()
                withContext(Dispatchers.Main) { showQrCode(result) }
            }
        }
    }

    private fun displayQrCode(code: String) {
        // The bitmap is 1000 by 1000 pixels, and the raw code string is also shown as text.
        val qrCode = QRCode.from(code).withSize(1000, 1000).bitmap()
        binding.qrImg.setImageBitmap(qrCode)

        binding.qrCodeTxt.text = code
    }

    /**
     * On Success the code is drawn, the token listener starts and the container fades in. On
     * Failure a toast shows the server message, or a generic text when that message is empty.
     * Loading states are ignored.
     */
    private fun showQrCode(resource: Resource<QrCode>) {
        if (resource is Resource.Success) {
            displayQrCode(resource.data.code)
            listenQrCode(resource.data)
            Logger.d("key ${resource.data.key}")
            binding.qrContainer.fadeIn()
        } else if (resource is Resource.Failure) {
            Toast.makeText(
                requireContext(),
                resource.message.ifEmpty { getString(R.string.video_something_went_wrong) },
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    private fun listenQrCode(data: QrCode) {
        // Якщо є юзер, значить уже виконано авторизацію
        if (loginViewModel.user != null) return

        qrListenJob?.cancel()
        // launchWhenStarted suspends collection while the view lifecycle is below STARTED. Any
        // previous listener is cancelled first, so only the newest code is watched.
        qrListenJob = viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            loginViewModel.openConnection(data).collect { handleTokenResult(it) }
        }
    }

    /**
     * A token goes to checkDevicesByToken. A failure with status 0 starts loadQrCode again, which
     * fetches a new code and restarts listening. Any other failure shows a dialog with the
     * message.
     */
    private fun handleTokenResult(it: Resource<String>) {
        if (it is Resource.Success) {
            Logger.d("token received")
            deviceLimitViewModel.checkDevicesByToken(it.data)
        } else if (it is Resource.Failure) {
            if (it.status == 0) {
                loadQrCode()
            } else {
                MessageDialog2(requireContext()).apply {
                    setIcon(R.drawable.ic_error_vector, Color.RED)
                    setPrimaryText(R.string.txt_failed_get_token)
                    setSecondaryText(it.message)
                    setPrimaryButton(R.string.ok)
                }.show()
            }
        }
    }

    /**
     * Under MainActivity the activity's own indicator is used; otherwise the layout's loading view
     * is used, which needs a live binding.
     */
    internal fun showLoading() {
        if (activity is MainActivity) {
            (activity as MainActivity).showLoading()
        } else {
            binding.loading.setLoading(true)
        }
    }

    /**
     * Mirrors showLoading and picks the same indicator for the same host.
     */
    internal fun hideLoading() {
        if (activity is MainActivity) {
            (activity as MainActivity).hideLoading()
        } else {
            binding.loading.setLoading(false)
        }
    }
}
