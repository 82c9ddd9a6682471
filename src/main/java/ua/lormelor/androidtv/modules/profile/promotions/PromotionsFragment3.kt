/*
 * Shows promotions from the activity-wide PromotionsViewModel in one leanback row and opens
 * PromotionsActionDetailFragment for the chosen one. onViewCreated observes the view model's
 * promotions LiveData. Each Success, Failure or Loading update sets the loading and error views
 * and rebuilds the row through bindPromotions, with an empty list for Failure and Loading. After
 * each rebuild a posted pass stores the row's HorizontalGridView. handleBackPress uses that view
 * to move the selection back to the first card before back goes through.
 */
package ua.lormelor.androidtv.modules.profile.promotions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ClassPresenterSelector
import androidx.leanback.widget.HorizontalGridView
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.Presenter
import app.ui.cards.PromotionCard
import logging.Logger
import presenters.CardViewPresenter
import connection.Resource
import ua.lormelor.androidtv.viewmodels.PromotionsViewModel
import ua.lormelor.common.models.promotions.Promotion
import ua.lormelor.androidtv.modules.profile.BackPressHandler
import ui.binding.PromotionsBinding
import ui.findChildrenOfType
import ui.hide
import ui.loadImageSimple
import ui.makeVisible
import java.util.Locale

class PromotionsFragment3() : Fragment(), BackPressHandler {
    /**
     * The flag is stored in arguments; a fragment built by the no-argument constructor alone has
     * none, so reading focusOnLoad would throw from requireArguments.
     */
    constructor(focusOnLoad: Boolean) : this() {
        arguments = bundleOf("focus_on_load" to focusOnLoad)
    }

    /** Kept in the arguments, which a fragment that the system restores gets back. */
    private val focusOnLoad get() = requireArguments().getBoolean("focus_on_load")

    private var binding: PromotionsBinding? = null
    private val viewModel by activityViewModels<PromotionsViewModel>()
    /**
     * Replaced by each posted lookup; null before the first one runs.
     */
    private var horizontalGrid: HorizontalGridView? = null

    /**
     * Chosen by the default locale's language code: ru and uk each get their own image, any other
     * language gets the fallback.
     */
    private fun getPersonImageUrl() = when (Locale.getDefault().language) {
        "ru" -> "https://static.media.example/images/promo/person17.png"
        "uk" -> "https://static.media.example/images/promo/person16.png"
        else -> "https://static.media.example/images/promo/person8.png"
    }

    private fun showPromotionDialog(promotion: Promotion) {
        PromotionsActionDetailFragment(promotion.id)
            .show(requireActivity().supportFragmentManager, null)
    }

    private fun onPromotionSelected(promotion: Promotion) {
        showPromotionDialog(promotion)
    }

    /**
     * Builds a new row adapter on every call, so each LiveData update replaces the whole row
     * rather than updating it.
     */
    private fun bindPromotions(promotions: List<Promotion>) {
        val promotionsAdapter = ArrayObjectAdapter(
            PromotionsAdapter { promotion ->
                onPromotionSelected(promotion)
            }
        )
        promotions.forEach {
            promotionsAdapter.add(it)
        }

        val rowsAdapter = ArrayObjectAdapter(
            ClassPresenterSelector().apply {
                addClassPresenter(ListRow::class.java, CardViewPresenter())
            }
        ).apply {
            add(ListRow(null, promotionsAdapter))
        }

        with(requireBinding().grid) {
            setAdapter(rowsAdapter)
        }
        // When set, focus is requested on every bind, including the empty binds from Loading and
        // Failure.
        if (focusOnLoad) {
            requireBinding().grid.requestFocus()
        }

        // The row's HorizontalGridView exists only after the grid lays out its children, so the
        // lookup waits for a posted pass. Until then horizontalGrid stays null and handleBackPress lets
        // back through.
        requireBinding().grid.post {
            findHorizontalGrid()
        }
    }

    private fun findHorizontalGrid() {
        // Returns when the view was destroyed before the posted pass ran, because binding is then
        // null.
        with(binding?.grid ?: return) {
            horizontalGrid = findChildrenOfType(HorizontalGridView::class.java).firstOrNull()
            Logger.log("horizontalGridView $horizontalGrid")
        }
    }

    private fun requireBinding(): PromotionsBinding {
        return binding!!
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
        // Observing with viewLifecycleOwner stops updates after onDestroyView, so the handlers can
        // use requireBinding; a new view gets the latest value again.
        viewModel.getPromotionsLiveData().observe(viewLifecycleOwner) { list ->
            when (list) {
                is Resource.Success -> {
                    requireBinding().loading.hide()
                    requireBinding().error.hide()
                    bindPromotions(list.data)
                }

                is Resource.Failure -> {
                    requireBinding().loading.hide()
                    requireBinding().error.makeVisible()
                    requireBinding().error.text = list.error.message
                    // Empties the row so promotions from an earlier Success are not left under the
                    // error.
                    bindPromotions(emptyList())
                }

                is Resource.Loading -> {
                    requireBinding().error.hide()
                    // With isLoading false the spinner is hidden, but the row is still cleared.
                    requireBinding().loading.visibility =
                        if (list.isLoading) View.VISIBLE else View.GONE
                    bindPromotions(emptyList())
                }
            }
        }

        requireBinding().personImage.loadImageSimple(getPersonImageUrl())
        // The hosting screen has the back button and the tabs.
        requireBinding().backButton.hide()
        requireBinding().tabs.hide()
    }

    // Scrolls the row back to its first item before letting back navigation through.
    override fun handleBackPress(): Boolean {
        Logger.log("canBack: ${horizontalGrid?.selectedPosition}")
        // Example: with the sixth card selected (position 5), one press sets position 0 and
        // returns false; the next returns true.
        horizontalGrid?.let {
            if (it.selectedPosition > 0) {
                it.selectedPosition = 0
                return false
            }
        }
        return true
    }

    /**
     * Binds a PromotionCard and its click callback for each promotion; other items are left
     * unbound.
     */
    class PromotionsAdapter(
        private val onClick: (Promotion) -> Unit
    ) : Presenter() {

        override fun onBindViewHolder(vh: Presenter.ViewHolder?, item: Any?) {
            val promotion = item as? Promotion ?: return
            // The listener is set first; the cast below is not a safe cast, so the holder's view
            // must be a PromotionCard, as onCreateViewHolder makes it.
            vh?.view?.setOnClickListener {
                onClick(promotion)
            }
            (vh?.view as PromotionCard?)?.setPromotions(promotion)
        }

        override fun onCreateViewHolder(parent: ViewGroup?): Presenter.ViewHolder {
            // parent must not be null; a null parent throws here.
            val card = PromotionCard(parent!!.context)
            return Presenter.ViewHolder(card)
        }

        /**
         * Nothing to release; the next bind overwrites the listener and the card content.
         */
        override fun onUnbindViewHolder(vh: Presenter.ViewHolder?) {
        }
    }
}
