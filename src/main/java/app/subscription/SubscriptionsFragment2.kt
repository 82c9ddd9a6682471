/*
 * Shows one subscription plan as a full-screen TV dialog. It observes the activity-shared plan
 * state. On the first successful load it fills the header (name, badge, counts, price, status,
 * action buttons) and builds Leanback rows for videos, channel categories and two info items.
 * Action buttons hand off to the host activity's payment or subscription dialogs, or to an
 * add-card dialog when no card of the required type exists. D-pad focus links are rewired per case
 * so the rows grid stays reachable. Back first scrolls the last selected row, then the outer grid,
 * to position zero, and only then dismisses.
 */
package app.subscription

import android.app.Dialog
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ClassPresenterSelector
import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.HorizontalGridView
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.OnChildViewHolderSelectedListener
import androidx.leanback.widget.Presenter
import androidx.recyclerview.widget.RecyclerView
import logging.Logger
import java.text.SimpleDateFormat
import java.util.Date
import presenters.ChannelPresenter
import presenters.SearchRowPresenter
import presenters.VideoPresenter
import ui.binding.DetailsLayoutBinding
import dialogs.AddCardDialog
import dialogs.MessageDialog2
import dialogs.OkDialog
import dialogs.SubscriptionSettingsDialog
import dialogs.UnsubscribeDialog
import ui.DrawableFactory
import ui.fadeIn
import ui.fadeOut
import ui.getSubscriptionsActivity
import ui.hide
import ui.isVisible
import ui.makeVisible
import ua.lormelor.androidtv.R
import ua.lormelor.androidtv.plans.SubscriptionsActivity
import ua.lormelor.androidtv.viewmodels.SubscriptionsViewModel
import ua.lormelor.common.models.PaymentCard
import ua.lormelor.common.models.plans.Plan
import ua.lormelor.common.models.plans.Subscription
import connection.Resource
import connection.ThemeConfig

class SubscriptionsFragment2 : DialogFragment() {

    companion object

    /**
     * Set in onCreateView and cleared in onDestroyView; reading binding while it is null throws a
     * NullPointerException from the !! operator.
     */
    private var _binding: DetailsLayoutBinding? = null
    private val binding get() = _binding!!

    /**
     * Scoped to the activity, so plan state, cards and subscriptions are the ones the host
     * activity already holds, and they survive this dialog.
     */
    private val viewModel: SubscriptionsViewModel by activityViewModels()

    /**
     * Filled only in onViewCreated from a positive argument id; while non-null, bindPlan shows
     * just a single pay button that forwards this subscription.
     */
    private var subscriptionToChange: Subscription? = null

    /**
     * Last horizontal row that reported a child selection, read by the Back key handler in
     * onCreateDialog; null when that row could not be cast.
     */
    private var gridView: HorizontalGridView? = null
    private val scrollListener: OnChildViewHolderSelectedListener = object : OnChildViewHolderSelectedListener() {
        override fun onChildViewHolderSelected(
                containerView: RecyclerView?,
                view: RecyclerView.ViewHolder?,
                position: Int,
                subposition: Int
        ) {
            super.onChildViewHolderSelected(containerView, view, position, subposition)
            try {
                // A null container or one that is not a HorizontalGridView makes the cast throw;
                // the catch then resets to null, so Back falls through to the outer grid check.
                gridView = containerView as HorizontalGridView
            } catch (e: Exception) {
                gridView = null
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = DetailsLayoutBinding.inflate(inflater)

        // Starts hidden; onViewCreated fades it in at the end and dismiss fades it out, so the
        // content never appears before it has been set up.
        binding.root.hide()
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private fun openPlan(plan: Plan) {
        getSubscriptionsActivity().showPaymentDialog(plan)
    }

    private fun checkPaymentAndExtend(subscription: Subscription) {
        // Extending needs at least one PORTMONE card on file; with none, the user is sent to add a
        // card instead of to the subscription dialog.
        val cards = viewModel.getCardsOfType(PaymentCard.CardType.PORTMONE)
        if (cards.isEmpty()) {
            AddCardDialog(requireContext()).show()
        } else {
            getSubscriptionsActivity().showSubscriptionDialog(subscription)
        }
    }

    private fun navigateToChange(plan: Plan, subscription: Subscription) {
        getSubscriptionsActivity().showPaymentDialog(plan, subscription)
    }

    override fun dismiss() {
        // The real dismissal runs in the fade-out callback, so the dialog stays on screen until
        // the animation ends.
        binding.root.fadeOut {
            super.dismiss()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Defaults to -1 when there are no arguments or the key is absent; only ids above zero
        // trigger a lookup, so 0 and negatives leave subscriptionToChange null.
        var subscriptionId: Int = -1
        arguments?.let {
            subscriptionId = it.getInt("subscription_to_change_id", -1)
        }
        if (subscriptionId > 0) {
            subscriptionToChange = viewModel.findSubscriptionById(subscriptionId)
        }

        binding.backButton.setOnClickListener { view ->
            dismiss()
        }
        binding.backButton.setOnFocusChangeListener { view, hasFocus ->
            binding.backButton.setColorFilter(if (hasFocus) {
                ThemeConfig.onPrimaryColor
            } else {
                Color.WHITE
            })
        }

        // Captured by the observer below to tell the first successful emission, which binds the
        // views, from later ones, which only move focus.
        var previousPlan: Plan? = null

        viewModel.planState.observe(viewLifecycleOwner, { state ->
            if (state is Resource.Success) {
                binding.loadingIndicator.setLoading(false)
                // A Success with null data keeps previousPlan null, so the next Success still
                // binds; once a non-null plan has been seen, later plans are not rebound.
                if (previousPlan == null) {
                    Logger.log("plan ${state.data?.name}")
                    state.data?.also {
                        bindPlan(it)
                        bindRows(it)
                    }
                } else {
                    // Rows and header stay as first bound; focus returns to whichever action
                    // button is still visible, with the top button tried first.
                    if (binding.buttonTop.isVisible()) {
                        binding.buttonTop.requestFocus()
                    } else if (binding.buttonBottom.isVisible()) {
                        binding.buttonBottom.requestFocus()
                    }
                }
                previousPlan = state.data
            } else if (state is Resource.Loading) {
                binding.loadingIndicator.setLoading(state.isLoading)
            } else if (state is Resource.Failure) {
                binding.loadingIndicator.setLoading(false)
                // A 400 code opens a modal error dialog; every other failure shows a short toast
                // made from the generic connection message plus the server's message.
                if (state.code == 400) {
                    MessageDialog2(requireContext()).also { dialog ->
                        dialog.setIcon(R.drawable.ic_error, Color.RED)
                        dialog.setPrimaryText(R.string.history_error_title)
                        dialog.setSecondaryText(R.string.history_error)
                        dialog.setPrimaryButton(R.string.ok, null)
                        dialog.show()
                    }
                } else {
                    val message = getString(R.string.generic_connection_error) + ": ${state.message}"
                    Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
                }
            }
        })

        binding.root.fadeIn()

        binding.channelsCount.setTextColor(ThemeConfig.primaryColor)
        binding.hdChannelsCount.setTextColor(ThemeConfig.primaryColor)
        binding.filmsCount.setTextColor(ThemeConfig.primaryColor)

        binding.settings.background = DrawableFactory.createColorSelectorAlt(ThemeConfig.primaryColor, requireContext())
    }

    /**
     * Fills the header from the plan. The settings button and price text are bound first. Then one
     * action-button layout is picked by precedence: a pending subscription change, then the plan's
     * own subscription, then a free plan, then a paid plan.
     */
    private fun bindPlan(plan: Plan) {
        binding.subtitleView.text = plan.name

        // The discount badge takes priority: if both discount and top-sales label are set, only
        // the red discount mark is shown.
        if (!plan.discount.isNullOrEmpty()) {
            binding.mark.text = String.format(getString(R.string.profile_subscriptions_sale), plan.discount)
            binding.mark.backgroundTintList = ColorStateList.valueOf(resources.getColor(R.color.red_discount))
            binding.mark.makeVisible()
        } else if (!plan.topSalesLabel.isNullOrEmpty()) {
            binding.mark.text = plan.topSalesLabel
            binding.mark.backgroundTintList = ColorStateList.valueOf(ThemeConfig.primaryColor)
            binding.mark.setTextColor(ThemeConfig.onPrimaryColor)
            binding.mark.makeVisible()
        } else {
            binding.mark.hide()
        }

        // With benefits text, the title becomes a focusable target right and below the back
        // button, and clicking it opens the full text in a dialog. Without benefits it is skipped
        // by focus.
        if (!plan.benefits.isNullOrEmpty()) {
            binding.backButton.nextFocusDownId = binding.titleView.id
            binding.backButton.nextFocusRightId = binding.titleView.id
            binding.titleView.text = plan.benefits
            binding.titleView.isFocusable = true
            binding.titleView.setOnClickListener { view -> showBenefitsDialog(plan, view) }
        } else {
            binding.titleView.isFocusable = false
            binding.titleView.text = plan.benefits
        }

        // An empty count hides both the number and its hint label, so no orphaned caption remains.
        if (plan.channelsCount.isNotEmpty()) {
            binding.channelsCount.text = plan.channelsCount
        } else {
            binding.channelsCount.hide()
            binding.channelHint.hide()
        }
        if (plan.channelsHdCount.isNotEmpty()) {
            binding.hdChannelsCount.text = plan.channelsHdCount
        } else {
            binding.hdChannelsCount.hide()
            binding.hdChannelsHint.hide()
        }
        if (plan.videosCount.isNotEmpty()) {
            binding.filmsCount.text = plan.videosCount
            // The films hint is optional even when the film count exists; an empty hint hides only
            // the caption.
            if (plan.videosHint.isNotEmpty()) {
                binding.filmsHint.text = plan.videosHint
            } else {
                binding.filmsHint.hide()
            }
        } else {
            binding.filmsCount.hide()
            binding.filmsHint.hide()
        }

        val subscription = plan.subscription

        // show settings button
        bindSettingsButton(subscription)

        bindPriceText(plan)

        // A pending change overrides the plan's own subscription state: a single pay button opens
        // payment for this plan with subscriptionToChange, and the date and price are hidden.
        if (subscriptionToChange != null) {
            binding.buttonBottom.hide()
            binding.buttonTop.nextFocusDownId = binding.episodesGrid.id
            binding.episodesGrid.nextFocusUpId = binding.buttonTop.id
            binding.buttonTop.setText(R.string.plan_pay)
            binding.buttonTop.setOnClickListener { view -> onExtendSubscriptionClick(plan, view) }
            binding.buttonTop.requestFocus()
            binding.date.hide()
            binding.price.hide()
        } else if (subscription != null) {
            bindSubscription(plan, subscription)
        } else if (plan.isFree) {
            binding.buttonTop.hide()
            binding.buttonBottom.hide()
            binding.date.hide()
            binding.price.hide()
            binding.backButton.nextFocusDownId = binding.episodesGrid.id
            binding.backButton.nextFocusRightId = binding.episodesGrid.id
            binding.episodesGrid.nextFocusUpId = binding.backButton.id
            binding.backButton.requestFocus()
        } else {
            // Paid plan without a subscription: the top button buys, labelled for a special offer
            // when one exists, and shows only if the plan defines a button.
            binding.date.hide()
            binding.buttonBottom.hide()
            binding.buttonTop.nextFocusDownId = binding.episodesGrid.id
            binding.episodesGrid.nextFocusUpId = binding.buttonTop.id
            if (plan.button.isNotEmpty()) {
                binding.buttonTop.setText(if (plan.hasSpecialOffer) R.string.plan_special_buy_btn else R.string.plan_buy_btn)
                binding.buttonTop.setOnClickListener { view -> onOrderClick(plan, view) }
            } else {
                binding.buttonTop.hide()
                binding.buttonBottom.hide()
            }
            binding.buttonTop.requestFocus()
        }
    }

    /**
     * Shows the whole benefits text left-aligned, with no icon and a single close button.
     */
    private fun showBenefitsDialog(plan: Plan, view: View) {
        MessageDialog2(requireContext()).also { dialog ->
            dialog.setIcon(null)
            dialog.setSecondaryText(plan.benefits)
            dialog.setPrimaryButton(R.string.close)
            dialog.setSecondaryGravity(Gravity.START)
            dialog.show()
        }
    }

    /**
     * Chooses the price line. Example: hasSpecialOffer false and minSpecialVal 0 falls to the last
     * branch, formatting minVal; any minSpecialVal above 0 selects a "from" format with
     * minSpecialVal instead.
     */
    private fun bindPriceText(plan: Plan) {
        val priceDesc = StringBuilder()
        val subscription = plan.subscription
        // An existing subscription without an extend button leaves the builder empty, so the price
        // view is cleared rather than hidden.
        if (plan.subscription != null && subscription != null && !subscription.hasExtendButton()) {
            // a subscription that can't be extended shows no price
        } else if (plan.hasSpecialOffer && plan.minSpecialVal > 0) {
            priceDesc.append(String.format(getString(R.string.profile_subscriptions_all_next_price_from), plan.minSpecialVal))
        } else if (plan.hasSpecialOffer) {
            priceDesc.append(String.format(getString(R.string.profile_subscriptions_all_next_price), plan.minVal))
        } else if (plan.minSpecialVal > 0) {
            priceDesc.append(String.format(getString(R.string.profile_subscriptions_all_price_from), plan.minSpecialVal))
        } else {
            priceDesc.append(String.format(getString(R.string.profile_subscriptions_all_price), plan.minVal))
        }
        binding.price.text = priceDesc.toString()
    }

    /**
     * The settings button appears only for a recurrent subscription; a null or one-off
     * subscription hides it.
     */
    private fun bindSettingsButton(subscription: Subscription?) {
        if (subscription == null) {
            binding.settings.hide()
        } else if (subscription.isRecurrent) {
            binding.settings.makeVisible()
            binding.settings.setOnClickListener { view -> onSettingsClick(subscription, view) }
        } else {
            binding.settings.hide()
        }
    }

    private fun onSettingsClick(subscription: Subscription, view: View) {
        showCancelConfirmation(subscription)
    }

    /**
     * Opens the subscription settings dialog with the status text bindSubscription wrote into the
     * date view. Its first callback asks for confirmation before disabling the subscription this
     * dialog was opened for. Its second closes this fragment and asks the activity to refresh the
     * profile.
     */
    private fun showCancelConfirmation(subscription: Subscription) {
        SubscriptionSettingsDialog(
                requireContext(),
                subscription,
                binding.date.text.toString(),
                { sub ->
                    MessageDialog2(requireContext()).also { dialog ->
                        dialog.setIcon(R.drawable.ic_forward)
                        dialog.setPrimaryText(R.string.unsubscribe_title)
                        dialog.setSecondaryText(R.string.unsubscribe_text)
                        dialog.setPrimaryButton(R.string.cancel)
                        dialog.setSecondaryButton(R.string.unsubscribe) {
                            viewModel.disableSubscription(subscription)
                        }
                        dialog.show()
                    }
                },
                {
                    dismiss()
                    getSubscriptionsActivity().refreshProfile()
                }
        ).show()
    }

    /**
     * Writes the status line and lays out action buttons from the subscription's extend and change
     * flags. The date is formatted day-month-year and compared against the current time.
     */
    private fun bindSubscription(plan: Plan, subscription: Subscription) {
        val isding = subscription.expiresAt.after(Date())
        val expiresAt = SimpleDateFormat("dd-MM-yyyy").format(subscription.expiresAt)
        val statusDesc = StringBuilder()
        // Recurrent and active gives "next payment", one-off and active gives "valid until",
        // recurrent and expired gives "expired"; a one-off expired subscription leaves the status
        // empty.
        if (subscription.isRecurrent && isding) {
            statusDesc.append(String.format(getString(R.string.profile_subscriptions_my_next_payment), expiresAt))
        } else if (!subscription.isRecurrent && isding) {
            statusDesc.append(String.format(getString(R.string.profile_subscriptions_my_valid_until), expiresAt))
        } else if (subscription.isRecurrent && !isding) {
            statusDesc.append(String.format(getString(R.string.profile_subscriptions_my_expired), expiresAt))
        }
        binding.date.text = statusDesc.toString()

        // With both actions, the top button opens the plan to extend or renew, and the bottom one
        // goes through the card check to the subscription dialog. Neither button links focus down
        // to the grid here.
        if (subscription.hasExtendButton() && subscription.hasChangeButton()) {
            binding.buttonTop.setText(if (plan.hasSale) R.string.plan_extend else R.string.renew)
            binding.buttonBottom.setText(R.string.tv_change_plan)
            binding.buttonTop.setOnClickListener { view -> onChangePlanClick(plan, view) }
            binding.buttonBottom.setOnClickListener { view -> onPaymentClick(subscription, view) }
            binding.buttonTop.requestFocus()
        } else if (subscription.hasExtendButton()) {
            binding.buttonBottom.hide()
            binding.buttonTop.nextFocusDownId = binding.episodesGrid.id
            binding.episodesGrid.nextFocusUpId = binding.buttonTop.id
            binding.buttonTop.setText(if (plan.hasSale) R.string.plan_extend else R.string.renew)
            binding.buttonTop.setOnClickListener { view -> onExtendPlanClick(plan, view) }
            binding.buttonTop.requestFocus()
        } else if (subscription.hasChangeButton()) {
            binding.buttonBottom.hide()
            binding.buttonTop.nextFocusDownId = binding.episodesGrid.id
            binding.episodesGrid.nextFocusUpId = binding.buttonTop.id
            binding.buttonTop.setText(R.string.tv_change_plan)
            binding.buttonTop.setOnClickListener { view -> onChangeSubscriptionClick(subscription, view) }
            binding.buttonTop.requestFocus()
        } else {
            binding.buttonTop.hide()
            binding.buttonBottom.hide()
            binding.backButton.nextFocusDownId = if (binding.titleView.isFocusable) binding.titleView.id else binding.episodesGrid.id
            binding.backButton.nextFocusRightId = if (binding.titleView.isFocusable) binding.titleView.id else binding.episodesGrid.id
            if (binding.titleView.isFocusable) {
                binding.titleView.nextFocusDownId = binding.episodesGrid.id
            }
            binding.episodesGrid.nextFocusUpId = binding.backButton.id
            binding.backButton.requestFocus()
        }
    }

    private fun onPaymentClick(subscription: Subscription, view: View) {
        checkPaymentAndExtend(subscription)
    }

    private fun onExtendPlanClick(plan: Plan, view: View) {
        openPlanFromExtend(plan)
    }

    private fun onChangeSubscriptionClick(subscription: Subscription, view: View) {
        checkPaymentAndExtend(subscription)
    }

    private fun onChangePlanClick(plan: Plan, view: View) {
        openPlanFromExtend(plan)
    }

    private fun onOrderClick(plan: Plan, view: View) {
        openPlan(plan)
    }

    private fun onExtendSubscriptionClick(plan: Plan, view: View) {
        // Only attached in the branch of bindPlan where subscriptionToChange is non-null, which is
        // what the !! relies on.
        navigateToChange(plan, subscriptionToChange!!)
    }

    /**
     * Replaces the grid's adapter with a videos row, if the plan has videos, then one row per
     * category, then a header-less info row. Every row uses SearchRowPresenter with scrollListener
     * so selections update gridView.
     */
    private fun bindRows(plan: Plan) {
        val presenterSelector = ClassPresenterSelector()
        presenterSelector.addClassPresenter(ListRow::class.java, SearchRowPresenter(requireContext(), selectedListener = scrollListener))

        val categoryRowAdapter = ArrayObjectAdapter(presenterSelector)

        // show videos row
        if (!plan.videos.isNullOrEmpty()) {
            val cardPresenter = VideoPresenter()
            val listRowAdapter = ArrayObjectAdapter(cardPresenter)
            plan.videos?.forEach { video ->
                listRowAdapter.add(video)
            }
            val header = HeaderItem(getString(R.string.history_media_title))
            categoryRowAdapter.add(ListRow(header, listRowAdapter))
        }

        // Every category becomes a row, even one with no channels, which gives an empty row under
        // its header.
        plan.categories.forEach { category ->
            val channels = category.channels
            val listRowAdapter = ArrayObjectAdapter(ChannelPresenter())
            channels.forEach { channel -> listRowAdapter.add(channel) }
            val header = HeaderItem(category.name)
            categoryRowAdapter.add(ListRow(header, listRowAdapter))
        }

        // info rows: how to pay, how to unsubscribe
        val onPlanInfoClick: (PlanInfo) -> Unit = { planInfo ->
            when (planInfo.id) {
                0 -> {
                    showInfoDialog()
                }
                1 -> {
                    showUnsubscribeDialog()
                }
            }
        }
        val cardPresenter = PlanInfoPresenter(onPlanInfoClick)
        val listRowAdapter = ArrayObjectAdapter(cardPresenter)
        listRowAdapter.add(PlanInfo(0, getString(R.string.profile_subscriptions_plan_how_pay_title)))
        listRowAdapter.add(PlanInfo(1, getString(R.string.profile_subscriptions_plan_how_unsubscribe)))
        categoryRowAdapter.add(ListRow(null, listRowAdapter))

        binding.episodesGrid.objectAdapter = categoryRowAdapter
    }

    private fun openPlanFromExtend(plan: Plan) {
        openPlan(plan)
    }

    private fun showInfoDialog() {
        OkDialog(requireContext()).show()
    }

    private fun showUnsubscribeDialog() {
        UnsubscribeDialog(requireContext(), { showInfoDialog() }).show()
    }

    override fun getTheme(): Int {
        return R.style.dialogTheme
    }

    /**
     * Handles Back on key-down only. Example: with the last selected row at item 3, Back scrolls
     * it to 0; with that row at 0 and the grid on row 2, Back scrolls the grid to row 0; with both
     * at 0, Back dismisses. Key-down of Back is always consumed.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setOnKeyListener(DialogInterface.OnKeyListener { dialogInterface, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN) {
                if (event.keyCode == KeyEvent.KEYCODE_BACK) {
                    if ((gridView?.selectedPosition ?: 0) > 0) {
                        gridView?.setSelectedPositionSmooth(0)
                    } else if (binding.episodesGrid.selectedPosition > 0) {
                        binding.episodesGrid.setSelectedPositionSmooth(0)
                    } else {
                        dismiss()
                    }
                    return@OnKeyListener true
                }
            }
            false
        })

        return dialog
    }

    /**
     * Value type for the info row items; equality and hash both use id and title.
     */
    class PlanInfo(val id: Int, val title: String) {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is PlanInfo) return false
            if (id != other.id)
                return false
            if (title != other.title)
                return false
            return true
        }

        /**
         * Matches equals. For example, id 1 with title "a" gives 1 * 31 + 97 = 128, since
         * "a".hashCode() is 97.
         */
        override fun hashCode(): Int = id * 31 + title.hashCode()

        override fun toString(): String = "PlanInfo(id=$id, title=$title)"

    }

    /**
     * Renders PlanInfo items as themed, clickable text tiles and passes each click to the onClick
     * callback given by bindRows.
     */
    class PlanInfoPresenter(private val onClick: (PlanInfo) -> Unit) : Presenter() {
        override fun onCreateViewHolder(parent: ViewGroup?): Presenter.ViewHolder {
            val v = LayoutInflater.from(parent?.context)
                    .inflate(R.layout.leaderful_header, parent, false)
            return Presenter.ViewHolder(v)
        }

        override fun onBindViewHolder(viewHolder: Presenter.ViewHolder?, item: Any?) {
            // A null item or holder skips binding; a non-null item that is not a PlanInfo makes
            // the cast throw.
            val planInfo = item as PlanInfo? ?: return
            val view = viewHolder?.run { view } ?: return

            view.findViewById<TextView>(R.id.title).also { textView ->
                textView.background = DrawableFactory.createStrokeSelectorFifth(ThemeConfig.primaryColor, view.context)
                textView.text = planInfo.title
                textView.setOnClickListener { view -> onItemClick(planInfo, view) }
            }
        }

        /**
         * Nothing is released; the old click listener stays until the next bind replaces it.
         */
        override fun onUnbindViewHolder(viewHolder: Presenter.ViewHolder?) {
        }

        private fun onItemClick(planInfo: PlanInfo, view: View) {
            onClick(planInfo)
        }
    }
}
