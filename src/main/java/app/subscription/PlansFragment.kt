/*
 * Shows the paid subscription plans as cards in a single horizontal leanback row, built when the
 * activity-shared SubscriptionsViewModel publishes its plans. On success, the list is narrowed to
 * one channel when the channel_id intent extra is positive. Each plan is then wrapped with a
 * group-boundary flag and rendered through PlanPresenter. Clicking a card opens the activity's
 * payment dialog for that plan. The row's scroller is captured on selection so that a back press
 * can first return the row to its start.
 */
package app.subscription

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ClassPresenterSelector
import androidx.leanback.widget.HorizontalGridView
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.OnChildViewHolderSelectedListener
import androidx.leanback.widget.Presenter
import androidx.recyclerview.widget.RecyclerView
import app.ui.cards.PlanCardView
import presenters.CardViewPresenter
import connection.Resource
import dialogs.MessageDialog2
import ua.lormelor.androidtv.R
import ua.lormelor.androidtv.modules.profile.BackPressHandler
import ua.lormelor.androidtv.viewmodels.SubscriptionsViewModel
import ua.lormelor.androidtv.widget.MyVerticalbGridView
import ua.lormelor.androidtv.widget.WidgetLoading
import ua.lormelor.common.models.plans.Plan
import ui.getSubscriptionsActivity

class PlansFragment : Fragment(R.layout.fragment_home_plans_a), BackPressHandler {
    /**
     * hasSpace is true when this plan's type differs from the type of the last paid plan listed
     * before it.
     */
    data class PlanItem(val plan: Plan, val hasSpace: Boolean)

    private val viewModel: SubscriptionsViewModel by activityViewModels()

    /**
     * Stays null until a card is first selected, which is when childSelectedListener assigns it.
     */
    private var gridView: HorizontalGridView? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val gridPlan = view.findViewById<MyVerticalbGridView>(R.id.gridPlan)
        val widgetLoading = view.findViewById<WidgetLoading>(R.id.widgetLoading)

        val selector = ClassPresenterSelector()
        selector.addClassPresenter(ListRow::class.java, CardViewPresenter(childSelectedListener))

        // With no activity or no extra this is 0, which skips the channel filtering below.
        val channelId = activity?.intent?.getIntExtra("channel_id", 0) ?: 0

        viewModel.plansState.observe(viewLifecycleOwner) { plansState ->
            when (plansState) {
                is Resource.Success -> {
                    val plans = if (channelId > 0) viewModel.filterPlansByChannel(plansState.data, channelId) else plansState.data

                    val paidPlans = plans.filter { !it.isFree }

                    // This also catches the case where every plan is free: the screen closes and
                    // nothing is built.
                    if (paidPlans.isEmpty()) {
                        // показати повідомлення про недоступні тарифи
                        Toast.makeText(requireContext(), getString(R.string.str_error) + ":empty plans", Toast.LENGTH_SHORT).show()
                        requireActivity().finish()

                        return@observe
                    }

                    val planList = mutableListOf<PlanItem>()
                    // Seeding with the first paid type means the first plan is only flagged if its
                    // type differs from that. Example with plans A, A, free B, B: they are flagged
                    // false, false, true, true. The free B plan does not move lastType, so the
                    // paid B after it is still flagged.
                    var lastType = paidPlans.first().type
                    for (p in plans) {
                        planList.add(PlanItem(p, lastType != p.type))

                        if (!p.isFree) lastType = p.type
                    }

                    // The click runs later and passes the chosen plan to the subscriptions
                    // activity's payment dialog.
                    val cardPresenter = PlanPresenter{
                        // показать окно покупки
                        val act = getSubscriptionsActivity()
                        act.showPaymentDialog(it)
                    }

                    val rowsAdapter = ArrayObjectAdapter(selector)

                    val listRowAdapter = ArrayObjectAdapter(cardPresenter)
                    for (p in planList) {
                        listRowAdapter.add(p);
                    }
                    // There is a single row with no header.
                    rowsAdapter.add(ListRow(null, listRowAdapter))
                    gridPlan.setAdapter(rowsAdapter)
                    widgetLoading.setLoading(false)
                }
                is Resource.Loading -> {
                    widgetLoading.setLoading(plansState.isLoading)
                }
                is Resource.Failure -> {
                    widgetLoading.setLoading(false)
                    showErrorDialog(plansState.message)
                }
                // The state can be null, and in that case nothing changes.
                null -> {}
            }
        }
    }

    /**
     * This property is initialised at construction, so it already exists when onViewCreated hands
     * it to CardViewPresenter.
     */
    private val childSelectedListener = object : OnChildViewHolderSelectedListener() {
        override fun onChildViewHolderSelected(parent: RecyclerView?, child: RecyclerView.ViewHolder?, position: Int, subposition: Int) {
            // Запоминаем горизонтальный скроллер для дальнейшего доступа
            gridView = parent as HorizontalGridView
        }
    }

    /**
     * Returning false keeps the screen open. For example, with the selection at 3 the first press
     * resets it to 0, and the next press returns true. A null scroller counts as position 0.
     */
    override fun handleBackPress(): Boolean {
        // Если скроллер сдвинут, то возвращаем на первую позицию и "подавляем" выход
        if ((gridView?.selectedPosition ?: 0) > 0) {
            gridView?.selectedPosition = 0
            return false
        }

        // Иначе даем возможность выйти
        return true
    }


    /**
     * The only button closes the activity, and this code offers no retry.
     */
    private fun showErrorDialog(e: String) {
        val dialog = MessageDialog2(requireContext())
        dialog.setIcon(R.drawable.warning, Color.RED)
        dialog.setPrimaryText(R.string.str_error_connection)
        dialog.setSecondaryText(e)
        dialog.setPrimaryButton(R.string.str_reload_app) {
            requireActivity().finish()
        }
        dialog.show()
    }

    /**
     * Unbinding does nothing, so a recycled card keeps its previous plan until it is bound again.
     */
    private class PlanPresenter(private val onClick: (Plan) -> Unit) : Presenter() {
        override fun onCreateViewHolder(parent: ViewGroup?): ViewHolder {
            return ViewHolder(PlanCardView(parent!!.context))
        }

        override fun onBindViewHolder(viewHolder: ViewHolder?, item: Any?) {
            // Null items are skipped without binding.
            val it = item as PlanItem? ?: return
            (viewHolder?.view as PlanCardView?)?.setPlan(it, onClick)
        }

        override fun onUnbindViewHolder(viewHolder: ViewHolder?) {
        }
    }
}
