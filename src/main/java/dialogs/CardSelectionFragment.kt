/*
 * Shows the user's payment cards of one type in a dialog and reports either the chosen card or a
 * request for another payment way to a listener the caller supplies. newInstance writes the card
 * type, source, listener and another-way flag straight into fields of the new fragment.
 * onViewCreated then picks an activity-scoped view model by source and observes its card stream.
 * Each successful result goes to populateCards, which rebuilds the grid and rewires D-pad focus
 * links. The binding exists only between onCreateView and onDestroyView, and the custom dialog
 * turns Back presses into focus moves before it closes.
 */
package dialogs

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ClassPresenterSelector
import androidx.leanback.widget.ListRow
import ua.lormelor.androidtv.R
import ua.lormelor.androidtv.viewmodels.PromotionsViewModel
import ua.lormelor.androidtv.viewmodels.SubscriptionsViewModel
import ua.lormelor.common.models.PaymentCard
import connection.AppConfig
import connection.Resource
import connection.ThemeConfig
import presenters.CardViewPresenter as CardsRowPresenter
import connection.Resource as DataState
import ui.DrawableFactory
import ui.binding.CardSelectionBinding
import ui.dpToPx
import ui.hide as gone
import ui.makeVisible as visible
import app.subscription.PaymentCardsFragment.CardPresenter as CardViewPresenter

class CardSelectionFragment : DialogFragment() {

    enum class CardSource {
        SUBSCRIPTION,
        PROMOTIONS
    }

    /**
     * Holds the inflated views from onCreateView until onDestroyView; it is null outside that
     * window.
     */
    private var _binding: CardSelectionBinding? = null
    /**
     * Non-null accessor for the views; reading it while _binding is null throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!
    /**
     * Picks which subscription cards are listed, and hides the alternative option when it is IPAY.
     */
    private var cardType: PaymentCard.CardType = PaymentCard.CardType.PORTMONE
    private var listener: CardInteractionListener? = null
    private var source: CardSource = CardSource.SUBSCRIPTION
    private var showAnotherWay: Boolean = true
    /**
     * Last list handed to populateCards, kept so the Back handler knows whether the grid has
     * anything to focus.
     */
    private var cards: List<PaymentCard> = emptyList()

    companion object {
        fun newInstance(
            type: PaymentCard.CardType,
            source: CardSource,
            interaction: CardInteractionListener,
            showAnotherWay: Boolean = true,
        ) = CardSelectionFragment().apply {
            this.cardType = type
            this.source = source
            listener = interaction
            this.showAnotherWay = showAnotherWay
        }
    }

    /**
     * Rebuilds the whole grid on each call: the outer adapter holds one ListRow, and that row's
     * adapter holds one item per card. Clicking a card notifies the listener and then dismisses
     * the dialog. Vertical focus links point to the grid when there are cards, or skip past it to
     * the buttons when the list is empty.
     */
    private fun populateCards(cards: List<PaymentCard>) {
        this.cards = cards
        if (cards.isEmpty()) {
            binding.emptyCards.root.visible()
            binding.boxBackButton.nextFocusDownId = binding.addAnotherCardButton.id
            binding.addAnotherCardButton.nextFocusUpId = binding.boxBackButton.id
            binding.anotherWay.nextFocusUpId = binding.boxBackButton.id
        } else {
            binding.emptyCards.root.gone()
            binding.boxBackButton.nextFocusDownId = binding.grid.id
            binding.addAnotherCardButton.nextFocusUpId = binding.grid.id
            binding.anotherWay.nextFocusUpId = binding.grid.id
        }
        val adapter = ArrayObjectAdapter(ClassPresenterSelector().apply {
            addClassPresenter(ListRow::class.java, CardsRowPresenter())
        })
        val gridAdapter = ArrayObjectAdapter(CardViewPresenter(showHeader = false, onCardClick = {
            listener?.onCardSelected(it)
            dismiss()
        }))
        cards.forEach {
            gridAdapter.add(it)
        }
        adapter.add(ListRow(null, gridAdapter))
        binding.grid.setAdapter(adapter)
        // dpToPx(360) converts the fixed width to pixels for the current screen density; lists of
        // two or more cards keep the layout's own width.
        if (cards.size == 1) {
            // With a single card, give the grid a fixed width
            val layoutParams = binding.grid.layoutParams
            layoutParams.width = dpToPx(360)
            binding.grid.layoutParams = layoutParams
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without a parent; the dialog window hosts the returned root.
        _binding = CardSelectionBinding.inflate(inflater)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references so the fragment does not hold a destroyed view hierarchy.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.boxBackButton.setOnClickListener { dismiss() }
        binding.boxBackButton.setOnFocusChangeListener { _, hasFocus ->
            binding.boxBackButton.setColorFilter(if (hasFocus) ThemeConfig.onPrimaryColor else Color.WHITE)
        }
        binding.boxBackButton.background = DrawableFactory.createColorSelector(
            ThemeConfig.primaryColor,
            requireContext()
        )
        if (!showAnotherWay) {
            binding.anotherWay.gone()
            // Pointing right-focus at itself keeps D-pad Right on the add button once the
            // alternative option is gone.
            binding.addAnotherCardButton.nextFocusRightId = binding.addAnotherCardButton.id
        }
        // Initial focus; it is requested again after each successful load because populateCards
        // changes the focus links.
        binding.addAnotherCardButton.requestFocus()
        // Populate the screen
        when (source) {
            CardSource.SUBSCRIPTION -> {
                // activityViewModels shares the activity's instance, so the cards state can
                // already be loaded when the dialog opens; in this branch no refresh is requested
                // on open.
                val subscriptionsViewModel: SubscriptionsViewModel by activityViewModels()
                subscriptionsViewModel.cardsState.observe(viewLifecycleOwner) { state ->
                    when (state) {
                        is Resource.Loading -> {
                            binding.progressLayout.setLoading(true)
                        }
                        is Resource.Success -> {
                            binding.progressLayout.setLoading(false)
                            // Shows the view model's cards filtered by cardType rather than any
                            // payload of the Success state.
                            populateCards(subscriptionsViewModel.getCardsOfType(cardType))
                            binding.addAnotherCardButton.requestFocus()
                        }
                        is Resource.Failure -> {
                            binding.progressLayout.setLoading(false)
                            Toast.makeText(
                                requireContext(),
                                state.message,
                                Toast.LENGTH_LONG
                            ).show()
                        }
                        // A null state, such as before any load, changes nothing on screen.
                        null -> {}
                    }
                }
                binding.addAnotherCardButton.setOnClickListener {
                    // The add-card button only reloads the list; new cards reach the grid through
                    // the observer above.
                    subscriptionsViewModel.refreshCards()
                }
            }
            CardSource.PROMOTIONS -> {
                val promotionsViewModel: PromotionsViewModel by activityViewModels()
                // In promotions mode the list is reloaded every time the dialog opens, before
                // observing starts.
                promotionsViewModel.refreshCards()
                promotionsViewModel.cardsLiveData.observe(viewLifecycleOwner) {
                    when (it) {
                        is DataState.Loading -> {
                            binding.progressLayout.setLoading(true)
                        }
                        is DataState.Success -> {
                            binding.progressLayout.setLoading(false)
                            // Promotion cards are shown exactly as delivered, with no filtering by
                            // cardType.
                            populateCards(it.value)

                            binding.addAnotherCardButton.requestFocus()
                        }
                        is DataState.Failure -> {
                            binding.progressLayout.setLoading(false)
                            Toast.makeText(
                                requireContext(),
                                it.error.message,
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                }
                binding.addAnotherCardButton.setOnClickListener {
                    promotionsViewModel.refreshCards()
                }
            }
        }
        // The alternative payment option is not offered for iPay cards
        if (cardType == PaymentCard.CardType.IPAY) {
            binding.anotherWay.gone()
        } else {
            binding.anotherWay.setOnClickListener {
                listener?.onAnotherWayRequested()
            }
        }
        // In debug builds the QR image is hidden, and the first message is set to wrap its content
        // with a 24dp top margin to fill the freed space.
        if (AppConfig.DEBUG) {
            // Hide the QR code
            binding.addCardInstruction.imageQr.gone()
            val cardFlipLayout = binding.addCardInstruction.addMessage1
            val layoutParams = cardFlipLayout.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            layoutParams.topMargin = dpToPx(24)
            cardFlipLayout.layoutParams = layoutParams
        }

        // Set the color of the icons
        binding.emptyCards.icon1.setColorFilter(
            ThemeConfig.primaryColor
        )
        binding.addCardInstruction.icon1.setColorFilter(
            ThemeConfig.primaryColor
        )
        binding.addCardInstruction.icon2.setColorFilter(
            ThemeConfig.primaryColor
        )
        binding.addCardInstruction.icon3.setColorFilter(
            ThemeConfig.primaryColor
        )
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Replaces the default Back behaviour. On the back button, Back closes the dialog. On the
        // add or alternative button, Back moves focus to the grid if there are cards. From
        // anywhere else, or when the list is empty, Back moves focus to the back button, so a
        // second press closes the dialog.
        return object : Dialog(requireContext(), R.style.DialogTheme) {
            override fun onBackPressed() {
                if (binding.boxBackButton.hasFocus()) {
                    dismiss()
                } else {
                    if ((binding.addAnotherCardButton.hasFocus()
                                || binding.anotherWay.hasFocus())
                        && cards.isNotEmpty()
                    ) {
                        binding.grid.requestFocus()
                    } else {
                        binding.boxBackButton.requestFocus()
                    }
                }
            }
        }
    }

    /**
     * Callbacks to the host. onCardSelected is always followed by dismissal of the dialog;
     * onAnotherWayRequested leaves the dialog open.
     */
    interface CardInteractionListener {
        fun onCardSelected(card: PaymentCard)
        fun onAnotherWayRequested()
    }
}
