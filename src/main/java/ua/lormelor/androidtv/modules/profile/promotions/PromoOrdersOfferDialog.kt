/*
 * Shows a purchased promo offer on a TV screen (image, success title, text and code) and lets the
 * user send it to an e-mail address. The offer travels in the fragment arguments, and the view
 * binding exists only while the view does. The e-mail request goes through the activity-scoped
 * view model, and its result comes back through live data observed in onViewCreated. Back first
 * moves focus to the close button and dismisses only on a second press.
 */
package ua.lormelor.androidtv.modules.profile.promotions

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.os.bundleOf
import connection.Resource
import dialogs.ActionDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import ui.binding.PromoOrdersOfferBinding
import dialogs.EmailDialog
import dialogs.TextDialog
import ua.lormelor.androidtv.R
import ua.lormelor.androidtv.viewmodels.PromotionsViewModel
import ua.lormelor.common.models.promotions.PromoUserOrdersOffer
import ui.DrawableFactory
import ui.isEllipsized
import ui.loadImageSimple

class PromoOrdersOfferDialog() : DialogFragment()  {
    /**
     * The no-argument primary constructor is what the system calls when it recreates the fragment,
     * so this one only fills the arguments.
     */
    constructor(ordersOffer: PromoUserOrdersOffer) : this() {
        arguments = bundleOf("orders_offer" to ordersOffer)
    }

    /** Kept in the arguments, which a dialog that the system restores gets back. */
    private val ordersOffer get() = requireArguments().getSerializable("orders_offer") as PromoUserOrdersOffer

    private var _binding: PromoOrdersOfferBinding? = null

    // This property is only valid between onCreateView and
    // onDestroyView.
    private val binding get() = _binding!!

    /**
     * Scoped to the host activity, so the view model is shared with that activity and outlives
     * this dialog.
     */
    private val viewModel: PromotionsViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = PromoOrdersOfferBinding.inflate(inflater)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.image.loadImageSimple(ordersOffer.image)
        // The title becomes two lines: the success string, then the offer's own title.
        binding.title.text = getString(R.string.promo_success) + "\n" + ordersOffer.title
        binding.description.text = ordersOffer.textAfterBuy
        binding.code.text = ordersOffer.code
        binding.closeButton.setOnClickListener(::onCloseClick)
        // Focus starts on the e-mail button, which suits remote-control navigation.
        binding.enterEmailButton.requestFocus()
        binding.enterEmailButton.setOnClickListener(::onEnterEmailClick)
        // Ellipsis is only known after layout, so the check is posted to run once the text view
        // has been measured.
        binding.description.post(::setupDescriptionFocus)
        // The e-mail's result: a toast when it is sent, the error otherwise.
        viewModel.sendOfferLiveData.observe(viewLifecycleOwner) { event ->
            when (val resource = event.getContentIfNotHandled()) {
                is Resource.Success -> Toast.makeText(requireContext(), R.string.promo_bonus_email_sent, Toast.LENGTH_SHORT).show()
                is Resource.Failure -> ActionDialog(requireContext()).setTitle(resource.error.message).addButtonRes(R.string.alert_ok).show()
                else -> {}
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return object : Dialog(requireContext(), R.style.Theme_Black_NoBackground) {
            /**
             * Back while the close button is focused dismisses the dialog; otherwise it only moves
             * focus there, so two presses are needed from elsewhere.
             */
            override fun onBackPressed() {
                if (binding.closeButton.hasFocus()) {
                    dismiss()
                } else {
                    binding.closeButton.requestFocus()
                }
            }
        }
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    private fun onEnterEmailClick(view: View) {
        showEmailDialog()
    }

    // A truncated description becomes focusable and opens the full text on click
    private fun setupDescriptionFocus() {
        if (binding.description.isEllipsized()) {
            binding.description.isFocusable = true
            binding.description.isFocusableInTouchMode = true
            binding.description.background = DrawableFactory.createStrokeSelectorFifth(Color.WHITE, requireContext())
            // The description is inserted into the vertical focus chain between the close and
            // e-mail buttons, and both buttons are pointed back at it.
            binding.description.nextFocusUpId = binding.closeButton.id
            binding.description.nextFocusDownId = binding.enterEmailButton.id
            binding.description.setOnClickListener(::showDescriptionDialog)
            binding.closeButton.nextFocusDownId = binding.description.id
            binding.enterEmailButton.nextFocusUpId = binding.description.id
        }
    }

    private fun showDescriptionDialog(view: View) {
        TextDialog(requireContext(), binding.description.text.toString()).show()
    }

    private fun showEmailDialog() {
        // With no cached user, nothing opens.
        val user = viewModel.userRepo.getCachedUser() ?: return
        // Prefills the user's e-mail, or an empty field if there is none. On confirm, the offer id
        // and entered address go to the view model.
        EmailDialog(
            requireContext(),
            getString(R.string.promo_bonus_offer_enter_email),
            ordersOffer.condition,
            user.email ?: ""
        ) { email ->
            viewModel.sendOfferToMail(ordersOffer.offerId, email)
        }.show()
    }
}
