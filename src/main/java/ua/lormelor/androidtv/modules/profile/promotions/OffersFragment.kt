/*
 * Fills one leanback row with the user's promo orders from the activity-wide PromotionsViewModel
 * and opens PromoOrdersOfferDialog for a clicked card. onViewCreated loads the image, calls
 * setupOffers to build the row, then sends every focus search in browseFrame through getFocusNext.
 * A posted pass after layout stores the row's HorizontalGridView, and handleBackPress reads it to
 * decide whether back should first reset the selection. binding exists only between onCreateView
 * and onDestroyView, and requireBinding throws outside that window.
 */
package ua.lormelor.androidtv.modules.profile.promotions

import android.os.Bundle
import android.view.FocusFinder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ClassPresenterSelector
import androidx.leanback.widget.HorizontalGridView
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.Presenter
import app.ui.cards.PromoOrderCardView
import presenters.CardViewPresenter
import ua.lormelor.androidtv.modules.profile.BackPressHandler
import ua.lormelor.androidtv.viewmodels.PromotionsViewModel
import ua.lormelor.common.models.promotions.PromoUserOrdersOffer
import ui.binding.OffersBinding
import ui.findChildrenOfType
import ui.setGridAdapter
import ui.loadImageSimple

/**
 * Shows the user's promo orders in one row. focusUpView receives focus when the user presses up
 * anywhere in this fragment; a fragment that the system restores has none, until its screen shows
 * a new one.
 */
class OffersFragment(
    private val focusUpView: View? = null
) : Fragment(), BackPressHandler {

    /**
     * Cleared in onDestroyView so the fragment keeps no views after its view is gone.
     */
    private var binding: OffersBinding? = null
    /**
     * Scoped to the activity, so it is the same PromotionsViewModel instance other fragments of
     * that activity get.
     */
    private val viewModel by activityViewModels<PromotionsViewModel>()
    /**
     * Null until the posted lookup in setupOffers runs; handleBackPress then has nothing to reset.
     */
    private var horizontalGrid: HorizontalGridView? = null

    private fun onOfferClicked(offer: PromoUserOrdersOffer) {
        showOfferDialog(offer)
    }

    private fun showOfferDialog(offer: PromoUserOrdersOffer) {
        PromoOrdersOfferDialog(offer).show(requireActivity().supportFragmentManager, null)
    }

    // Moving up leaves the offers row for the view above this fragment.
    private fun getFocusNext(focusFinder: FocusFinder, currentFocused: View, direction: Int): View? {
        return when (direction) {
            View.FOCUS_UP -> {
                focusUpView
            }

            else -> {
                // Other directions use the platform search, limited to this fragment's root view.
                focusFinder.findNextFocus(
                    requireBinding().root,
                    currentFocused,
                    direction
                )
            }
        }
    }

    private fun setupOffers() {
        // Each card click reaches onOfferClicked through this callback.
        val offersAdapter = ArrayObjectAdapter(OffersAdapter { offer ->
            onOfferClicked(offer)
        })
        // The orders are read once here; the row does not follow later changes until the view is
        // created again.
        viewModel.getUserOrders().forEach {
            offersAdapter.add(it)
        }

        // The outer adapter holds a single ListRow with no header, and the ClassPresenterSelector
        // picks CardViewPresenter for it.
        val rowsAdapter = ArrayObjectAdapter(
            ClassPresenterSelector().apply {
                addClassPresenter(ListRow::class.java, CardViewPresenter())
            }
        ).apply {
            add(ListRow(null, offersAdapter))
        }

        with(requireBinding().grid) {
            setGridAdapter(rowsAdapter)
        }

        // The row's HorizontalGridView appears only after layout. Until this runs, handleBackPress always
        // allows back.
        requireBinding().grid.post {
            findHorizontalGrid()
        }
    }

    private fun findHorizontalGrid() {
        with(requireBinding().grid) {
            // With only one row, the first HorizontalGridView under the grid is the offers row; if
            // none is found the field stays null.
            horizontalGrid = findChildrenOfType(HorizontalGridView::class.java).firstOrNull()
        }
    }

    private fun requireBinding(): OffersBinding {
        return binding!!
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = OffersBinding.inflate(inflater)
        return requireBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireBinding().personImage.loadImageSimple("https://static.media.example/images/promo/person12.png")

        setupOffers()

        // One FocusFinder instance serves every search made by the listener below.
        val focusFinder = FocusFinder.getInstance()

        requireBinding().browseFrame.setOnFocusSearchListener { focused, direction ->
            getFocusNext(focusFinder, focused, direction)
        }
    }

    // Scrolls the row back to its first item before letting back navigation through.
    override fun handleBackPress(): Boolean {
        horizontalGrid?.let {
            // Example: with the fourth card selected (position 3), the first back press sets
            // position 0 and returns false; a second press sees 0 and returns true.
            if (it.selectedPosition > 0) {
                it.selectedPosition = 0
                return false
            }
        }
        return true
    }

    /**
     * Creates a PromoOrderCardView for each holder and, on bind, fills it with the order and its
     * click callback.
     */
    private class OffersAdapter(
        private val onClick: (PromoUserOrdersOffer) -> Unit
    ) : Presenter() {

        override fun onBindViewHolder(vh: Presenter.ViewHolder?, item: Any?) {
            // Items that are not orders, and views that are not PromoOrderCardView, are left
            // unbound.
            val order = item as? PromoUserOrdersOffer ?: return
            val promoOrderCardView = vh?.view as? PromoOrderCardView ?: return
            promoOrderCardView.apply {
                setOrder(order)
                // Replaced on each bind, so a reused card reports the order it now shows.
                setOnClickListener {
                    onClick(order)
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup?): Presenter.ViewHolder {
            // parent must not be null; a null parent throws here.
            val promoOrderCardView = PromoOrderCardView(parent!!.context)
            return Presenter.ViewHolder(promoOrderCardView)
        }

        /**
         * Nothing to release: the next bind overwrites both the order and the listener.
         */
        override fun onUnbindViewHolder(vh: Presenter.ViewHolder?) {
        }
    }
}
