/*
 * Shows the result of buying a promo offer: the offer image and title, the text and code from the
 * purchase response, and a button to email the code. The offer and the response travel in the
 * fragment arguments, set by the secondary constructor and read back on each access. Sending goes
 * through the activity-scoped PromotionsViewModel, whose sendOfferLiveData events switch between
 * the loading indicator and the content group, with a toast on success and an error dialog on
 * failure.
 */
package ua.lormelor.androidtv.modules.profile.promotions

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import ui.binding.LoadingBinding
import dialogs.ActionDialog
import dialogs.EmailDialog
import connection.Resource
import ua.lormelor.androidtv.R
import ua.lormelor.androidtv.viewmodels.PromotionsViewModel
import ua.lormelor.common.models.promotions.PromoOffer
import ua.lormelor.common.models.promotions.PromoOfferCodeResponse
import ui.hide
import ui.loadImageSimple
import ui.makeVisible
import logging.Logger

class PromoOfferFragment() : DialogFragment() {
    constructor(offer: PromoOffer, promoOfferCodeResponse: PromoOfferCodeResponse) : this() {
        // Both values go into the Bundle as Serializable so the getters below can cast them back;
        // with only the no-argument constructor, arguments stay unset and requireArguments throws.
        arguments = bundleOf("offer" to offer, "promo_offer_code_response" to promoOfferCodeResponse)
    }

    /** Kept in the arguments, which a dialog that the system restores gets back. */
    private val offer get() = requireArguments().getSerializable("offer") as PromoOffer
    private val promoOfferCodeResponse get() = requireArguments().getSerializable("promo_offer_code_response") as PromoOfferCodeResponse

    private var _binding: LoadingBinding? = null
    private val binding get() = _binding!!

    /**
     * Scoped to the activity, so the send state outlives this dialog.
     */
    private val viewModel: PromotionsViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = LoadingBinding.inflate(inflater)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.back.setOnClickListener { dismiss() }

        Logger.log("offer $offer")
        Logger.log("promoOfferCode $promoOfferCodeResponse")

        binding.image.loadImageSimple(offer.image)
        binding.title.text = "${getString(R.string.promo_bonus_offer_purchased)}\n${offer.title}"

        binding.caption.text = promoOfferCodeResponse.textAfterBuy
        binding.message.text = promoOfferCodeResponse.code

        binding.button.requestFocus()
        binding.button.setOnClickListener { showEmailDialog() }

        viewModel.sendOfferLiveData.observe(viewLifecycleOwner) { event ->
            val resource = event.getContentIfNotHandled() ?: return@observe

            if (resource is Resource.Success<*>) {
                binding.loading.hide()
                binding.groupUi.makeVisible()

                Toast.makeText(
                    requireContext(),
                    R.string.promo_bonus_email_sent,
                    Toast.LENGTH_SHORT
                ).show()
            } else if (resource is Resource.Loading) {
                binding.groupUi.hide()
                // While loading, the content group is hidden and the loader is shown through
                // showDelayed.
                binding.loading.showDelayed()
            } else if (resource is Resource.Failure) {
                binding.groupUi.makeVisible()
                binding.loading.hide()

                // Failure makes the content visible again, so the email button can be pressed once
                // more, and shows the error message as the dialog title.
                ActionDialog(requireContext())
                    .setTitle(resource.error.message)
                    .addButtonRes(R.string.alert_ok)
                    .show()
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return object : Dialog(requireContext(), R.style.AppTheme_Dialog) {
            override fun onBackPressed() {
                if (binding.back.hasFocus()) {
                    dismiss()
                } else {
                    binding.back.requestFocus()
                }
            }
        }
    }

    private fun showEmailDialog() {
        // Without a cached user no dialog opens and the button press does nothing.
        val user = viewModel.userRepo.getCachedUser() ?: return

        EmailDialog(
            requireContext(),
            getString(R.string.promo_bonus_offer_enter_email),
            "",
            user.email ?: ""
        ) {
            // The value the email dialog hands back is sent with the offer id, and the results
            // arrive through sendOfferLiveData above.
            viewModel.sendOfferToMail(offer.id, it)
        }.show()
    }
}
