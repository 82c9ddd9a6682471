/*
 * Shows a full-screen dialog where the user types a verification code, mirroring the text of the
 * codeInput field into a row of inflated per-character boxes. When smsSendState succeeds, the
 * server's code length and lifetime are applied: the boxes are built, input is capped, and a timer
 * on the shared handler will dismiss the dialog. Submit sends the code to the LoginViewModel call
 * that matches the current mode. A confirmPhoneState result either opens NewPasswordFragment or
 * starts a device check whose success, seen through devicesLiveData, closes the dialog. The
 * pending timer is cleared on each new code and in onDestroyView.
 */
package login

import android.content.DialogInterface
import android.content.res.ColorStateList
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import connection.AppConfig
import connection.ThemeConfig
import connection.Resource
import kotlin.random.Random
import logging.Logger
import ua.lormelor.androidtv.R
import ua.lormelor.common.models.DevicesResult
import ua.lormelor.common.viewmodels.DeviceLimitViewModel
import ua.lormelor.common.viewmodels.LoginViewModel
import ui.DrawableFactory
import ui.binding.CodeInputBinding
import ui.hide
import ui.hideKeyboard
import ui.showErrorDialog

class CodeInputFragment : DialogFragment() {
    private var _binding: CodeInputBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * because of the non-null assertion.
     */
    private val binding get() = _binding!!

    /**
     * Invoked only from onCancel, so it runs when the dialog is cancelled (close button or back)
     * but not after a plain dismiss().
     */
    private var onDismissListener: (() -> Unit)? = null

    private val loginViewModel: LoginViewModel by activityViewModels()
    private val deviceLimitViewModel: DeviceLimitViewModel by activityViewModels()

    /**
     * codeViews and codeTexts are parallel: index i of each belongs to the same box, and both are
     * refilled by createCodeViews.
     */
    private val codeViews = ArrayList<View>()
    private val codeTexts = ArrayList<TextView>()
    private var phoneOrEmail = ""
    private var contactHint = ""
    /**
     * Starts at 5 and is replaced by the server value on smsSendState success, before the boxes
     * and the length filter are built from it.
     */
    private var codeLength = 5

    /**
     * Holds only the auto-dismiss callback, so removeCallbacksAndMessages(null) cancels exactly
     * that timer.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Inflates codeLength boxes into codeContainer; left and right focus stay on the box itself,
     * so the D-pad can leave a box only down to submit or up to close.
     */
    private fun createCodeViews() {
        Logger.log("crateInput")
        codeViews.clear()
        codeTexts.clear()
        (0 until codeLength).forEach { i ->
            val view = this.layoutInflater.inflate(R.layout.code_input_item, binding.codeContainer, false)
            binding.codeContainer.addView(view)
            view.backgroundTintList = ColorStateList.valueOf(ThemeConfig.primaryColor)
            view.nextFocusLeftId = view.id
            view.nextFocusRightId = view.id
            view.nextFocusDownId = binding.submitButton.id
            view.nextFocusUpId = binding.closeButton.id

            val codeText = view.findViewById<TextView>(R.id.code_text)
            codeText.id = Random.nextInt(0, 1000) + i
            codeViews.add(view)
            codeTexts.add(codeText)
        }
    }

    /**
     * The highlighted box is the next empty one, clamped to the last. With codeLength 5, "" gives
     * 0, "12" gives 2 and "12345" gives 4.
     */
    private fun updateCodeDisplay(code: String) {
        val activeViewIndex = when {
            code.isEmpty() -> 0
            code.length == codeLength -> codeLength - 1
            else -> code.length
        }

        codeViews.forEachIndexed { index, view ->
            val focused = (index == activeViewIndex && binding.codeInput.hasFocus())
            if (focused) {
                view.animate().scaleX(1.2f).scaleY(1.2f).setDuration(250).start()
                view.backgroundTintList = ColorStateList.valueOf(ThemeConfig.primaryColor)

            } else {
                view.animate().scaleX(1.0f).scaleY(1.0f).setDuration(250).start()
                // A null tint removes the primary colour that createCodeViews gave every box.
                view.backgroundTintList = null
            }
        }

        // Boxes past the code's length are blanked, so deleting from "123" to "12" clears the
        // third box.
        codeTexts.forEachIndexed { index, textView ->
            textView.text = code.getOrNull(index)?.toString() ?: ""
        }

        // Indexing codeTexts by code position relies on the LengthFilter keeping the code no
        // longer than the number of boxes.
        code.indices.forEach { index ->
            codeTexts[index].text = code[index].toString()
        }
    }

    private fun setupInputListeners() {
        binding.codeInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // A null Editable returns before anything is redrawn.
                updateCodeDisplay(s?.toString() ?: return)
            }
        })

        binding.codeInput.setOnFocusChangeListener { _, _ ->
            updateCodeDisplay(binding.codeInput.text.toString())
        }

        // Built from the current codeLength, so it must run after codeLength is updated from the
        // server.
        binding.codeInput.filters = arrayOf(InputFilter.LengthFilter(codeLength))
    }

    fun setOnDismissListener(listener: (() -> Unit)?) {
        onDismissListener = listener
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = CodeInputBinding.inflate(inflater)
        return binding.root
    }

    override fun onDestroyView() {
        // Cancels the pending auto-dismiss so it cannot fire after the view is gone.
        handler.removeCallbacksAndMessages(null)
        super.onDestroyView()

        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.closeButton.background = DrawableFactory.createColorSelector(ThemeConfig.primaryColor, requireContext())

        // The state is a pair whose second part is inserted into the mode-specific title through
        // its format placeholder.
        loginViewModel.phoneState.observe(viewLifecycleOwner) { (phone, hint) ->
            phoneOrEmail = phone
            contactHint = hint
            val titleText = when (loginViewModel.mode) {
                LoginViewModel.Mode.SMS_REG -> R.string.message_code
                LoginViewModel.Mode.PASS_REG -> R.string.password_signup
                LoginViewModel.Mode.PASS_RESET -> R.string.password_recover
            }
            binding.title.text = getString(titleText).format(contactHint)
        }

        loginViewModel.smsSendState.observe(viewLifecycleOwner) { state ->
            when (state) {
                is Resource.Success -> {
                    binding.loader.hide()
                    codeLength = state.data.codeLength
                    // Any earlier timer is removed first, so only one dismiss is pending. The ttl
                    // is taken as seconds, e.g. 120 becomes 120000 ms.
                    handler.removeCallbacksAndMessages(null)
                    handler.postDelayed({ dismiss() }, state.data.ttl.toLong() * 1000)
                    createCodeViews()
                    setupInputListeners()
                    // Clearing the text runs the TextWatcher, which blanks every box; requestFocus
                    // then triggers the focus listener, which highlights box 0.
                    binding.codeInput.setText("")
                    binding.codeInput.requestFocus()
                }

                is Resource.Loading -> {
                    binding.loader.show()
                }

                is Resource.Failure -> {
                    binding.loader.hide()
                    when (state.error.status) {
                        // Status 429 shows a short toast instead of the error dialog.
                        429 -> Toast.makeText(requireContext(), R.string.toast_5min, Toast.LENGTH_SHORT).show()
                        else -> showErrorDialog(state.error)
                    }
                }
            }
        }

        loginViewModel.confirmPhoneState.observe(viewLifecycleOwner) { event ->
            val state = event.getContentIfNotHandled() ?: return@observe
            when (state) {
                is Resource.Success -> {
                    binding.loader.hide()
                    binding.codeInput.requestFocus()
                    // PASS_RESET hands the token to the new-password screen. Other modes keep the
                    // loader up while the device check runs, and its result arrives through
                    // devicesLiveData.
                    if (loginViewModel.mode == LoginViewModel.Mode.PASS_RESET) {
                        NewPasswordFragment.newInstance(state.data.token).show(requireActivity().supportFragmentManager, null)
                        dismiss()
                    } else {
                        binding.loader.show()
                        deviceLimitViewModel.checkDevicesByToken(state.data.token)
                    }
                }

                is Resource.Loading -> {
                    binding.loader.show()
                }

                is Resource.Failure -> {
                    binding.loader.hide()
                    binding.codeInput.requestFocus()
                    when (state.error.status) {
                        // On 422, debug builds fall back to registerSms with the stored contact,
                        // while release builds reopen LoginFragment and close this dialog.
                        422 -> {
                            if (AppConfig.DEBUG) {
                                loginViewModel.registerSms(phoneOrEmail, null)
                            } else {
                                LoginFragment().show(requireActivity().supportFragmentManager, null)
                                dismiss()
                            }
                        }

                        429 -> Toast.makeText(requireContext(), R.string.toast_5min, Toast.LENGTH_SHORT).show()
                        else -> showErrorDialog(state.error)
                    }
                }
            }
        }

        // Only debug builds observe this, matching the 422 fallback; success saves the token and
        // closes the dialog.
        if (AppConfig.DEBUG) {
            loginViewModel.registerSmsState.observe(viewLifecycleOwner) { event ->
                val state = event.getContentIfNotHandled() ?: return@observe
                when (state) {
                    is Resource.Success -> {
                        Logger.log("state success")
                        loginViewModel.saveToken(state.data.token)
                        this.dismiss()
                    }

                    is Resource.Loading -> {
                        Logger.log("state loading")
                        binding.loader.show()
                    }

                    is Resource.Failure -> {
                        Logger.log("state error")
                        binding.loader.hide()
                        showErrorDialog(state.error)
                    }
                }
            }
        }

        // Peeks without consuming the event
        deviceLimitViewModel.devicesLiveData.observe(viewLifecycleOwner) { event ->
            val state = event.peekContent()
            // Only a success carrying a non-empty token closes the dialog; since the event is not
            // consumed, a redelivered success closes it again.
            if (state is DevicesResult.Success && state.token.isNotEmpty()) {
                this.dismiss()
            }
        }

        binding.helpButton.setOnClickListener {
            LoginFragment2().show(requireActivity().supportFragmentManager, null)
        }

        binding.closeButton.setOnClickListener {
            binding.codeInput.hideKeyboard()
            // Cancelling routes through onCancel, so the dismiss listener fires for the close
            // button too.
            dialog?.cancel()
        }

        binding.codeInput.setOnEditorActionListener { _, _, _ ->
            binding.submitButton.performClick()
            // Returning false leaves the editor action unconsumed after submit is triggered.
            false
        }

        binding.submitButton.setOnClickListener {
            binding.codeInput.hideKeyboard()
            val code = binding.codeInput.text?.toString() ?: ""
            when (loginViewModel.mode) {
                LoginViewModel.Mode.SMS_REG -> {
                    // Only SMS_REG checks the length; the other modes send whatever was typed,
                    // even an empty string.
                    if (code.length < codeLength) {
                        Toast.makeText(requireContext(), R.string.toast_enter_code, Toast.LENGTH_SHORT).show()
                    } else {
                        loginViewModel.confirmSms(phoneOrEmail, code)
                    }
                }

                LoginViewModel.Mode.PASS_REG -> {
                    loginViewModel.confirmPhone(phoneOrEmail, code)
                }

                LoginViewModel.Mode.PASS_RESET -> {
                    loginViewModel.resetConfirmPhone(phoneOrEmail, code)
                }
            }
        }

        // Resend is hidden outside SMS_REG, although the click listener still has branches for the
        // other modes.
        if (loginViewModel.mode != LoginViewModel.Mode.SMS_REG) {
            binding.resendButton.hide()
        }
        binding.resendButton.setOnClickListener {
            binding.codeInput.hideKeyboard()
            when (loginViewModel.mode) {
                LoginViewModel.Mode.SMS_REG -> {
                    // Requests a new SMS and closes this dialog.
                    loginViewModel.sendSms(phoneOrEmail, contactHint)
                    dismiss()
                }

                LoginViewModel.Mode.PASS_REG -> {
                    loginViewModel.resendCode(phoneOrEmail)
                }

                LoginViewModel.Mode.PASS_RESET -> {
                    loginViewModel.resetPhonePassword(phoneOrEmail)
                }
            }
        }
    }

    override fun getTheme() = R.style.FullScreenDialogTheme

    override fun onCancel(dialog: DialogInterface) {
        // The binding may already be null here, so the keyboard is hidden only if the view still
        // exists; the listener runs after the framework's own cancel handling.
        _binding?.codeInput?.let { it.hideKeyboard() }
        super.onCancel(dialog)
        onDismissListener?.invoke()
    }
}
