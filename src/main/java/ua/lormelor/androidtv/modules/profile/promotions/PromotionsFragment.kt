/*
 * Builds a strip of promotion tabs from PromotionsViewModel data shared with the activity, and
 * replaces the child container R.id.frame_2 with a new fragment for the chosen tab id. On view
 * creation it asks for a refresh and at once shows a first tab set and PromotionsFragment3(true).
 * Each time the LiveData reports success, it rebuilds the tabs and the balance and applies the tab
 * requested by the intent; a failure shows a dialog whose dismissal finishes the activity. The
 * selectedTabs field keeps one tab view dimmed at a time. Back presses move focus outward, from
 * content to tabs to the back button.
 */
package ua.lormelor.androidtv.modules.profile.promotions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import connection.Resource
import ui.binding.HorizontalGridBinding
import dialogs.ActionDialog
import logging.Logger
import connection.ThemeConfig
import ua.lormelor.androidtv.MainFragment.TabItem
import ua.lormelor.androidtv.MainFragment.TabListener
import ua.lormelor.androidtv.MainFragment.TabsAdapter
import ua.lormelor.androidtv.R
import ua.lormelor.androidtv.cards.CardTabs
import ua.lormelor.androidtv.modules.profile.BackPressHandler
import ui.getPromotionsActivity
import ua.lormelor.androidtv.viewmodels.PromotionsViewModel

/**
 * Hosts the promotion tabs and swaps the selected tab's content into R.id.frame_2; the host
 * activity supplies intent extras and back navigation.
 */
class PromotionsFragment() : Fragment(), BackPressHandler {

    /**
     * Scoped to the activity, so other fragments of the same activity share this instance and its
     * data.
     */
    private val viewModel: PromotionsViewModel by activityViewModels()
    private var binding: HorizontalGridBinding? = null
    private val getBinding get() = binding!!

    /**
     * Last fragment built for a tab; handleBackPress forwards back presses to it.
     */
    private var tabFragment: Fragment? = null
    private var selectedTabs: CardTabs? = null
    /**
     * Last fragment committed to frame_2; replaceFragment skips the transaction when handed this
     * same instance again.
     */
    private var shownFragment: Fragment? = null

    companion object {

    }

    private fun selectTabFromIntent() {
        // Defaults to -1 when the extra is absent; only 1 and 2 change the selection.
        val targetTab = requireActivity().intent.getIntExtra("target_tab", -1)
        when (targetTab) {
            1 -> {
                selectTabPosition(1)
            }
            2 -> {
                selectTabPosition(2)
            }
        }
    }

    private fun showTabContent(position : Int) {
        // Takes a tab id, not a child index. Example: a referrer program with id 7 has tab id 107,
        // and the loop matches 7 + 100. If no program matches, fragment stays null and nothing is
        // replaced.
        tabFragment = when(position) {
            0 -> {
                PromotionsFragment3(false)
            }
            1 -> {
                PromotionsFragment2()
            }
            2 -> {
                PromotionsFragment5()
            }
            3 -> {
                OffersFragment(getBinding.tabs)
            }
            else -> {
                // Referrer program tabs use the program id shifted by 100
                val references = viewModel.getReferrerPrograms()
                var fragment: PromotionsUserReferrerProgramFragment? = null
                for (program in references) {
                    if (program.id + 100 == position) {
                        fragment = PromotionsUserReferrerProgramFragment.newInstance(program)
                    }
                }
                fragment
            }
        }
        tabFragment?.let { replaceFragment(it) }
    }

    private fun replaceFragment(fragment: Fragment) {
        if (shownFragment == fragment) {
            return
        }
        shownFragment = fragment
        childFragmentManager.beginTransaction().replace(R.id.frame_2, fragment).commit()
    }

    private fun selectTabPosition(tabId: Int) {
        // Posted to the view's queue, so it runs later than the adapter set in setupTabs. The
        // check below returns if the view was destroyed in between.
        getBinding.tabs.post {

            binding ?: return@post

            // The tab is found by its item id, which differs from the child index once referrer
            // tabs sit before "other".
            for (i in 0 until getBinding.tabs.childCount) {
                if ((getBinding.tabs.getChildAt(i) as CardTabs).getItem()?.id == tabId) {
                    selectedTabs?.setDimmed(false)
                    selectedTabs = getBinding.tabs.getChildAt(i) as CardTabs
                    selectedTabs?.setDimmed(true)
                    // selectedPosition takes the child index i, while showTabContent takes the tab
                    // id.
                    getBinding.tabs.selectedPosition = i
                    showTabContent(tabId)
                }
            }
            getBinding.tabs.requestFocus()
        }
    }

    private fun updateBalanceView() {
        val report = viewModel.getBonusReport()
        // The balance is truncated to Int, so 12.9 shows "12"; a missing report or balance shows
        // 0.
        getBinding.title.text = (report?.balance?.toInt() ?: 0).toString()
        val color = ThemeConfig.primaryColor
        with(getBinding) {
            subtitleText.setTextColor(color)
            image.setColorFilter(color)
            title.setTextColor(color)
            // The balance opens how bonuses are earned and the report.
            title.isFocusable = true
            title.setOnClickListener { PromotionsDialogFragment2().show(requireActivity().supportFragmentManager, null) }
        }
    }

    private fun setupTabs() {

        Logger.log("setupTabs")

        val tabItems = mutableListOf<TabItem>()

        tabItems.add(TabItem(0, getString(R.string.promotions_tab_me)))
        tabItems.add(TabItem(1, getString(R.string.promotions_tab_invite)))
        // Tab order is me (0), invite (1), referrer programs (id + 100), other (2), then actions
        // (3) only when there are orders. With programs 5 and 9 the ids are 0, 1, 105, 109, 2,
        // which puts "other" at index 4.
        if (viewModel.getReferrerPrograms().isNotEmpty()) {
            for (program in viewModel.getReferrerPrograms()) {
                tabItems.add(TabItem(id = program.id + 100, title = program.name))
            }
        }

        tabItems.add(TabItem(2, getString(R.string.promotions_tab_other)))

        if (viewModel.getUserOrders().isNotEmpty()) {
            tabItems.add(TabItem(3, getString(R.string.promotions_tab_actions)))
        }

        val tabListener = object : TabListener {
            override fun onTabFocused(tabView: CardTabs, item: TabItem) {}

            override fun onTabClicked(tabView: CardTabs, item: TabItem, byFocus: Boolean) {
                selectedTabs?.setDimmed(false)
                selectedTabs = tabView
                selectedTabs?.setDimmed(true)
                // Passes the item id, so showTabContent maps ids rather than positions.
                showTabContent(item.id)
            }
        }
        getBinding.tabs.adapter = TabsAdapter(tabItems, tabListener, false)

        getBinding.tabs.post {
            binding ?: return@post
            // After each rebuild, the first child is the dimmed default; selectedTabs is pointed
            // at it again.
            selectedTabs = getBinding.tabs.getChildAt(0) as CardTabs
            selectedTabs?.setDimmed(true)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = HorizontalGridBinding.inflate(inflater)
        return getBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The refresh is requested before observing; each later state reaches the observer below.
        viewModel.refreshPromotions(true)

        viewModel.getPromotionsLiveData().observe(viewLifecycleOwner) { result ->
            when (result) {
                is Resource.Success -> {
                    //success
                    getBinding.loading.setLoading(false)
                    // Tabs are rebuilt on every success, which replaces the placeholder set built
                    // in onViewCreated.
                    setupTabs()
                    updateBalanceView()
                    selectTabFromIntent()
                }
                is Resource.Loading -> {
                    getBinding.loading.setLoading(true)
                }
                is Resource.Failure -> {
                    Logger.log("apiError ${result.error}")
                    getBinding.loading.setLoading(false)

                    ActionDialog(requireContext()).setTitle(result.error.message)
                        .addButtonRes(R.string.ok).display().setOnDismissListener {
                            // The activity closes once the error dialog is dismissed.
                            requireActivity().finish()
                        }
                }
                else -> {}
            }
        }

        // Tabs and the first content are shown before any data arrives.
        setupTabs()
        tabFragment = PromotionsFragment3(true)
        replaceFragment(tabFragment!!)

        getBinding.back.setOnClickListener {
            getPromotionsActivity().navigateBack()
        }
    }

    /**
     * Returns true only when the back button already has focus. Otherwise it moves focus one level
     * outward and returns false.
     */
    override fun handleBackPress(): Boolean {
        return if (getBinding.back.hasFocus()) {
            Logger.log("canBack: buttonBack hasFocus")
            true
        } else if (getBinding.tabs.hasFocus()) {
            Logger.log("canBack: tabs hasFocus")
            getBinding.back.requestFocus()
            false
        } else {
            if (tabFragment is BackPressHandler) {
                Logger.log("currentFragment is BackPressHandler")
                // Focus returns to the tabs only when the child reports true.
                if ((tabFragment as BackPressHandler).handleBackPress()) {
                    getBinding.tabs.requestFocus()
                }
            } else {
                Logger.log("canBack: else")
                getBinding.tabs.requestFocus()
            }
            false
        }
    }

    fun selectTabOne() {
        // Child index 1 always holds the invite tab (id 1), because referrer tabs are added after
        // it.
        getBinding.tabs.selectedPosition = 1
        getBinding.tabs.getChildAt(1).performClick()
        getBinding.tabs.requestFocus()
    }

    // Tab 2 by its id: referrer program tabs may sit at child index 2.
    fun selectTabTwo() {
        selectTabPosition(2)
    }
}
