/*
 * Shows a full-screen details dialog for the plan currently selected in the activity-scoped
 * PromotionsViewModel. It fills the header, counters, price text and buy button, and builds a
 * Leanback grid of videos, channel categories and help items. onViewCreated binds the details
 * first, then builds the rows, then adjusts focus depending on canBuy, and finally observes
 * plan-change events to drive a loading indicator and toasts. The binding exists only between
 * onCreateView and onDestroyView, and every helper dereferences it with !!, so they must run only
 * while the view exists.
 */
package ua.lormelor.androidtv.modules.profile.promotions

import android.app.Dialog
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ClassPresenterSelector
import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ListRow

import connection.Resource

import presenters.ChannelPresenter
import presenters.SearchRowPresenter
import presenters.VideoPresenter

import ui.binding.DetailsLayoutBinding

import dialogs.MessageDialog2
import dialogs.OkDialog
import dialogs.UnsubscribeDialog

import app.subscription.SubscriptionsFragment2 as SubscriptionsFragment

import ui.getPromotionsActivity
import ui.hide
import ui.makeVisible

import connection.ThemeConfig

import java.text.SimpleDateFormat
import java.util.Date

import ua.lormelor.androidtv.R
import ua.lormelor.androidtv.viewmodels.PromotionsViewModel
import ua.lormelor.common.models.plans.Plan

/**
 * Back key handling comes from the custom Dialog built in onCreateDialog, which moves focus step
 * by step toward the back button before dismissing.
 */
class PromotionsDialogFragment: DialogFragment() {
    /**
     * Scoped to the host activity, so selectedPlan must be set there before this dialog is shown,
     * or getPromoBonusPlan throws.
     */
    private val viewModel: PromotionsViewModel by activityViewModels()
    /**
     * Set in onCreateView and cleared in onDestroyView; requireBinding throws outside that window.
     */
    private var binding: DetailsLayoutBinding? = null

    private fun showInfoDialog() {
        OkDialog(requireContext()).show()
    }

    private fun showConfirmDialog() {
        // Confirming in the unsubscribe dialog chains into the same info dialog used for the
        // how-to-pay item.
        UnsubscribeDialog(requireContext()) { showInfoDialog() }.show()
    }

    private fun requireBinding() = binding!!

    /**
     * Re-reads selectedPlan on each call, so every use sees the viewModel's current value rather
     * than a copy captured at view creation.
     */
    private fun getPromoBonusPlan() = viewModel.selectedPlan!!

    private fun bindPlanDetails() {
        val plan = getPromoBonusPlan().plan

        requireBinding().subtitleView.text = plan.name

        requireBinding().settings.hide()
        // Discount wins over the top-sales label: if both are set, only the discount text with the
        // discount tag color is shown.
        when {
            !plan.discount.isNullOrEmpty() -> {
                requireBinding().mark.text = String.format(getString(R.string.profile_subscriptions_sale), plan.discount)
                requireBinding().mark.backgroundTintList = ColorStateList.valueOf(resources.getColor(R.color.discount_tag))
                requireBinding().mark.makeVisible()
            }
            !plan.topSalesLabel.isNullOrEmpty() -> {
                requireBinding().mark.text = plan.topSalesLabel
                requireBinding().mark.backgroundTintList = ColorStateList.valueOf(ThemeConfig.primaryColor)
                requireBinding().mark.makeVisible()
            }
            else -> {
                requireBinding().mark.hide()
            }
        }

        // Applied even when the mark was just hidden, so a later reveal keeps the theme colors.
        requireBinding().mark.setTextColor(ThemeConfig.onPrimaryColor)
        requireBinding().channelsCount.setTextColor(ThemeConfig.primaryColor)
        requireBinding().hdChannelsCount.setTextColor(ThemeConfig.primaryColor)
        requireBinding().filmsCount.setTextColor(ThemeConfig.primaryColor)

        // Tints the back icon with onPrimaryColor while focused and white otherwise.
        requireBinding().backButton.setOnFocusChangeListener { v, hasFocus ->
            requireBinding().backButton.setColorFilter(if (hasFocus) ThemeConfig.onPrimaryColor else Color.WHITE)
        }

        // Non-empty benefits make the title a focus stop reachable down or right from the back
        // button, and clicking it opens the full text left-aligned in a message dialog.
        if (!plan.benefits.isNullOrEmpty()) {
            requireBinding().backButton.nextFocusDownId = requireBinding().titleView.id
            requireBinding().backButton.nextFocusRightId = requireBinding().titleView.id

            requireBinding().titleView.text = plan.benefits
            requireBinding().titleView.isFocusable = true
            requireBinding().titleView.setOnClickListener {
                MessageDialog2(requireContext()).apply {
                    setPrimaryText(null)
                    setSecondaryText(plan.benefits)
                    setPrimaryButton(R.string.ok)
                    setSecondaryGravity(Gravity.START)
                    show()
                }
            }
        } else {
            // Not focusable here, so D-pad navigation skips the empty title.
            requireBinding().titleView.isFocusable = false
            requireBinding().titleView.text = plan.benefits
        }

        // The count fields are non-null strings; an empty count hides both the number and its hint
        // label.
        if (plan.channelsCount.isNotEmpty()) {
            requireBinding().channelsCount.text = plan.channelsCount
        } else {
            requireBinding().channelsCount.hide()
            requireBinding().channelHint.hide()
        }
        if (plan.channelsHdCount.isNotEmpty()) {
            requireBinding().hdChannelsCount.text = plan.channelsHdCount
        } else {
            requireBinding().hdChannelsCount.hide()
            requireBinding().hdChannelsHint.hide()
        }
        if (plan.videosCount.isNotEmpty()) {
            requireBinding().filmsCount.text = plan.videosCount
            // The films hint appears only when both the count and the hint are non-empty.
            if (plan.videosHint.isNotEmpty()) {
                requireBinding().filmsHint.text = plan.videosHint
            } else {
                requireBinding().filmsHint.hide()
            }
        } else {
            requireBinding().filmsCount.hide()
            requireBinding().filmsHint.hide()
        }

        val subscription = getPromoBonusPlan().subscription

        // Only the top button is used; it reads continue for an existing subscription and pay
        // otherwise.
        requireBinding().buttonBottom.hide()
        requireBinding().buttonTop.makeVisible()

        requireBinding().buttonTop.setText(if (subscription != null) R.string.command_continue else R.string.command_pay)

        if (subscription != null) {
            // Active means expiresAt lies after the current time. A recurrent active plan shows
            // the next payment text, a non-recurrent active one the valid-until text, and a
            // recurrent expired one the expired text. A non-recurrent expired one gets an empty
            // string while the date view stays visible.
            val isActive = subscription.expiresAt.after(Date())
            // Formats as a two-digit day, a two-digit month and a four-digit year joined by
            // hyphens, using the device's default locale.
            val formattedExpiresAt = SimpleDateFormat("dd-MM-yyyy").format(subscription.expiresAt)

            requireBinding().date.text = when {
                subscription.isRecurrent && isActive -> String.format(getString(R.string.profile_subscriptions_my_next_payment), formattedExpiresAt)
                !subscription.isRecurrent && isActive -> String.format(getString(R.string.profile_subscriptions_my_valid_until), formattedExpiresAt)
                subscription.isRecurrent && !isActive -> String.format(getString(R.string.profile_subscriptions_my_expired), formattedExpiresAt)
                else -> ""
            }
        } else {
            requireBinding().date.hide()
        }

        // Example: priceBonus 3 with priceUah 0 gives the voucher plural for 3. 2 and 50 gives the
        // voucher plus hryvnia plural. 0 and 50 gives the fixed hryvnia text. Both zero, or any
        // negative value, falls through to a question mark.
        requireBinding().footerView.text = when {
            getPromoBonusPlan().priceBonus > 0 && getPromoBonusPlan().priceUah == 0 -> resources.getQuantityString(R.plurals.promotions_voucher_unit, getPromoBonusPlan().priceBonus, getPromoBonusPlan().priceBonus)
            getPromoBonusPlan().priceBonus > 0 && getPromoBonusPlan().priceUah > 0 -> resources.getQuantityString(R.plurals.promotions_voucher_plus_uah_unit, getPromoBonusPlan().priceBonus, getPromoBonusPlan().priceBonus, getPromoBonusPlan().priceUah)
            getPromoBonusPlan().priceBonus == 0 && getPromoBonusPlan().priceUah > 0 -> String.format(getString(R.string.promo_for_x_uah), getPromoBonusPlan().priceUah)
            else -> "?"
        }

        // With no cached user, this asks the activity to show login; otherwise it opens
        // PromotionsFragment4 on the activity's fragment manager. onViewCreated replaces this
        // listener with a no-op when the plan cannot be bought.
        requireBinding().buttonTop.setOnClickListener {
            if (viewModel.userRepo.getCachedUser() == null) {
                getPromotionsActivity().showLogin()
            } else {
                PromotionsFragment4().show(requireActivity().supportFragmentManager, null)
            }
        }
    }

    /**
     * Rows are added in a fixed order: the optional video row, one row per category, then the
     * headerless help row last.
     */
    private fun populateRows(plan: Plan) {
        val rowsAdapter = ArrayObjectAdapter(ClassPresenterSelector().apply {
            addClassPresenter(ListRow::class.java, SearchRowPresenter(requireContext()))
        })

        if (!plan.videos.isNullOrEmpty()) {
            val videoRowAdapter = ArrayObjectAdapter(VideoPresenter(true, false, false))
            plan.videos?.forEach {
                videoRowAdapter.add(it)
            }
            rowsAdapter.add(ListRow(
                HeaderItem(getString(R.string.details_title_other)),
                videoRowAdapter
            ))
        }

        // Each category gets a row even when its channel list is empty.
        plan.categories.forEach { category ->
            val channels = category.channels
            val presenter = ChannelPresenter()
            val adapter = ArrayObjectAdapter(presenter)
            channels.forEach { adapter.add(it) }
            rowsAdapter.add(ListRow(HeaderItem(category.name), adapter))
        }

        // 0: how to pay, 1: how to unsubscribe
        val presenter = SubscriptionsFragment.PlanInfoPresenter {
            // Ids other than 0 and 1 are ignored.
            when(it.id) {
                0 -> showInfoDialog()
                1 -> showConfirmDialog()
            }
        }
        val planInfoRowAdapter = ArrayObjectAdapter(presenter)
        planInfoRowAdapter.add(SubscriptionsFragment.PlanInfo(0, getString(R.string.profile_subscriptions_plan_how_pay_title)))
        planInfoRowAdapter.add(SubscriptionsFragment.PlanInfo(1, getString(R.string.profile_subscriptions_plan_how_unsubscribe)))
        rowsAdapter.add(ListRow(null, planInfoRowAdapter))

        // Replaces any previous adapter, so calling this again rebuilds the whole grid.
        requireBinding().episodesGrid.objectAdapter = rowsAdapter
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated without a parent; the dialog window hosts the root view.
        binding = DetailsLayoutBinding.inflate(inflater)

        return requireBinding().root
    }

    override fun onDestroyView() {
        // Detaching the adapter happens before binding is nulled, because requireBinding would
        // throw afterwards.
        requireBinding().episodesGrid.adapter = null

        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        bindPlanDetails()
        // Must follow bindPlanDetails, which installs the buy listener that the non-buyable branch
        // below overrides.
        populateRows(getPromoBonusPlan().plan)

        requireBinding().backButton.setOnClickListener {
            dismiss()
        }

        // When buying is not allowed, the top button is hidden and unfocusable. Focus is then
        // rerouted so that down from back reaches the title, down from the title reaches the grid,
        // and up from the grid returns to the title.
        if (getPromoBonusPlan().canBuy) {
            requireBinding().buttonTop.requestFocus()
        } else {
            requireBinding().buttonTop.hide()
            requireBinding().buttonTop.isFocusable = false

            requireBinding().backButton.nextFocusDownId = requireBinding().titleView.id
            requireBinding().episodesGrid.nextFocusUpId = requireBinding().titleView.id
            requireBinding().titleView.nextFocusDownId = requireBinding().episodesGrid.id

            requireBinding().buttonTop.setOnClickListener {}
        }

        // Tied to viewLifecycleOwner, so updates stop once the view is destroyed; only non-null
        // content from getContentIfNotHandled is acted on.
        viewModel.planChangeLiveData.observe(viewLifecycleOwner) { event ->
            event.getContentIfNotHandled()?.let {
                when (it) {
                    is Resource.Success -> {
                        requireBinding().loadingIndicator.setLoading(false)

                        Toast.makeText(requireContext(), R.string.promotion_bonus_plan_changed, Toast.LENGTH_SHORT).show()
                    }
                    is Resource.Loading -> {
                        requireBinding().loadingIndicator.setLoading(true)
                    }
                    is Resource.Failure -> {
                        requireBinding().loadingIndicator.setLoading(false)

                        // Failures show the error's message in a long toast after the loading
                        // state is cleared.
                        Toast.makeText(requireContext(), it.error.message, Toast.LENGTH_LONG).show()
                    }
                }
            }
        }
    }

    override fun getTheme() = R.style.Theme_AppTheme

    /**
     * Uses the same full-screen theme as getTheme so the window matches the fragment's style.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return object: Dialog(requireContext(), R.style.Theme_AppTheme) {
            // Back moves focus towards the close button first; dismisses only from there
            override fun onBackPressed() {
                // Example: with focus on a grid item in row 2, the first back press selects row 0.
                // A press with focus on the title moves to the back button, and only a press while
                // the back button has focus dismisses. If none of the checked views has focus,
                // focus goes to the top button when it is focusable, otherwise to the back button.
                if (requireBinding().backButton.hasFocus()) {
                    dismiss()
                } else if (requireBinding().buttonTop.hasFocus() || requireBinding().buttonBottom.hasFocus()) {
                    requireBinding().backButton.requestFocus()
                } else if (requireBinding().episodesGrid.selectedPosition > 0) {
                    requireBinding().episodesGrid.selectedPosition = 0
                } else if (requireBinding().titleView.hasFocus()) {
                    requireBinding().backButton.requestFocus()
                } else if (requireBinding().buttonTop.isFocusable) {
                    requireBinding().buttonTop.requestFocus()
                } else {
                    requireBinding().backButton.requestFocus()
                }
            }
        }
    }
}
