/*
 * A full-screen dialog where the user picks a payment gateway and a price for a plan, then carries
 * the purchase through the shared SubscriptionsViewModel. The plan arrives through planState.
 * populateView builds one tab per gateway, and bindPrices fills a single grid row with price
 * cards. Clicking a card calls selectPaymentGateway. In plan-change mode it asks for a cost;
 * otherwise it branches by gateway type into an in-app purchase, saved-card selection or payment
 * options. Results come back through the orderState and costState observers, and the
 * awaitingReturn and progressDialog fields carry state between these asynchronous steps.
 */
package app.subscription

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ClassPresenterSelector
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.OnChildViewHolderSelectedListener
import androidx.leanback.widget.Presenter
import androidx.recyclerview.widget.RecyclerView
import api.PromoCodeService
import connection.Resource
import connection.ThemeConfig
import ui.binding.PromotionsBinding
import dialogs.AddCardDialog
import dialogs.CardSelectionFragment
import dialogs.CodeInputDialog
import dialogs.ConfirmDialog2
import dialogs.CountdownDialog
import dialogs.EmailDialog
import dialogs.MessageDialog2
import dialogs.PayQrDialog
import dialogs.PlanChangeDialog
import logging.Logger
import java.math.RoundingMode
import java.text.DecimalFormat
import presenters.CardViewPresenter
import ui.DrawableFactory
import ui.fadeIn
import ui.hide
import ui.makeInvisible
import ui.makeVisible
import ua.lormelor.androidtv.MainFragment
import ua.lormelor.androidtv.R
import ua.lormelor.androidtv.cards.CardTabs
import ua.lormelor.androidtv.modules.profile.WebViewActivity
import ua.lormelor.androidtv.viewmodels.SubscriptionsViewModel
import ua.lormelor.common.models.IpayOtpVerificationBody
import ua.lormelor.common.models.PaymentCard
import ua.lormelor.common.models.PaymentCard.CardType
import ua.lormelor.common.models.plans.PaymentGateway
import ua.lormelor.common.models.plans.Plan
import ua.lormelor.common.models.plans.Price
import ua.lormelor.common.models.plans.Subscription

/**
 * Extends DialogFragment, so the payment screen opens as a dialog over the host activity rather
 * than replacing its content.
 */
class SubscriptionPayFragment : DialogFragment() {

    companion object {

    }

    /**
     * Non-null only between onCreateView and onDestroyView. The binding getter throws outside that
     * window, which is why the posted tabs callback reads _binding with a safe call.
     */
    private var _binding: PromotionsBinding? = null
    private val binding get() = _binding!!
    /**
     * The outer grid adapter. bindPrices creates it on first use and clears and reuses it on each
     * gateway switch. onDestroyView nulls it so a recreated view builds a new one.
     */
    private var adapter: ArrayObjectAdapter? = null
    /**
     * The tab view currently dimmed to mark the active gateway. It is undimmed when another tab is
     * clicked.
     */
    private var cardTabs: CardTabs? = null

    /**
     * Scoped to the activity, so this state is shared with the host and outlives the dialog.
     */
    private val viewModel: SubscriptionsViewModel by activityViewModels()

    /**
     * Mirrors the current gateway's price list in the same order as the grid row. priceListener
     * indexes it by grid position, and each bindPrices call replaces it.
     */
    private var prices: List<Price> = emptyList()
    private var plan: Plan? = null
    private var subscription: Subscription? = null
    /**
     * The last clicked price. showCheckoutDialog reads it later, after the asynchronous cost
     * calculation returns.
     */
    private var price: Price? = null
    /**
     * Set only after an external payment page launches without an exception. onResume consumes it
     * to start the delivery check.
     */
    private var awaitingReturn = false
    /**
     * At most one countdown dialog is tracked. setLoading dismisses the previous one before
     * creating its replacement.
     */
    private var progressDialog: CountdownDialog? = null
    private var cardDialog: CardSelectionFragment? = null
    /**
     * Holds the ConfirmDialog2 from showPaymentOptions. orderState toggles its loading state and
     * dismissDialogs closes it.
     */
    private var otpDialog: ConfirmDialog2? = null

    override fun getTheme(): Int {
        return R.style.FullScreenDialogStyle
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without a parent. The root stays hidden until onViewCreated fades it in.
        _binding = PromotionsBinding.inflate(inflater)
        binding.root.hide()
        // Keeps the window from resizing or panning when a soft keyboard opens over the dialog.
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        return binding.root
    }

    override fun onDestroyView() {
        // Adapters are detached while binding is still non-null. _binding is cleared only after
        // super.onDestroyView, so binding stays usable until then.
        binding.grid.adapter = null
        binding.tabs.adapter = null
        adapter = null
        super.onDestroyView()
        _binding = null
    }

    override fun onResume() {
        super.onResume()

        // Back from the external payment page: wait for the payment to arrive
        if (awaitingReturn) {
            // The flag is reset before polling, so a later resume that involves no new payment
            // does not start another check.
            awaitingReturn = false
            setLoading(true)
            viewModel.checkPayDelivered()
        }
    }

    /**
     * Runs on every grid selection change and rebuilds the hint for the focused price. It formats
     * the hint with the plan name, the period and the special value when it is non-empty,
     * otherwise the regular value. For example, a specialValue of "99" with a value of "149" puts
     * 99 in the hint.
     */
    private val priceListener = object : OnChildViewHolderSelectedListener() {
        override fun onChildViewHolderSelected(parent: RecyclerView, child: RecyclerView.ViewHolder?, position: Int, subposition: Int) {
            val price = prices[position]
            val s = getString(R.string.profile_sub_price_hint)
            val name = plan?.name ?: ""
            val origPrice = price.specialValue ?: ""
            val monthlyPrice = price.value
            val text = String.format(
                s,
                name,
                price.periodDisplay,
                if (origPrice.isNotEmpty()) origPrice else monthlyPrice
            )
            val sb = SpannableString.valueOf(text)
            val underlined = getString(R.string.profile_sub_price_hint_u)
            // Only the first occurrence of the underlined phrase gets the span. Clicking the hint,
            // wired in populateView, opens the payment rules page.
            val start = sb.indexOf(underlined)
            val end = start + underlined.length
            sb.setSpan(UnderlineSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            binding.priceHint.text = sb
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing arguments bundle and a missing key both give -1. Only a positive id looks up a
        // subscription, and a non-null subscription switches the whole flow into plan-change mode.
        val id = arguments?.getInt("subscription_id", -1) ?: -1
        Logger.log("subscriptionID $id")
        if (id > 0) {
            subscription = viewModel.findSubscriptionById(id)
        }
        // The free-change banner appears only for a subscription with a positive day count. Both
        // the localized "free" phrase and the pluralized days phrase are colored with
        // primaryColor. For example, 3 days picks the plural form for 3 and colors that phrase.
        val freeSwitchDays = subscription?.numberOfDaysToFreeChange ?: 0
        if (freeSwitchDays > 0) {
            val planFreeChangeDaysWord = resources.getQuantityString(R.plurals.plan_free_change_days, freeSwitchDays, freeSwitchDays)
            val s = String.format(getString(R.string.profile_subscriptions_pay_free_change), planFreeChangeDaysWord)
            val sb = SpannableString.valueOf(s)
            sb.setSpan(
                ForegroundColorSpan(ThemeConfig.primaryColor),
                s.indexOf(getString(R.string.profile_subscriptions_pay_free_change_free)),
                s.indexOf(getString(R.string.profile_subscriptions_pay_free_change_free)) + getString(R.string.profile_subscriptions_pay_free_change_free).length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            sb.setSpan(
                ForegroundColorSpan(ThemeConfig.primaryColor),
                s.indexOf(planFreeChangeDaysWord),
                s.indexOf(planFreeChangeDaysWord) + planFreeChangeDaysWord.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            binding.freeChange.text = sb
            binding.freeChange.makeVisible()
        } else {
            binding.freeChange.hide()
        }

        binding.backButton.setOnClickListener {
            dismiss()
        }
        // The icon is tinted onPrimaryColor while focused and white otherwise, which makes D-pad
        // focus visible.
        binding.backButton.setOnFocusChangeListener { _, hasFocus ->
            binding.backButton.setColorFilter(if (hasFocus) ThemeConfig.onPrimaryColor else Color.WHITE)
        }

        // Success stores the plan and builds the tabs and prices. A null state is ignored.
        viewModel.planState.observe(viewLifecycleOwner) { state ->
            when (state) {
                is Resource.Success -> {
                    binding.loading.setLoading(false)
                    plan = state.data
                    populateView()
                }

                is Resource.Loading -> binding.loading.setLoading(state.isLoading)
                is Resource.Failure -> {
                    binding.loading.setLoading(false)
                    showErrorDialog(state.message)
                }
                null -> {}
            }
        }
        // Order creation: the payment URL or the final outcome
        viewModel.orderState.observe(viewLifecycleOwner) { state ->
            when (state) {
                is Resource.Success -> {
                    binding.loading.setLoading(false)
                    otpDialog?.setLoading(false)
                    when (val result = state.data) {
                        is SubscriptionsViewModel.OrderResult.EmptyResult -> setLoading(false)
                        is SubscriptionsViewModel.OrderResult.WebPayment -> {
                            // The payment page opens in an external app. When the user comes back,
                            // onResume sees awaitingReturn and polls for delivery.
                            openPaymentUrl(PromoCodeService.getOrderPayUrl(result.orderId))
                        }
                        is SubscriptionsViewModel.OrderResult.QrPayment -> {
                            // Shows the same order URL as a QR code instead of launching it on
                            // this device.
                            showPaymentWaitDialog(PromoCodeService.getOrderPayUrl(result.orderId))
                        }
                        is SubscriptionsViewModel.OrderResult.Dismissed -> {
                            showPaymentSuccessDialog()
                        }
                        is SubscriptionsViewModel.OrderResult.SubscriptionChanged -> {
                            // Clearing awaitingReturn keeps the next onResume from starting
                            // another delivery check once the change has been confirmed.
                            awaitingReturn = false
                            dismissDialogs()
                            showPaymentSuccessDialog()
                        }
                        is SubscriptionsViewModel.OrderResult.Timeout -> {
                            dismissDialogs()
                        }
                        is SubscriptionsViewModel.OrderResult.EmailSent -> {
                            showLimitMessage()
                        }
                        is SubscriptionsViewModel.OrderResult.IpayOtpVerification -> {
                            showOtpDialogFor(result.orderId, result.token)
                        }
                        is SubscriptionsViewModel.OrderResult.Ipay3DsVerification -> {
                            openPaymentUrl(result.url)
                        }
                    }
                    viewModel.clearOrderId()
                }

                is Resource.Loading -> {
                    // Loading is mirrored on both the screen overlay and the payment options
                    // dialog, if one is open.
                    binding.loading.setLoading(state.isLoading)
                    otpDialog?.setLoading(state.isLoading)
                }

                is Resource.Failure -> {
                    binding.loading.setLoading(false)
                    otpDialog?.setLoading(false)
                    showErrorDialog(state.message)
                    viewModel.clearOrderId()
                }
                null -> {}
            }
        }

        // checkout/pre-order cost calculation
        viewModel.costState.observe(viewLifecycleOwner) { state ->
            when (state) {
                is Resource.Success -> {
                    binding.loading.setLoading(false)
                    showCheckoutDialog(state.data.toFloat())
                    viewModel.clearCost()
                }
                is Resource.Loading -> binding.loading.setLoading(true)
                is Resource.Failure -> {
                    binding.loading.setLoading(false)
                    showErrorDialog(state.message)
                    viewModel.clearCost()
                }
                null -> {}
            }
        }

        // Reveals the root that onCreateView hid.
        binding.root.fadeIn()
    }

    /**
     * Needs a loaded plan and returns without changes if there is none.
     */
    private fun populateView() {
        val plan = this.plan ?: return
        binding.subtitle.text = String.format(
            getString(R.string.profile_subscriptions_pay_title),
            plan.name
        )

        val tabs = mutableListOf<MainFragment.TabItem>()
        // When changing an existing subscription, only WEB gateways are offered. If no gateway
        // remains, a toast and a back press close the screen before any tabs are built.
        var list = plan.paymentGateways
        if (subscription != null) {
            list = list.filter { it.type == PaymentGateway.Type.WEB }
        }
        if (list.isEmpty()) {
            Toast.makeText(requireContext(), "Empty", Toast.LENGTH_SHORT).show()
            requireActivity().onBackPressed()
            return
        }
        // Tab ids are gateway ids, so onTabClicked can map a tab back to its gateway with
        // firstOrNull.
        for (g in list) {
            tabs.add(MainFragment.TabItem(g.id, g.name))
        }

        val listener = object : MainFragment.TabListener {
            override fun onTabFocused(view: CardTabs, item: MainFragment.TabItem) {
                // do nothing
            }

            override fun onTabClicked(
                view: CardTabs,
                item: MainFragment.TabItem,
                activate: Boolean,
            ) {
                // Undims the previously active tab and dims the clicked one. Dimming marks the
                // selected gateway.
                cardTabs?.setDimmed(false)
                cardTabs = view
                view.setDimmed(true)
                val g = list.firstOrNull { it.id == item.id }
                if (g != null) {
                    bindPrices(g)
                }
            }
        }
        binding.tabs.adapter = MainFragment.TabsAdapter(tabs, listener, false)
        // The first gateway is preselected, and its prices are bound without waiting for a click.
        binding.tabs.setSelectedPosition(0)
        val g = list.first()
        bindPrices(g)

        // post defers the focus request until the grid has been laid out.
        binding.grid.post {
            binding.grid.requestFocus()
        }
        // After layout, the first tab's view holder exists and can be dimmed as the active tab.
        // _binding?. covers a view destroyed before the runnable runs.
        binding.tabs.post {
            _binding?.tabs?.findViewHolderForAdapterPosition(0)?.let {
                cardTabs = it.itemView as CardTabs
                cardTabs?.setDimmed(true)
            }
        }
        binding.priceHint.setOnClickListener {
            val intent = Intent(requireContext(), WebViewActivity::class.java)
            intent.putExtra("url", getString(R.string.module_profile_rules_payment))
            startActivity(intent)
        }
    }

    /**
     * On first use, creates the outer adapter with a selector that renders ListRow through
     * CardViewPresenter, which reports selection to priceListener. Later calls clear and reuse it.
     * Each call then adds a single row holding this gateway's prices; null prices give an empty
     * row.
     */
    private fun bindPrices(gateway: PaymentGateway) {
        adapter?.let { it.clear() } ?: run {
            val gridPresenterSelector = ClassPresenterSelector()
            gridPresenterSelector.addClassPresenter(
                ListRow::class.java, CardViewPresenter(priceListener)
            )
            adapter = ArrayObjectAdapter(gridPresenterSelector)
        }
        val listRowAdapter = ArrayObjectAdapter(PriceCardPresenter {
            selectPaymentGateway(gateway, it)
        }).apply {
            gateway.prices?.forEach {
                add(it)
            }
        }
        // Must be assigned in the same order as the row's items so that priceListener's position
        // matches.
        prices = gateway.prices ?: emptyList()
        val header = ListRow(null, listRowAdapter)
        adapter!!.add(header)
        binding.grid.setAdapter(adapter!!)
    }

    /**
     * In plan-change mode the gateway type is ignored and only a cost is requested; the answer
     * arrives through costState and showCheckoutDialog. Otherwise: ANDROID starts an in-app
     * purchase, WEB opens the PORTMONE card chooser, IPAY opens the IPAY card chooser or
     * AddCardDialog when no IPAY card is saved, and any other type shows the payment options.
     */
    private fun selectPaymentGateway(gateway: PaymentGateway, price: Price) {
        // Stored for showCheckoutDialog, which reads it after the asynchronous cost returns.
        this.price = price
        if (subscription != null) {
            val subscriptionId = subscription!!.id
            viewModel.calculateCost(subscriptionId, price.id)
        } else {
            when (gateway.type) {
                PaymentGateway.Type.ANDROID -> startGooglePurchase(price)
                PaymentGateway.Type.WEB -> showCardDialog(price, CardType.PORTMONE)
                PaymentGateway.Type.IPAY -> {
                    if (viewModel.getCardsOfType(CardType.IPAY).isNotEmpty()) {
                        showCardDialog(price, CardType.IPAY)
                    } else {
                        showNoPaymentDialog()
                    }
                }
                else -> showPaymentOptions(price)
            }
        }
    }

    private fun startGooglePurchase(price: Price) {
        viewModel.processAndroidIapOrder(price)
    }

    /**
     * Choosing "another way" in the card chooser falls back to the payment options for the same
     * price. The reference is kept so dismissDialogs can close the chooser.
     */
    private fun showCardDialog(price: Price, cardType: CardType) {
        val listener = object : CardSelectionFragment.CardInteractionListener {
            override fun onCardSelected(paymentCard: PaymentCard) {
                payWithSavedCard(paymentCard, price)
            }

            override fun onAnotherWayRequested() {
                showPaymentOptions(price)
            }
        }
        cardDialog = CardSelectionFragment.newInstance(
            type = cardType,
            source = CardSelectionFragment.CardSource.SUBSCRIPTION,
            interaction = listener
        )
        cardDialog?.show(requireActivity().supportFragmentManager, null)
    }

    private fun payWithSavedCard(paymentCard: PaymentCard, price: Price) {
        // subscription is null for a new purchase and set when changing a plan.
        viewModel.payWithCard(requireContext(), paymentCard, price, subscription)
    }

    /**
     * The first two actions both call processWebPgOrder and differ only in the boolean flag. The
     * third asks for an email instead. Order results come back through orderState.
     */
    private fun showPaymentOptions(price: Price) {
        otpDialog = ConfirmDialog2(
            context = requireContext(),
            dismissOnClick = true,
            primaryAction = { viewModel.processWebPgOrder(price, true) },
            secondaryAction = { viewModel.processWebPgOrder(price, false) },
            thirdAction = { showEmailDialog(price) })
        otpDialog?.show()
    }

    private fun showNoPaymentDialog() {
        AddCardDialog(requireContext()).apply {
            show()
        }
    }

    /**
     * Prefills the current user's email, or an empty field when none is known.
     */
    private fun showEmailDialog(price: Price) {
        EmailDialog(
            requireContext(),
            getString(R.string.enter_email),
            null,
            viewModel.getUser()?.email ?: ""
        ) { email ->
            viewModel.sendEmail(email, price)
        }.show()
    }

    /**
     * awaitingReturn is set only after startActivity returns. Any exception, such as
     * ActivityNotFoundException when no app handles ACTION_VIEW, stops pay polling and shows a
     * message instead.
     */
    private fun openPaymentUrl(paymentUrl: String) {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(paymentUrl)))
            awaitingReturn = true
        } catch (_: Exception) {
            viewModel.stopPayPolling()
            MessageDialog2(requireContext()).apply {
                setIcon(R.drawable.ic_sad)
                setPrimaryText(R.string.payment_app_not_found)
                setPrimaryButton(R.string.button_close)
                show()
            }
        }
    }

    /**
     * A delivery check starts as soon as the QR dialog is shown. Dismissing the dialog shows the
     * loading dialog and checks again.
     */
    private fun showPaymentWaitDialog(paymentUrl: String) {
        val dialog = PayQrDialog(requireContext(), paymentUrl, plan!!.name)
        dialog.setOnDismissListener {
            setLoading(true)
            viewModel.checkPayDelivered()
        }
        dialog.show()
        viewModel.checkPayDelivered(60)
    }

    /**
     * The entered code is sent together with the token and the order id as a string. The
     * verification result arrives through orderState.
     */
    private fun showOtpDialogFor(orderId: Int, token: String) {
        CodeInputDialog(requireContext()) { code ->
            viewModel.verifyIpayOtp(IpayOtpVerificationBody(token, code, orderId.toString()))
        }.show()
    }

    /**
     * On confirmation, a cost of 0f pays at once with the first saved PORTMONE card, and does
     * nothing if there is none. Any other cost, such as 12.5f, opens the PORTMONE card chooser.
     * Both confirming and cancelling clear the cost state.
     */
    private fun showCheckoutDialog(cost: Float) {
        val dialog = PlanChangeDialog(
            context = requireContext(),
            subscription = subscription!!,
            plan = plan!!,
            price = price!!,
            cost = cost
        ) {
            viewModel.clearCost()
            if (cost == 0f) {
                viewModel.getCardsOfType(CardType.PORTMONE).firstOrNull()?.let {
                    viewModel.payWithCard(requireContext(), it, price!!, subscription!!)
                }
            } else {
                showCardDialog(price!!, CardType.PORTMONE)
            }
        }
        dialog.show()
        dialog.setOnCancelListener {
            viewModel.clearCost()
        }
    }

    /**
     * Shown after the payment link is emailed. Dismissing it shows the loading dialog and starts a
     * delivery check.
     */
    private fun showLimitMessage() {
        MessageDialog2(requireContext()).apply {
            setIcon(R.drawable.ic_arrows_loop)
            setPrimaryText(R.string.msg_payment_hint)
            setSecondaryText(R.string.msg_wait_5m)
            setPrimaryButton(R.string.button_close, null)
            show()
            setOnDismissListener {
                setLoading(true)
                viewModel.checkPayDelivered()
            }
        }
    }

    /**
     * A null or empty message is replaced by the generic "try later" text.
     */
    private fun showErrorDialog(message: String?) {
        MessageDialog2(requireContext()).apply {
            setIcon(R.drawable.ic_sad, Color.RED)
            setPrimaryText(if (message.isNullOrEmpty()) getString(R.string.error_try_later) else message)
            setPrimaryButton(R.string.button_close, null)
            show()
        }
    }

    /**
     * Reloads the app state from the server, not the local cache, before showing success. Closing
     * the message finishes the whole activity.
     */
    private fun showPaymentSuccessDialog() {
        viewModel.appRepo.start(false, false)
        MessageDialog2(requireContext()).apply {
            setIcon(R.drawable.ic_arrows_loop, Color.WHITE)
            setPrimaryText(R.string.payment_successful)
            setPrimaryButton(R.string.button_close, null)
            show()
            setOnDismissListener { requireActivity().finish() }
        }
    }

    /**
     * References are nulled so later calls never dismiss dialogs that are already closed.
     */
    private fun dismissDialogs() {
        progressDialog?.dismiss()
        progressDialog = null
        cardDialog?.dismiss()
        cardDialog = null
        otpDialog?.dismiss()
        otpDialog = null
    }

    /**
     * Always replaces the countdown dialog, even for false, and makes it non-cancelable.
     * Dismissing it, whether from here, dismissDialogs or its own closing, stops pay polling.
     */
    private fun setLoading(isLoading: Boolean) {
        progressDialog?.dismiss()
        progressDialog = CountdownDialog(requireContext(), isLoading).apply {
            setCancelable(false)
            setOnDismissListener {
                viewModel.stopPayPolling()
            }
            show()
        }
    }

    /**
     * Renders one price card and reports clicks on it through onPriceClick.
     */
    private class PriceCardPresenter(private val onPriceClick: (Price) -> Unit) : Presenter() {

        override fun onCreateViewHolder(parent: ViewGroup?): Presenter.ViewHolder {
            val inflater = LayoutInflater.from(parent?.context)
            val cardView = inflater.inflate(R.layout.card_subscription_price, parent, false)
            return ViewHolder(cardView)
        }

        override fun onBindViewHolder(viewHolder: Presenter.ViewHolder?, item: Any?) {
            // A null or non-Price item leaves the view untouched.
            val price = item as Price? ?: return
            viewHolder?.view?.let { view ->
                val background =
                    DrawableFactory.createLayerStrokeSelector(
                        color = ThemeConfig.primaryColor,
                        context = view.context
                    )
                view.background = background

                view.setOnClickListener {
                    onPriceClick(price)
                }
                view.findViewById<TextView>(R.id.periodTv).text = price.periodDisplayShort
                val discountTv = view.findViewById<TextView>(R.id.discountView)
                discountTv.backgroundTintList =
                    ColorStateList.valueOf(ThemeConfig.primaryColor)
                val discountPercent = price.discountPercent
                // The discount badge is shown only for a positive percent on a period of at least
                // one month.
                if (discountPercent > 0 && price.periodInMonth >= 1) {
                    discountTv.text = "-$discountPercent%"
                    discountTv.makeVisible()
                } else {
                    discountTv.hide()
                }
                // Uses the Google price when it is positive, otherwise specialInt when
                // specialValue is present, otherwise valueInt. This is the full price for the
                // period, before any per-month division.
                val valuePerMonth = if (price.priceGoogleFloat > 0) {
                    price.priceGoogleFloat
                } else {
                    if (price.specialValue.isNullOrEmpty()) {
                        price.valueInt
                    } else {
                        price.specialInt
                    }
                }
                val priceText = view.findViewById<TextView>(R.id.priceTv)
                priceText.setTextColor(ThemeConfig.primaryColor)
                // A Float is divided and rounded down to two decimals, for example 239.99 over 3
                // months gives 79.99. Other values use integer division, for example 500 over 3
                // gives 166. A period of 0 months shows the value undivided.
                priceText.text = if (price.periodInMonth > 0) {
                    when (valuePerMonth) {
                        is Float -> DecimalFormat("0.00").apply {
                            roundingMode = RoundingMode.DOWN
                        }.format(valuePerMonth / price.periodInMonth)
                        else -> (valuePerMonth.toInt() / price.periodInMonth).toString()
                    }
                } else {
                    valuePerMonth.toString()
                }

                // Uses the per-month currency format when the period has months, otherwise the
                // plain currency.
                view.findViewById<TextView>(R.id.currencyTv).let {
                    it.text = if (price.periodInMonth > 0) {
                        String.format(view.context.getString(R.string.profile_subscriptions_pay_uah_month), price.currencyDisplay)
                    } else {
                        price.currencyDisplay
                    }
                    it.setTextColor(ThemeConfig.primaryColor)
                }

                // When a special price exists, the regular value is shown struck through beside
                // it.
                view.findViewById<TextView>(R.id.oldPriceTv).let {
                    if (!price.specialValue.isNullOrEmpty()) {
                        it.makeVisible()
                        it.text = price.value
                        it.setPaintFlags(it.getPaintFlags() or Paint.STRIKE_THRU_TEXT_FLAG)
                    } else {
                        it.hide()
                    }
                }

                // For periods longer than 31 days, also shows the undivided total with its
                // currency.
                view.findViewById<TextView>(R.id.priceValueTv).let {
                    if (price.periodInDays > 31) {
                        it.text = "$valuePerMonth ${price.currencyDisplay}"
                        it.makeVisible()
                    } else {
                        it.makeInvisible()
                    }
                }
            }
        }

        override fun onUnbindViewHolder(viewHolder: Presenter.ViewHolder?) {
            // Nothing to do here
        }
    }
}
