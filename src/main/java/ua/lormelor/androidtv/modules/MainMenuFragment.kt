/*
 * Builds a profile side menu as a grid of items and shows the fragment for the focused item in a
 * child container. The adapter's focus and click listeners report to itemListener: focus schedules
 * a delayed replacement of the child fragment chosen by item id, and click moves focus into the
 * matching fragment already shown. The grid is rebuilt from the shared view models whenever the
 * settings LiveData emits or the result LiveData reports Success. Outside callers toggle the dock
 * with showDock and hideDock, and dock focus search sends left to the grid and right into the
 * current child fragment. Most methods dereference binding with !!, so they must run between
 * onCreateView and onDestroyView.
 */
package ua.lormelor.androidtv.modules

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.FocusFinder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.RecyclerView
import connection.AppConfig
import connection.ThemeConfig
import ui.binding.BrowseLayoutBinding2
import api.KidsMode
import api.PromoCodeService
import logging.Logger
import connection.Resource
import ua.lormelor.androidtv.MainActivity
import ua.lormelor.androidtv.R
import ua.lormelor.androidtv.modules.profile.ProfileAboutFragment
import ua.lormelor.androidtv.modules.profile.ProfileDevicesFragment
import ua.lormelor.androidtv.modules.profile.ProfileFragment
import ua.lormelor.androidtv.modules.profile.ProfileLoginFragment
import ua.lormelor.androidtv.modules.profile.PinSettingsFragment
import ua.lormelor.androidtv.modules.profile.PlansFragment
import ua.lormelor.androidtv.modules.profile.ProfileProfileFragment
import ua.lormelor.androidtv.modules.profile.ProfilePromoCodeFragment
import ua.lormelor.androidtv.modules.profile.ProfilePromotionsFragment
import ua.lormelor.androidtv.modules.profile.RatingFragment
import ua.lormelor.androidtv.modules.profile.ProfileSecurityFragment
import ua.lormelor.androidtv.modules.profile.ProfileInfoFragment
import ua.lormelor.androidtv.modules.profile.ProfileSettingsFragment
import ua.lormelor.androidtv.modules.profile.ProfileSupportFragment
import ua.lormelor.androidtv.modules.profile.VersionFragment
import ua.lormelor.androidtv.modules.profile.WebViewActivity
import ua.lormelor.androidtv.viewmodels.MainViewModel
import ua.lormelor.common.models.User
import ua.lormelor.common.models.UserInterface
import ua.lormelor.common.viewmodels.LoginViewModel
import ui.DrawableFactory
import ui.ScreenHelper
import ui.fadeIn
import ui.fadeOut
import ui.getMainActivity
import ui.hide
import ui.isVisible
import ui.loadCircleImage

/**
 * The RestrictedApi lint check is suppressed for the whole class, so restricted library calls
 * anywhere in it raise no warning.
 */
@SuppressLint("RestrictedApi")
class MainMenuFragment : InjectableFragment() {

    /**
     * Holds the last item whose selection was handled, so repeated focus events for an equal item
     * are ignored; it is cleared on view destruction and on each Success result so that the next
     * focus reloads.
     */
    private var focusedItem: ProfileItem? = null

    /**
     * Both view models are scoped to the host activity, so this fragment shares their instances
     * with the activity and its other fragments.
     */
    private val mainViewModel by activityViewModels<MainViewModel>()
    private val loginViewModel by activityViewModels<LoginViewModel>()

    /**
     * Runs the delayed fragment loads; each new selection clears it, so only the latest pending
     * load can run.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Non-null only from onCreateView until onDestroyView.
     */
    private var binding: BrowseLayoutBinding2? = null

    // Whether the next item selection waits before opening its fragment
    private var animating = true

    /**
     * Filled in place by setupGrid; the adapter keeps a reference to this same list rather than a
     * copy.
     */
    private val items = mutableListOf<ProfileItem>()
    /**
     * The fragment last passed to loadFragment, or null after the else branch removes it;
     * onItemClick casts it to decide where focus goes.
     */
    private var currentFragment: androidx.fragment.app.Fragment? = null

    private var screenWidth = 0
    private var screenHeight = 0

    private var transitioning = false

    // Set once the dock has been shown; forwarded to the login fragment's QR code
    private var dockVisible = false

    private companion object

    /**
     * id drives both listener methods; icon is used only when iconUrl is null, and titleString,
     * when set, replaces the title resource. As a data class it compares by every field, so an
     * item rebuilt with the same values counts as the focusedItem.
     */
    data class ProfileItem(
        val id: Long,
        val icon: Int?,
        @param:StringRes val title: Int,
        val iconUrl: String? = null,
        val titleString: String? = null
    )

    /**
     * Receives focus and click events from each bound row.
     */
    interface ItemListener {
        fun onItemSelected(item: ProfileItem)
        fun onItemClick(item: ProfileItem)
    }

    private val delayHandler = Handler(Looper.getMainLooper())

    /**
     * Shows each ProfileItem as a row, applying a themed selector background only when
     * userInterface is non-null.
     */
    class ProfileAdapter(
        private val items: List<ProfileItem>,
        private val listener: ItemListener,
        private val userInterface: UserInterface?,
        private val user: User?
    ) : RecyclerView.Adapter<ProfileAdapter.ProfileViewHolder>() {

        class ProfileViewHolder(itemView: View, private val user: User?) : RecyclerView.ViewHolder(itemView) {

            /**
             * Listeners are set again on every bind, so a recycled view always reports the item it
             * now shows.
             */
            fun bind(item: ProfileItem, listener: ItemListener, ui: UserInterface?) {
                if (ui != null) {
                    itemView.setBackgroundDrawable(
                        DrawableFactory.createLayerColorSelectorThird(
                            ThemeConfig.primaryColor,
                            itemView.context
                        )
                    )
                }

                val icon = itemView.findViewById<ImageView>(R.id.icon)
                val title = itemView.findViewById<TextView>(R.id.title)

                // A remote URL (the user's avatar) is loaded as a circle image; any other item
                // uses its drawable resource.
                if (item.iconUrl != null) {
                    icon.loadCircleImage(item.iconUrl)
                } else {
                    icon.setImageResource(item.icon!!)
                }

                if (item.titleString != null) {
                    title.text = item.titleString
                } else {
                    title.setText(item.title)
                }

                // On gain, the listener is told first, then the row is drawn at full alpha in the
                // theme's onPrimary color; on loss it fades to 0.6 alpha in white. Only resource
                // icons are tinted, so a remote avatar keeps its own colors.
                itemView.setOnFocusChangeListener { _, hasFocus ->
                    if (hasFocus) {
                        listener.onItemSelected(item)
                        title.alpha = 1f
                        title.setTextColor(ThemeConfig.onPrimaryColor)
                        if (item.iconUrl == null) {
                            icon.setColorFilter(ThemeConfig.onPrimaryColor)
                        }
                    } else {
                        title.alpha = 0.6f
                        title.setTextColor(Color.WHITE)
                        if (item.iconUrl == null) {
                            icon.setColorFilter(Color.WHITE)
                        }
                    }
                }

                itemView.setOnClickListener {
                    listener.onItemClick(item)
                }
            }
        }

        // attachToRoot is false because the RecyclerView attaches the row itself.
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProfileViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_profile_menu, parent, false)
            return ProfileViewHolder(view, user)
        }

        override fun onBindViewHolder(holder: ProfileViewHolder, position: Int) {
            holder.bind(items[position], listener, userInterface)
        }

        override fun getItemCount(): Int = items.size
    }

    private val itemListener = object : ItemListener {

        // Every focus change cancels any load still pending, so scrolling quickly through several
        // rows loads only the row where focus ends. The delay is 500 ms while animating is true
        // and 0 ms otherwise; for example, after a Success result sets it to false, the next
        // selection loads at once and then sets it back to true.
        override fun onItemSelected(item: ProfileItem) {
            if (item == focusedItem) return

            focusedItem = item

            handler.removeCallbacksAndMessages(null)
            transitioning = true

            handler.postDelayed({
                transitioning = false

                // Ids with no branch, such as 13, remove the current fragment and clear
                // currentFragment, but leave the container visible.
                when (item.id) {
                    1L -> showStartFragment()

                    2L -> loadFragment(ProfileProfileFragment())

                    3L -> loadFragment(PlansFragment())

                    5L -> loadFragment(ProfileFragment())

                    6L -> loadFragment(ProfilePromoCodeFragment())

                    7L -> loadFragment(PinSettingsFragment())

                    8L -> loadFragment(VersionFragment())

                    9L -> loadFragment(RatingFragment())

                    10L -> loadFragment(ProfileSettingsFragment())

                    11L -> loadFragment(ProfileSecurityFragment())

                    12L -> loadFragment(ProfileSupportFragment())

                    15L -> loadFragment(ProfileDevicesFragment())

                    16L -> loadFragment(ProfileAboutFragment())

                    17L -> loadFragment(ProfilePromotionsFragment())

                    else -> {
                        currentFragment?.let {
                            childFragmentManager.beginTransaction().remove(it).commit()
                            currentFragment = null
                        }
                    }
                }

                animating = true
            }, if (animating) 500L else 0L)
        }

        // A click only moves focus into the fragment shown for that item; if the delayed load for
        // this item has not run yet, the safe cast fails and nothing happens. Id 1 checks two
        // types because showStartFragment may show either one, id 13 opens the about page instead,
        // and ids 5, 8, 11 and 16 do nothing on click.
        override fun onItemClick(item: ProfileItem) {
            when (item.id) {
                1L -> {
                    val f = currentFragment
                    when (f) {
                        is ProfileLoginFragment -> f.requestFirstFocus()
                        is ProfileInfoFragment -> f.focusPrimaryButton()
                        else -> {}
                    }
                }

                2L -> {
                    (currentFragment as? ProfileProfileFragment)
                        ?.requestInitialFocus()
                }

                3L -> {
                    (currentFragment as? PlansFragment)
                        ?.requestButtonFocus()
                }

                6L -> {
                    (currentFragment as? ProfilePromoCodeFragment)
                        ?.focusPromoInput()
                }

                7L -> {
                    (currentFragment as? PinSettingsFragment)
                        ?.requestPinFocus()
                }

                9L -> {
                    (currentFragment as? RatingFragment)
                        ?.focusFirstRating()
                }

                10L -> {
                    (currentFragment as? ProfileSettingsFragment)
                        ?.requestDockFocus()
                }

                12L -> {
                    (currentFragment as? ProfileSupportFragment)
                        ?.focusCheckButton()
                }

                15L -> {
                    (currentFragment as? ProfileDevicesFragment)
                        ?.focusListIfIdle()
                }

                17L -> {
                    (currentFragment as? ProfilePromotionsFragment)
                        ?.focusPromotions()
                }

                13L -> {
                    openWebView()
                }
            }
        }
    }

    /**
     * With no user profile in loginViewModel the login screen is shown; otherwise the info screen
     * is shown, and both its confirm and back actions swap it for a login fragment that requests
     * focus on resume.
     */
    private fun showStartFragment() {
        if (loginViewModel.userProfile == null) {
            loadFragment(ProfileLoginFragment())
        } else {
            val fragment = ProfileInfoFragment()
            fragment.setListener(object : ProfileInfoFragment.ProfileActionListener {
                override fun onConfirm() {
                    val loginFragment = ProfileLoginFragment().apply {
                        setFocusOnResume(true)
                    }
                    loadFragment(loginFragment)
                }

                override fun onBack() {
                    val loginFragment = ProfileLoginFragment().apply {
                        setFocusOnResume(true)
                    }
                    loadFragment(loginFragment)
                }
            })
            loadFragment(fragment)
        }
    }

    /**
     * Returns early when the fragment is not attached, so a late call does not touch
     * childFragmentManager; commit schedules the replace rather than running it at once.
     */
    private fun loadFragment(fragment: Fragment) {
        if (!isAdded) return

        currentFragment = fragment

        childFragmentManager.beginTransaction()
            .replace(R.id.container, fragment)
            .commit()

        binding!!.container.visibility = View.VISIBLE

        // The login fragment shows its QR code only while the dock is visible
        val cf = currentFragment
        if (cf is ProfileLoginFragment) {
            cf.setQrVisible(dockVisible)
        }
    }

    private fun setupFocusSearch() {
        binding!!.dock.setOnFocusSearchListener { focused, direction ->
            onFocusSearch(focused, direction)
        }
    }

    /**
     * While the activity's menu is open, focus stays on the current view. Left always goes to the
     * grid, up returns null, and any other direction keeps focus where it is.
     */
    private fun onFocusSearch(focused: View, direction: Int): View? {
        if (mainMenuOpen) return focused
        return when (direction) {
            View.FOCUS_LEFT -> focusLeft(focused)
            View.FOCUS_RIGHT -> focusRight(focused)
            View.FOCUS_UP -> {
                Logger.log("FOCUS_UP")
                null
            }
            else -> focused
        }
    }

    private fun focusLeft(focused: View): View? {
        Logger.log("FOCUS_LEFT")

        return binding!!.grid
    }

    /**
     * Goes to the current child fragment's view; when there is no fragment, or its view is not
     * created yet, FocusFinder picks the next view to the right inside the dock.
     */
    private fun focusRight(focused: View): View? {
        Logger.log("FOCUS_RIGHT")

        val ff = FocusFinder.getInstance()

        return currentFragment?.view
            ?: ff.findNextFocus(binding!!.dock, focused, View.FOCUS_RIGHT)
    }

    /**
     * The first row is the user's profile (id 2, with name and, outside kids mode, avatar) or a
     * login row (id 1). Kids mode drops plans, promotions, PIN, devices, promo code and rating.
     * For example, in kids mode with a user the rows are 2, 10, 12, 8, 13; outside kids mode with
     * a user who is also authorized there are 11 rows: 2, 3, 17, 7, 15, 6, 9, 10, 12, 8, 13.
     * Promotions depends on isAuthorized, not on the user.
     */
    private fun setupGrid() {
        Logger.log("setupGrid")

        items.clear()
        val user = mainViewModel.getUser()
        if (user != null) {
            items.add(
                ProfileItem(
                    id = 2L,
                    icon = if (!KidsMode.isKidsMode()) R.drawable.ic_profile_user else R.drawable.ic_profile_user_kids,
                    title = R.string.profile_user_profile,
                    iconUrl = if (!KidsMode.isKidsMode()) user.avatar else null,
                    titleString = user.name
                )
            )
        } else {
            items.add(
                ProfileItem(
                    id = 1L,
                    icon = R.drawable.ic_profile_login,
                    title = R.string.main_menu_login
                )
            )
        }

        if (!KidsMode.isKidsMode()) {
            items.add(ProfileItem(3, R.drawable.ic_profile_subscribe, R.string.profile_plans))
            if (mainViewModel.isAuthorized())
                items.add(ProfileItem(17, R.drawable.ic_profile_promotion, R.string.profile_promotions))
        }

        if (!KidsMode.isKidsMode()) {
            items.add(ProfileItem(7, R.drawable.ic_profile_login_settings, R.string.profile_settings_pin))
        }

        if (user != null && !KidsMode.isKidsMode()) {
            items.add(ProfileItem(15, R.drawable.ic_profile_devices, R.string.profile_devices))
            items.add(ProfileItem(6, R.drawable.ic_profile_promotion, R.string.action_promo_code))
        }

        if (!KidsMode.isKidsMode()) {
            items.add(ProfileItem(9, R.drawable.ic_preference_rating, R.string.main_menu_rating))
        }
        items.add(ProfileItem(10, R.drawable.ic_profile_settings, R.string.profile_settings))
        items.add(ProfileItem(12, R.drawable.ic_profile_help, R.string.profile_help))

        items.add(ProfileItem(8, R.drawable.ic_preferences_version, R.string.profile_version))
        items.add(ProfileItem(13, R.drawable.ic_preference_about, R.string.aout_link_title))

        // A new adapter is built on every call and the selection goes back to the first row;
        // callers that need the old position restore it afterwards.
        val adapter = ProfileAdapter(items, itemListener, mainViewModel.getUserSettings()?.ui, user)
        binding!!.grid.adapter = adapter
        binding!!.grid.setSelectedPosition(0)
    }

    /**
     * Is false whenever the host is not a MainActivity.
     */
    private val mainMenuOpen: Boolean
        get() {
            val activity = activity
            return if (activity is MainActivity) {
                activity.isMenuOpened()
            } else {
                false
            }
        }

    /**
     * Passes the URL for the about_link string to WebViewActivity in the "url" extra.
     */
    private fun openWebView() {
        val intent = Intent(requireContext(), WebViewActivity::class.java)
        intent.putExtra("url", PromoCodeService.webUrl(getString(R.string.about_link)))
        startActivity(intent)
    }

    private fun focusGrid() {
        binding!!.grid.requestFocus()
    }

    /**
     * The dock starts hidden and appears only through showDock.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = BrowseLayoutBinding2.inflate(inflater, container, false)
        binding!!.dock.hide()
        return binding!!.root
    }

    /**
     * Pending callbacks are removed before binding is cleared, so a delayed load cannot run
     * against a destroyed view. focusedItem is reset so the same item loads again after the view
     * is re-created.
     */
    override fun onDestroyView() {
        delayHandler.removeCallbacksAndMessages(null)
        handler.removeCallbacksAndMessages(null)
        focusedItem = null
        binding = null
        super.onDestroyView()
    }

    /**
     * Does nothing without a view or when the dock is already visible; otherwise it selects the
     * activity's first menu item, records dockVisible and shows the QR code on a login fragment
     * that is currently displayed.
     */
    fun showDock() {
        if (view == null)
            return

        if (binding!!.dock.isVisible()) return
        getMainActivity().selectMenuItem(0)

        Logger.log("show")

        dockVisible = true

        binding!!.dock.fadeIn()

        val cf = currentFragment
        if (cf is ProfileLoginFragment) {
            cf.setQrVisible(true)
        }
    }

    /**
     * Besides fading the dock out and hiding the login QR code, it returns the grid to its first
     * row.
     */
    fun hideDock() {
        if (view == null)
            return

        if (!binding!!.dock.isVisible()) return

        dockVisible = false

        binding!!.dock.fadeOut()
        binding!!.grid.setSelectedPosition(0)

        val cf = currentFragment
        if (cf is ProfileLoginFragment) {
            cf.setQrVisible(false)
        }
    }

    /**
     * Only acts while the info screen is shown. If both userProfile and user are null it switches
     * to login; if user is set it switches to the profile screen; with only userProfile set it
     * keeps the info screen. This check runs before super.onResume.
     */
    override fun onResume() {

        if (currentFragment is ProfileInfoFragment) {

            if (loginViewModel.userProfile == null
                && loginViewModel.user == null
            ) {
                loadFragment(ProfileLoginFragment())

            } else if (loginViewModel.user != null) {
                loadFragment(ProfileProfileFragment())
            }
        }

        super.onResume()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        screenWidth = resources.displayMetrics.widthPixels
        screenHeight = resources.displayMetrics.heightPixels
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupFocusSearch()

        // Saves the selected position before setupGrid resets it to 0, then restores it.
        mainViewModel.getSettingsLiveData().observe(viewLifecycleOwner) {
            val position = binding!!.grid.selectedPosition
            setupGrid()
            binding!!.grid.setSelectedPosition(position)
            if (AppConfig.useLocalLogo) {
                binding!!.logo.setImageResource(R.drawable.main_logo)
            } else {
                ScreenHelper.applyLogo(binding!!.logo)
            }
        }
        // On Success, animating is cleared so the next selection loads without delay, and
        // focusedItem is cleared so focusing the same row again is not ignored. The grid is
        // rebuilt and the profile or start fragment is loaded directly; every other Resource state
        // is ignored.
        mainViewModel.getResultLiveData().observe(viewLifecycleOwner) { homeState ->
            Logger.log("homeState $homeState")
            when (homeState) {
                is Resource.Success -> {
                    animating = false
                    focusedItem = null
                    setupGrid()
                    if (mainViewModel.getUser() != null) {
                        loadFragment(ProfileProfileFragment())
                    } else {
                        showStartFragment()
                    }
                }

                else -> {}
            }
        }
    }

    /**
     * Returns true only when the grid has focus on its first row. Otherwise it returns false after
     * scrolling a focused grid back to row 0, or after giving focus to the grid when focus is
     * elsewhere.
     */
    fun handleBack(): Boolean {
        if (binding!!.grid.hasFocus() && binding!!.grid.selectedPosition == 0) {
            return true
        }
        if (binding!!.grid.hasFocus() && binding!!.grid.selectedPosition > 0) {
            binding!!.grid.setSelectedPositionSmooth(0)
        } else {
            binding!!.grid.requestFocus()
        }
        return false
    }

    fun getGrid(): View {
        return binding!!.grid
    }

    /**
     * The first row is selected at once and focus is requested 200 ms later through a handler of
     * its own, which onDestroyView does not clear.
     */
    fun resetSelection() {
        binding!!.grid.setSelectedPosition(0)
        Handler(Looper.getMainLooper())
            .postDelayed(
                { focusGrid() },
                200
            )
    }

    /**
     * Unlike the other public methods, this one checks binding for null, so it can be called after
     * the view is destroyed and then returns false.
     */
    fun isDockShown(): Boolean {
        return if (binding == null)
            false
        else
            binding!!.dock.isVisible()
    }
}
