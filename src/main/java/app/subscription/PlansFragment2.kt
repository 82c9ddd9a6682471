/*
 * Shows a full-screen dialog listing the plans that a given subscription can be switched to.
 * onViewCreated reads the subscription id from the arguments and looks it up in the
 * activity-scoped view model. It then observes plansToChangeState and shows the plans as one
 * leanback row built by the nested PlanPresenter. Card focus shows a frame at once and reveals the
 * choose button after a delay, posted on the fragment's main-thread handler, which onDestroyView
 * clears. A card click or a button click goes through planListener to the subscriptions activity,
 * together with the current subscription.
 */
package app.subscription

import android.animation.LayoutTransition
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ClassPresenterSelector
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.Presenter
import dialogs.MessageDialog2
import connection.Resource
import connection.ThemeConfig
import presenters.CardViewPresenter
import transition.TransitionHelper
import ua.lormelor.androidtv.R
import ua.lormelor.androidtv.viewmodels.SubscriptionsViewModel
import ua.lormelor.common.models.plans.Plan
import ua.lormelor.common.models.plans.Subscription
import ui.DrawableFactory
import ui.binding.PlansBinding
import ui.fadeOut
import ui.getSubscriptionsActivity
import ui.hide
import ui.makeVisible
import java.text.SimpleDateFormat
import java.util.Date

class PlansFragment2: DialogFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so requireBinding throws outside the view
     * lifecycle.
     */
    private var binding: PlansBinding? = null
    private val requireBinding get() = binding!!

    private var subscription: Subscription? = null

    private val viewModel: SubscriptionsViewModel by activityViewModels()

    private var plansAdapter: ArrayObjectAdapter? = null
    /**
     * Shared with every PlanPresenter, so one removeCallbacksAndMessages call cancels the pending
     * button reveals of all cards.
     */
    private val handler = Handler(Looper.getMainLooper())

    override fun getTheme(): Int {
        return R.style.AppTheme_A_FullScreenDialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The root stays hidden until onViewCreated has found the subscription and wired the
        // screen.
        binding = PlansBinding.inflate(inflater)
        requireBinding.root.hide()

        return requireBinding.root
    }

    override fun onDestroyView() {
        // Detaches the list from the adapter before it is dropped, so the adapter no longer
        // references the destroyed views.
        requireBinding.plansList.adapter = null
        plansAdapter = null
        // Drops reveal runnables posted by card focus listeners, so none of them runs against
        // views of a destroyed card list.
        handler.removeCallbacksAndMessages(null)
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // -1 comes only from missing arguments; a Bundle without the key returns 0 from getInt.
        val subscriptionId = arguments?.getInt("subscription_id") ?: -1
        subscription = viewModel.findSubscriptionById(subscriptionId)
        // With no match, a toast is shown and setup stops before makeVisible, so the dialog root
        // stays hidden and has no back handler or observer.
        subscription ?: let {
            Toast.makeText(requireContext(), "Empty subscription", Toast.LENGTH_SHORT).show()
            return
        }

        requireBinding.backButton.setOnClickListener { onBackClick(it) }
        // The title uses the plan name, then the subscription name, then an empty string.
        requireBinding.title.text =
            String.format(getString(R.string.subscription_choose_plan), subscription?.plan?.name ?: subscription?.name ?: "")

        // Bound to viewLifecycleOwner so updates stop with the view; each Success rebuilds the
        // whole list.
        viewModel.plansToChangeState.observe(viewLifecycleOwner) {
            when (it) {
                is Resource.Success -> {
                    requireBinding.progress.setLoading(false)
                    // Only plans without an active subscription can be switched to
                    val plansToChange: List<Plan> =
                        it.data.filter { plan -> plan.subscription == null }

                    showPlans(plansToChange)
                }

                is Resource.Loading -> {
                    requireBinding.progress.setLoading(it.isLoading)
                }

                is Resource.Failure -> {
                    requireBinding.progress.setLoading(false)
                    showErrorDialog(it.message)
                }
                // The state is nullable, so the when has to cover null; it does nothing.
                null -> {}
            }
        }

        requireBinding.root.makeVisible()
    }

    /**
     * Both callbacks pass the fragment's current subscription, the one being switched from, to the
     * hosting activity.
     */
    private val planListener =
        object : PlanPresenter.PlanInteractionListener {
            override fun onChangePlan(plan: Plan) {
                getSubscriptionsActivity().let { activity ->
                    activity.showPaymentDialog(plan, subscription)
                }
            }

            override fun onSelectPlan(plan: Plan) {
                getSubscriptionsActivity().let { activity ->
                    activity.showPlanDialog(plan, subscription)
                }
            }
        }

    /**
     * The outer adapter is created once with a ListRow presenter; later calls clear it, so the
     * list always holds exactly one row. For example, three plans give one ListRow with three
     * cards.
     */
    private fun showPlans(plans: List<Plan>) {
        if (plansAdapter == null) {
            val presenterSelector = ClassPresenterSelector()
            presenterSelector.addClassPresenter(ListRow::class.java, CardViewPresenter())

            plansAdapter = ArrayObjectAdapter(presenterSelector)
        } else {
            plansAdapter?.clear()
        }

        // A new row adapter is built on every call, so cards always reflect the latest filtered
        // list.
        val listRowAdapter = ArrayObjectAdapter(PlanPresenter(plans, planListener, handler))

        for (plan in plans) {
            listRowAdapter.add(plan)
        }

        plansAdapter?.add(ListRow(null, listRowAdapter))
        requireBinding.plansList.setAdapter(plansAdapter)

        // Puts D-pad focus on the list, so the first card gets focus and starts its button reveal.
        requireBinding.plansList.requestFocus()
    }

    /**
     * Dismissing this dialog also leaves the screen, because onDialogDismissed presses back on the
     * activity.
     */
    private fun showErrorDialog(message: String) {
        MessageDialog2(this.requireContext()).apply {
            setIcon(R.drawable.ic_status_error, Color.RED)
            setPrimaryText(R.string.login_welcome_error)
            setSecondaryText(message)
            setPrimaryButton(R.string.message_close)
            show()
            setOnDismissListener {
                onDialogDismissed(it)
            }
        }
    }

    private fun onDialogDismissed(dialogInterface: DialogInterface) {
        requireActivity().onBackPressed()
    }

    /**
     * Closes only this dialog fragment, unlike the error path, which goes back through the
     * activity.
     */
    private fun onBackClick(view: View) {
        dismiss()
    }

    /**
     * Inflates plan_card for each Plan and binds its texts, badges and focus behaviour; it holds
     * no per-card state outside the views.
     */
    private class PlanPresenter(
        private val plans: List<Plan>,
        private val interaction: PlanInteractionListener,
        private val handler: Handler,
    ) : Presenter() {
        interface PlanInteractionListener {
            fun onChangePlan(plan: Plan)
            fun onSelectPlan(plan: Plan)
        }

        override fun onCreateViewHolder(parent: ViewGroup?): ViewHolder {
            val inflater = LayoutInflater.from(parent?.context)
            val cardView = inflater.inflate(R.layout.plan_card, parent, false)

            return Presenter.ViewHolder(cardView)
        }

        override fun onBindViewHolder(viewHolder: ViewHolder?, item: Any?) {
            val view = viewHolder?.view ?: return
            // A null item skips binding; a non-null item that is not a Plan makes the cast throw.
            val plan = item as Plan? ?: return
            bindPlanCard(view, plan)
        }

        /**
         * Listeners are replaced on the next bind, so nothing needs to be released here.
         */
        override fun onUnbindViewHolder(viewHolder: ViewHolder) {}

        private fun bindPlanCard(view: View, plan: Plan) {
            val context = view.context

            val focus: FrameLayout = view.findViewById(R.id.plan_container)
            val changePlanButton: TextView = view.findViewById(R.id.choose_button)

            // Requires plan_container to have a LayoutTransition from its layout, or this
            // dereference fails; APPEARING animates the button when it is shown.
            focus.layoutTransition.enableTransitionType(LayoutTransition.APPEARING)

            val cardView: ConstraintLayout = view.findViewById(R.id.card_container)
            val frame: View = view.findViewById(R.id.frame)

            // A themed stroke frame that is only visible while the card has focus.
            frame.background = DrawableFactory
                .createCornerStrokeDrawable(ThemeConfig.primaryColor, context)

            cardView.apply {
                // Every focus change first cancels all pending reveals on the shared handler. If
                // focus moves from card A to card B within 300 ms, A's reveal is dropped and only
                // B's button appears. On focus loss, the button stays if focus moved onto it.
                onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
                    frame.visibility = if (hasFocus) View.VISIBLE else View.GONE
                    handler.removeCallbacksAndMessages(null)
                    if (hasFocus) {
                        handler.postDelayed({
                            revealButton(focus, changePlanButton)
                        }, 300)
                    } else {
                        if (!changePlanButton.hasFocus()) changePlanButton.hide()
                    }
                }

                setOnClickListener { view -> onCardClick(plan, view) }
            }

            changePlanButton.apply {
                // Hides the button only when focus has left both the button and its card, so
                // moving from card to button keeps it shown.
                onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
                    if (!hasFocus && !cardView.hasFocus()) {
                        hide()
                    }
                }
                setOnClickListener { view -> onButtonClick(plan, view) }
            }

            val discountView: TextView = view.findViewById(R.id.discount_label)
            // A discount badge takes precedence over the top-sales label; each uses its own tint.
            if (!plan.discount.isNullOrEmpty()) {
                discountView.text =
                    String.format(view.context.getString(R.string.subscription_discount), plan.discount)
                discountView.backgroundTintList = ColorStateList.valueOf(context.resources.getColor(R.color.red))
                discountView.makeVisible()
            } else if (!plan.topSalesLabel.isNullOrEmpty()) {
                discountView.text = plan.topSalesLabel
                discountView.backgroundTintList = ColorStateList.valueOf(context.resources.getColor(R.color.rec_builders_genre_color))
                discountView.makeVisible()
            } else {
                discountView.hide()
            }

            val titleView: TextView = view.findViewById(R.id.title)
            titleView.text = plan.name

            // The plan's own subscription, if any, decides whether the price area shows status
            // text instead of a price.
            val subscription = plan.subscription

            val priceView: TextView = view.findViewById(R.id.price)
            priceView.setTextColor(ThemeConfig.primaryColor)

            // The order is free plan first, then subscription status, then price.
            priceView.text = if (plan.isFree) {
                context.getString(R.string.plan_free)
            } else if (subscription != null) {
                // Uses the default locale and time zone of the device.
                val dateFormatter = SimpleDateFormat("dd-MM-yyyy").format(subscription.expiresAt)
                // Active means expiry is strictly after now. Recurrent and active gives renews-at,
                // non-recurrent and active gives expires-at, recurrent and expired gives
                // renews-failed, and non-recurrent and expired gives empty text.
                val isActive = subscription.expiresAt.after(Date())
                if (subscription.isRecurrent && isActive) {
                    String.format(view.context.getString(R.string.plan_renews_at), dateFormatter)
                } else if (!subscription.isRecurrent && isActive) {
                    String.format(view.context.getString(R.string.plan_expires_at), dateFormatter)
                } else if (subscription.isRecurrent && !isActive) {
                    String.format(view.context.getString(R.string.plan_renews_failed), dateFormatter)
                } else {
                    ""
                }
            } else {
                // A special price is used when above zero; otherwise the monthly minVal is shown.
                // priceVal is reassigned, so the span below finds whichever number was formatted.
                var priceVal = plan.minSpecialVal
                val priceStr: String = if (priceVal > 0) {
                    String.format(context.getString(R.string.subscription_special_price), priceVal)
                } else {
                    priceVal = plan.minVal
                    String.format(context.getString(R.string.subscription_month_price), priceVal)
                }
                // The span covers the first occurrence of the number's string form; for 150 it is
                // the three characters where "150" starts.
                val indexIntBegin = priceStr.indexOf(priceVal.toString())
                val indexIntEnd = indexIntBegin + priceVal.toString().length

                val price = SpannableString.valueOf(priceStr)
                // Enlarges only the numeric part to 1.5 times the surrounding text.
                price.setSpan(
                    RelativeSizeSpan(1.5f), indexIntBegin, indexIntEnd,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                price
            }

            val channelsView: TextView = view.findViewById(R.id.channels_count)
            val channelsHintView: TextView = view.findViewById(R.id.channels_text)
            val channelsImage: ImageView = view.findViewById(R.id.channels_image)
            channelsImage.setColorFilter(ThemeConfig.primaryColor)

            val hdChannelsView: TextView = view.findViewById(R.id.hd_channels_text)
            val hdChannelsHintView: TextView = view.findViewById(R.id.hd_channels_image)

            // Visibility follows the channels list, while the shown number comes from
            // channelsCount.
            if (!plan.channels.isNullOrEmpty()) {
                channelsView.makeVisible()
                channelsHintView.makeVisible()
                channelsImage.makeVisible()

                channelsView.text = plan.channelsCount
            } else {
                channelsView.hide()
                channelsHintView.hide()
                channelsImage.hide()
            }

            // HD count and its hint are shown or hidden together.
            if (!plan.channelsHdCount.isNullOrEmpty()) {
                hdChannelsView.text = plan.channelsHdCount
                hdChannelsView.makeVisible()
                hdChannelsHintView.makeVisible()
            } else {
                hdChannelsView.hide()
                hdChannelsHintView.hide()
            }

            val moviesCountView: TextView = view.findViewById(R.id.movies_count)
            val moviesHintView: TextView = view.findViewById(R.id.movies_text)
            val moviesImageView: ImageView = view.findViewById(R.id.movies_image)
            val moviesSeparator: View = view.findViewById(R.id.movies_separator)
            moviesImageView.setColorFilter(ThemeConfig.primaryColor)
            moviesSeparator.setBackgroundColor(ThemeConfig.primaryColor)

            // The movies count, hint, icon and separator are shown or hidden as one group.
            if (!plan.videosCount.isNullOrEmpty()) {
                moviesCountView.text = plan.videosCount
                moviesHintView.text = plan.videosHint

                moviesCountView.makeVisible()
                moviesHintView.makeVisible()
                moviesImageView.makeVisible()
                moviesSeparator.makeVisible()
            } else {
                moviesCountView.hide()
                moviesHintView.hide()
                moviesImageView.hide()
                moviesSeparator.hide()
            }
        }

        /**
         * Starts a transition on the container before changing visibility, so the button's
         * appearance is animated.
         */
        private fun revealButton(
            focus: FrameLayout,
            changePlanButton: TextView,
        ) {
            TransitionHelper.beginTransition(focus)
            changePlanButton.makeVisible()
        }

        /**
         * A card click opens plan details through onSelectPlan, while the button goes to payment
         * through onChangePlan.
         */
        private fun onCardClick(plan: Plan, view: View) {
            interaction.onSelectPlan(plan)
        }

        private fun onButtonClick(plan: Plan, view: View) {
            interaction.onChangePlan(plan)
        }
    }

    companion object
}
