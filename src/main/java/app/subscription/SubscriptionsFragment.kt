/*
 * Shows the user's subscriptions and the plans they can still take on a leanback TV screen, as one
 * horizontal row of cards. Two LiveData streams from the shared view model, one for subscriptions
 * and one for plans, each store their latest Resource and then call updateContent. That method
 * shows a spinner while either stream is loading, shows an error dialog on failure, and rebuilds
 * the row once both have succeeded. The nested presenter binds each card from either a
 * subscription or a plan and sends button and title clicks back to the fragment through the
 * Interaction callbacks. Card buttons show up after a short focus delay, timed on a Handler that
 * the fragment owns.
 */
package app.subscription

import android.animation.LayoutTransition
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ClassPresenterSelector
import androidx.leanback.widget.HorizontalGridView
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.OnChildViewHolderSelectedListener
import androidx.leanback.widget.Presenter
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.TransitionManager
import connection.Resource
import connection.ThemeConfig
import dialogs.AddCardDialog
import dialogs.MessageDialog2
import dialogs.SubscriptionDialog
import kotlin.jvm.internal.Ref
import presenters.CardViewPresenter
import ua.lormelor.androidtv.R
import ua.lormelor.androidtv.modules.profile.BackPressHandler
import ua.lormelor.androidtv.viewmodels.SubscriptionsViewModel
import ua.lormelor.androidtv.widget.MyVerticalbGridView
import ua.lormelor.common.models.PaymentCard
import ua.lormelor.common.models.plans.Plan
import ua.lormelor.common.models.plans.Subscription
import ui.DrawableFactory
import ui.binding.SubscriptionsBinding
import ui.getSubscriptionsActivity
import ui.hide
import ui.makeVisible
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Fragment that draws the subscriptions screen and, as a BackPressHandler, decides whether a back
 * press may leave the screen.
 */
class SubscriptionsFragment : Fragment(R.layout.tv_subscriptions), BackPressHandler {
    /**
     * Set in onCreateView; requireBinding throws if it is read before that.
     */
    private var binding: SubscriptionsBinding? = null
    /**
     * Kept across rebinds so that later data updates clear and refill the same adapter. It is
     * nulled in onDestroyView, so a recreated view builds a new one.
     */
    private var rowsAdapter: ArrayObjectAdapter? = null
    /**
     * The row that last reported a child selection, written by gridSelectionListener. It stays
     * null until some card has been selected.
     */
    private var gridView: HorizontalGridView? = null

    private val viewModel by activityViewModels<SubscriptionsViewModel>()

    /**
     * Both states start as Loading, so updateContent keeps the spinner up until each observer has
     * delivered a value.
     */
    private var subscriptionsState: Resource<List<Subscription>>? =
        Resource.loading(true)

    private var plansState: Resource<List<Plan>>? =
        Resource.loading(true)

    /**
     * One main-thread handler shared by the fragment and every SubscriptionsAdapter it creates.
     * Focus transitions are posted here, and onDestroyView removes whatever is still pending.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Passed to CardViewPresenter when the rows adapter is built, so each row's selection changes
     * arrive here.
     */
    private val gridSelectionListener = object : OnChildViewHolderSelectedListener() {
        override fun onChildViewHolderSelected(
            parent: RecyclerView,
            child: RecyclerView.ViewHolder?,
            position: Int,
            subposition: Int,
        ) {
            // This holds the row that last reported a selection, so handleBackPress can read and
            // reset its position.
            gridView = parent as HorizontalGridView
        }
    }

    /**
     * Receives the clicks on cards from SubscriptionsAdapter and turns them into dialogs or view
     * model calls.
     */
    private val interaction = object : SubscriptionsAdapter.Interaction {
        override fun onPlanAdd(plan: Plan) {
            // Both adding a plan and changing a subscription need at least one card of the
            // PORTMONE type; with none, the user is asked to add a card first.
            val cards = viewModel.getCardsOfType(PaymentCard.CardType.PORTMONE)

            if (cards.isEmpty()) AddCardDialog(requireContext()).show()
            else {
                // Only subscriptions that report hasChangeButton can take the new plan.
                val changeableSubscriptions = viewModel.getSubscriptions().filter { it.hasChangeButton() }

                // With two or more candidates the user picks one in SubscriptionDialog. With
                // exactly one, the payment dialog opens directly. With zero, the early return ends
                // the click without any dialog.
                if (changeableSubscriptions.size > 1) {
                    SubscriptionDialog(
                        requireContext(),
                        plan,
                        changeableSubscriptions
                    ) { subscription ->
                        getSubscriptionsActivity().showPaymentDialog(plan, subscription)
                    }.show()
                } else {
                    val subscription = changeableSubscriptions.firstOrNull() ?: return
                    getSubscriptionsActivity().showPaymentDialog(plan, subscription)
                }
            }
        }

        override fun onPlanSelected(plan: Plan) {
            getSubscriptionsActivity().showPlanDialog(plan)
        }

        override fun onSubscriptionChange(subscription: Subscription) {
            val cards = viewModel.getCardsOfType(PaymentCard.CardType.PORTMONE)

            if (cards.isEmpty()) AddCardDialog(requireContext()).show()
            else {
                getSubscriptionsActivity().showSubscriptionDialog(subscription)
            }
        }

        override fun onPlanDetails(plan: Plan) {
            getSubscriptionsActivity().showPlanDialog(plan)
        }

        // Asks for confirmation first. Only the secondary button calls disableUserSubscription;
        // the primary button just closes the dialog.
        override fun onSubscriptionCancel(subscription: Subscription) {
            MessageDialog2(requireContext()).apply {
                setIcon(R.drawable.ic_o_product_red)
                setPrimaryText(R.string.subscription_disable_message)
                setSecondaryText(R.string.subscription_disable)
                setPrimaryButton(R.string.back)
                setSecondaryButton(R.string.subscription_disable_button) {
                    viewModel.disableUserSubscription(subscription)
                }
            }.show()
        }

        override fun onSubscriptionDetails(subscription: Subscription) {
            // A subscription without a plan has no details to show, so the click is ignored.
            if (subscription.plan != null) {
                getSubscriptionsActivity().showPlanDialog(subscription.plan!!)
            }
        }
    }

    /**
     * Throws a NullPointerException when called outside the window between onCreateView and the
     * end of the view's life.
     */
    private fun requireBinding() = binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Because onCreateView is overridden, the view comes from this binding rather than from
        // the layout id given to the Fragment constructor.
        binding = SubscriptionsBinding.inflate(inflater)
        return requireBinding().root
    }

    override fun onDestroyView() {
        rowsAdapter = null
        // Drops pending delayed focus transitions, so none of them runs against views that are
        // being destroyed.
        handler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireBinding().loginButton.setBrandColor(ThemeConfig.primaryColor)

        // Each stream stores its latest value and then calls updateContent, which needs both
        // values; the order in which they arrive does not matter.
        viewModel.subscriptionsState.observe(viewLifecycleOwner) {
            subscriptionsState = it
            updateContent()
        }
        viewModel.plansState.observe(viewLifecycleOwner) {
            plansState = it
            updateContent()
        }

        viewModel.userState.observe(viewLifecycleOwner) {
            // A null user means nobody is logged in, so the login prompt takes the place of the
            // grid. The grid is still bound in the background, because the data observers run
            // regardless of login state.
            if (it == null) {
                requireBinding().loginContainer.makeVisible()
                requireBinding().grid.hide()
            } else {
                requireBinding().loginContainer.hide()
                requireBinding().grid.makeVisible()
            }
        }

        requireBinding().loginButton.setOnClickListener { getSubscriptionsActivity().openProfileLogin() }
    }

    // Moves the selection back to the first item before allowing the screen to be left
    override fun handleBackPress(): Boolean {
        // A null gridView counts as position 0. For example, at position 3 the first press jumps
        // back to 0 and returns false; the next press finds 0 and returns true.
        if ((gridView?.selectedPosition ?: 0) > 0) {
            gridView?.selectedPosition = 0
            return false
        }
        return true
    }

    /**
     * Builds or refreshes the single row. Subscriptions come first, then plans that have no
     * subscription, so the presenter's first-item checks can put a section header on each group.
     */
    private fun bindSections(
        view: MyVerticalbGridView,
        subscriptions: List<Subscription>,
        plans: List<Plan>
    ) {
        // On the first call, a presenter selector is created that maps ListRow to
        // CardViewPresenter. Later calls keep that adapter and only clear its rows.
        if (rowsAdapter == null) {
            val selector = ClassPresenterSelector().apply {
                val presenter = CardViewPresenter(
                    gridSelectionListener
                )
                addClassPresenter(ListRow::class.java, presenter)
            }
            rowsAdapter = ArrayObjectAdapter(selector)
        } else rowsAdapter!!.clear()


        val itemsPlans = ArrayList<Plan>()

        // Plans already tied to a subscription are dropped here, even though updateContent has
        // already filtered its input in the same way.
        for (plan in plans) {
            if (plan.subscription == null) itemsPlans.add(plan)
        }

        // The adapter receives the filtered plan list, the same one added to the row below, so its
        // indexOf checks find the card positions the user actually sees.
        val subscriptionsAdapter = SubscriptionsAdapter(interaction, subscriptions, itemsPlans, handler)
        val listRowAdapter = ArrayObjectAdapter(subscriptionsAdapter)

        for (subscription in subscriptions) listRowAdapter.add(subscription)
        for (plan in itemsPlans) listRowAdapter.add(plan)

        // The row has no header item; section labels are drawn inside the cards instead.
        val listRow = ListRow(null, listRowAdapter)
        rowsAdapter!!.add(listRow)
        // Reattached on every rebind so the grid picks up the refilled adapter.
        view.setAdapter(rowsAdapter!!)
    }

    /**
     * An error here ends the screen: closing the dialog finishes the host activity. A null message
     * leaves only the generic error title.
     */
    private fun showError(message: String?) {
        MessageDialog2(requireContext()).apply {
            setIcon(R.drawable.ic_o_err, Color.RED)
            setPrimaryText(R.string.error)
            setSecondaryText(message)
            setPrimaryButton(R.string.close) {
                requireActivity().finish()
            }
        }.show()
    }

    /**
     * The checks run in a fixed order: loading, then a subscription failure, then a plan failure,
     * then success. So when both streams fail, only the subscription error is shown.
     */
    private fun updateContent() {
        if (
            subscriptionsState is Resource.Loading ||
            plansState is Resource.Loading
        ) {
            // Loading from either stream wins over everything else, so a failure in one stream
            // stays hidden until the other stream stops loading.
            requireBinding().loadingView.setLoading(true)
            return
        }

        requireBinding().loadingView.setLoading(false)

        if (subscriptionsState is Resource.Failure) {
            showError((subscriptionsState as Resource.Failure<List<Subscription>>).message)
            return
        }

        if (plansState is Resource.Failure) {
            showError((plansState as Resource.Failure<List<Plan>>).message)
            return
        }

        // Both streams must be Success to bind. Any other combination that gets past the checks
        // above, such as a null state, falls through to the generic error below.
        if (subscriptionsState is Resource.Success && plansState is Resource.Success) {
            val plans = ArrayList<Plan>()
            // Keeps only plans without a subscription, since plans that already have one are shown
            // as subscription cards.
            for (it in  (plansState as Resource.Success<List<Plan>>).data) {
                if (it.subscription == null) plans.add(it)
            }
            bindSections(
                requireBinding().grid,
                (subscriptionsState as Resource.Success<List<Subscription>>).data,
                plans
            )
            return
        }

        showError(null)
    }

    /**
     * Presenter for each card in the row. An item may be a Subscription or a Plan, and both are
     * drawn through bindItem into the same layout. The subscription and plan lists are used only
     * to find the first item of each group.
     */
    class SubscriptionsAdapter(
        private val interaction: Interaction,
        private val subscriptions: List<Subscription>,
        private val plans: List<Plan>,
        private val hTransition: Handler
    ) : Presenter() {
        /**
         * Click callbacks the fragment implements; every card button and title click is routed
         * through one of them.
         */
        interface Interaction {
            fun onPlanAdd(plan: Plan)
            fun onPlanSelected(plan: Plan)
            fun onSubscriptionChange(subscription: Subscription)
            fun onPlanDetails(plan: Plan)
            fun onSubscriptionCancel(subscription: Subscription)
            fun onSubscriptionDetails(subscription: Subscription)
        }

        override fun onCreateViewHolder(parent: ViewGroup?): ViewHolder {
            val view = LayoutInflater
                .from(parent?.context)
                .inflate(R.layout.subscription_item, parent, false)

            return ViewHolder(view)
        }

        /**
         * Subscriptions are bound with their own plan, so a subscription card also shows that
         * plan's discount, channels and videos. Items of other types leave the view unchanged.
         */
        override fun onBindViewHolder(viewHolder: ViewHolder?, item: Any?) {
            val view = viewHolder?.view ?: return

            if (item is Subscription) {
                // Index 0 marks the first card of its group, and only that card shows the section
                // label.
                val index = subscriptions.indexOf(item)
                bindItem(view, item, item.plan, index == 0)
            } else if (item is Plan) {
                val index = plans.indexOf(item)
                bindItem(view, null, item, index == 0)
            }
        }

        /**
         * Nothing to release, since bindItem replaces every listener and text on the next bind.
         */
        override fun onUnbindViewHolder(viewHolder: ViewHolder?) = Unit

        /**
         * Fills one card. The subscription branch wins when it is non-null; otherwise the plan
         * decides the buttons. The later sections read plan first, so a subscription's plan data
         * drives the title, price, discount and counts when present.
         */
        private fun bindItem(
            view: View,
            subscription: Subscription?,
            plan: Plan?,
            first: Boolean
        ) {
            val context = view.context

            view.findViewById<TextView>(R.id.label_text).apply {
                setText(
                    if (subscription != null) R.string.my_plan_title
                    else R.string.offers_title
                )
                visibility = if (first) View.VISIBLE else View.GONE
            }

            // Refs let the delayed focus transition read the button decision made during this
            // bind, instead of a copy taken when the listener was built.
            val showBottomButton = Ref.BooleanRef()
            val showUpperButton = Ref.BooleanRef()

            val upperButton = view.findViewById<TextView>(R.id.ti_upper_btn)
            val bottomButton = view.findViewById<TextView>(R.id.ti_bottom_btn)

            // Up to two actions per card. When both apply, details go on top and the main action
            // below. When only one applies, it takes the upper button and the bottom one gets an
            // empty click listener and is never shown.
            if (subscription != null) {
                when {
                    subscription.hasExtendButton() && subscription.hasChangeButton() -> {
                        showUpperButton.element = true
                        showBottomButton.element = true

                        upperButton.setText(R.string.show_current_details)
                        bottomButton.setText(R.string.change_plan)

                        upperButton.setOnClickListener { interaction.onSubscriptionDetails(subscription) }
                        bottomButton.setOnClickListener { interaction.onSubscriptionChange(subscription) }
                    }
                    subscription.hasExtendButton() -> {
                        showUpperButton.element = true
                        showBottomButton.element = false

                        upperButton.setText(R.string.show_current_details)
                        upperButton.setOnClickListener { interaction.onSubscriptionDetails(subscription) }
                        bottomButton.setOnClickListener {  }
                    }
                    subscription.hasChangeButton() -> {
                        showUpperButton.element = true
                        showBottomButton.element = false

                        upperButton.setText(R.string.change_plan)
                        upperButton.setOnClickListener { interaction.onSubscriptionChange(subscription) }
                        bottomButton.setOnClickListener {  }
                    }
                    else -> {
                        showUpperButton.element = false
                        showBottomButton.element = false
                    }
                }
            } else if (plan != null) {
                // The same layout for plans: details plus add when both buttons apply. A plan that
                // can only be changed shows the add action alone in the upper slot.
                when {
                    plan.hasAddButton() && plan.hasChangeButton() -> {
                        showUpperButton.element = true
                        showBottomButton.element = true

                        upperButton.setText(R.string.more_details)
                        bottomButton.setText(R.string.use_plan)

                        upperButton.setOnClickListener { interaction.onPlanDetails(plan) }
                        bottomButton.setOnClickListener { interaction.onPlanAdd(plan) }
                    }
                    plan.hasAddButton() -> {
                        showUpperButton.element = true
                        showBottomButton.element = false

                        upperButton.setText(R.string.more_details)
                        upperButton.setOnClickListener { interaction.onPlanDetails(plan) }
                        bottomButton.setOnClickListener { }
                    }
                    plan.hasChangeButton() -> {
                        showUpperButton.element = true
                        showBottomButton.element = false

                        upperButton.setText(R.string.use_plan)
                        upperButton.setOnClickListener { interaction.onPlanAdd(plan) }
                        bottomButton.setOnClickListener { }
                    }
                    else -> {
                        showUpperButton.element = false
                        showBottomButton.element = false
                    }
                }
            }

            val itemContainer = view.findViewById<FrameLayout>(R.id.ti_container).apply {
                // Lets the container animate buttons as they become visible.
                layoutTransition.enableTransitionType(LayoutTransition.APPEARING)
            }

            val title = view.findViewById<ConstraintLayout>(R.id.ti_title)

            val titleBg = view.findViewById<View>(R.id.ti_title_bg)
            // The focus outline uses the theme's primary colour; onItemFocusChanged shows and
            // hides it.
            titleBg.background = DrawableFactory.createCornerStrokeDrawable(ThemeConfig.primaryColor, context)

            title.onFocusChangeListener = dispatchItemFocus(
                titleBg,
                this,
                upperButton,
                bottomButton,
                itemContainer,
                showUpperButton,
                showBottomButton
            )

            // Clicking the title opens a plan's details. On a subscription card it starts
            // cancellation only for recurrent subscriptions; for others the click does nothing.
            title.setOnClickListener {
                if (plan != null) {
                    interaction.onPlanSelected(plan)
                } else if (subscription != null) {
                    if (subscription.isRecurrent()) interaction.onSubscriptionCancel(subscription)
                }
            }

            // Focused buttons use the on-primary text colour. When focus leaves a button for
            // somewhere other than the title or the other button, both buttons collapse.
            upperButton.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
                upperButton.setTextColor(
                    if (hasFocus) ThemeConfig.onPrimaryColor
                    else Color.WHITE
                )

                if (!hasFocus && !title.hasFocus() && !bottomButton.hasFocus()) {
                    upperButton.hide()
                    bottomButton.hide()
                }
            }
            bottomButton.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
                if (!hasFocus && !title.hasFocus() && !upperButton.hasFocus()) {
                    upperButton.hide()
                    bottomButton.hide()
                }

                bottomButton.setTextColor(
                    if (hasFocus) ThemeConfig.onPrimaryColor
                    else Color.WHITE
                )
            }

            // DISCOUNT
            val discountLabel = view.findViewById<TextView>(R.id.discount_label).apply {
                backgroundTintList = ColorStateList.valueOf(ThemeConfig.primaryColor)
                setTextColor(ThemeConfig.onPrimaryColor)
            }

            // A discount takes precedence over the top-sales label; with neither, the badge is
            // hidden. Subscription cards without a plan always hide it.
            if (!plan?.discount.isNullOrEmpty()) {
                val template = view.context.getString(R.string.plan_discount)
                val msg = String.format(template, plan?.discount)

                discountLabel.text = msg
                discountLabel.makeVisible()
            } else if (!plan?.topSalesLabel.isNullOrEmpty()) {
                discountLabel.text = plan?.topSalesLabel
                discountLabel.makeVisible()
            } else discountLabel.hide()

            // TITLE
            view.findViewById<TextView>(butterknife.R.id.title).text = plan?.name ?: subscription?.name

            // PRICE
            view.findViewById<TextView>(R.id.ti_description).apply {
                // The price line is picked in order: a free plan, then the subscription's expiry
                // state, then the plan's price.
                setTextColor(ThemeConfig.primaryColor)

                // A free plan wins even on a subscription card, so a subscription on a free plan
                // shows the free text and not its expiry.
                text = when {
                    plan?.isFree() == true -> context.getString(R.string.free)
                    subscription != null -> {
                        // A subscription is active while expiresAt is later than now. Recurrent
                        // and active reads as renews-till, non-recurrent and active as valid-till,
                        // and recurrent but expired as renewing. Non-recurrent and expired shows
                        // an empty line. The date is printed as day-month-year separated by
                        // dashes.
                        val isActive = subscription.expiresAt.after(Date())
                        val expDate =
                            SimpleDateFormat("dd-MM-yyyy").format(subscription.expiresAt)

                        if (subscription.isRecurrent() && isActive) {
                            val template = view.context.getString(R.string.plan_till_recurrent)
                            String.format(template, expDate)
                        } else if (!subscription.isRecurrent() && isActive) {
                            val template = view.context.getString(R.string.plan_till_not_recurrent)
                            String.format(template, expDate)
                        } else if (subscription.isRecurrent() && !isActive) {
                            val template = view.context.getString(R.string.plan_renewing)
                            String.format(template, expDate)
                        } else ""
                    }
                    plan != null -> {
                        var sprice = plan.minSpecialVal
                        var price = plan.minVal

                        // A positive special price picks the special template; otherwise the
                        // regular template is used with minVal.
                        val msg = if (sprice > 0) {
                            String.format(context.getString(R.string.plan_special_price), sprice)
                        } else String.format(context.getString(R.string.plan_regular_price), price)

                        // After this line sprice holds the number actually printed, so it can be
                        // found in the message. For example, with minSpecialVal 0 and minVal 99,
                        // the regular message is built with 99, "99" is found in it, and those
                        // characters are drawn 1.5 times larger.
                        if (sprice <= 0) sprice = price

                        val startIndex = msg.indexOf(sprice.toString())
                        val endIndex = startIndex + sprice.toString().length

                        SpannableString.valueOf(msg).apply {
                            setSpan(RelativeSizeSpan(1.5f), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        }
                    }
                    else -> ""
                }
            }

            // CHANNELS
            val channelsCount = view.findViewById<TextView>(R.id.ti_channels_count)
            val channelsCountHint = view.findViewById<TextView>(R.id.ti_channels_count_hint)
            val channelsIcon = view.findViewById<ImageView>(R.id.ti_ic_channels)

            val hdChannelsCount = view.findViewById<TextView>(R.id.ti_hd_channels_count)
            val hdChannelsCountHint = view.findViewById<TextView>(R.id.ti_hd_channels_count_hint)

            val channels = plan?.channels

            // The channel count, its hint and icon appear only when the plan lists channels; the
            // displayed number comes from getChannelsCount and not from the list size.
            if (!channels.isNullOrEmpty()) {
                channelsCount.makeVisible()
                channelsCountHint.makeVisible()
                channelsIcon.makeVisible()

                channelsCount.text = plan!!.getChannelsCount()
            } else {
                channelsCount.hide()
                channelsCountHint.hide()
                channelsIcon.hide()
            }

            // HD channels are shown on their own, only when channelsHdCount is a non-empty string.
            if (!plan?.channelsHdCount.isNullOrEmpty()) {
                hdChannelsCount.text = plan!!.channelsHdCount
                hdChannelsCount.makeVisible()
                hdChannelsCountHint.makeVisible()
            } else {
                hdChannelsCount.hide()
                hdChannelsCountHint.hide()
            }

            // VIDEOS
            view.findViewById<ImageView>(R.id.ti_ic_channels).setColorFilter(ThemeConfig.primaryColor)

            // The video block shows the count, the hint from videosHint, the icon and the divider
            // together, all decided by whether videosCount is non-empty.
            val videosCount = view.findViewById<TextView>(R.id.ti_videos_count)
            val videosCountHint = view.findViewById<TextView>(R.id.ti_videos_count_hint)
            val videosIcon = view.findViewById<ImageView>(R.id.ti_ic_videos).apply {
                setColorFilter(ThemeConfig.primaryColor)
            }
            val videosDiv = view.findViewById<View>(R.id.video_div).apply {
                setBackgroundColor(ThemeConfig.primaryColor)
            }

            if (!plan?.videosCount.isNullOrEmpty()) {
                videosCount.text = plan!!.videosCount
                videosCountHint.text = plan.videosHint

                videosCount.makeVisible()
                videosCountHint.makeVisible()
                videosIcon.makeVisible()
                videosDiv.makeVisible()
            } else {
                videosCount.hide()
                videosCountHint.hide()
                videosIcon.hide()
                videosDiv.hide()
            }
        }

        companion object {
            /**
             * Wraps onItemFocusChanged in a focus listener, keeping the card's views and flags
             * captured for later focus events.
             */
            fun dispatchItemFocus(
                itemButton: View,
                subscriptionsAdapter: SubscriptionsAdapter,
                upperButton: TextView,
                bottomButton: TextView,
                itemContainer: FrameLayout,
                showUpperButton: Ref.BooleanRef,
                showBottomButton: Ref.BooleanRef
            ) = View.OnFocusChangeListener { focusedView, hasFocus ->
                onItemFocusChanged(
                    itemButton,
                    subscriptionsAdapter,
                    upperButton,
                    bottomButton,
                    itemContainer,
                    showUpperButton,
                    showBottomButton,
                    focusedView,
                    hasFocus
                )
            }

            /**
             * Runs when a card title gains or loses focus. It toggles the outline and either
             * schedules the buttons to appear or collapses them.
             */
            private fun onItemFocusChanged(
                itemButton: View,
                subscriptionsAdapter: SubscriptionsAdapter,
                upperButton: TextView,
                bottomButton: TextView,
                itemContainer: FrameLayout,
                showUpperButton: Ref.BooleanRef,
                showBottomButton: Ref.BooleanRef,
                view: View,
                hasFocus: Boolean
            ) {
                // The outline follows focus directly, with no delay.
                itemButton.visibility = if (hasFocus) View.VISIBLE else View.GONE

                // Clears every pending post on the shared handler, including the transition posted
                // by another card. When focus moves quickly across cards, only the last focused
                // card expands.
                subscriptionsAdapter.hTransition.removeCallbacksAndMessages(null)

                // Buttons appear 300 ms after the title gains focus, so cards passed over quickly
                // never expand.
                if (hasFocus) subscriptionsAdapter.hTransition.postDelayed(
                    {
                        applyFocusTransition(
                            itemContainer,
                            showUpperButton,
                            upperButton,
                            showBottomButton,
                            bottomButton
                        )
                    },
                    300
                ) else {
                    // On focus loss, buttons stay visible if focus moved onto one of them;
                    // otherwise both collapse.
                    if (!upperButton.hasFocus() && !bottomButton.hasFocus()) {
                        upperButton.hide()
                        bottomButton.hide()
                    }
                }
            }

            /**
             * Animates the container to the new layout and shows only the buttons the bind marked
             * as wanted. A card marked with neither button still gets the transition, but nothing
             * appears.
             */
            private fun applyFocusTransition(
                itemContainer: FrameLayout,
                showUpperButton: Ref.BooleanRef,
                upperButton: TextView,
                showBottomButton: Ref.BooleanRef,
                bottomButton: TextView
            ) {
                TransitionManager.beginDelayedTransition(itemContainer)
                if (showUpperButton.element) upperButton.makeVisible()
                if (showBottomButton.element) bottomButton.makeVisible()
            }
        }
    }
}
