/*
 * Shows a tab strip and a child-fragment area for the user's video section. Each settings update
 * from the shared main view model rebuilds the tabs through setupTabs, and the kids-mode list is
 * shorter. A tab click swaps a new child fragment into the frame container through showFragment.
 * Each successful result from the main view model creates a history paging adapter, seeds it with
 * placeholders, hands it to the history view model and passes it to the history child if that
 * child is showing. Focus search on the browse layout goes through findNextFocusView, which links
 * the tab grid to the current child fragment's view.
 */
package ua.lormelor.androidtv.modules

import android.graphics.Rect
import android.os.Bundle
import android.view.FocusFinder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.paging.PagingData
import app.tv.history.HistoryFragment
import app.tv.history.MyVideoFavVideoFragment
import app.tv.history.MyVideoHistoryFragment
import ua.lormelor.androidtv.modules.profile.PlansFragment as PlansRepo
import ua.lormelor.androidtv.modules.profile.promotions.PromotionsFragment as PromotionsRepo
import app.tv.history.PurchasedVideoFragment as PurchasesFragment
import api.KidsMode
import androidx.leanback.paging.PagingDataAdapter
import logging.Logger
import connection.Resource
import adapters.createVideoPagingAdapter
import kotlinx.coroutines.launch
import ua.lormelor.androidtv.R
import ua.lormelor.androidtv.MainFragment.TabItem
import ua.lormelor.androidtv.MainFragment.TabListener
import ua.lormelor.androidtv.MainFragment.TabsAdapter
import ua.lormelor.androidtv.cards.CardTabs
import ua.lormelor.androidtv.viewmodels.HistoryViewModel
import ua.lormelor.androidtv.viewmodels.MainViewModel
import ua.lormelor.androidtv.widget.BrowseConstraingLayout
import ua.lormelor.common.models.UserSettings
import ua.lormelor.common.models.vod.Video
import ui.binding.BrowseGuidelinesBinding
import ui.getMainActivity

class MyVideoFragment : Fragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView; requireBinding throws a
     * NullPointerException if it is read outside that window.
     */
    private var binding: BrowseGuidelinesBinding? = null
    private val requireBinding get() = binding!!

    /**
     * Replaced on every successful main result; until the first success it is null, and
     * showFragment passes that null to a new history fragment.
     */
    private var historyAdapter: PagingDataAdapter<Video>? = null
    /**
     * The tab view that currently carries the dimmed flag, kept so the flag can be cleared when
     * another tab is clicked.
     */
    private var cardTabs: CardTabs? = null

    private val unusedHistoryViewModel by activityViewModels<HistoryViewModel>()
    private val historyViewModel by activityViewModels<HistoryViewModel>()
    private val mainViewModel by activityViewModels<MainViewModel>()
    /**
     * Null unless the shown child is the history fragment, so history-only calls are skipped for
     * every other tab.
     */
    private val myVideoHistoryFragmentOrNull: MyVideoHistoryFragment? get() = currentFragment as? MyVideoHistoryFragment
    /**
     * Assigned in showFragment before the transaction commits, so the focus redirect and the
     * history cast see the new fragment at once.
     */
    private var currentFragment: Fragment? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        binding = BrowseGuidelinesBinding.inflate(inflater)
        return binding?.root
    }

    override fun onDestroyView()
    {
        super.onDestroyView()
        binding = null
    }

    override fun onResume()
    {
        super.onResume()
        getMainActivity().selectMenuItem(-4)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)
        setupFocusListeners()
        // Every success builds a fresh adapter and asks the history child to refresh; observing
        // with viewLifecycleOwner stops delivery after the view is destroyed.
        mainViewModel.getResultLiveData().observe(viewLifecycleOwner) { result: Resource<Unit> ->
            if (result is Resource.Success) {
                createHistoryAdapter()
                myVideoHistoryFragmentOrNull?.refreshContent()
            }
        }
        // Each emission rebuilds the whole tab adapter and selects the default tab again, which
        // replaces the current child fragment.
        mainViewModel.getSettingsLiveData().observe(viewLifecycleOwner) { settings: UserSettings ->
            setupTabs()
        }
    }

    companion object
    {
        // Down presses keep focus where it is until historyViewModel.initialLoad is true.
        // Otherwise FocusFinder searches inside browseLayout, and a hit on a FrameLayout (the
        // child container) is redirected to the current child's root view, which is null when no
        // child is set.
        private fun findNextFocusView(this_: MyVideoFragment, finder: FocusFinder, focused: View?, direction: Int): View?
        {
            return if (direction == View.FOCUS_DOWN && !this_.historyViewModel.initialLoad) focused
            else finder.findNextFocus(this_.requireBinding.browseLayout, focused, direction)
                .let { next: View? -> if (next is FrameLayout) this_.currentFragment?.view else next }
        }

        private fun onFocusChanged(view: View?, hasFocus: Boolean)
        {
            // Nothing to do on focus change.
        }

        // Runs from a post because the grid only has a holder for position 0 after it lays out; if
        // the holder is still absent, no tab is recorded or dimmed.
        private fun initFirstTab(this_: MyVideoFragment)
        {
            val tab0 = this_.binding?.gridView?.findViewHolderForAdapterPosition(0)
            if (tab0 != null) {
                val cardTabs = tab0.itemView as CardTabs
                this_.cardTabs = cardTabs
                cardTabs.setDimmed(true)
            }
        }
    }

    private fun setupFocusListeners()
    {
        val finder = FocusFinder.getInstance()
        requireBinding.browseLayout.setOnFocusSearchListener { focused: View?, direction: Int -> findNextFocusView(this, finder, focused, direction) }
        // Focus that enters the browse layout from outside is handed to the tab grid.
        requireBinding.browseLayout.setOnChildFocusListener(object : BrowseConstraingLayout.ChildFocusListener {
            override fun onRequestFocusInDescendants(direction: Int, rect: Rect?): Boolean
            { return requireBinding.gridView.requestFocus(direction, rect) }
            override fun onRequestChildFocus(child: View?, focused: View?)
            {}
        })
        requireBinding.browseLayout.setOnFocusChangeListener { view: View?, hasFocus: Boolean -> onFocusChanged(view, hasFocus) }
    }

    private fun setupTabs()
    {
        // Ids are not positions: ids 3 and 4 are listed after 5, and selectTab maps by id. Kids
        // mode drops history, promotions and purchases and starts on id 1.
        val tabScreens = if (!KidsMode.isEnabled())
            listOf(
                TabItem(0, getString(R.string.history)),
                TabItem(1, getString(R.string.tab_fav_videos)),
                TabItem(2, getString(R.string.archive)),
                TabItem(5, getString(R.string.select_plan)),
                TabItem(3, getString(R.string.promo_stack)),
                TabItem(4, getString(R.string.purchase_stack)))
        else listOf(
            TabItem(1, getString(R.string.tab_fav_videos)),
            TabItem(2, getString(R.string.archive)),
            TabItem(5, getString(R.string.select_plan)))
        val listener = object : TabListener {
            override fun onTabFocused(view: CardTabs, item: TabItem)
            {}

            // The dimmed flag moves from the previously recorded tab to the clicked one, so only
            // one tab carries it.
            override fun onTabClicked(view: CardTabs, item: TabItem, longPress: Boolean)
            {
                cardTabs?.setDimmed(false)
                cardTabs = view
                view.setDimmed(true)
                selectTab(item.id)
            }
        }
        requireBinding.gridView.adapter = TabsAdapter(tabScreens, listener, true)
        requireBinding.gridView.setSelectedPosition(0)
        requireBinding.gridView.run {
            val lp = layoutParams
            // Six card-tab widths fit the six tabs of the full list; the three-tab kids list gets
            // the same width.
            lp.width = this@MyVideoFragment.resources.getDimension(R.dimen.card_tab_width).toInt() * 6
            layoutParams = lp
        }
        requireBinding.gridView.post { initFirstTab(this@MyVideoFragment) }
        if (!KidsMode.isEnabled())
            selectTab(0)
        else
            selectTab(1)
    }

    /**
     * An id outside these six cases changes nothing.
     */
    private fun selectTab(tabId: Int)
    {
        when (tabId) {
            0 -> showFragment(MyVideoHistoryFragment())
            1 -> showFragment(MyVideoFavVideoFragment())
            2 -> showFragment(HistoryFragment())
            5 -> showFragment(PlansRepo())
            3 -> showFragment(PromotionsRepo())
            4 -> showFragment(PurchasesFragment())
        }
    }

    /**
     * Each call builds a new instance, and replace removes the previous child. The adapter is
     * handed over before commit because currentFragment already points at the new fragment.
     */
    private fun showFragment(fragment: Fragment)
    {
        Logger.log("putFragment ${fragment.javaClass.simpleName}")
        currentFragment = fragment
        myVideoHistoryFragmentOrNull?.setAdapter(historyAdapter)
        childFragmentManager.beginTransaction()
            .replace(ua.lormelor.androidtv.R.id.frame_container, fragment)
            .commit()
    }

    /**
     * Returns true only when the grid already had focus; otherwise it requests focus and returns
     * false, so the caller knows focus had to move.
     */
    fun requestGridFocus(): Boolean
    {
        return if (requireBinding.gridView.hasFocus()) true
        else { requireBinding.gridView.requestFocus(); false }
    }

    /**
     * Twelve placeholder videos are submitted first so the list has items before real pages
     * arrive. submitData suspends, so it runs in lifecycleScope. The paging source is then
     * attached to the same adapter.
     */
    private fun createHistoryAdapter()
    {
        historyAdapter = createVideoPagingAdapter(true)
        lifecycleScope.launch {
            historyAdapter!!.submitData(PagingData.from(Video.getPlaceholders(12)))
        }
        historyViewModel.setupHistoryPagingSource(historyAdapter!!)
        myVideoHistoryFragmentOrNull?.setAdapter(historyAdapter)
    }
}
