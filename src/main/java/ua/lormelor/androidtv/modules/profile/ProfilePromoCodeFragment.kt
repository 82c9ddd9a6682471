/*
 * Lets a TV user type a code and submit it, then shows the outcome in a message dialog. The code
 * goes either through a coroutine call on the injected API or through a callback-based promo
 * service. onViewCreated wires the focus, keyboard, error-clearing and submit handlers, and
 * setupFocusListeners steers D-pad focus inside the content layout. Both request paths turn off
 * the loading widget, stop if the fragment is gone, refresh the user on success and route text
 * through showMessage. Closing the dialog puts focus back on the input.
 */
package ua.lormelor.androidtv.modules.profile

import android.content.res.ColorStateList
import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.activityViewModels
import androidx.leanback.widget.BrowseFrameLayout
import androidx.lifecycle.lifecycleScope
import connection.ThemeConfig
import dagger.hilt.android.AndroidEntryPoint
import data.Result
import dialogs.MessageDialog2
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import api.ApiErrorParser
import api.PromoCodeService
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import ua.lormelor.androidtv.viewmodels.MainViewModel
import ua.lormelor.androidtv.widget.WidgetButton
import ua.lormelor.common.models.PromoCodeResponse
import ua.lormelor.common.remote.Api
import ui.binding.FormBinding
import ui.getMainActivity
import ui.hideKeyboard
import ui.isFragmentAlive

@AndroidEntryPoint
class ProfilePromoCodeFragment : HiltProfilePromoCodeFragment() {

    @Inject
    lateinit var api: Api

    /**
     * Scoped to the host activity, so the authorization check in applyPromo reads the activity's
     * shared state.
     */
    private val viewModel by activityViewModels<MainViewModel>()

    /**
     * Nulled in onDestroyView, so the asynchronous callbacks reach views through safe calls on
     * this field rather than through binding.
     */
    private var _binding: FormBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it after onDestroyView clears the
     * backing field throws.
     */
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = FormBinding.inflate(inflater)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this, only _binding with safe calls may be touched, because binding would throw.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // If the container itself gains focus, focus is passed on to the text field so the user
        // never rests on the bare layout.
        binding.contentLayout.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                binding.inputPromo.requestFocus()
            }
        }

        // An editor action such as Done moves focus to submit, and the action counts as handled
        // only if that focus request succeeds.
        binding.inputPromo.setOnEditorActionListener { _, _, _ ->
            binding.submitButton.requestFocus()
        }

        // Leaving the field hides the on-screen keyboard, which would otherwise stay over the
        // form.
        binding.inputPromo.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                v.hideKeyboard()
            }
        }

        binding.inputPromo.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence,
                i: Int,
                i2: Int,
                i3: Int,
            ) {
            }

            // The first edit after an error clears it, and the early return skips the reset when
            // no error is showing, which is the normal case while typing.
            override fun onTextChanged(charSequence: CharSequence, i: Int, i2: Int, i3: Int) {
                if (binding.inputLayout.error?.toString().isNullOrEmpty())
                    return
                binding.inputLayout.error = null
            }

            override fun afterTextChanged(editable: Editable) {}
        })

        // Empty input gets a local field-required error and never reaches the network, but
        // whitespace-only text is sent as typed.
        binding.submitButton.setOnClickListener {
            val text = binding.inputPromo.text.toString()
            if (text.isEmpty()) {
                binding.inputLayout.error = getString(ua.lormelor.androidtv.R.string.field_required)
            } else {
                applyPromo(text)
            }
        }

        val primaryColor = ThemeConfig.primaryColor
        binding.submitButton.setBrandColor(primaryColor)
        binding.inputPromo.backgroundTintList = ColorStateList.valueOf(primaryColor)
        binding.inputLayout.hintTextColor = ColorStateList.valueOf(primaryColor)

        setupFocusListeners()
    }

    /**
     * Shows loading, then picks a path. For example, FR+ABC from a signed-in user goes to the API,
     * while the same code from a signed-out user goes to PromoCodeService.
     */
    private fun applyPromo(code: String) {
        binding.loadingWidget.setLoading(true)
        // Referral codes of signed-in users go through the API, everything else is a promo code
        if (code.contains("FR+") && viewModel.isAuthorized()) {
            lifecycleScope.launch {
                // Runs the request off the main thread, and safeApiCall wraps its outcome as
                // Success or Failure.
                val result = withContext(Dispatchers.IO) {
                    Result.safeApiCall {
                        api.postRefferersCode(code)
                    }
                }
                // The view may have been destroyed while this coroutine was suspended, so
                // returning here keeps binding from throwing.
                if (!isFragmentAlive() || !isAdded) {
                    return@launch
                }
                binding.loadingWidget.setLoading(false)
                when (result) {
                    is Result.Success -> {
                        getMainActivity().refreshUser()
                        showMessage(result.value.data)
                    }
                    is Result.Failure -> {
                        // The exception message may be null, and it is passed to the dialog as is.
                        showMessage(result.exception.message)
                    }
                }
            }
        } else {
            PromoCodeService.postPromoCode(code, object : Callback<PromoCodeResponse> {
                override fun onFailure(
                    call: Call<PromoCodeResponse>,
                    t: Throwable,
                ) {
                    // The loading widget is cleared even if the fragment is no longer alive, and
                    // the safe calls cover a binding that is already null.
                    _binding?.loadingWidget?.setLoading(false)
                    if (!isFragmentAlive()) {
                        return
                    }
                    // Every transport failure is reported as code not found, whatever its cause.
                    showMessage(getString(ua.lormelor.androidtv.R.string.promocode_not_found))
                }

                override fun onResponse(
                    call: Call<PromoCodeResponse>,
                    response: Response<PromoCodeResponse>,
                ) {
                    _binding?.loadingWidget?.setLoading(false)
                    if (!isFragmentAlive()) {
                        return
                    }

                    // Success needs both a successful status and a body, so a successful response
                    // with no body falls to the error branch.
                    if (response.isSuccessful && response.body() != null) {
                        getMainActivity().refreshUser()
                        showMessage(response.body()?.message ?: getString(ua.lormelor.androidtv.R.string.promocode_success))
                    } else {
                        // A status parsed from the error body wins over the HTTP code. For
                        // example, a parsed 404 on an HTTP 400 response shows not found.
                        val status = ApiErrorParser.parse(response)?.status ?: response.code()
                        showErrorForStatus(status)
                    }
                }
            })
        }
    }

    private fun setupFocusListeners() {
        binding.contentLayout.onChildFocusListener =
            object : BrowseFrameLayout.OnChildFocusListener {
                override fun onRequestFocusInDescendants(
                    direction: Int,
                    previouslyFocusedRect: Rect?,
                ): Boolean {
                    // Descendant focus requests are redirected to the input, keeping their
                    // direction and source rectangle.
                    return binding.inputPromo.requestFocus(direction, previouslyFocusedRect)
                }

                override fun onRequestChildFocus(
                    child: View?,
                    focused: View?,
                ) {
                }
            }

        // 130 = down, 33 = up, 66 = right
        binding.contentLayout.onFocusSearchListener =
            BrowseFrameLayout.OnFocusSearchListener { focused, direction ->
                when {
                    // Down always goes to submit. Up from the field stays put, and up from the
                    // button returns to the field. Other up and right moves keep focus, and any
                    // other direction returns null to fall back to the layout's default search.
                    direction == 130 -> binding.submitButton
                    direction == 33 && focused is EditText -> focused
                    direction == 33 && focused is WidgetButton -> binding.inputPromo
                    direction == 33 || direction == 66 -> focused
                    else -> null
                }
            }
    }

    /**
     * 409 and 406 share the active-limit text, and any status not listed gets the default error.
     */
    private fun showErrorForStatus(status: Int) {
        val msg = when (status) {
            403 -> getString(ua.lormelor.androidtv.R.string.promocode_blacklisted)
            404 -> getString(ua.lormelor.androidtv.R.string.promocode_not_found)
            409, 406 -> getString(ua.lormelor.androidtv.R.string.promocode_active_limit)
            429 -> getString(ua.lormelor.androidtv.R.string.promocode_error)
            else -> getString(ua.lormelor.androidtv.R.string.error_default)
        }
        showMessage(msg)
    }

    /**
     * Callers must wait until the view exists, because binding throws otherwise.
     */
    fun focusPromoInput() {
        binding.inputPromo.requestFocus()
    }

    private fun showMessage(message: String?) {
        // requireContext throws if the fragment is detached. The dismiss listener is set after
        // show, and it still runs when the user closes the dialog.
        val dialog = MessageDialog2(requireContext())
        dialog.setPrimaryText(message)
        dialog.setPrimaryButton(ua.lormelor.androidtv.R.string.ok)
        dialog.show()
        dialog.setOnDismissListener {
            if (isFragmentAlive()) {
                _binding?.inputPromo?.requestFocus()
            }
        }
    }
}
