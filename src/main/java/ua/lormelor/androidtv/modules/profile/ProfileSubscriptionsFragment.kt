/*
 * Hosts three subscription tabs (plans, own subscriptions, payment cards) in a horizontal grid and
 * swaps the matching child fragment into `content_frame` when a tab is clicked or restored.
 * `cardTabs` tracks the dimmed tab view, and `currentFragment` tracks the shown child, which back
 * presses are delegated to. The selected tab is mirrored to the hosting subscriptions activity so
 * it can be restored. A custom focus search routes downward moves from the tabs into the child
 * content, and focus entering the layout is redirected to the tab grid. `setupTabs` runs before
 * `setupFocusListeners` in `onViewCreated`.
 */
package ua.lormelor.androidtv.modules.profile

import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.view.FocusFinder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import ui.binding.BrowseBinding
import connection.ThemeConfig
import logging.Logger
import app.subscription.PaymentCardsFragment
import app.subscription.PlansFragment
import app.subscription.SubscriptionsFragment
import ua.lormelor.androidtv.MainFragment
import ua.lormelor.androidtv.R
import ua.lormelor.androidtv.cards.CardTabs
import ua.lormelor.androidtv.viewmodels.SubscriptionsViewModel
import ua.lormelor.androidtv.widget.BrowseConstraingLayout
import ua.lormelor.common.models.PaymentCard
import ui.DrawableFactory
import ui.getSubscriptionsActivity

class ProfileSubscriptionsFragment : Fragment(), BackPressHandler {

    private var binding: BrowseBinding? = null
    /**
     * Throws outside the `onCreateView`…`onDestroyView` window.
     */
    private val getBinding: BrowseBinding get() = binding!!

    private val viewModel: SubscriptionsViewModel by activityViewModels()

    /**
     * Holds the tab view currently dimmed, so the next selection can undim it first. It is null
     * until a click or the posted lookup in `selectTabPosition` sets it.
     */
    private var cardTabs: CardTabs? = null
    private var currentFragment: Fragment? = null

    private fun setupFocusListeners() {
        val focusFinder = FocusFinder.getInstance()
        getBinding.content.setOnFocusSearchListener { focused, direction ->
            var nextFocus = focusFinder.findNextFocus(getBinding.content, focused, direction)

            // Moving down from the tabs goes into the shown tab content, unless it is an empty payment cards list
            if (direction == View.FOCUS_DOWN && focused is CardTabs) {
                val lastFragment = childFragmentManager.fragments.lastOrNull()
                if (lastFragment != null) {
                    // Focus stays on the tab only when the shown child is `PaymentCardsFragment`,
                    // a user exists and there are no PORTMONE or IPAY cards. For example, with a
                    // user and zero cards of both types the condition is false and `focused` is
                    // returned. Adding one IPAY card makes it true, and focus moves to the child's
                    // view.
                    nextFocus = if (lastFragment !is PaymentCardsFragment
                        || viewModel.getCardsOfType(PaymentCard.CardType.PORTMONE).isNotEmpty()
                        || viewModel.getCardsOfType(PaymentCard.CardType.IPAY).isNotEmpty()
                        || !viewModel.hasUser()
                    ) {
                        lastFragment.view
                    } else {
                        focused
                    }
                }
            }

            nextFocus
        }
        getBinding.content.setOnChildFocusListener(
            object : BrowseConstraingLayout.ChildFocusListener {
                // Any request to focus this layout's descendants is sent to the tab grid, so
                // entering the screen always lands on the tabs.
                override fun onRequestFocusInDescendants(direction: Int, previouslyFocusedRect: Rect?) =
                    getBinding.gridView.requestFocus(direction, previouslyFocusedRect)

                override fun onRequestChildFocus(child: View?, focused: View?) {
                    Logger.log("onRequestChildFocus ${focused?.javaClass?.simpleName}")
                }
            }
        )
    }

    private fun setupTabs() {
        val titles = listOf(
            MainFragment.TabItem(0, getString(R.string.subscr_tab_tarifs)),
            MainFragment.TabItem(1, getString(R.string.subscr_tab_my)),
            MainFragment.TabItem(2, getString(R.string.subscr_tab_payments)),
        )

        val listener = object : MainFragment.TabListener {
            override fun onTabFocused(cardTabs: CardTabs, item: MainFragment.TabItem) {}
            // The previously clicked tab is undimmed before the new one is stored and dimmed, so
            // only one tab stays dimmed at a time.
            override fun onTabClicked(cardTabs: CardTabs, item: MainFragment.TabItem, isPairing: Boolean) {
                this@ProfileSubscriptionsFragment.cardTabs?.setDimmed(false)
                this@ProfileSubscriptionsFragment.cardTabs = cardTabs
                cardTabs.setDimmed(true)
                showTabContent(item.id)
                getSubscriptionsActivity().selectTab(item)
            }
        }

        getBinding.gridView.adapter = MainFragment.TabsAdapter(
            titles,
            listener,
            autoFocus = false
        )

        val currentTab = getSubscriptionsActivity().currentTab
        if (currentTab != null) {
            // `indexOf` compares with `TabItem.equals`. If the activity's saved tab matches none
            // of the three titles, or none was saved, the first tab is selected.
            val idx = titles.indexOf(currentTab)
            if (idx >= 0) {
                selectTabPosition(idx)
                showTabContent(currentTab.id)
            } else {
                selectDefaultTab()
            }
        } else {
            selectDefaultTab()
        }
    }

    private fun showFragment(fragment: Fragment) {
        // The field is set before the asynchronous `commit` runs, so `handleBackPress` sees the
        // new child even before the transaction runs.
        currentFragment = fragment
        childFragmentManager.beginTransaction()
            .replace(R.id.content_frame, fragment)
            .commit()
    }

    private fun showTabContent(pos: Int) {
        when (pos) {
            0 -> showFragment(PlansFragment())
            1 -> showFragment(SubscriptionsFragment())
            2 -> showFragment(PaymentCardsFragment())
        }
    }

    private fun selectDefaultTab() {
        selectTabPosition(0)
        showTabContent(0)
        getSubscriptionsActivity().selectTab(MainFragment.TabItem(0))
    }

    private fun selectTabPosition(pos: Int) {
        cardTabs?.setDimmed(false)
        getBinding.gridView.selectedPosition = pos
        // The view holder for `pos` may not exist until the grid lays out, so the lookup is
        // posted. `binding?` guards against the view having been destroyed in the meantime. The
        // item view is expected to be a `CardTabs`.
        getBinding.gridView.post {
            binding?.gridView?.findViewHolderForAdapterPosition(pos)?.let {
                cardTabs = it.itemView as CardTabs
                cardTabs?.setDimmed(true)
            }
        }
    }

    /**
     * Jumps straight to the payment cards tab (index 2) and reports it to the activity.
     */
    fun selectLastTab() {
        selectTabPosition(2)
        showTabContent(2)
        getSubscriptionsActivity().selectTab(MainFragment.TabItem(2))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = BrowseBinding.inflate(inflater)
        return getBinding.root
    }

    override fun onDestroyView() {
        // The adapter is cleared while the binding is still valid, before the base class tears
        // down the view.
        getBinding.gridView.adapter = null
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A missing intent or extra yields 0, and only positive ids look up a channel to put its
        // name in the title.
        val channelId = requireActivity().intent?.getIntExtra(KEY_CHANNEL_ID, 0) ?: 0
        if (channelId > 0) {
            viewModel.getChannelById(channelId)?.let {
                getBinding.title.text = String.format(getString(R.string.subscr_register_channel), it.name)
            }
        }

        // This image works as a back button: clicking it finishes the host activity.
        getBinding.backgroundImage.setOnClickListener {
            // Back
            requireActivity().finish()
        }
        getBinding.backgroundImage.setOnFocusChangeListener { _, hasFocus ->
            getBinding.backgroundImage.setColorFilter(if (hasFocus) ThemeConfig.onPrimaryColor else Color.WHITE)
        }
        getBinding.backgroundImage.background = DrawableFactory.createColorSelector(ThemeConfig.primaryColor, requireContext())

        // Tabs are built before focus is requested and the focus listeners are installed.
        setupTabs()

        getBinding.gridView.requestFocus()

        setupFocusListeners()
    }

    override fun handleBackPress(): Boolean {
        // Requires currentFragment to be set and to implement BackPressHandler. The child gets the
        // first say on every back press.
        return (currentFragment as BackPressHandler).handleBackPress().let {
            // Only a back press the child handled (true) is acted on. On the first tab, true is
            // passed up. On another tab, the view resets to tab 0 and returns false. For example,
            // on tab 2 with the child returning true, the plans tab is shown and false is
            // returned. A child that returns false always yields false.
            if (it && getBinding.gridView.selectedPosition == 0) {
                true
            } else if (it) {
                selectDefaultTab()
                false
            } else {
                false
            }
        }
    }

    companion object {
        const val KEY_CHANNEL_ID = "channel_id"
    }
}
