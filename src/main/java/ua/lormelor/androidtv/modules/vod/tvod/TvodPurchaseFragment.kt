/*
 * Lists purchase options for a video from a VodPurchase, with a row of payment-method tabs above a
 * single horizontal row of price cards. newInstance sets the title, purchase and compact flag as
 * plain fields, and onViewCreated reads them, so purchase must be set before the view is created.
 * Focusing a tab records paymentMethod and rebuilds the price row through updatePrices. Clicking a
 * price card asks the host activity to start a purchase with the current paymentMethod and that
 * price, and moving focus onto a card shows its description in the secondary text.
 */
package ua.lormelor.androidtv.modules.vod.tvod

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ClassPresenterSelector
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.OnChildViewHolderSelectedListener
import androidx.leanback.widget.Presenter
import androidx.recyclerview.widget.RecyclerView
import ui.binding.BrowseBackBinding
import logging.Logger.log as logg
import presenters.HorizontalRowPresenter
import ua.lormelor.androidtv.MainFragment
import ua.lormelor.androidtv.R
import ua.lormelor.androidtv.cards.CardTabs
import ua.lormelor.androidtv.modules.vod.tvod.BuyTvodActivity.PaymentMethod
import ua.lormelor.androidtv.widget.BrowseConstraingLayout
import ua.lormelor.common.models.vod.Price
import ua.lormelor.common.models.vod.VodPurchase
import ui.getBuyTvodActivity
import app.ui.cards.PriceView

class TvodPurchaseFragment : Fragment() {

    /**
     * Holds a price, its index in the list passed to updatePrices, and a group heading. The title
     * is null for items that continue the previous item's group, so only the first item of each
     * run gets a heading.
     */
    data class PriceItem(
        val price: Price,
        val idx: Int,
        val title: String?,
    )

    private var binding: BrowseBackBinding? = null

    /**
     * Outer adapter holding exactly one ListRow. It is created on the first updatePrices call and
     * cleared on later ones.
     */
    private var adapter: ArrayObjectAdapter? = null
    /**
     * Set only by newInstance, and reading it on an instance built any other way throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var purchase: VodPurchase
    /**
     * Remembers the dimmed tab so the next focus change can undim it.
     */
    private var cardTabs: CardTabs? = null
    private var title = ""
    /**
     * Read when a price is clicked, not when the presenter is built, because the click lambda
     * reads this field.
     */
    private var paymentMethod = PaymentMethod.CARD
    private var isCompact = false
    private var prices: List<Price> = listOf()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = BrowseBackBinding.inflate(inflater)
        return requireBinding().root
    }

    override fun onDestroyView() {
        // The adapters are detached from both grids before the view is torn down, and the binding
        // is cleared only after the base class has run.
        adapter = null
        requireBinding().verticalGrid.adapter = null
        requireBinding().horizontalGrid.adapter = null
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // May finish the activity and return early when there are no tabs, but the rest of this
        // method still runs on the view.
        setupPaymentTabs()
        requireBinding().titleText.text = title

        requireBinding().backButton.setOnClickListener {
            requireActivity().finish()
        }


        setupFocusListener()

    }

    private fun requireBinding() = binding!!

    private fun setupPaymentTabs() {
        val paymentTabs = ArrayList<MainFragment.TabItem>()

        // Only the card tab is added, with id 0, which onTabFocused maps to PaymentMethod.CARD.
        if (purchase.card != null) {
            paymentTabs.add(MainFragment.TabItem(0, purchase.card!!.title))
        }


        // With no tabs, the user sees a toast and the activity finishes before any price list is
        // built.
        if (paymentTabs.isEmpty()) {
            Toast.makeText(requireContext(), "No payment methods", Toast.LENGTH_SHORT).show()
            requireActivity().finish()
            return
        }


        val tabListener: MainFragment.TabListener = object : MainFragment.TabListener {
            // Tab clicks do nothing, so a payment method is chosen by focus alone.
            override fun onTabClicked(
                view: CardTabs,
                tabItem: MainFragment.TabItem,
                goNext: Boolean
            ) {
            }

            override fun onTabFocused(
                view: CardTabs,
                tabItem: MainFragment.TabItem
            ) {
                // Clears the flag on the previous tab before setting it on the focused one, so
                // only one tab is marked at a time.
                cardTabs?.setDimmed(false)
                cardTabs = view
                cardTabs?.setDimmed(true)

                // Any other id leaves paymentMethod and the shown prices unchanged.
                when(tabItem.id) {
                    0 -> {
                        paymentMethod = PaymentMethod.CARD
                        updatePrices(purchase.card!!.prices)
                    }
                    1 -> {
                        paymentMethod = PaymentMethod.GOOGLE
                        updatePrices(purchase.googlePlay!!.prices)
                    }
                }
            }

        }

        requireBinding().horizontalGrid.adapter =
            MainFragment.TabsAdapter(paymentTabs, tabListener, false)
        requireBinding().horizontalGrid.selectedPosition = 0

        // show first type


        val prices = if (purchase.card != null) {
            purchase.card!!.prices
        } else if (purchase.googlePlay != null) {
            purchase.googlePlay!!.prices
        } else {
            listOf()
        }

        updatePrices(prices)

        // Posting defers the focus request until the grid has laid out its new adapter.
        requireBinding().verticalGrid.post {
            requireBinding().verticalGrid.requestFocus()
        }

        // Mark the first payment tab as active once it is laid out
        requireBinding().horizontalGrid.post {
            // Uses binding? because the posted runnable can run after onDestroyView has cleared
            // the binding.
            binding?.horizontalGrid?.findViewHolderForAdapterPosition(0)?.let { holder ->
                cardTabs = holder.itemView as CardTabs
                cardTabs?.setDimmed(true)
            }
        }
    }

    // Shows the description of the price at the selected position
    private val itemClickListener: OnChildViewHolderSelectedListener = object : OnChildViewHolderSelectedListener() {
        override fun onChildViewHolderSelected(
            parent: RecyclerView,
            child: RecyclerView.ViewHolder?,
            position: Int,
            subposition: Int
        ) {
            showPriceDescription(prices[position])
        }

    }

    private fun showPriceDescription(price: Price) {
        logg("priceSelected: $price")
        requireBinding().primaryText.text = price.descr
    }

    private fun updatePrices(prices: List<Price>) {
        this.prices = prices


        val priceList = prices

        val priceItems = ArrayList<PriceItem>()

        // Tracks the current group, starting from an empty type and a length of 0. Example with
        // types x, x, dto and periods 2, 2, null: the first item starts a group headed with the
        // durationDay plural for 2, the second matches and gets a null title, and the dto item
        // starts a new group headed "forever". An item with a null period never joins a group.
        var groupType: String? = ""
        var groupLength: Int = 0


        priceList.forEachIndexed { index, item ->

            val isSameGroup = groupType == item.type && item.period != null && groupLength == item.period

            if (isSameGroup) {
                priceItems.add(PriceItem(item, index, null))
            } else {
                groupType = item.type
                groupLength = item.period ?: 0

                val title = if (item.type == "dto") {
                    getString(R.string.forever)
                } else {
                    // A null period falls back to 0, both as the plural selector and as the format
                    // argument.
                    resources.getQuantityString(R.plurals.durationDay, item.period ?: 0,
                        item.period ?: 0);

                }

                priceItems.add(PriceItem(item, index, title))
            }

        }


        // Setup adapter
        if (adapter == null) {
            val presenterSelector = ClassPresenterSelector()

            val rowPresenter = HorizontalRowPresenter()
            presenterSelector.addClassPresenter(
                ListRow::class.java,
                rowPresenter
            )

            val adapter = ArrayObjectAdapter(presenterSelector)
            this.adapter = adapter
        } else {
            // Clearing and adding one row below keeps the outer adapter at exactly one ListRow.
            adapter?.clear()
        }

        // A new presenter is built on each call and captures isCompact. Its click lambda goes
        // through the host activity.
        val presenter = PricePresenter(isCompact) { price ->
            getBuyTvodActivity().startPurchase(paymentMethod, price)
        }
        val rowsAdapter = ArrayObjectAdapter(presenter)

        for (item in priceItems) {
            rowsAdapter.add(item)
        }

        rowsAdapter.let {
            this.adapter!!.add(ListRow(null, it))
        }

        // Set again on every call, including when the adapter instance is reused.
        requireBinding().verticalGrid.setAdapter(adapter!!)
    }

    private fun setupFocusListener() {
        requireBinding().browseLayout.setOnChildFocusListener(object : BrowseConstraingLayout.ChildFocusListener{
            override fun onRequestFocusInDescendants(i: Int, rect: Rect?): Boolean {
                // Focus that arrives at the layout is sent into the price grid.
                return requireBinding().verticalGrid.requestFocus(i, rect)
            }

            override fun onRequestChildFocus(view1: View?, view2: View?) {
                logg("onRequestChildFocus: focused $view2")

                // The secondary text shows the focused card's description, or the R.string.no text
                // when anything else takes focus.
                if (view2 is PriceView) {
                    logg("price descr ${view2.price?.descr}")

                    requireBinding().secondaryText.text = view2.price?.descr ?: ""

                } else {
                    requireBinding().secondaryText.setText(R.string.no)
                }
            }

        })
    }

    companion object {
        /**
         * The values go into plain fields, not arguments, so they exist only on the instance this
         * method returns.
         */
        fun newInstance(title: String, purchase: VodPurchase, isCompact: Boolean): TvodPurchaseFragment {
            val fragment = TvodPurchaseFragment()
            fragment.title = title
            fragment.purchase = purchase
            fragment.isCompact = isCompact
            return fragment
        }
    }

    private class PricePresenter(
        private val isCompact: Boolean,
        private val onPriceClick: (price: Price) -> Unit,
    ) : Presenter() {

        override fun onCreateViewHolder(parent: ViewGroup?): Presenter.ViewHolder {
            val view = PriceView(parent!!.context)
            return Presenter.ViewHolder(view)
        }

        override fun onBindViewHolder(holder: Presenter.ViewHolder?, item: Any?) {
            // An item that is not a PriceItem leaves the view unbound.
            val priceItem = item as? PriceItem ?: return
            val price = priceItem.price


            val view = holder?.view as? PriceView
            view?.let {
                view.setTitle(priceItem.title, priceItem.idx)
                view.setPrice(price, isCompact)
                // The listener is replaced on every bind, so a recycled view always uses the price
                // it was last bound to.
                view.setOnClickListener {
                    onPriceClick(price)
                }
            }
        }

        /**
         * Nothing is cleared here, so a recycled view keeps its old listener until it is bound
         * again.
         */
        override fun onUnbindViewHolder(holder: Presenter.ViewHolder?) {

        }

    }

}
