/*
 * Builds and drives the top tab bar of a TV browse screen: four fixed tab cards (profile, search,
 * my video, my LormeLor) plus a RecyclerView grid of module tabs built from the view model's
 * configuration. A click selects a tab at once, while focus only schedules the selection 1000 ms
 * later on one shared main-thread handler, so a newer focus cancels it and a down key press runs
 * it early. Selecting un-dims the previous tab, dims the new one, records where focus should
 * return in openLastModule, and reports to the TabListener given through newInstance or
 * setTabListener. The dock's focus-search listener rewrites left and right moves into a fixed
 * chain of tabs. Once the result LiveData reports success, the tabs are built, the avatar is set
 * and the default module is opened.
 */
package ua.lormelor.androidtv

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.leanback.widget.BrowseFrameLayout
import androidx.recyclerview.widget.RecyclerView
import connection.AppConfig
import connection.ThemeConfig
import connection.Resource
import data.Result
import ui.binding.CardTabsBrowseBinding
import api.KidsMode
import timber.log.Timber
import ua.lormelor.androidtv.cards.CardTabs
import ua.lormelor.androidtv.viewmodels.MainViewModel
import ua.lormelor.common.models.vod.Module
import ui.loadCircleImage

class MainFragment : Fragment() {

    /**
     * Receives tab selections. The fragment implements it internally for the grid tabs, and
     * forwards final selections to the outside listener.
     */
    interface TabListener {
        fun onTabFocused(view: CardTabs, tab: TabItem)
        /**
         * goNext defaults to true; within this class only openDefaultModule passes false.
         */
        fun onTabClicked(view: CardTabs, tab: TabItem, goNext: Boolean = true)
    }

    /**
     * id is one of the negative or zero constants in the companion for built-in tabs, or a module
     * id from the configuration; image is a drawable resource id.
     */
    data class TabItem(val id: Int, val title: String? = null, val image: Int? = null)

    private var _binding: CardTabsBrowseBinding? = null

    /**
     * Throws if read outside the span between onCreateView and onDestroyView, which is why delayed
     * work is cleared or uses _binding instead.
     */
    private val binding
        get() = _binding!!

    private val viewModel: MainViewModel by activityViewModels()

    /**
     * Set directly on the instance by newInstance rather than through fragment arguments.
     */
    private var tabListener: MainFragment.TabListener? = null

    private var modules: List<Module>? = null

    /**
     * The tab currently marked with setDimmed(true); select methods compare its tabItem id to skip
     * re-selecting the same tab.
     */
    private var currentTab: CardTabs? = null

    /**
     * Where openLastModule sends focus back: the fixed tab itself, or the grid for module tabs.
     */
    private var lastFocusedView: View? = null

    private val handler = Handler(Looper.getMainLooper())

    /**
     * Kept so a down key press can run the waiting selection immediately instead of after the
     * delay.
     */
    private var pendingRunnable: Runnable? = null

    /**
     * Debounces focus-driven selection. For example, focus on profile at 0 ms posts a selection
     * for 1000 ms; moving to search at 400 ms clears it and posts one for 1400 ms, so only search
     * gets selected.
     */
    private fun scheduleTabSelection(task: Runnable) {
        // Removes every callback and message on this handler, not only the previous selection.
        handler.removeCallbacksAndMessages(null)
        val runnable = Runnable {
            task.run()
            // Cleared after the task so onFocusDownCleared does not run an already finished
            // selection again.
            pendingRunnable = null
        }
        pendingRunnable = runnable
        handler.postDelayed(runnable, 1000)
    }

    /**
     * Cancels any queued focus selection first, so a click or forced selection is not followed by
     * a stale one a second later.
     */
    private fun selectProfileTab() {
        handler.removeCallbacksAndMessages(null)
        // Returns after the cancel, so re-clicking the current tab still drops a pending selection
        // of another tab.
        if (currentTab?.tabItem?.id == PROFILE_TAB) return
        currentTab?.setDimmed(false)  // видимо предыдущий
        currentTab = binding.profile  // текущий
        currentTab?.setDimmed(true)
        // Falls back to a fresh TabItem if the card was never bound, so the listener always gets
        // the profile id.
        tabListener?.onTabClicked(binding.profile, binding.profile.tabItem ?: TabItem(PROFILE_TAB))
        lastFocusedView = binding.profile
    }

    private fun selectSearchTab() {
        handler.removeCallbacksAndMessages(null)
        if (currentTab?.tabItem?.id == SEARCH_TAB) return
        currentTab?.setDimmed(false)  // видимо предыдущий
        currentTab = binding.search  // текущий
        currentTab?.setDimmed(true)
        tabListener?.onTabClicked(binding.search, binding.search.tabItem ?: TabItem(SEARCH_TAB))
        lastFocusedView = binding.search
    }

    private fun selectMyVideoTab() {
        handler.removeCallbacksAndMessages(null)
        if (currentTab?.tabItem?.id == MY_VIDEO_TAB) return
        currentTab?.setDimmed(false)  // предыдущий
        currentTab = binding.myVideo  // текущий
        currentTab?.setDimmed(true)
        tabListener?.onTabClicked(binding.myVideo, binding.myVideo.tabItem ?: TabItem(MY_VIDEO_TAB))
        lastFocusedView = binding.myVideo
    }

    private fun selectMyLormelorTab() {
        handler.removeCallbacksAndMessages(null)
        if (currentTab?.tabItem?.id == MY_LORMELOR_TAB) return
        currentTab?.setDimmed(false)  // предыдущий
        currentTab = binding.myLormelor  // текущий
        currentTab?.setDimmed(true)
        tabListener?.onTabClicked(binding.myLormelor, binding.myLormelor.tabItem ?: TabItem(MY_LORMELOR_TAB))
        lastFocusedView = binding.myLormelor
    }

    /**
     * Shared by all grid tabs; unlike the fixed-tab selectors it does not clear the handler
     * itself, since its callers either already did or are the scheduled runnable.
     */
    private fun selectTab(cardTabs: CardTabs, tabItem: TabItem) {
        if (currentTab?.tabItem?.id == tabItem.id) return
        currentTab?.setDimmed(false)  // предыдущий
        currentTab = cardTabs  // текущий
        cardTabs.setDimmed(true)
        tabListener?.onTabClicked(cardTabs, tabItem)
        // Module tabs live in the grid, so returning focus later targets the grid rather than a
        // single card.
        lastFocusedView = binding.grid
    }

    /**
     * Returns the view that should hold focus. In kids mode only the grid's first item is focused
     * and no tab is selected or reported.
     */
    fun openDefaultModule(): View {
        Timber.d("openDefaultModule")
        currentTab?.setDimmed(false)
        return if (KidsMode.isEnabled()) {
            // Selects the first grid item before requesting focus so focus lands on it.
            binding.grid.selectedPosition = 0
            binding.grid.requestFocus()
            binding.grid
        } else {
            currentTab = binding.myLormelor
            lastFocusedView = binding.myLormelor
            binding.myLormelor.setDimmed(true)
            // A separate handler, so neither scheduleTabSelection nor onDestroyView cancels this;
            // focusFirstItem reads _binding with safe calls and does nothing once the view is
            // gone.
            Handler(Looper.getMainLooper()).postDelayed({
                focusFirstItem()
            }, 200)
            // goNext = false is passed only here.
            tabListener?.onTabClicked(
                currentTab!!,
                binding.myLormelor.tabItem ?: TabItem(MY_LORMELOR_TAB),
                goNext = false
            )
            binding.myLormelor
        }
    }

    /**
     * Сфокусировать вкладку «Мой LormeLor» и первый элемент списка вкладок
     */
    private fun focusFirstItem() {
        _binding?.myLormelor?.requestFocus()
        _binding?.grid?.setSelectedPosition(0)
    }

    /**
     * With no tab selected yet this falls back to the default module; otherwise it re-marks the
     * current tab and refocuses the remembered view.
     */
    fun openLastModule(): View {
        Timber.d("openLastModule")
        return if (currentTab != null) {
            currentTab?.setDimmed(true)
            lastFocusedView?.requestFocus()
            // If lastFocusedView is null, openDefaultModule runs and supplies the view.
            lastFocusedView ?: openDefaultModule()
        } else {
            openDefaultModule()
        }
    }

    /**
     * Selects immediately, so the focus change that follows only queues a repeat selection that
     * returns early on the id check.
     */
    fun focusProfileTab() {
        selectProfileTab()
        binding.profile.requestFocus()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        _binding = CardTabsBrowseBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Cleared before _binding is set to null so no queued selection reaches the binding getter
        // afterwards.
        handler.removeCallbacksAndMessages(null)
        super.onDestroyView()
        _binding = null
    }

    fun setTabListener(tabInteraction: MainFragment.TabListener) {
        tabListener = tabInteraction
    }

    /**
     * The header and the dock are shown independently; each is touched only if not yet visible.
     * One AlphaAnimation instance serves both.
     */
    fun setTabsVisible(animate: Boolean) {
        val animation = AlphaAnimation(0f, 1f)
        animation.duration = 250L
        if (binding.header.visibility != View.VISIBLE) {
            if (!animate) {
                binding.header.visibility = View.VISIBLE
            } else {
                binding.header.startAnimation(animation)
                binding.header.visibility = View.VISIBLE
            }
        }
        if (binding.tabsDock.visibility != View.VISIBLE) {
            if (!animate) {
                binding.tabsDock.visibility = View.VISIBLE
                // Only skips the animated branch below; nothing follows in the method.
                return
            }
            binding.tabsDock.startAnimation(animation)
            binding.tabsDock.visibility = View.VISIBLE
        }
    }

    /**
     * True only when both the header and the dock are visible, while hideTabs hides only the
     * header.
     */
    fun isTabsVisible() =
        (binding.header.visibility == View.VISIBLE && binding.tabsDock.visibility == View.VISIBLE)

    /**
     * Leaves tabsDock as it is, so isTabsVisible turns false while the dock stays shown.
     */
    fun hideTabs(animate: Boolean) {
        if (binding.header.visibility != View.VISIBLE) return
        if (!animate) {
            binding.header.visibility = View.GONE
        } else {
            val animation = AlphaAnimation(1f, 0f)
            animation.duration = 250L
            binding.header.startAnimation(animation)
            binding.header.visibility = View.GONE
        }
    }

    fun getTabsDock() = binding.tabsDock

    /**
     * Called when focus leaves the dock downwards: the pending selection runs now so the content
     * below matches the focused tab. Null lets normal focus search pick the target.
     */
    private fun onFocusDownCleared(focused: View): View? {
        handler.removeCallbacksAndMessages(null)
        pendingRunnable?.run()
        return null
    }

    /**
     * Right moves profile → search → myVideo → myLormelor → grid. Returning `focused` keeps focus
     * where it is.
     */
    private fun findFocusRight(focused: View): View {
        return when {
            binding.profile.hasFocus() -> {
                Timber.d("focusRight profile")
                binding.search
            }
            binding.search.hasFocus() -> {
                Timber.d("focusRight search")
                binding.myVideo
            }
            binding.myVideo.hasFocus() -> {
                Timber.d("focusRight myVideo")
                binding.myLormelor
            }
            binding.myLormelor.hasFocus() -> {
                Timber.d("focusRight binding.myLormelor")
                binding.grid
            }
            else -> {
                Timber.d("focusRight else")
                focused
            }
        }
    }

    /**
     * Mirrors findFocusRight in reverse, from the grid back to profile.
     */
    private fun findFocusLeft(focused: View): View? {
        return when {
            // While myLormelor is hidden, null hands left navigation back to the default focus
            // search.
            binding.myLormelor.visibility != View.VISIBLE -> null
            binding.grid.hasFocus() -> {
                Timber.d("focusLeft binding.grid")
                binding.myLormelor
            }
            binding.myLormelor.hasFocus() -> {
                Timber.d("focusLeft binding.myLormelor")
                binding.myVideo
            }
            binding.myVideo.hasFocus() -> {
                Timber.d("focusLeft binding.myVideo")
                binding.search
            }
            binding.search.hasFocus() -> {
                Timber.d("focusLeft search")
                binding.profile
            }
            else -> {
                Timber.d("focusLeft else")
                // Reached on profile, where there is nothing further left, so focus stays put.
                focused
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupFocusSearchListener()

        setupTabClickListeners()

        // Settings changes rebuild the tabs only once the result has already succeeded, since
        // setupTabs reads the configuration.
        viewModel.getSettingsLiveData().observe(viewLifecycleOwner) {
            if (viewModel.getResultLiveData().value is Resource.Success<*>) {
                Timber.d("settings: $it")
                Timber.d("primaryColor ${ThemeConfig.primaryColor}")
                setupTabs()
            }
        }
        // Each success rebuilds the tab list, refreshes the avatar and resets focus to the default
        // module.
        viewModel.getResultLiveData().observe(viewLifecycleOwner) { result ->
            if (result is Resource.Success) {
                setupTabs()
                updateProfileAvatar()
                openDefaultModule()
            }
        }
    }

    /**
     * The fixed tabs show icons only and size to their content; my LormeLor shows text outside
     * kids mode and the kids icon inside it.
     */
    private fun setupTabClickListeners() {
        binding.profile.bindTabItem(
            TabItem(
                PROFILE_TAB,
                null,
                R.drawable.tv_ic_profile_empty,
            ),
            dynamicWidth = true
        )
        binding.search.bindTabItem(
            TabItem(
                SEARCH_TAB,
                null,
                R.drawable.tv_ic_bar_search,
            ),
            dynamicWidth = true
        )
        binding.myVideo.bindTabItem(
            TabItem(
                MY_VIDEO_TAB,
                null,
                R.drawable.tv_bar_ic_my_video,
            ),
            dynamicWidth = true
        )
        binding.myLormelor.bindTabItem(
            TabItem(
                MY_LORMELOR_TAB,
                title = if (!KidsMode.isEnabled()) getString(R.string.home_my_lormelor) else null,
                image = if (KidsMode.isEnabled()) R.drawable.tv_bar_ic_kids else {
                    // AppConfig.hideTabIcons removes the icon only outside kids mode.
                    if (AppConfig.hideTabIcons) {
                        null
                    } else {
                        R.drawable.tv_bar_ic_my_lormelor
                    }
                },
            ),
            dynamicWidth = true
        )

        // Every fixed tab follows the same pattern: a click selects at once, gaining focus
        // schedules the same selection after the delay.
        binding.profile.setOnClickListener {
            selectProfileTab()
        }
        binding.profile.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                scheduleTabSelection {
                    selectProfileTab()
                }
            }
        }

        binding.search.setOnClickListener {
            selectSearchTab()
        }
        binding.search.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                scheduleTabSelection {
                    selectSearchTab()
                }
            }
        }

        binding.myVideo.setOnClickListener {
            selectMyVideoTab()
        }
        binding.myVideo.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                scheduleTabSelection {
                    selectMyVideoTab()
                }
            }
        }

        binding.myLormelor.setOnClickListener {
            selectMyLormelorTab()
        }
        binding.myLormelor.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                scheduleTabSelection {
                    selectMyLormelorTab()
                }
            }
        }

        // Runs before the result arrives, so it may set the empty-profile icon; the success
        // observer calls it again.
        updateProfileAvatar()
    }

    /**
     * Precedence: kids mode icon, then the user's avatar loaded as a circle, then the signed-in
     * icon, then the empty icon when no user exists.
     */
    private fun updateProfileAvatar() {
        val user = viewModel.getUser()
        if (KidsMode.isEnabled()) {
            binding.profile.imageView.setImageResource(R.drawable.tv_ic_avatar_kid)
        } else if (user?.avatar != null) {
            binding.profile.imageView.loadCircleImage(user.avatar)
        } else if (user != null) {
            binding.profile.imageView.setImageResource(R.drawable.tv_ic_profile)
        } else {
            binding.profile.imageView.setImageResource(R.drawable.tv_ic_profile_empty)
        }
    }

    /**
     * Only left, right and down are rewritten; returning null for other directions keeps the
     * default behaviour.
     */
    private fun setupFocusSearchListener() {
        // Оверрайд фокуса при переходе стрелками
        binding.tabsDock.onFocusSearchListener =
            BrowseFrameLayout.OnFocusSearchListener { focused, direction ->
                return@OnFocusSearchListener when (direction) {
                    View.FOCUS_LEFT -> findFocusLeft(focused)
                    View.FOCUS_RIGHT -> findFocusRight(focused)
                    // Down does not pick a target; it only flushes the pending selection.
                    View.FOCUS_DOWN -> onFocusDownCleared(focused)
                    else -> null
                }
            }
    }

    /**
     * Called again on every settings change after success, each time replacing the grid adapter
     * with a new list.
     */
    private fun setupTabs() {
        Timber.d("setupTabs")
        val primaryColor = ThemeConfig.primaryColor
        binding.profile.setBrandColor(primaryColor)
        binding.search.setBrandColor(primaryColor)
        binding.myVideo.setBrandColor(primaryColor)
        binding.myLormelor.setBrandColor(primaryColor)

        // Модули
        modules = viewModel.getConfiguration()?.modules

        // Формируем список вкладок
        val modulesMapped = mutableListOf<TabItem>()

        // Kids mode drops the programs tab, so the grid starts with the modules.
        if (!KidsMode.isEnabled()) {
            modulesMapped.add(TabItem(PROGRAMS_TAB, getString(R.string.home_programs)))
        }

        val result = viewModel.getConfigurationResult()
        // For example, outside kids mode with two modules the list is programs, module one, module
        // two; on failure it is programs followed by one problem tab; with neither outcome only
        // programs remains.
        if (result is Result.Success) {
            modules?.forEach {
                modulesMapped.add(TabItem(it.id, it.title))
            }
        } else if (result is Result.Failure) {
            modulesMapped.add(
                TabItem(
                    PROBLEM_TAB,
                    getString(R.string.base_problem),
                    R.drawable.tv_ic_error
                )
            )
        }

        // Grid tabs debounce focus through the same handler as the fixed tabs, so moving from a
        // fixed tab into the grid cancels the fixed tab's pending selection.
        val tabsCallback = object : TabListener {
            override fun onTabFocused(cardTabs: CardTabs, item: TabItem) {
                Timber.d("post ${item.title}")
                scheduleTabSelection {
                    selectTab(cardTabs, item)
                }
            }

            override fun onTabClicked(cardTabs: CardTabs, item: TabItem, goNext: Boolean) {
                // A click cancels any waiting focus selection before selecting at once.
                handler.removeCallbacksAndMessages(null)
                selectTab(cardTabs, item)
            }
        }

        // Создаем адаптер для списка вкладок
        val adapter = TabsAdapter(
            items = modulesMapped,
            listener = tabsCallback,
            autoFocus = true
        )

        binding.grid.adapter = adapter
    }

    /**
     * Адаптер для списка вкладок
     */
    class TabsAdapter(
        private val items: List<TabItem>,
        private val listener: TabListener?,
        private val autoFocus: Boolean
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Every item is a CardTabs made in code and tinted with the current theme color; there is
         * only one view type.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val cardTabs = CardTabs(parent.context)
            cardTabs.setBrandColor(ThemeConfig.primaryColor)
            return TabViewHolder(cardTabs, listener, autoFocus)
        }

        /**
         * The cast holds because onCreateViewHolder only creates TabViewHolder.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as TabViewHolder).bind(items[position])
        }

        override fun getItemCount(): Int = items.size

        /**
         * ViewHolder для элемента вкладки
         */
        class TabViewHolder(
            itemView: View,
            private val listener: TabListener?,
            private val autoFocus: Boolean
        ) : RecyclerView.ViewHolder(itemView) {

            /**
             * autoFocus is passed on as dynamicWidth; the only caller passes true.
             */
            fun bind(tabItem: TabItem) {
                val cardTabs = itemView as CardTabs
                cardTabs.bindTabItem(tabItem, dynamicWidth = autoFocus)

                // Listeners are set again on every bind, so a recycled holder reports the item it
                // currently shows.
                itemView.setOnClickListener {
                    listener?.onTabClicked(cardTabs, tabItem)
                }

                itemView.setOnFocusChangeListener { view, hasFocus ->
                    Timber.d("OnFocusChange: tabItem $tabItem")
                    if (hasFocus) {
                        listener?.onTabFocused(cardTabs, tabItem)
                    }
                }
            }
        }
    }

    /**
     * Built-in tabs use zero and negative ids; they are compared against the current tab's id in
     * the select methods.
     */
    companion object {
        private const val PROFILE_TAB = 0
        private const val SEARCH_TAB = -1
        private const val MY_LORMELOR_TAB = -2
        private const val PROGRAMS_TAB = -3
        private const val MY_VIDEO_TAB = -4
        private const val PROBLEM_TAB = -5

        /**
         * The listener is attached to this instance directly, so it is only present on fragments
         * made through this call or given one through setTabListener.
         */
        fun newInstance(tabInteraction: TabListener): MainFragment =
            MainFragment().apply {
                setTabListener(tabInteraction)
            }

    }

}
