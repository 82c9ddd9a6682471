/*
 * Shows one promo offer full-screen inside a dialog and runs its purchase flow through the
 * PromotionsViewModel shared with the host activity. onViewCreated collects the offer for offerId
 * and switches between the loading, error and content views. On success, bindOffer fills the views
 * and, when showPaymentOnLoad is set, opens the buy dialog straight away. showBuyDialog leads
 * either through card selection or through a free confirmation to viewModel.buyOffer, whose result
 * comes back through offerCodeLiveData and opens PromoOfferFragment before this dialog closes. The
 * buy steps read the `offer` field, which is set only when a Success arrives.
 */
package ua.lormelor.androidtv.modules.profile.promotions

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import ui.binding.RoundButtonBinding
import dialogs.ActionDialog
import dialogs.CardSelectionFragment
import dialogs.TextDialog
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import connection.Resource
import connection.ThemeConfig
import ua.lormelor.androidtv.R
import ua.lormelor.androidtv.viewmodels.PromotionsViewModel
import ua.lormelor.common.models.PaymentCard
import ua.lormelor.common.models.promotions.PromoOffer
import ua.lormelor.common.models.promotions.PromoOfferCodeResponse
import ui.DrawableFactory
import ui.getPromotionsActivity
import ui.hide
import ui.isEllipsized
import ui.loadImageSimple
import ui.makeVisible

class PromotionsOfferDetailFragment() : DialogFragment() {
    /**
     * Puts both values in the arguments bundle; the no-argument primary constructor is what the
     * framework uses when it recreates the fragment.
     */
    constructor(offerId: Int, showPaymentOnLoad: Boolean) : this() {
        arguments = bundleOf("offer_id" to offerId, "show_payment_on_load" to showPaymentOnLoad)
    }

    /** Kept in the arguments, which a dialog that the system restores gets back. */
    private val offerId get() = requireArguments().getInt("offer_id")
    private val showPaymentOnLoad get() = requireArguments().getBoolean("show_payment_on_load")

    /**
     * Scoped to the host activity, so the offer flow and offerCodeLiveData are shared with the
     * activity's other fragments rather than owned by this dialog.
     */
    private val viewModel: PromotionsViewModel by activityViewModels()

    /**
     * Non-null only between onCreateView and onDestroyView; `binding` throws outside that window.
     */
    private var _binding: RoundButtonBinding? = null
    private val binding: RoundButtonBinding
        get() = _binding!!
    /**
     * Stays null until the offer flow emits a Success.
     */
    private var offer: PromoOffer? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = RoundButtonBinding.inflate(inflater)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.backButton.setOnClickListener {
            dismiss()
        }

        // Tied to the view lifecycle, so collection stops in onDestroyView before _binding is
        // cleared.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.getOffer(offerId).collectLatest { value ->
                if (value is Resource.Success) {
                    binding.loading.setLoading(false)
                    binding.error.hide()
                    binding.groupUi.makeVisible()
                    offer = value.data
                    bindOffer()
                    // Runs on each Success the flow emits, not only the first.
                    if (showPaymentOnLoad) {
                        showBuyDialog()
                    }
                } else if (value is Resource.Loading) {
                    binding.loading.setLoading(true)
                    binding.error.hide()
                    binding.groupUi.hide()
                } else if (value is Resource.Failure) {
                    binding.loading.setLoading(false)
                    binding.error.makeVisible()
                    binding.groupUi.hide()
                    binding.error.text = value.error.message
                }
            }
        }

        viewModel.offerCodeLiveData.observe(viewLifecycleOwner) {
            // A null result is skipped, so only unhandled responses update the UI.
            val response = it.getContentIfNotHandled()
            if (response != null) {
                when (response) {
                    is Resource.Success -> {
                        binding.loading.setLoading(false)
                        // Leads to this dialog being dismissed once the code fragment is shown.
                        onOfferCodeReceived(response.data)
                    }
                    is Resource.Loading -> {
                        binding.loading.setLoading(true)
                    }
                    is Resource.Failure -> {
                        binding.loading.setLoading(false)
                        showError(response.error.message)
                    }
                }
            }
        }
    }

    override fun getTheme(): Int {
        return R.style.Theme_UAtv_DialogFullscreen
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A custom Dialog is needed to intercept back. From the buy button with a truncated
        // description, the first back press moves focus to the description, the second to
        // backButton and the third dismisses. Without truncation, focus goes straight to
        // backButton.
        return object : Dialog(requireContext(), R.style.Theme_UAtv_DialogFullscreen) {
            override fun onBackPressed() {
                if (binding.backButton.hasFocus()) {
                    dismiss()
                } else {
                    // Step back through the focus chain before closing
                    if (binding.button.hasFocus() && binding.description.isEllipsized()) {
                        binding.description.requestFocus()
                    } else {
                        binding.backButton.requestFocus()
                    }
                }
            }
        }
    }

    private fun bindOffer() {
        // The local copy lets the nullable field be used without further checks below.
        val offer = offer ?: return

        binding.titleText.setTextColor(ThemeConfig.primaryColor)
        binding.image.loadImageSimple(offer.image ?: "")
        binding.footerText.text = offer.title
        binding.description.text = Html.fromHtml(offer.text)

        // For example, priceBonus 50 and priceUah 0 gives the free plural for 50; 50 and 100 gives
        // the mixed text; 0 and 100 gives promo_for_x_uah with 100. Any other mix, such as 0 and
        // 0, shows "?".
        val title = when {
            offer.priceBonus > 0 && offer.priceUah == 0 -> resources.getQuantityString(
                R.plurals.promo_title_free, offer.priceBonus, offer.priceBonus
            )
            offer.priceBonus > 0 && offer.priceUah > 0 -> resources.getQuantityString(
                R.plurals.promo_title_mixed, offer.priceBonus, offer.priceBonus, offer.priceUah
            )
            offer.priceBonus == 0 && offer.priceUah > 0 -> String.format(
                getString(R.string.promo_for_x_uah), offer.priceUah
            )
            else -> "?"
        }
        binding.titleText.text = title

        if (offer.condition != null) {
            binding.buttonInfo.makeVisible()
            binding.buttonInfo.setOnClickListener {
                // The condition is read again on each click, so the fallback keeps the argument
                // non-null.
                TextDialog(requireContext(), offer.condition ?: "").show()
            }
        } else {
            binding.buttonInfo.hide()
        }

        binding.button.setOnClickListener {
            showBuyDialog()
        }

        // Gives D-pad navigation a starting point on the buy button.
        binding.button.requestFocus()

        // Deferred with post so the check runs after the text has been laid out.
        binding.description.post {
            setupDescriptionFocus()
        }
    }

    private fun setupDescriptionFocus() {
        val textView = binding.description
        val isEllipsized = textView.isEllipsized()

        // A description that fits stays unfocusable and keeps the default focus chain.
        if (!isEllipsized) return

        // A truncated description becomes focusable and opens the full text on click
        textView.isFocusable = true
        textView.isFocusableInTouchMode = true
        textView.background = DrawableFactory
            .createStrokeSelectorFifth(Color.WHITE, requireContext())

        // Inserts the description into the D-pad chain between backButton above and the buy button
        // below, with buttonInfo to the right.
        textView.nextFocusUpId = binding.backButton.id
        textView.nextFocusDownId = binding.button.id
        textView.nextFocusRightId = binding.buttonInfo.id
        textView.nextFocusLeftId = binding.backButton.id

        textView.setOnClickListener {
            TextDialog(requireContext(), binding.description.text.toString()).show()
        }

        // The reverse links make up and down from the neighbouring buttons reach the description.
        binding.backButton.nextFocusDownId = binding.description.id
        binding.button.nextFocusUpId = binding.description.id
    }

    private fun showBuyDialog() {
        // Without a cached user, login is shown instead and no purchase dialog opens.
        if (viewModel.userRepo.getCachedUser() == null) {
            getPromotionsActivity().showLogin()
            return
        }

        val offer = offer ?: return
        val context = requireContext()
        // A price in priceUah needs card payment; otherwise the free confirmation calls buyOffer
        // with no card alias.
        if (offer.priceUah > 0) {
            // priceUah is passed both as the plural quantity and as the format arguments.
            val title = resources.getQuantityString(
                R.plurals.promo_child_items,
                offer.fullPrice,
                offer.title,
                offer.fullPrice
            ) + "\n\n" + resources.getQuantityString(
                R.plurals.promo_price,
                offer.priceUah,
                offer.priceUah,
                offer.priceUah
            )
            ActionDialog(context)
                .setTitle(title)
                .addButtonRes(R.string.promo_buy_card) {
                    showPaymentCardDialog()
                }
                .addButtonRes(R.string.common_cancel)
                .show()
        } else {
            val title = resources.getQuantityString(
                R.plurals.promo_buy_title_format_free,
                offer.fullPrice,
                offer.title, offer.fullPrice
            )
            ActionDialog(context)
                .setTitle(title)
                .addButtonRes(R.string.promo_buy_accept) {
                    viewModel.buyOffer(offer.id, null)
                }
                .addButtonRes(R.string.promo_buy_cancel)
                .show()
        }
    }

    private fun showPaymentCardDialog() {
        val listener = object : CardSelectionFragment.CardInteractionListener {
            override fun onCardSelected(paymentCard: PaymentCard) {
                // The card alias goes to buyOffer, and the outcome arrives later through
                // offerCodeLiveData.
                viewModel.buyOffer(offer!!.id, paymentCard.alias)
            }

            override fun onAnotherWayRequested() {}
        }

        // Shown on the activity's fragment manager, so the card picker is not a child of this
        // dialog.
        CardSelectionFragment.newInstance(
            PaymentCard.CardType.PORTMONE,
            CardSelectionFragment.CardSource.PROMOTIONS,
            listener,
            false
        ).show(requireActivity().supportFragmentManager, null)
    }

    private fun onOfferCodeReceived(response: PromoOfferCodeResponse) {
        // Also uses the activity's manager, so the code screen stays up after this dialog is
        // dismissed just below.
        PromoOfferFragment(offer!!, response)
            .show(requireActivity().supportFragmentManager, null)
        getPromotionsActivity().onOfferActivated()
        dismiss()
    }

    /**
     * A failed code request shows its message as the title, with only an OK button.
     */
    private fun showError(message: String?) {
        ActionDialog(requireContext())
            .setTitle(message)
            .addButtonRes(R.string.common_ok)
            .show()
    }
}
