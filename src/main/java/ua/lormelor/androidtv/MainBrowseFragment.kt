/*
 * Hosts the main TV browse screen as child fragments: a channel drawer, a tab dock, a profile dock
 * and one swappable content fragment. It steers D-pad focus and back presses among them. The
 * BrowseFrameLayout listeners send each arrow direction to onFocusLeft/Up/Right/Down, which show
 * or hide panels and pick the next focused view. Tab clicks and debounced drawer category focus
 * build content fragments that showFragment swaps into the content container. currentModule holds
 * the last clicked tab id and createdModule the id reported by onModuleCreated; while they differ,
 * a down press is deferred until the module reports it exists.
 */
package ua.lormelor.androidtv

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.commit
import androidx.leanback.widget.BrowseFrameLayout
import connection.AppConfig
import ui.binding.FrameContainerBinding
import dialogs.ActionDialog
import app.tv.history.MyVideoHistoryFragment
import api.KidsMode
import logging.Logger
import data.Result
import ua.lormelor.androidtv.cards.CardTabs
import ua.lormelor.androidtv.modules.MainMenuFragment
import ua.lormelor.androidtv.modules.MyVideoFragment
import ua.lormelor.androidtv.modules.ModuleTvFragment
import ua.lormelor.androidtv.modules.ModuleVodFragment
import ua.lormelor.androidtv.modules.SearchHostFragment
import ua.lormelor.androidtv.viewmodels.MainViewModel
import ua.lormelor.common.models.ChannelCategory
import ui.ScreenHelper
import ui.dpToPx
import ui.getMainActivity

class MainBrowseFragment : Fragment() {

    /**
     * When true, handleFocusSearch returns the current view for every direction, so focus stays
     * put.
     */
    private var focusBlocked = false

    /**
     * Non-null only between onCreateView and onDestroyView; requireBinding throws outside that
     * window.
     */
    private var binding: FrameContainerBinding? = null
    private lateinit var tabsFragment: MainFragment
    private lateinit var drawerFragment: ChannelDrawerFragment
    private lateinit var profileFragment: MainMenuFragment
    /**
     * Last fragment handed to showFragment; getCurrentFragment falls back to it, and
     * dispatchIntent and canGoBack read it directly.
     */
    private var currentFragment: Fragment? = null
    private val viewModel by activityViewModels<MainViewModel>()
    /**
     * Set when a down press arrives before the selected module has reported creation;
     * onModuleCreated consumes it to move focus into the module.
     */
    private var pendingModuleFocus = false
    /**
     * removeCallbacksAndMessages(null) clears everything on it, so a pending drawer action is
     * dropped on every fragment swap and on lifecycle teardown.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Id of the last clicked tab, -1 until a tab is clicked; isDrawerModuleSelected tests for -3
     * and isMyLormelor2 for -2 or 4.
     */
    private var currentModule: Int = -1
    /**
     * Id last passed to onModuleCreated; onFocusDown compares it with currentModule.
     */
    private var createdModule: Int = -1

    // Routes D-pad focus between the drawer, the tabs, the profile menu and the content.
    private fun handleFocusSearch(view: View, direction: Int): View? {
        // Returning the passed view tells the frame to keep focus where it is.
        if (focusBlocked) return view
        // Directions other than the four arrows leave focus unchanged.
        val id: View? = when (direction) {
            View.FOCUS_LEFT -> onFocusLeft(view)
            View.FOCUS_UP -> onFocusUp(view)
            View.FOCUS_RIGHT -> onFocusRight(view)
            View.FOCUS_DOWN -> onFocusDown(view)
            else -> view
        }
        return id
    }

    private fun isProfileVisible(): Boolean {
        return profileFragment.isDockShown()
    }

    private fun showProfile() {
        profileFragment.showDock()
    }

    private fun collapseProfile() {
        profileFragment.hideDock()
    }

    private fun enableTabs() {
        // Delegates to the tab fragment's hideTabs(true); called when focus moves into content or
        // the profile grid, and for drawer categories other than 100_005.
        tabsFragment.hideTabs(true)
    }

    private fun showTabs() {
        // After showing the dock, only a ModuleTvFragment in the content slot is notified.
        tabsFragment.setTabsVisible(true)
        (getCurrentFragment() as? ModuleTvFragment)?.notifyActivityFocusChanged()
    }

    private fun isTabsVisible(): Boolean {
        return tabsFragment.isTabsVisible()
    }

    private fun isDrawerVisible(): Boolean {
        return drawerFragment.isPanelVisible()
    }

    private fun isDrawerModuleSelected(): Boolean {
        // -3 is also the tab that makes onTabClicked show the drawer container.
        return currentModule == -3
    }

    fun isMyLormelor2(): Boolean {
        // The id that counts depends on kids mode, and canGoBack casts currentFragment by the same
        // split.
        return if (!KidsMode.isEnabled()) currentModule == -2 else currentModule == 4
    }

    private val onFocusSearchListener = BrowseFrameLayout.OnFocusSearchListener { view, direction ->
        handleFocusSearch(view, direction)
    }

    private val onChildFocusListener = object : BrowseFrameLayout.OnChildFocusListener {
        // Called when focus enters the frame; panels are tried in a fixed order (drawer, profile,
        // tabs), and true is returned once one takes focus.
        override fun onRequestFocusInDescendants(direction: Int, previouslyFocusedRect: Rect?): Boolean {
            Logger.log("onRequestFocusInDescendants")
            // Give focus to whichever panel is currently shown.
            if (binding == null) {
                // Without a view there is nothing to focus, so false leaves the request to the
                // default handling.
                return false
            }
            if (isDrawerVisible()) {
                Logger.log("onRequestFocusInDescendants headers")
                drawerFragment.getAllChannelsView().requestFocus()
                return true
            }
            if (isProfileVisible()) {
                Logger.log("onRequestFocusInDescendants profile")
                profileFragment.getGrid().requestFocus()
                return true
            }
            if (isTabsVisible()) {
                Logger.log("onRequestFocusInDescendants tabs")
                tabsFragment.openLastModule()
                return true
            }
            return false
        }

        override fun onRequestChildFocus(child: View, focused: View) {
        }
    }

    private val drawerListener = object : ChannelDrawerFragment.CategoryListener {
        // With the profile dock open, the click only refocuses its grid and the drawer stays open.
        // Otherwise, visible tabs open the default module, a TV module receives the category, or
        // the content view is focused, and then the drawer closes.
        override fun onCategorySelected(cat: ChannelCategory) {
            Logger.log("onItemClicked ${cat.id}")
            if (isProfileVisible()) {
                profileFragment.getGrid().requestFocus()
            } else {
                if (tabsFragment.isTabsVisible()) {
                    tabsFragment.openDefaultModule()
                } else {
                    (getCurrentFragment() as? ModuleTvFragment)?.selectCategory(cat)
                        ?: getCurrentFragment().view?.requestFocus()
                }
                hideDrawer()
            }
        }

        override fun onCategoryFocused(cat: ChannelCategory) {
            Logger.log("headerSelected")
            // Dropping earlier posts means only the category focused last, 300 ms after the final
            // move, is acted on.
            handler.removeCallbacksAndMessages(null)
            // Debounced so that scrolling through the categories doesn't swap fragments on every step.
            handler.postDelayed({
                val id = cat.id
                // Category 100_005 shows the tab dock and loads module 90001; any other id hides
                // the tabs and loads a module for that category id.
                if (id == 100_005L) {
                    showTabs()
                } else {
                    enableTabs()
                }
                // Category 100_003 only opens the profile dock and leaves the content fragment as
                // it is.
                if (id == 100_003L) {
                    showProfile()
                    return@postDelayed
                }
                collapseProfile()
                // Both branches call moveChannelsIn(true) before the fragment is shown; only the
                // id differs, e.g. focusing category 7 builds ModuleTvFragment.newInstance(7).
                val fragment = if (id == 100_005L) {
                    ModuleTvFragment.newInstance(90001)
                        .apply { moveChannelsIn(true) }
                } else {
                    ModuleTvFragment.newInstance(id)
                        .apply { moveChannelsIn(true) }
                }
                showFragment(fragment)
            }, 300)
        }
    }

    /**
     * Checked in order: an open profile dock keeps focus in its grid. A module not yet created
     * parks focus on the current view until onModuleCreated. Otherwise the drawer closes and the
     * content root view gets focus.
     */
    private val onFocusDown: (View) -> View? = { view ->
        Logger.log("FOCUS_DOWN: currentModule $currentModule, creatededModule $createdModule, profileIsVisible ${isProfileVisible()}")
        when {
            isProfileVisible() -> {
                enableTabs()
                profileFragment.getGrid()
            }
            // Example: after clicking tab 12, currentModule is 12 while createdModule still holds
            // the previous id, so focus waits here.
            currentModule != createdModule -> {
                pendingModuleFocus = true
                view
            }
            else -> {
                hideDrawer()
                enableTabs()
                // Null when the content fragment has no view yet.
                getCurrentFragment().view
            }
        }
    }

    /**
     * Priority: the profile grid, then the tab dock, then closing an open drawer and focusing
     * content; otherwise focus stays.
     */
    private val onFocusRight: (View) -> View? = { view ->
        Logger.log("FOCUS_RIGHT")
        when {
            isProfileVisible() -> profileFragment.getGrid()
            tabsFragment.isTabsVisible() -> tabsFragment.getTabsDock()
            drawerFragment.isPanelVisible() -> {
                hideDrawer()
                getCurrentFragment().view
            }
            else -> view
        }
    }

    /**
     * Left only opens the drawer when the profile dock is closed, module -3 is selected and the
     * drawer is hidden; every other case keeps focus on the current view.
     */
    private val onFocusLeft: (View) -> View? = { view ->
        Logger.log("FOCUS_LEFT")
        when {
            isProfileVisible() -> view
            isDrawerModuleSelected() && !isDrawerVisible() -> {
                showDrawer()
                drawerFragment.getAllChannelsView()
            }
            isDrawerModuleSelected() && isDrawerVisible() -> {
                view
            }
            else -> view
        }
    }

    /**
     * Up always brings the tab dock back, and openLastModule's return value becomes the new focus
     * target.
     */
    private val onFocusUp: (View) -> View? = { view ->
        Logger.log("FOCUS_UP")
        if (!isTabsVisible()) {
            showTabs()
        }
        tabsFragment.openLastModule()
    }

    private val tabsListener = object : MainFragment.TabListener {
        override fun onTabFocused(card: CardTabs, item: MainFragment.TabItem) {
        }

        // Tab 0 opens the profile dock and builds no fragment. Clicking another tab while the
        // profile is open closes it. If that tab is already current, onModuleCreated is replayed
        // to settle any pending focus and nothing is rebuilt.
        override fun onTabClicked(card: CardTabs, item: MainFragment.TabItem, fromLongCLick: Boolean) {
            Logger.log("onTabClicked $item")
            hideDrawer()
            if (item.id == 0) {
                showProfile()
            } else if (isProfileVisible()) {
                collapseProfile()
                if (item.id == currentModule) {
                    onModuleCreated(currentModule)
                    return
                }
            }
            val fragment: Fragment? = when {
                // Builds no fragment; on a configuration failure it resets the view model directly
                // for status -2, or shows a retry dialog for any other status.
                item.id == -5 -> {
                    val result = viewModel.getConfigurationResult()
                    if (result is Result.Failure) {
                        if (result.error.status == -2) {
                            viewModel.reset()
                        } else {
                            ActionDialog(requireContext())
                                .setTitle("${result.error.message} (${result.error.status})")
                                .addButtonRes(R.string.btn_retry) { viewModel.reset() }
                                .show()
                        }
                    }

                    null
                }

                item.id == -4 -> {
                    MyVideoFragment()
                }

                // attachNumberKeyListener is applied only on this path; modules created from the
                // drawer do not get it.
                item.id == -3 -> {
                    ModuleTvFragment.newInstance(90001)
                        .apply {
                            attachNumberKeyListener(card)
                        }
                }

                // The same tab shows different content in kids mode, matching the split in
                // isMyLormelor2.
                item.id == -2 -> {
                    if (!KidsMode.isEnabled()) {
                        ModuleTvFragment.newInstance(90003)
                    } else {
                        MyVideoHistoryFragment()
                    }
                }

                item.id == -1 -> SearchHostFragment()
                item.id == 0 -> null
                else -> ModuleVodFragment.newInstance(item.id)
            }
            if (fragment != null) {
                showFragment(fragment)
            }
            // Set even when no fragment was built, so tabs -5 and 0 also become the current
            // module.
            currentModule = item.id
            // The drawer container is tied to tab -3; any other tab hides it.
            if (item.id == -3) {
                drawerFragment.showContainer()
            } else {
                drawerFragment.hideContainer()
            }
        }
    }

    private fun showFragment(fragment: Fragment) {
        // Cancelling pending drawer work first keeps a late category focus from replacing this
        // fragment.
        handler.removeCallbacksAndMessages(null)
        // This is an identity check, and callers build a new instance each time, so a repeated
        // click still replaces the content.
        if (fragment == currentFragment)
            return
        if (fragment !is ModuleTvFragment && fragment !is ModuleVodFragment) {
            getMainActivity().onNonModuleShown()
        }
        currentFragment = fragment
        childFragmentManager.commit {
            // replace removes whatever fragment currently sits in content_fragment.
            replace(R.id.content_fragment, currentFragment!!)
        }
    }

    private fun showDrawer() {
        // No-op when already open, so the TV module is not asked to move its channels twice.
        if (isDrawerVisible())
            return
        drawerFragment.showPanel()
        (getCurrentFragment() as? ModuleTvFragment)?.apply {
            moveChannelsIn()
            notifyActivityFocusChanged()
        }
    }

    private fun hideDrawer() {
        Logger.log("hideDrawer: drawerIsVisible ${isDrawerVisible()}")
        if (!isDrawerVisible())
            return
        drawerFragment.hidePanel()
        (getCurrentFragment() as? ModuleTvFragment)?.moveChannelsRtl()
    }

    private fun requireBinding(): FrameContainerBinding {
        return binding!!
    }

    /**
     * Prefers the fragment the manager holds in the container, then the last one requested, then a
     * new unattached ModuleTvFragment for 90001, so the result is never null; that fallback has no
     * view, so .view on it is null.
     */
    private fun getCurrentFragment(): Fragment {
        return childFragmentManager.findFragmentById(R.id.content_fragment)
            ?: currentFragment
            ?: ModuleTvFragment.newInstance(90001)
    }

    /**
     * Called with a module's id once it exists; if onFocusDown deferred focus, tabs are hidden and
     * focus goes to the TV module's banner or the content root view.
     */
    fun onModuleCreated(moduleId: Int) {
        createdModule = moduleId
        if (pendingModuleFocus) {
            pendingModuleFocus = false
            enableTabs()
            val moduleFragment = getCurrentFragment() as? ModuleTvFragment
            if (moduleFragment != null) {
                moduleFragment.focusBanner()
            } else {
                getCurrentFragment().view?.requestFocus()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?{
        binding = FrameContainerBinding.inflate(inflater, container, false)
        requireBinding().browseFrame.onFocusSearchListener = onFocusSearchListener
        requireBinding().browseFrame.onChildFocusListener = onChildFocusListener

        // Every panel helper relies on these lateinit fields, so none of them may run before
        // onCreateView.
        drawerFragment = ChannelDrawerFragment().apply {
            setListener(drawerListener)
        }
        tabsFragment = MainFragment.newInstance(tabsListener)
        profileFragment = MainMenuFragment()

        // All three panel containers are filled in one transaction.
        childFragmentManager.commit {
            replace(R.id.sideFragment, drawerFragment)
            replace(R.id.main_fragment, tabsFragment)
            replace(R.id.main_menu, profileFragment)
        }
        return requireBinding().root
    }

    override fun onDestroyView() {
        // Clearing the handler before dropping the binding keeps a delayed drawer action from
        // running against a destroyed view.
        handler.removeCallbacksAndMessages(null)
        binding = null
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Pending fragment swaps are dropped because committing a transaction after state is saved
        // throws.
        handler.removeCallbacksAndMessages(null)
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The logo is reapplied on every settings emission; debug builds show the launcher icon
        // instead.
        viewModel.getSettingsLiveData().observe(viewLifecycleOwner) {
            if (AppConfig.DEBUG) {
                requireBinding().logo.setImageResource(R.drawable.launcher)
            } else {
                ScreenHelper.applyLogo(requireBinding().logo)
            }
        }

        // Dock width: fixed paddings plus as many whole cards as fit into 85% of the screen width.
        fun calculateRightFrameWidth() {
            val imageItemWidth = resources.getDimension(R.dimen.card_image_width_square).toInt()
            val gridSpacing = resources.getDimension(R.dimen.padding_normal).toInt()
            val itemPadding = resources.getDimension(R.dimen.padding_half).toInt()
            val maxWidth = (view.width * 0.85).toInt()
            // Example: a 1920 px view gives maxWidth 1632; with spacing 16, padding 8 and cards
            // 200 px, the fixed part is 72, (1632 - 72) / 200 = 7 whole cards, so the width is 72
            // + 1400 = 1472.
            val calculcatedWidth = gridSpacing * 3 + itemPadding * 3 + ((maxWidth - gridSpacing * 3 - itemPadding * 3) / imageItemWidth) * imageItemWidth
            requireBinding().browseTabsDock.updateLayoutParams { width = calculcatedWidth + dpToPx(24) }
        }
        // The width depends on view.width, so it is computed at once only when layout has settled;
        // otherwise it waits for the next layout pass.
        if (ViewCompat.isLaidOut(view) && !view.isLayoutRequested) {
            calculateRightFrameWidth()
            return
        }
        view.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                // Removed on the first call, so the width is computed once rather than on every
                // later layout change.
                view.removeOnLayoutChangeListener(this)
                calculateRightFrameWidth()
            }
        })
    }

    /**
     * Only TV and VOD modules take deep links; any other content, or none yet, returns false,
     * meaning the intent was not consumed.
     */
    fun dispatchIntent(intent: Intent): Boolean {
        val fragment = currentFragment
        if (fragment is ModuleTvFragment) {
            fragment.handleDeepLink(intent)
            return true
        }
        if (fragment is ModuleVodFragment) {
            fragment.handleDeepLink(intent)
            return true
        }
        return false
    }

    fun resetFocus() {
        tabsFragment.focusProfileTab()
        enableTabs()
        profileFragment.resetSelection()
        getMainActivity().onFocusReset()
    }

    /**
     * Returns false when the press was handled inside this screen and true when the caller may
     * proceed. Cases are tried in order: the profile dock, then the drawer, then content with the
     * tabs hidden, then module-specific cases.
     */
    fun canGoBack(): Boolean {
        when {
            isProfileVisible() && !isTabsVisible() -> {
                Logger.log("canBack profileIsVisible")
                // Both outcomes return false; a true from handleBack only adds reopening the last
                // module and showing the tabs.
                if (profileFragment.handleBack()) {
                    Logger.log("canBack profileIsVisible can back")
                    tabsFragment.openLastModule()
                    showTabs()
                    return false
                }
                return false
            }
            isProfileVisible() && isTabsVisible() -> {
                tabsFragment.openDefaultModule()
                return false
            }
            isDrawerModuleSelected() && isDrawerVisible() && !isTabsVisible() -> {
                Logger.log("canBack isTvOnline() && headersIsVisible() && !tabsIsVisible()")
                hideDrawer()
                showTabs()
                tabsFragment.openLastModule()
                return false
            }
            !isTabsVisible() -> {
                Logger.log("canBack !tabsIsVisible()")
                val fragment = currentFragment
                // Each content type reports on its own back step; only a true result sends focus
                // back up to the tab dock.
                val canBack = when (fragment) {
                    is ModuleTvFragment -> fragment.canGoBack()
                    is ModuleVodFragment -> fragment.handleBackPress()
                    is MyVideoFragment -> fragment.requestGridFocus()
                    else -> true
                }
                if (canBack) {
                    showTabs()
                    tabsFragment.openLastModule()
                }
                return false
            }
            // With the tabs visible on module 4 in kids mode, the VOD module's own back handling
            // decides the result.
            isMyLormelor2() && KidsMode.isEnabled() -> {
                val result = (currentFragment as ModuleVodFragment).handleBackPress()
                return result
            }
            isMyLormelor2() && !KidsMode.isEnabled() -> {
                val fragment = currentFragment as ModuleTvFragment
                // Away from the first banner, back resets the banners and is consumed; on the
                // first banner it passes through.
                if (!fragment.isFirstBanner()) {
                    fragment.resetBanners()
                    return false
                } else {
                    return true
                }
            }
            // Any other module with the tabs showing returns to the default module instead of
            // passing back on.
            !isMyLormelor2() -> {
                Logger.log("canBack !isMyLormelor()")
                showTabs()
                tabsFragment.openDefaultModule()
                return false
            }
            else -> {
                Logger.log("canBack else")
            }
        }

        return true
    }
}
