/*
 * Shows the signed-in user's payment cards in one horizontal Leanback row and lets the user delete
 * a card after confirming. onViewCreated saves the grid's default width and left margin, observes
 * the activity-scoped SubscriptionsViewModel's user and card states, then asks it to refresh the
 * cards. Each successful load goes through bindCards, which rebuilds the single ListRow of
 * CardPresenter items and resizes the grid by card count. Clicking a card opens a yes/no dialog
 * whose yes calls deleteCard, and failures open an error dialog. The selection listener records
 * the row's grid so that back press can first return the row to its first item.
 */
package app.subscription

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ClassPresenterSelector
import androidx.leanback.widget.HorizontalGridView
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.OnChildViewHolderSelectedListener
import androidx.leanback.widget.Presenter
import androidx.recyclerview.widget.RecyclerView
import connection.AppConfig
import connection.Resource
import connection.ThemeConfig
import dialogs.MessageDialog2
import presenters.CardViewPresenter
import ua.lormelor.androidtv.R
import ua.lormelor.androidtv.modules.profile.BackPressHandler
import ua.lormelor.androidtv.viewmodels.SubscriptionsViewModel
import ua.lormelor.common.models.PaymentCard
import ui.binding.ContentGridBinding
import ui.dpToPx
import ui.getSubscriptionsActivity
import ui.hide
import ui.makeVisible

class PaymentCardsFragment : Fragment(), BackPressHandler {

    /**
     * Renders one PaymentCard view. When showHeader is false the header block is hidden, and
     * onCardClick receives the card bound to the clicked view.
     */
    class CardPresenter(
        private val showHeader: Boolean = true,
        private val onCardClick: (PaymentCard) -> Unit,
    ) : Presenter() {

        override fun onCreateViewHolder(parent: ViewGroup?): Presenter.ViewHolder {
            // Inflated with attachToRoot false because the row's list attaches the item view
            // itself.
            val itemView = LayoutInflater.from(parent?.context).inflate(
                R.layout.item_payment_card,
                parent,
                false
            )
            return Presenter.ViewHolder(itemView)
        }

        override fun onBindViewHolder(viewHolder: Presenter.ViewHolder?, item: Any?) {
            // Binding is skipped when the holder or item is null; an item of another type would
            // throw at the cast below.
            val view = viewHolder?.view ?: return

            val card = (item as PaymentCard?) ?: return

            // The listener is set again on every bind, so a recycled view always reports the card
            // it currently shows.
            view.setOnClickListener {
                onCardClick.invoke(card)
            }

            view.findViewById<TextView>(R.id.aliasTextView).text = card.alias

            // The brand comes from the mask's first character: '4' selects the Visa logo, and
            // anything else the Mastercard one.
            val isVisa = "${card.mask.first()}" == "4"
            view.findViewById<ImageView>(R.id.logoImageView).setImageResource(if (isVisa) R.drawable.live_card_visa else R.drawable.live_card_mastercard)

            // Group the card number digits by four
            view.findViewById<TextView>(R.id.numberTextView).text =
                card.mask.fold(Pair("", 0)) { acc, char ->
                    val space = if (acc.second > 0 && acc.second % 4 == 0) " " else ""
                    // acc holds the text built so far and the count of characters consumed, and a
                    // space goes before every fifth, ninth and later character, so a mask
                    // "41111111" becomes "4111 1111". Masking characters count the same as digits.
                    Pair("${acc.first}$space$char", acc.second + 1)
                }.first

            // Green for an active card and red otherwise; the same flag picks the status text
            // below.
            view.findViewById<ImageView>(R.id.statusImageView).setColorFilter(
                Color.parseColor(
                    if (card.active) "#149200" else "#F12912"
                )
            )

            // Nothing shows the header again, so a presenter's showHeader value must not change
            // while its views are recycled.
            if (!showHeader) view.findViewById<LinearLayout>(R.id.header).hide()

            view.findViewById<TextView>(R.id.statusTextView).setText(
                if (card.active) {
                    R.string.payment_cards_active
                } else {
                    R.string.payment_cards_problem
                }
            )

            // The when covers both CardType values, and a new enum constant will not compile until
            // it is handled here.
            view.findViewById<TextView>(R.id.typeTextView).text = when (card.type) {
                PaymentCard.CardType.PORTMONE -> "Portmone"
                PaymentCard.CardType.IPAY -> "iPay"
            }
        }

        override fun onUnbindViewHolder(viewHolder: Presenter.ViewHolder?) {}
    }

    /**
     * Non-null only between onCreateView and onDestroyView; requireBinding throws outside that
     * window.
     */
    private var binding: ContentGridBinding? = null
    /**
     * Outer adapter holding the single ListRow. It is kept across reloads and cleared instead of
     * rebuilt.
     */
    private var cardsAdapter: ArrayObjectAdapter? = null

    private fun requireBinding() = binding!!

    /**
     * Set only when the selection changes in the row, so it stays null until the first selection
     * and handleBackPress then treats the position as 0.
     */
    private var gridView: HorizontalGridView? = null
    /**
     * Read in onViewCreated before bindCards resizes the grid, so the else branch there can
     * restore the layout values.
     */
    private var gridDefaultWidth = 0
    private var gridDefaultLeftMargin = 0
    private val gridItemSelectedListener: OnChildViewHolderSelectedListener = object : OnChildViewHolderSelectedListener() {
        override fun onChildViewHolderSelected(
            parent: RecyclerView?,
            child: RecyclerView.ViewHolder?,
            position: Int,
            subposition: Int,
        ) {
            // The cast throws if the parent is not a HorizontalGridView.
            gridView = parent as HorizontalGridView
        }
    }

    /**
     * Scoped to the activity, so the same instance is shared with the activity and outlives this
     * fragment's view.
     */
    private val viewModel: SubscriptionsViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = ContentGridBinding.inflate(inflater)
        return requireBinding().root
    }

    override fun onDestroyView() {
        // The adapter is cleared and dropped with the view, so the next view builds a fresh one in
        // bindCards.
        cardsAdapter?.clear()
        cardsAdapter = null
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Tint the action button with the current brand color
        requireBinding().actionButton.setBrandColor(ThemeConfig.primaryColor)

        (requireBinding().grid.layoutParams as ViewGroup.MarginLayoutParams).let {
            gridDefaultWidth = it.width
            gridDefaultLeftMargin = it.leftMargin
        }

        // Switches between the login prompt and the grid; this runs apart from the card state, so
        // the grid may be hidden while cards load.
        viewModel.userState.observe(viewLifecycleOwner) { user ->
            if (user == null) {
                requireBinding().loginContainer.makeVisible()
                requireBinding().grid.hide()
            } else {
                requireBinding().loginContainer.hide()
                requireBinding().grid.makeVisible()
            }
        }

        // Success stops the spinner and binds the list, Loading passes its flag to the spinner,
        // and a null state is ignored.
        viewModel.cardsState.observe(viewLifecycleOwner) { state ->
            when (state) {
                is Resource.Success -> {
                    requireBinding().loadingView.setLoading(false)
                    bindCards(state.data)
                }

                is Resource.Failure -> {
                    showError(state.message)
                }

                is Resource.Loading -> {
                    requireBinding().loadingView.setLoading(state.value)
                }
                null -> {}
            }
        }

        // Called after both observers are registered, so its result reaches them.
        viewModel.refreshCards()

        requireBinding().actionButton.setOnClickListener {
            // The action button leaves the screen through the activity's back handling.
            getSubscriptionsActivity().onBackPressed()
        }

        requireBinding().emptyCards.icon1.setColorFilter(ThemeConfig.primaryColor)
        requireBinding().addCardInstruction.icon1.setColorFilter(ThemeConfig.primaryColor)
        requireBinding().addCardInstruction.icon2.setColorFilter(ThemeConfig.primaryColor)
        requireBinding().addCardInstruction.icon3.setColorFilter(ThemeConfig.primaryColor)

        // In debug builds the QR image is hidden and the first message is set to wrap content with
        // a 16 dp top margin.
        if (AppConfig.DEBUG) {
            requireBinding().addCardInstruction.imageQr.hide()
            requireBinding().addCardInstruction.addMessage1.layoutParams =
                (requireBinding().addCardInstruction.addMessage1.layoutParams as ViewGroup.MarginLayoutParams).apply {
                    width = ViewGroup.LayoutParams.WRAP_CONTENT
                    topMargin = dpToPx(16)
                }
        }
    }

    private fun bindCards(cards: List<PaymentCard>) {
        requireBinding().emptyCards.root.apply {
            // An empty list shows the empty-state view, but the grid still receives an empty row
            // below.
            if (cards.isEmpty()) makeVisible()
            else hide()
        }

        if (cardsAdapter == null) {
            // Created on the first load only and maps ListRow items to CardViewPresenter, which is
            // given the selection listener that records gridView.
            val presenterSelector = ClassPresenterSelector()
            presenterSelector.addClassPresenter(
                ListRow::class.java,
                CardViewPresenter(gridItemSelectedListener)
            )
            cardsAdapter = ArrayObjectAdapter(presenterSelector)
        } else {
            cardsAdapter!!.clear()
        }

        // A new presenter is made on each load with the header shown, and every card click goes to
        // the delete confirmation.
        val cardsPresenter = CardPresenter(
            onCardClick = { card ->
                confirmDelete(card)
            }
        )

        ArrayObjectAdapter(cardsPresenter).apply {
            cards.forEach(::add)
        }.also { list ->
            val header = ListRow(null, list)

            cardsAdapter!!.add(header)

            // The same outer adapter object is set again on each load.
            requireBinding().grid.setAdapter(cardsAdapter!!)

            val layoutParams =
                (requireBinding().grid.layoutParams as ViewGroup.MarginLayoutParams)
            // Zero or three-plus cards fall to the else branch. The params object is mutated, not
            // rebuilt, so each branch sets both the width and the left margin.
            when (cards.size) {
                1 -> {
                    // Example: one card gives a 340 dp wide grid and two cards give 640 dp, both
                    // at the default left margin; five cards restore the default width and use a
                    // 46 dp left margin.
                    layoutParams.width = dpToPx(340)
                    layoutParams.leftMargin = gridDefaultLeftMargin
                }

                2 -> {
                    layoutParams.width = dpToPx(640)
                    layoutParams.leftMargin = gridDefaultLeftMargin
                }

                else -> {
                    layoutParams.width = gridDefaultWidth
                    layoutParams.leftMargin = dpToPx(46)
                }
            }
            // The params are assigned back so that the grid lays out again with the new size.
            requireBinding().grid.layoutParams = layoutParams
        }
    }

    private fun confirmDelete(card: PaymentCard) {
        // No closes the dialog with no action; Yes asks the view model to delete the card.
        MessageDialog2(requireContext()).apply {
            setIcon(R.drawable.live_dialog_question_mark)
            setPrimaryText(R.string.payment_cards_confirm_delete_title)
            setSecondaryText(R.string.payment_cards_confirm_delete_message)
            setPrimaryButton(R.string.dialog_action_no, null)
            setSecondaryButton(R.string.dialog_action_yes) {
                viewModel.deleteCard(card)
            }
            show()
        }
    }

    private fun showError(message: String?) {
        MessageDialog2(requireContext()).apply {
            setIcon(R.drawable.live_dialog_error, android.graphics.Color.RED)
            setPrimaryText(R.string.general_error_message)
            // The message may be null and is passed through as it is.
            setSecondaryText(message)
            setPrimaryButton(R.string.modals_button_ok, null)
            show()
        }
    }

    override fun handleBackPress(): Boolean {
        // Returns false after moving the selection back to the first card when it sits further
        // right, and true when it is already at the first card or nothing was selected yet.
        return if ((gridView?.selectedPosition ?: 0) > 0) {
            gridView?.selectedPosition = 0
            false
        } else {
            true
        }
    }
}
