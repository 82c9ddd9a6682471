/*
 * Shows the subscription plans as one horizontal row of cards, with a button below that opens the
 * subscriptions activity. A fragment-scoped view model loads the plans on refresh and reports the
 * result through plansState. On success, renderPlans builds the row adapter; on failure, a message
 * dialog is shown. A focus-search listener on the browse layout moves focus between the card row
 * and the button, and the shared activity view model recolors the button whenever settings change.
 */
package ua.lormelor.androidtv.modules.profile

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ClassPresenterSelector
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.Presenter
import app.subscription.PlansFragment.PlanItem
import app.ui.cards.PlanCardView
import presenters.CardViewPresenter as CardRowPresenter
import connection.Resource
import connection.ThemeConfig
import dialogs.MessageDialog2
import ua.lormelor.androidtv.R
import ua.lormelor.androidtv.plans.SubscriptionsActivity
import ua.lormelor.androidtv.viewmodels.MainViewModel
import ua.lormelor.androidtv.viewmodels.SubscriptionsViewModel
import ua.lormelor.androidtv.widget.WidgetButton
import ua.lormelor.common.models.plans.Plan
import ui.binding.GridLoadingBinding
import ui.getMainActivity

class PlansFragment : InjectableAccountFragment() {

	/**
	 * Set in onCreateView; binding throws while this is null, so it is read only from
	 * onViewCreated and the callbacks it registers.
	 */
	private var _binding: GridLoadingBinding? = null
	private val binding get() = _binding!!

	private val subscriptionsViewModel by viewModels<SubscriptionsViewModel>()
	private val mainViewModel by activityViewModels<MainViewModel>()

	/**
	 * Binds PlanItem entries to new PlanCardView cards and gives each card the callback that
	 * receives its Plan on click.
	 */
	private class PlanCardPresenter(
		private val onItemClick: (Plan) -> Unit
	) : Presenter() {
		override fun onCreateViewHolder(parent: ViewGroup?): Presenter.ViewHolder {
			val view = PlanCardView(parent!!.context, R.layout.card_plan)
			return Presenter.ViewHolder(view)
		}

		override fun onBindViewHolder(viewHolder: Presenter.ViewHolder?, item: Any?) {
			// A null item leaves the card unbound.
			val plan = item as PlanItem? ?: return
			(viewHolder?.view as PlanCardView?)?.setPlan(plan, onItemClick)
		}

		override fun onUnbindViewHolder(viewHolder: Presenter.ViewHolder?) {
			// No op
		}
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View {
		_binding = GridLoadingBinding.inflate(inflater)
		return binding.root
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		mainViewModel.settingsLiveData.observe(viewLifecycleOwner) {
			binding.button.setBrandColor(ThemeConfig.primaryColor)
		}

		// Observe plans
		subscriptionsViewModel.plansState.observe(viewLifecycleOwner) { result ->
			when (result) {
				is Resource.Success -> {
					renderPlans(result.data)
					binding.loading.setLoading(false)

				}

				is Resource.Failure -> {
					MessageDialog2(requireContext()).apply {
						setPrimaryText(result.message)
						setPrimaryButton(R.string.dialog_button)
						show()
					}
				}

				is Resource.Loading -> {
					binding.loading.visibility = if (result.isLoading) View.VISIBLE else View.GONE

				}
				null -> {}
			}
		}

		// Called after the observer is attached, so the state this load posts reaches the when
		// block above.
		subscriptionsViewModel.refresh()

		binding.button.setOnClickListener {
			onSubscribeClick(it)
		}

		// Find next focus
		binding.browseLayout.setOnFocusSearchListener { focused, direction ->
			return@setOnFocusSearchListener when {
				// Down from a card jumps to the button, and up from the button returns to the
				// grid. For left, null makes BrowseFrameLayout fall back to its default search.
				// Any other move returns the focused view, so focus stays where it is.
				direction == View.FOCUS_DOWN && focused is PlanCardView -> binding.button
				direction == View.FOCUS_UP && focused is WidgetButton -> binding.gridView
				direction == View.FOCUS_LEFT -> null
				else -> focused
			}
		}

		// Move focus into the plans grid when the layout gains focus
		binding.browseLayout.setOnFocusChangeListener { _, hasFocus ->
			if (hasFocus) requestButtonFocus()
		}
	}

	/**
	 * Requests focus on the plans grid.
	 */
	fun requestButtonFocus() {
		_binding?.gridView?.requestFocus()
	}

	private fun renderPlans(plans: List<Plan>) {
		val items = mutableListOf<PlanItem>()

		// An item is flagged first when its type differs from the last paid plan's type; free
		// plans never update that type. Example: paid 2, paid 2, free 1, paid 3 gives false,
		// false, true, true. With no paid plan, the starting type is 1.
		var lastType = plans.firstOrNull { !it.isFree }?.type ?: 1

		for (plan in plans) {
			val isFirst = lastType != plan.type
			items.add(PlanItem(plan, isFirst))

			if (!plan.isFree) {
				lastType = plan.type
			}
		}

		val presenterSelector = ClassPresenterSelector()
		// Only ListRow is mapped, matching the single row added below.
		presenterSelector.addClassPresenter(ListRow::class.java, CardRowPresenter())
		val rowsAdapter = ArrayObjectAdapter(presenterSelector)

		// Clicking a card asks the main activity to open plans for that plan's id.
		val listRowAdapter = ArrayObjectAdapter(PlanCardPresenter { plan ->
			getMainActivity().openPlans(plan.id)
		})
		for (item in items) {
			listRowAdapter.add(item)
		}

		val listRow = ListRow(null, listRowAdapter)
		rowsAdapter.add(listRow)

		// Each call replaces the whole adapter, so every refresh rebuilds the row.
		binding.gridView.setAdapter(rowsAdapter)
		binding.loading.setLoading(false)
	}

	private fun onSubscribeClick(view: View) {
		val intent = Intent(requireContext(), SubscriptionsActivity::class.java)
		startActivity(intent)
	}
}
