/*
 * Shows the bonus plans in one leanback row and, once they load, the offers in a second row, all
 * taken from the activity-scoped PromotionsViewModel. onViewCreated asks for a bonus refresh.
 * After that, the bonuses LiveData drives the loading spinner, the error text and the grid, while
 * the offers flow only stores its list and rebinds if bonuses are already loaded. bindPlans
 * rebuilds the whole grid from its plans argument and the offers field, so whichever of the two
 * arrives second produces both rows. Card and button clicks reach openPlan or openOffer through
 * the two callbacks of PromoBonusPresenter.
 */
package ua.lormelor.androidtv.modules.profile.promotions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ClassPresenterSelector
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.ListRowPresenter
import androidx.leanback.widget.Presenter
import app.ui.cards.PromoBonusCardView
import connection.Resource
import ua.lormelor.androidtv.viewmodels.PromotionsViewModel
import kotlinx.coroutines.launch
import ua.lormelor.common.models.promotions.PromoBonusPlan
import ua.lormelor.common.models.promotions.PromoOffer
import ui.binding.PromotionsBinding
import ui.hide
import ui.makeVisible

/**
 * The "other" promotions tab: bonus plans in one row, the offers on sale in the next. A card opens
 * the plan's or offer's details, its button the plan's prices or the offer's purchase.
 */
class PromotionsFragment5 : Fragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so the fragment holds no views while it
     * has none; requireBinding throws if it is called outside that window.
     */
    private var binding: PromotionsBinding? = null
    /**
     * Scoped to the activity, so the selected plan and the loaded bonuses and offers are shared
     * with other fragments of the same activity and outlive this view.
     */
    private val viewModel by activityViewModels<PromotionsViewModel>()

    private fun requireBinding() = binding!!

    /**
     * The dialog is built with no arguments, so the plan reaches it only through setSelectedPlan,
     * which runs before show.
     */
    private fun openPlan(plan: PromoBonusPlan, dialog: DialogFragment) {
        viewModel.setSelectedPlan(plan)
        dialog.show(requireActivity().supportFragmentManager, null)
    }

    /**
     * The last successful offers list; while it is empty, bindPlans shows the plans row alone.
     */
    private var offers: List<PromoOffer> = emptyList()

    /**
     * buy is false for a card click and true for its button, which is the one difference between
     * the two paths into the offer dialog.
     */
    private fun openOffer(offer: PromoOffer, buy: Boolean) {
        PromotionsOfferDetailFragment(offer.id, buy).show(requireActivity().supportFragmentManager, null)
    }

    private fun bindPlans(plans: List<PromoBonusPlan>) {
        // Card clicks open PromotionsDialogFragment and button clicks open PromotionsFragment4;
        // the casts hold because this adapter only ever receives plans.
        val plansAdapter = ArrayObjectAdapter(
            PromoBonusPresenter(
                { openPlan(it as PromoBonusPlan, PromotionsDialogFragment()) },
                { openPlan(it as PromoBonusPlan, PromotionsFragment4()) },
            )
        )
        plans.forEach(plansAdapter::add)
        // A fresh rows adapter replaces the grid's adapter on every call, so earlier rows are
        // dropped rather than doubled.
        val rowsAdapter = ArrayObjectAdapter(
            ClassPresenterSelector().apply {
                addClassPresenter(ListRow::class.java, ListRowPresenter())
            }
        )
        rowsAdapter.add(ListRow(null, plansAdapter))
        if (offers.isNotEmpty()) {
            val offersAdapter = ArrayObjectAdapter(
                PromoBonusPresenter({ openOffer(it as PromoOffer, false) }, { openOffer(it as PromoOffer, true) })
            )
            offers.forEach(offersAdapter::add)
            rowsAdapter.add(ListRow(null, offersAdapter))
        }
        requireBinding().grid.setAdapter(rowsAdapter)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = PromotionsBinding.inflate(inflater)
        return requireBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.refreshBonuses(true)
        // The hosting screen has the back button and the tabs.
        requireBinding().backButton.hide()
        requireBinding().tabs.hide()
        viewLifecycleOwner.lifecycleScope.launch {
            // Collected in the view's lifecycle scope, so collection stops with the view; loading
            // and failure values of the offers change nothing on screen.
            viewModel.getOffers().collect { res ->
                // The offers join the plans' rows once both are loaded.
                if (res is Resource.Success) {
                    offers = res.data
                    (viewModel.getBonusesLiveData().value as? Resource.Success)?.let { bindPlans(it.data.plans) }
                }
            }
        }
        viewModel.getBonusesLiveData().observe(viewLifecycleOwner) { res ->
            when (res) {
                is Resource.Success -> {
                    requireBinding().loading.setLoading(false)
                    requireBinding().error.hide()
                    bindPlans(res.data.plans)
                }
                is Resource.Loading -> {
                    requireBinding().error.hide()
                    requireBinding().loading.setLoading(res.isLoading)
                }
                is Resource.Failure -> {
                    requireBinding().loading.setLoading(false)
                    // On failure the grid keeps whatever rows it last had; only the spinner and
                    // the error text change.
                    requireBinding().error.text = res.message
                    requireBinding().error.makeVisible()
                }
            }
        }
    }

    /**
     * Bonus plan and offer cards: a click on the card goes to onCardClick, on its button to
     * onButtonClick, each with the bound item.
     */
    class PromoBonusPresenter(
        private val onCardClick: (Any) -> Unit,
        private val onButtonClick: (Any) -> Unit
    ) : Presenter() {

        override fun onCreateViewHolder(parent: ViewGroup?): ViewHolder {
            return ViewHolder(PromoBonusCardView(parent!!.context))
        }

        override fun onBindViewHolder(viewHolder: ViewHolder?, item: Any?) {
            // A view of another type, or a null item, leaves the card unbound.
            val card = viewHolder?.view as? PromoBonusCardView ?: return
            val bonus = item ?: return
            card.setOnCardClick { onCardClick(bonus) }
            // Set before setBonus, which leaves an inert button on plans that can't be bought.
            card.setOnButtonClick { onButtonClick(bonus) }
            card.setBonus(bonus)
        }

        override fun onUnbindViewHolder(viewHolder: ViewHolder?) {
        }
    }
}
