/*
 * Shows a full-screen dialog for paying for the plan held as selectedPlan in the activity-scoped
 * PromotionsViewModel. It fills a leanback grid with that plan's prices. Clicking a price picks a
 * confirmation text and a purchase route from the plan's subscription state and the price's
 * priceUah. Results come back through two LiveData observers. buyPlanLiveData reloads the user and
 * channels on success, and falls back to card selection on status 525. orderLiveData turns an
 * order id into a URL that is opened here, shown as a QR code or mailed, depending on openMode.
 * selectedPrice, openMode and email are set before the requests whose results read them.
 */
package ua.lormelor.androidtv.modules.profile.promotions

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ClassPresenterSelector
import androidx.leanback.widget.HorizontalGridView
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.Presenter

import ua.lormelor.androidtv.R
import ua.lormelor.androidtv.MainFragment as Tabs
import ua.lormelor.androidtv.cards.CardTabs
import ua.lormelor.androidtv.viewmodels.PromotionsViewModel
import ua.lormelor.common.models.PaymentCard
import ua.lormelor.common.models.promotions.PromoBonusPlan
import ua.lormelor.common.models.promotions.PromoBonusPrice

import api.ApiErrorParser
import api.PromoCodeService
import api.USplus
import dialogs.EmailDialog
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import app.ui.cards.PromoPriceView
import connection.ThemeConfig
import ui.binding.PromotionsBinding
import dialogs.ActionDialog
import dialogs.CardSelectionFragment
import dialogs.ConfirmDialog2
import dialogs.CountdownDialog
import dialogs.MessageDialog2
import dialogs.PayQrDialog
import logging.Logger
import presenters.CardViewPresenter
import connection.Resource
import ui.findChildrenOfType
import ui.getPromotionsActivity
import ui.hide
import ui.isVisible
import ui.makeVisible

class PromotionsFragment4 : DialogFragment() {

    /**
     * Chosen by the button pressed in the confirm dialog that startPayment shows, and read only
     * when an order arrives. THIS opens the URL in another app, MOBILE shows it in a QR dialog,
     * and EMAIL mails it. It stays MOBILE until a button sets it.
     */
    enum class OpenMode {
        THIS,
        MOBILE,
        EMAIL
    }

    private val viewModel: PromotionsViewModel by activityViewModels()

    private var binding: PromotionsBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView clears binding. Callbacks that may
     * run late check binding or isAdded before touching views.
     */
    private val b get() = binding!!
    /**
     * Filled only after layout, in setupPrices. Back handling uses it to jump the price row back
     * to its first item, and does nothing with it while it is null.
     */
    private var gridView: HorizontalGridView? = null
    private var selectedPrice: PromoBonusPrice? = null
    /**
     * Set only after another app was started with the order URL. The next onResume then runs a
     * single purchase check.
     */
    private var pendingPaymentCheck = false
    private var openMode = OpenMode.MOBILE
    private var email = ""

    /**
     * Throws if the view model has no selected plan, so a plan must be selected before this
     * fragment is shown. It is read from onViewCreated onward.
     */
    private val currentPlan: PromoBonusPlan
        get() = viewModel.selectedPlan!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = PromotionsBinding.inflate(inflater)
        return b.root
    }

    /**
     * Adapters are cleared, requests cancelled and dialogs dismissed before binding is nulled,
     * because the first lines still read b.
     */
    override fun onDestroyView() {
        b.grid.adapter = null
        b.tabs.adapter = null
        viewModel.cancelRequests()
        loadingDialog?.dismiss()
        confirmDialog?.dismiss()
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        if (pendingPaymentCheck) {
            // The flag is cleared before the check starts, so a later resume does not start a
            // second one.
            pendingPaymentCheck = false
            showLoadingDialog(true)
            viewModel.checkPlanPurchaised()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        b.freeChange.hide()
        b.priceHint.hide()
        b.subtitle.text = getString(R.string.profile_subscriptions_pay_title).format(currentPlan.name)
        setupPaymentMethods()
        setupPrices()
        updateBonuses()
        b.backButton.setOnClickListener { dismiss() }
        // Posted so the grid takes focus after it is attached and laid out.
        b.grid.post {
            b.grid.requestFocus()
        }
        // Events whose getContent returns null are ignored. Each non-null result updates the
        // loading indicator before it is handled.
        viewModel.buyPlanLiveData.observe(viewLifecycleOwner) { event ->
            event.getContent()?.let {
                Logger.log("purchaisingPlan: $it")
                when (it) {
                    is Resource.Loading -> b.loading.setLoading(true)
                    is Resource.Failure -> {
                        b.loading.setLoading(false)
                        // A 525 failure does not show an error. It reopens card payment for the
                        // price picked last, without auto-renewal. selectedPrice is set by
                        // showPriceDialog before any buy request, so it is non-null here.
                        if (it.error.status == 525) {
                            startPayment(selectedPrice!!, false)
                        }
                        else showErrorDialog(it.error.message)
                    }

                    is Resource.Success -> {
                        b.loading.setLoading(false)
                        // A successful buy refreshes the user and the channels through the hosting
                        // activity and restarts the app repository. The dialog stays open and only
                        // a toast confirms the purchase.
                        getPromotionsActivity().reloadUser()
                        getPromotionsActivity().reloadChannels()
                        viewModel.appRepo.start(false, false)
                        Toast.makeText(requireContext(), R.string.promo_available, Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
        viewModel.orderLiveData.observe(viewLifecycleOwner) { event ->
            event.getContent()?.let {
                Logger.log("order: $it")
                when (it) {
                    is Resource.Loading -> b.loading.setLoading(true)
                    is Resource.Failure -> {
                        b.loading.setLoading(false)
                        showErrorDialog(it.error.message)
                    }
                    is Resource.Success -> {
                        b.loading.setLoading(false)
                        // it.data is the order id that openOrderUrl turns into a URL.
                        openOrderUrl(it.data)
                    }
                }
            }
        }
    }

    override fun getTheme(): Int {
        return R.style.Theme_LormeLor_Feed
    }

    /**
     * Back is handled in three steps. From the third price, the first press selects price 0. The
     * second press moves focus to the back button. The third press closes the dialog.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = object : Dialog(requireContext(), R.style.Theme_LormeLor_Feed) {
            override fun onBackPressed() {
                if (b.backButton.hasFocus()) dismiss()
                else {
                    if (gridView != null && gridView!!.selectedPosition > 0)
                        gridView!!.setSelectedPosition(0)
                    else b.backButton.requestFocus()
                }
            }
        }
        return dialog
    }

    /**
     * Only the first payment gateway of the plan becomes a tab, and its listeners do nothing. With
     * no gateways, the tabs adapter is never set.
     */
    private fun setupPaymentMethods() {
        val tabs = ArrayList<Tabs.TabItem>()
        currentPlan.plan.paymentGateways?.firstOrNull()?.let { gateway ->
            tabs.add(Tabs.TabItem(gateway.id, gateway.name))
            b.tabs.adapter = Tabs.TabsAdapter(tabs, object : Tabs.TabListener {
                override fun onTabFocused(cardTabs: CardTabs, item: Tabs.TabItem) {
                }
                override fun onTabClicked(cardTabs: CardTabs, item: Tabs.TabItem, isSelected: Boolean) {
                }

            }, false)
        }
    }

    /**
     * The branches are tried in order. An existing recurrent subscription with priceUah 0 buys at
     * once without auto-renewal. With priceUah above 0 it buys with auto-renewal. An existing
     * non-recurrent subscription with priceUah 0 goes to card selection. So does no subscription
     * with priceUah 0. Every remaining case with priceUah above 0 goes to card selection with
     * auto-renewal. A negative priceUah matches no branch and only shows a toast.
     */
    private fun showPriceDialog(item: PromoBonusPrice) {
        selectedPrice = item
        if (currentPlan.subscription?.isRecurrent == true && item.priceUah == 0) {
            Logger.log("активируемый пакет является текущим, включена автоподписка, хватает бонусов")
            // The plural form is picked by priceBonus. The plan name, period and priceBonus then
            // fill the format arguments.
            val message = resources.getQuantityString(R.plurals.minutes_for, item.priceBonus, currentPlan.name, item.period, item.priceBonus)
            ActionDialog(requireContext())
                .setTitle(message)
                .addButtonRes(R.string.yes) { buyWithBonuses(item) }
                .addButtonRes(R.string.no).show()
        }
        else if (currentPlan.subscription?.isRecurrent == true && item.priceUah > 0) {
            Logger.log("активируемый пакет является текущим, включена автоподписка, НЕ хватает бонусов")
            // The first text's plural form is picked by fullPrice(). The second passes priceUah as
            // the quantity and as both format arguments.
            val priceText = resources.getQuantityString(R.plurals.minutes_activate_plan, item.fullPrice(), currentPlan.name, item.period, item.fullPrice())
            val tariffText = resources.getQuantityString(R.plurals.minutes_activate_tariff_sum, item.priceUah, item.priceUah, item.priceUah)
            val message = "$priceText\n\n$tariffText\n\n${getString(R.string.bonus_not_enough)}\n\n${getString(R.string.bonus_buy_main)}"
            ActionDialog(requireContext())
                .setTitle(message)
                .addButtonRes(R.string.pay) { buyWithBonusesAutoRenew(item) }
                .addButtonRes(R.string.cancel).show()
        }
        else if (currentPlan.subscription != null && item.priceUah == 0) {
            Logger.log("активируемый пакет является текущим, выключена автоподписка, хватает бонусов")
            val message = resources.getQuantityString(R.plurals.minutes_for, item.priceBonus, currentPlan.name, item.period, item.priceBonus)
            ActionDialog(requireContext())
                .setTitle(message)
                .addButtonRes(R.string.yes) { payWithBonusesOff(item) }
                .addButtonRes(R.string.no).show()
        }
        else if (currentPlan.subscription == null && item.priceUah == 0) {
            Logger.log("активируемый пакет НЕ является текущим, хватает бонусов")
            val message = resources.getQuantityString(R.plurals.minutes_for, item.priceBonus, currentPlan.name, item.period, item.priceBonus)
            ActionDialog(requireContext())
                .setTitle(message)
                .addButtonRes(R.string.yes) { payWithBonusesNoSub(item) }
                .addButtonRes(R.string.no).show()
        }
        else if (currentPlan.subscription?.isRecurrent == false && item.priceUah > 0) {
            Logger.log("пакет является текущим, выключена автоподписка, НЕ хватает бонусов")
            val priceText = resources.getQuantityString(R.plurals.minutes_activate_plan, item.fullPrice(), currentPlan.name, item.period, item.fullPrice())
            val tariffText = resources.getQuantityString(R.plurals.minutes_activate_tariff_sum, item.priceUah, item.priceUah, item.priceUah)
            val message = "$priceText\n\n$tariffText\n\n${getString(R.string.bonus_not_enough)}\n\n${getString(R.string.bonus_buy_main)}"
            ActionDialog(requireContext())
                .setTitle(message)
                .addButtonRes(R.string.pay) { payWithMoneyNewSub(item) }
                .addButtonRes(R.string.cancel).show()
        }
        else if (currentPlan.subscription == null && item.priceUah > 0) {
            Logger.log("пакет НЕ является текущим и НЕ хватает бонусов")
            val priceText = resources.getQuantityString(R.plurals.minutes_activate_plan, item.fullPrice(), currentPlan.name, item.period, item.fullPrice())
            val tariffText = resources.getQuantityString(R.plurals.minutes_activate_tariff_sum, item.priceUah, item.priceUah, item.priceUah)
            val message = "$priceText\n\n$tariffText\n\n${getString(R.string.bonus_not_enough)}\n\n${getString(R.string.bonus_buy_main)}"
            ActionDialog(requireContext())
                .setTitle(message)
                .addButtonRes(R.string.pay) { payWithMoneyNewSub(item) }
                .addButtonRes(R.string.cancel).show()
        }
        else Toast.makeText(requireContext(), "Unknown operation", Toast.LENGTH_SHORT).show()
    }

    /**
     * Like payWithBonusesOff, it starts card selection without auto-renewal. It differs only in
     * which branch of showPriceDialog calls it.
     */
    private fun payWithBonusesNoSub(item: PromoBonusPrice) {
        startPayment(item, false)
    }

    private fun payWithBonusesOff(item: PromoBonusPrice) {
        startPayment(item, false)
    }

    /**
     * Card selection with auto-renewal on. Both branches where bonuses fall short and no recurrent
     * subscription exists lead here.
     */
    private fun payWithMoneyNewSub(item: PromoBonusPrice) {
        startPayment(item, true)
    }

    /**
     * Buys by plan id with no card alias and no auto-renewal. The outcome arrives through
     * buyPlanLiveData.
     */
    private fun buyWithBonuses(item: PromoBonusPrice) {
        viewModel.buyPlan(currentPlan.id, false, null)
    }

    /**
     * Same request as buyWithBonuses, but with auto-renewal on.
     */
    private fun buyWithBonusesAutoRenew(item: PromoBonusPrice) {
        viewModel.buyPlan(currentPlan.id, true, null)
    }

    /**
     * Kept in fields so onDestroyView can dismiss any that are still showing.
     */
    private var loadingDialog: CountdownDialog? = null
    private var cardPaymentDialog: CardSelectionFragment? = null
    private var confirmDialog: ConfirmDialog2? = null

    /**
     * A saved card buys at once with its alias. A new card goes through an order instead: the
     * first confirm action opens the order URL on this device, the second shows it as a QR code,
     * and the third mails it. The purchase routes take the plan's id.
     */
    private fun startPayment(price: PromoBonusPrice, autoRenew: Boolean) {
        cardPaymentDialog = CardSelectionFragment.newInstance(
            PaymentCard.CardType.PORTMONE,
            CardSelectionFragment.CardSource.PROMOTIONS,
            object : CardSelectionFragment.CardInteractionListener {
                override fun onCardSelected(paymentCard: PaymentCard) {
                    viewModel.buyPlan(currentPlan.id, autoRenew, paymentCard.alias)
                }

                override fun onAnotherWayRequested() {
                    // The card dialog is closed before the three-way confirm dialog replaces it.
                    cardPaymentDialog?.dismiss()
                    confirmDialog = ConfirmDialog2(
                        requireContext(),
                        false,
                        {
                            confirmDialog?.dismiss()
                            // openMode must be set before getOrder, because openOrderUrl reads it
                            // only when the order result comes back.
                            openMode = OpenMode.THIS
                            viewModel.getOrder(currentPlan.id, PaymentCard.CardType.PORTMONE.name)
                        },
                        {
                            confirmDialog?.dismiss()
                            openMode = OpenMode.MOBILE
                            viewModel.getOrder(currentPlan.id, PaymentCard.CardType.PORTMONE.name)
                        },
                        {
                            confirmDialog?.dismiss()
                            EmailDialog(requireContext(), getString(R.string.enter_email), null,
                                viewModel.userRepo.getCachedUser()?.email ?: "") {
                                // Stored before the order request, because the EMAIL branch of
                                // openOrderUrl sends whatever is stored when the order arrives.
                                email = it
                                openMode = OpenMode.EMAIL
                                viewModel.getOrder(currentPlan.id, PaymentCard.CardType.PORTMONE.name)
                            }.show()
                        }
                    )
                    confirmDialog?.show()
                }

            }, false
        )
        // Shown through the activity's fragment manager, not this fragment's child manager.
        cardPaymentDialog?.show(requireActivity().supportFragmentManager, null)
    }

    /**
     * A null message shows an error dialog with an empty body.
     */
    private fun showErrorDialog(message: String?) {
        ActionDialog(requireContext())
            .setTitleRes(R.string.error)
            .setMessage(message ?: "")
            .addButtonRes(R.string.close).show()
    }

    /**
     * The purchase check starts right after the QR dialog appears. Dismissing that dialog cancels
     * the view model's requests, which stops the check.
     */
    private fun showWebDialog(url: String) {
        val mDialog = PayQrDialog(requireContext(), url, currentPlan.name)
        mDialog.setOnDismissListener { viewModel.cancelRequests() }
        mDialog.show()
        viewModel.checkPlanPurchaised()
    }

    /**
     * Dismisses any earlier loading dialog first, so only one exists at a time. Dismissing the new
     * one cancels pending view model requests.
     */
    private fun showLoadingDialog(cancelable: Boolean) {
        loadingDialog?.dismiss()
        loadingDialog = CountdownDialog(requireContext(), cancelable)
        loadingDialog?.setCancelable(false)
        loadingDialog?.setOnDismissListener { viewModel.cancelRequests() }
        loadingDialog?.show()
    }

    /**
     * While the loading indicator shows, a cancel is ignored and the dialog stays open until the
     * request settles.
     */
    override fun onCancel(dialog: DialogInterface) {
        if (b.loading.isVisible()) return
        super.onCancel(dialog)
    }

    private fun openExternalUrl(url: String) {
        try {
            val uri = Uri.parse(url)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            // The flag is set only if startActivity returns normally. When no app can open the
            // URL, the exception skips it and a warning dialog appears instead.
            startActivity(intent)
            pendingPaymentCheck = true
        } catch (ex: java.lang.Exception) {
            val msgDialog = MessageDialog2(requireContext())
            msgDialog.setIcon(R.drawable.ic_warning)
            msgDialog.setPrimaryText(R.string.promo_mobile_website)
            msgDialog.setPrimaryButton(R.string.close)
            msgDialog.show()
        }
    }

    private fun openOrderUrl(orderId: Int) {
        // USplus builds the URL from the order id alone.
        val orderUrl = USplus.orderUrl(orderId)
        when (openMode) {
            OpenMode.MOBILE -> {
                showWebDialog(orderUrl)
            }
            OpenMode.THIS -> {
                openExternalUrl(orderUrl)
            }
            OpenMode.EMAIL -> {
                // The address is sent as a single-entry map together with the order id.
                PromoCodeService.sendEmail(mapOf("email" to email), orderId, object : Callback<Void> {
                    override fun onResponse(call: Call<Void>, response: Response<Void>) {
                        // The response can arrive after the fragment is detached, and
                        // requireContext would then throw. So a late result is dropped.
                        if (!isAdded) return
                        if (response.isSuccessful) {
                            Toast.makeText(requireContext(), R.string.promo_bonus_email_sent, Toast.LENGTH_SHORT).show()
                        } else {
                            showErrorDialog(ApiErrorParser.parse(response).message)
                        }
                    }

                    override fun onFailure(call: Call<Void>, t: Throwable) {
                        // A transport failure shows the error dialog with an empty message.
                        if (isAdded) showErrorDialog(null)
                    }
                })
            }
        }
    }

    private fun updateBonuses() {
        // A missing report or balance shows "0". If the balance is fractional, toInt drops the
        // fraction, so 12.7 shows as 12.
        b.bonusesCount.text = viewModel.getBonusReport()?.balance?.toInt()?.toString() ?: "0"
        b.bonusesTitle.setTextColor(ThemeConfig.primaryColor)
        b.diamontImage.setColorFilter(ThemeConfig.primaryColor)
        b.bonusesCount.setTextColor(ThemeConfig.primaryColor)
        b.bonusesTitle.makeVisible()
        b.bonusesCount.makeVisible()
        b.diamontImage.makeVisible()
    }

    /**
     * Builds one header-less ListRow that holds every price of the plan. CardViewPresenter draws
     * the row, and PriceAdapter draws each price card.
     */
    private fun setupPrices() {
        val presenterSelector = ClassPresenterSelector()
        presenterSelector.addClassPresenter(ListRow::class.java, CardViewPresenter())
        val rowsAdapter = ArrayObjectAdapter(presenterSelector)

        // A click on any price card routes into showPriceDialog with that card's price.
        val priceAdapter = PriceAdapter { showPriceDialog(it) }
        val cardRowAdapter = ArrayObjectAdapter(priceAdapter)
        currentPlan.prices.forEach {
            cardRowAdapter.add(it)
        }
        rowsAdapter.add(ListRow(null, cardRowAdapter))

        b.grid.run {
            setAdapter(rowsAdapter)
            post {
                // the row's horizontal grid exists only after layout; the view may be gone by then
                if (binding != null) {
                    gridView = b.grid.findChildrenOfType(HorizontalGridView::class.java).firstOrNull()
                }
            }
        }
    }

    /**
     * Creates a PromoPriceView for each price card. On bind it sets the price and a click listener
     * that reports that price. A holder or item of another type is skipped without binding.
     */
    private class PriceAdapter(private val onClickListener: (PromoBonusPrice) -> Unit) : Presenter() {

        override fun onCreateViewHolder(parent: ViewGroup?): ViewHolder {
            // parent is assumed non-null, and a null parent throws here.
            return ViewHolder(PromoPriceView(parent!!.context))
        }

        override fun onBindViewHolder(viewHolder: ViewHolder?, item: Any?) {
            val priceView = viewHolder?.view as? PromoPriceView ?: return
            val price = item as? PromoBonusPrice ?: return
            priceView.setPrice(price)
            priceView.setOnClickListener {
                onClickListener.invoke(price)
            }
        }

        /**
         * Nothing is reset on unbind. The old click listener stays on the view until the next bind
         * replaces it.
         */
        override fun onUnbindViewHolder(viewHolder: ViewHolder?) {

        }

    }
}
