/*
 * A dialog fragment that lets the user edit a promo code, prefilled from its arguments, and submit
 * it. The apply button or the editor action runs applyPromo. It rejects an empty code, shows
 * progress, and sends codes starting with "FR+" (when the repository has no last error) through a
 * coroutine API call, and all other codes through a Retrofit callback. On success, it notifies the
 * hosting activity, shows a toast and dismisses; on failure, it shows a toast chosen from the
 * error or HTTP status. The back key walks focus from apply to the field to close, and it
 * dismisses only from close.
 */
package dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import connection.ThemeConfig
import ui.binding.PromocodeBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import data.Result as ApiResult
import api.ApiErrorParser
import api.PromoCodeService
import app.repo.AppRepository
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import ua.lormelor.androidtv.MainActivity
import ua.lormelor.androidtv.R
import ua.lormelor.androidtv.modules.profile.promotions.PromotionsActivity
import ua.lormelor.common.models.PromoCodeResponse
import ua.lormelor.common.remote.Api
import ui.isFragmentAlive

class PromocodeDialog() : BaseDialogFragment() {
    /**
     * The no-argument primary constructor is what the framework uses when it recreates the
     * fragment; this constructor only fills the arguments.
     */
    constructor(promocode: String) : this() {
        arguments = bundleOf("promocode" to promocode)
    }

    /** Kept in the arguments, which a dialog that the system restores gets back. */
    private val promocode get() = requireArguments().getString("promocode")!!

    /**
     * Read only for "FR+" codes, so it must be assigned before such a code is applied.
     */
    lateinit var appRepo: AppRepository

    lateinit var api: Api

    /**
     * Assigned in onCreateView; binding throws if it is read before that.
     */
    private var _binding: PromocodeBinding? = null
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = PromocodeBinding.inflate(inflater)

        return binding.root
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Back moves focus from apply to the field, and from the field to close, and it dismisses
        // only when close has focus. Since super is not called, back does nothing when none of the
        // three has focus.
        return object : Dialog(requireContext(), R.style.AppDialog) {
            override fun onBackPressed() {
                if (binding.btnClose.hasFocus()) {
                    dismiss()
                    return
                }
                if (binding.etPromo.hasFocus()) {
                    binding.btnClose.requestFocus()
                    return
                }
                if (binding.btnApply.hasFocus()) {
                    binding.etPromo.requestFocus()
                    return
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.btnClose.setOnClickListener { onCloseClicked(it) }
        binding.etPromo.setText(promocode)
        // Posted so the focus request runs after the view is attached.
        binding.etPromo.post { focusPromoField() }
        binding.vSeparator.setBackgroundColor(ThemeConfig.primaryColor)
        binding.etPromo.setOnFocusChangeListener { v, hasFocus -> onPromoFocusChanged(v, hasFocus) }
        binding.etPromo.setOnEditorActionListener { v, actionId, event -> onEditorAction(v, actionId, event) }
        binding.btnApply.setOnClickListener { onApplyClicked(it) }
    }

    private fun onCloseClicked(v: View) {
        dismiss()
    }

    private fun focusPromoField() {
        binding.etPromo.requestFocus()
    }

    private fun onPromoFocusChanged(v: View, hasFocus: Boolean) {
        // INVISIBLE rather than GONE keeps the separator's space, so the layout does not shift
        // when focus changes.
        binding.vSeparator.visibility = if (hasFocus) View.VISIBLE else View.INVISIBLE
    }

    private fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        applyPromo()
        return true
    }

    private fun onApplyClicked(v: View) {
        applyPromo()
    }

    private fun applyPromo() {
        val code = binding.etPromo.text.toString()
        // An empty code shows an inline error and sends nothing, before the progress bar starts.
        if (code.isEmpty()) {
            binding.etPromo.error = getString(R.string.input_promo)
            return
        } else {
            binding.etPromo.error = null
        }
        binding.progressBar.setLoading(true)

        // Codes with the FR+ prefix go to the referrer endpoint
        if (code.startsWith("FR+") && appRepo.lastError == null) {
            // The call runs on the IO dispatcher; handling resumes on the lifecycle scope's main
            // thread once the fragment is started.
            lifecycleScope.launchWhenStarted {
                val result = withContext(Dispatchers.IO) {
                    ApiResult.safeApiCall { api.postRefferersCode(code) }
                }

                // Stops handling if the fragment is gone, so binding and the context are not
                // touched after teardown.
                if (isFragmentAlive() && isAdded) {
                    binding.progressBar.setLoading(false)
                    if (result is ApiResult.Success) {
                        closeParentScreen()
                        showToast(result.data.data)
                        dismiss()
                    } else if (result is ApiResult.Failure) {
                        showToast(result.error.message)
                    }
                }
            }
        } else {
            PromoCodeService.postPromoCode(code, object : Callback<PromoCodeResponse> {
                override fun onResponse(
                    call: Call<PromoCodeResponse>,
                    response: Response<PromoCodeResponse>
                ) {
                    binding.progressBar.setLoading(false)
                    if (!isFragmentAlive()) return
                    if (response.isSuccessful && response.body() != null) {
                        closeParentScreen()
                        showToast(response.body()?.message ?: getString(R.string.promocode_success))
                        dismiss()
                    } else {
                        // A status parsed from the error body takes precedence over the HTTP code.
                        // For example, a parsed 429 shows the already-applied text whatever the
                        // response code is.
                        val err = ApiErrorParser.parse(response)
                        showStatusError(err?.status ?: response.code())
                    }
                }

                override fun onFailure(call: Call<PromoCodeResponse>, t: Throwable) {
                    binding.progressBar.setLoading(false)
                    if (!isFragmentAlive()) return
                    // Any transport failure shows the not-found text.
                    showToast(getString(R.string.promocode_not_found))
                }
            })
        }
    }

    private fun showStatusError(status: Int) {
        // 406 and 409 share the new-users-only text; any unlisted status, such as 500, falls to
        // the generic error.
        val stringRes = when (status) {
            409, 406 -> R.string.promo_code_invalid_only_new_users
            429 -> R.string.promo_code_invalid_promo_already_applied
            403 -> R.string.promo_code_invalid_conditions
            404 -> R.string.promocode_not_found
            else -> R.string.promo_code_error
        }
        showToast(getString(stringRes))
    }

    /**
     * Notifies the host after a successful apply: MainActivity refreshes the user,
     * PromotionsActivity gets onPromoCodeApplied, and any other host is left alone.
     */
    private fun closeParentScreen() {
        if (!isAdded) return
        if (activity == null) return
        when (requireActivity()) {
            is MainActivity -> (requireActivity() as MainActivity).refreshUser()
            is PromotionsActivity -> (requireActivity() as PromotionsActivity).onPromoCodeApplied()
        }
    }

    /**
     * Uses requireContext, so callers must reach this only while the fragment is attached; both
     * request paths check first.
     */
    private fun showToast(message: String) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show()
    }
}
