/*
 * Hosts a search tab and a filters tab and swaps SearchFragment or the filters fragment into the
 * container frame. Focus moves inside the browse layout pass through findNextFocusTarget. When
 * focus enters the container it turns the back callback on, and when focus leaves it turns the
 * callback off. While the callback is on, Back is first offered to the child fragment, and if the
 * child reports it handled the press, focus returns to the matching tab. The filter tab is shown
 * only when the activity-shared FilterViewModel reports a non-empty category list.
 */
package ua.lormelor.androidtv.modules

import android.graphics.Rect
import android.os.Bundle
import android.view.FocusFinder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import app.search.VodBrowseFragment as FiltersFragment
import app.search.SearchFragment
import connection.ThemeConfig
import logging.Logger
import connection.Resource
import ua.lormelor.androidtv.MainFragment
import ua.lormelor.androidtv.R
import ua.lormelor.androidtv.cards.CardTabs
import ua.lormelor.androidtv.viewmodels.FilterViewModel
import ua.lormelor.androidtv.widget.BrowseConstraingLayout
import ui.binding.SearchHostBinding
import ui.getMainActivity
import ui.hide
import ui.makeVisible

class SearchHostFragment : Fragment() {

    private var binding: SearchHostBinding? = null
    /**
     * Throws NullPointerException before onCreateView or after onDestroyView, so it may only be
     * read while the view exists.
     */
    private val b get() = binding!!

    /**
     * Scoped to the activity, so loaded filters outlive this fragment's view and are shared with
     * other fragments of the same activity.
     */
    private val viewModel: FilterViewModel by activityViewModels()

    /**
     * Stays null until a tab is clicked, and is cleared with the view; while null, focus entering
     * the browse layout goes to the search tab.
     */
    private var activeTabs: CardTabs? = null
    private var currentFragment: Fragment? = null

    private var backCallback: OnBackPressedCallback? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = SearchHostBinding.inflate(inflater, container, false)
        return b.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The new view starts with the callback disarmed, as in onCreate.
        backCallback?.isEnabled = false
        activeTabs = null
        binding = null
    }

    override fun onResume() {
        super.onResume()
        getMainActivity().selectMenuItem(-1)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupFocusListeners()

        // Each new view starts on a fresh SearchFragment, which replaces any child left in the
        // container.
        showFragment(SearchFragment())

        // Show/hide filter tab based on availability
        viewModel.filters.observe(viewLifecycleOwner) { result ->
            if (result is Resource.Success) {
                if (result.data.categories.isEmpty()) {
                    b.filter.hide()
                } else {
                    b.filter.makeVisible()
                }
            }
        }
        viewModel.loadFiltersIfNeeded()

        setupTabs()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registered with this fragment as lifecycle owner. If the child returns false, the press
        // is still consumed, nothing else happens and the callback stays on.
        backCallback = requireActivity().onBackPressedDispatcher.addCallback(this) {
            if (currentFragment is FiltersFragment) {
                if ((currentFragment as FiltersFragment).handleBackPress()) {
                    backCallback?.isEnabled = false
                    b.filter.requestFocus()
                }
            }
            else if (currentFragment is SearchFragment) {
                if ((currentFragment as SearchFragment).handleBackPressed()) {
                    backCallback?.isEnabled = false
                    b.search.requestFocus()
                }
            }
        }
        // Starts off, so Back goes to the activity until focus enters the container.
        backCallback?.isEnabled = false
    }

    private fun setupFocusListeners() {
        val focusFinder = FocusFinder.getInstance()

        b.browse.setOnFocusSearchListener { focused, direction ->
            findNextFocusTarget(focusFinder, focused, direction)
        }

        b.browse.setOnChildFocusListener(object : BrowseConstraingLayout.ChildFocusListener {
            override fun onRequestChildFocus(oldFocus: View?, newFocus: View?) {}

            override fun onRequestFocusInDescendants(direction: Int, previouslyFocusedRect: Rect?): Boolean {
                // Returns focus to the last clicked tab, or to the search tab if none has been
                // clicked.
                return activeTabs?.requestFocus(direction, previouslyFocusedRect)
                    ?: b.search.requestFocus(direction, previouslyFocusedRect)
            }
        })

        b.container.onFocusChangeListener = View.OnFocusChangeListener { view, hasFocus ->
            logContainerFocus(view, hasFocus)
        }
    }

    // Moving into the container arms the back callback and hands focus to the child fragment's view
    private fun findNextFocusTarget(focusFinder: FocusFinder, focused: View?, direction: Int): View? {
        val nextFocus = focusFinder.findNextFocus(b.browse, focused, direction)

        val nextFocusIsContainer = nextFocus is FrameLayout
        if (nextFocusIsContainer) {
            Logger.log("enable backCallback")
            backCallback?.isEnabled = true
        }
        else if (focused is FrameLayout) {
            Logger.log("disable backCallback")
            backCallback?.isEnabled = false
        }

        return if (nextFocusIsContainer) {
            currentFragment?.view
        }
        else {
            nextFocus
        }
    }

    private fun logContainerFocus(view: View?, hasFocus: Boolean) {
        Logger.log("container hasFocus $hasFocus")
    }

    private fun setupTabs() {

        // Both tabs get fixed ids, 0 for search and 1 for filters.
        b.search.bindTabItem(MainFragment.TabItem(0, getString(R.string.search_tab)), true)
        b.filter.bindTabItem(MainFragment.TabItem(1, getString(R.string.filters_tab)), true)

        b.search.setBrandColor(ThemeConfig.primaryColor)
        b.filter.setBrandColor(ThemeConfig.primaryColor)

        // Marks search as the starting tab, matching the SearchFragment shown in onViewCreated;
        // clicks then give setDimmed(true) to the current tab and false to the other.
        b.search.setDimmed(true)

        b.search.setOnClickListener { view -> onSearchTabClick(view) }
        b.filter.setOnClickListener { view -> onFilterTabClick(view) }
    }

    private fun onSearchTabClick(view: View) {

        // Clicking the tab that is already showing keeps the existing child and its state.
        if (currentFragment !is SearchFragment) {
            showFragment(SearchFragment())
        }

        activeTabs = b.search

        b.search.setDimmed(true)
        b.filter.setDimmed(false)
    }

    private fun onFilterTabClick(view: View) {

        activeTabs = b.filter

        // Same check as for search: a new filters fragment is created only when another child is
        // showing.
        if (currentFragment !is FiltersFragment) {
            showFragment(FiltersFragment())
        }

        b.search.setDimmed(false)
        b.filter.setDimmed(true)
    }

    private fun showFragment(fragment: Fragment) {
        // Updated immediately, although commit runs the replace later; the back callback and focus
        // handling read this field, not the fragment manager.
        currentFragment = fragment
        childFragmentManager.beginTransaction()
            .replace(R.id.container, fragment)
            .commit()
    }

    companion object
}
