/*
 * Runs a side drawer of channel categories for a TV screen, with a narrow collapsed state and a
 * wide expanded state. The host calls showPanel and hidePanel to switch width, and gets clicks
 * through a CategoryListener set with setListener. Whenever the activity-scoped MainViewModel
 * reports a successful result or new settings, setupCategories rebuilds the fixed rows (all, my,
 * free, radio) and the category grid from TvViewModel. updateGridVisibility shows or hides the
 * grid under "all channels" and rewires D-pad up/down focus so the grid sits between that row and
 * "my channels" only while it is shown.
 */
package ua.lormelor.androidtv

import android.animation.LayoutTransition
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.transition.TransitionManager
import android.util.TypedValue
import android.view.FocusFinder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.recyclerview.widget.RecyclerView
import dialogs.ActionDialog
import logging.Logger
import connection.Resource
import connection.ThemeConfig
import ui.DrawableFactory
import ui.binding.ChannelDrawerBinding
import ui.hide
import ui.makeVisible
import ua.lormelor.androidtv.modules.ChannelCatActivity
import ua.lormelor.androidtv.modules.profile.ProfileLoginActivity
import ua.lormelor.androidtv.viewmodels.MainViewModel
import ua.lormelor.common.models.ChannelCategory
import ua.lormelor.common.viewmodels.TvViewModel

class ChannelDrawerFragment : Fragment() {
    companion object

    private var listener: ua.lormelor.androidtv.ChannelDrawerFragment.CategoryListener? = null
    private var visible = false
    private var _binding: ChannelDrawerBinding? = null
    /**
     * Non-null view binding, valid only between onCreateView and onDestroyView; any public method
     * that touches the views throws if it is called outside that window.
     */
    private val binding: ChannelDrawerBinding
        get() {
            return _binding!!
        }
    /**
     * Whether the category grid under "all channels" is open; it is flipped by clicking that row
     * and reset to false by hidePanel.
     */
    private var expanded = false
    private val mainViewModel: ua.lormelor.androidtv.viewmodels.MainViewModel
        get() {
            return mainViewModelLazy.value
        }
    /**
     * Scoped to the activity's ViewModelStore, so this instance is shared with the activity and
     * any other fragment that asks for it the same way.
     */
    private val mainViewModelLazy = createViewModelLazy(
        viewModelClass = ua.lormelor.androidtv.viewmodels.MainViewModel::class,
        storeProducer = {
            requireActivity().viewModelStore
        }, extrasProducer = {
            requireActivity().defaultViewModelCreationExtras
        },
        factoryProducer = {
            requireActivity().defaultViewModelProviderFactory
        })
    private var selectedIndex = -1
    private val specialCategoryIds = listOf<Long>(
        90001,
        90002,  // My channels
        0,
        26
    )
    /**
     * Also activity-scoped; supplies the user, favourites, the recent category and the category
     * list read in setupCategories.
     */
    private val tvViewModel: TvViewModel by createViewModelLazy(
        TvViewModel::class,
        {
            requireActivity().viewModelStore
        },
        {
            requireActivity().defaultViewModelCreationExtras
        },
        {
            requireActivity().defaultViewModelProviderFactory
        })

    interface CategoryListener {
        fun onCategorySelected(category: ChannelCategory)
        fun onCategoryFocused(category: ChannelCategory)
    }

    class CategoryAdapter(
        private val categories: List<ChannelCategory>,
        private val listener: CategoryListener
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        class CategoryViewHolder(itemView: View, private val listener: CategoryListener) :
            RecyclerView.ViewHolder(itemView) {

            /**
             * Runs on every bind, including recycled holders, so the background and both listeners
             * are replaced each time rather than piling up.
             */
            fun bind(cat: ChannelCategory) {
                itemView.background = DrawableFactory.createStrokeSelectorFifth(
                    ThemeConfig.primaryColor,
                    itemView.context
                )
            val root = itemView
                val text = root.findViewById<TextView>(R.id.text)
                text.text = cat.name
                // Fires on both focus gain and loss, so onCategoryFocused is reported twice per
                // move; text is dimmed to 0.6 alpha when unfocused.
                itemView.setOnFocusChangeListener { v, hasFocus ->
                    listener.onCategoryFocused(cat)
                    text.alpha = if (hasFocus) 1f else 0.6f
                }

                itemView.setOnClickListener {
                    listener.onCategorySelected(cat)
                }
            }
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.drawer_category_layout, parent, false)
            return CategoryViewHolder(v, listener)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val cat = categories[position]
            (holder as CategoryViewHolder).bind(cat)
        }

        override fun getItemCount(): Int {
            return categories.size
        }
    }

    /**
     * Makes the root layout answer focus searches with FocusFinder limited to its own subtree, so
     * directional moves are resolved among the drawer's views.
     */
    private fun setupFocusSearch() {
        val ff = FocusFinder.getInstance()
        binding.rootLayout.setOnFocusSearchListener { focused, direction ->
            ff.findNextFocus(
                binding.rootLayout,
                focused,
                direction
            )
        }
    }

    /**
     * Widens the container with an animated transition, shows the arrow, hides the collapsed icon
     * background and gives the four fixed rows themed selector backgrounds; hidePanel undoes each
     * of these.
     */
    fun showPanel() {
        Logger.log("show")
        TransitionManager.beginDelayedTransition(binding.container)
        var lp = binding.container.layoutParams
        lp.width = resources.getDimension(R.dimen.drawer_full_width).toInt()
        binding.container.layoutParams = lp
        binding.allChannelsArrow.makeVisible()
        binding.iconBg.hide()
        visible = true
        binding.allChannels.background = requireContext().let {
            DrawableFactory.createLayerColorSelector(
                ThemeConfig.primaryColor,
                it
            )
        }
        binding.myChannels.background = requireContext().let {
            DrawableFactory.createLayerColorSelector(
                ThemeConfig.primaryColor,
                it
            )
        }
        binding.freeChannels.background = requireContext().let {
            DrawableFactory.createLayerColorSelector(
                ThemeConfig.primaryColor,
                it
            )
        }
        binding.radioChannels.background = requireContext().let {
            DrawableFactory.createLayerColorSelector(
                ThemeConfig.primaryColor,
                it
            )
        }
    }

    /**
     * Changes only the visibility of the container and icon background; the visible flag and the
     * width are left as they are.
     */
    fun showContainer() {
        binding.iconBg.makeVisible()
        binding.container.makeVisible()
    }

    fun hideContainer() {
        binding.iconBg.hide()
        binding.container.hide()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = ChannelDrawerBinding.inflate(inflater, container, false)
        Logger.log("onCreateView")
        return binding.root
    }

    override fun onDestroyView() {
        Logger.log("onDestroyView")
        super.onDestroyView()
        _binding = null
    }

    /**
     * Starts collapsed and sets up focus search before the observers are attached, so the first
     * setupCategories call runs against the narrow layout.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        hidePanel()
        setupFocusSearch()
        // Lets the container animate its own size changes as well as children being added or
        // removed.
        binding.container.layoutTransition.enableTransitionType(LayoutTransition.CHANGING)
        val displayMetrics = requireContext().resources.displayMetrics
        val height = displayMetrics.heightPixels.toFloat()
        val topMarginPercentage = TypedValue()
        // The dimen is read as a raw float fraction of screen height; for example a 1080 px tall
        // display and a fraction of 0.1 give a top padding of 108 px.
        requireContext().resources.getValue(
            R.dimen.drawer_top_percentage,
            topMarginPercentage,
            true
        )
        val topMargin = (height * topMarginPercentage.getFloat()).toInt()
        binding.container.setPadding(0, topMargin, 0, 0)

        Logger.log("onViewCreated, binding is NULL " + (if (_binding == null) "true" else "false"))
        // Only Success results rebuild the categories; other Resource states leave the current
        // drawer as it is.
        mainViewModel.getResultLiveData().observe(viewLifecycleOwner) { fetchResult ->
            if (fetchResult is Resource.Success) {
                setupCategories()
            }
        }
        // Any settings emission rebuilds the drawer, whatever the value.
        mainViewModel.getSettingsLiveData().observe(viewLifecycleOwner) {
            setupCategories()
        }
    }

    fun isPanelVisible(): Boolean {
        return visible
    }

    /**
     * Shrinks the container to the minimum width with no transition, clears the row backgrounds
     * and closes the grid, so the next showPanel always opens with the grid collapsed.
     */
    fun hidePanel() {
        Logger.log("hide")
        val lp = binding.container.layoutParams
        lp.width = resources.getDimension(R.dimen.drawer_min_width).toInt()
        binding.container.layoutParams = lp
        binding.allChannelsArrow.hide()
        binding.iconBg.makeVisible()
        visible = false
        binding.allChannels.background = null
        binding.myChannels.background = null
        binding.freeChannels.background = null
        binding.radioChannels.background = null
        expanded = false
        updateGridVisibility()
    }

    /**
     * Java callers see this as setCategoryListener.
     */
    @JvmName("setCategoryListener")
    fun setListener(listener: ua.lormelor.androidtv.ChannelDrawerFragment.CategoryListener) {
        this.listener = listener
    }

    fun getAllChannelsView(): LinearLayout {
        return binding.allChannels
    }

    /**
     * Runs again on every observer emission, so each call replaces click and focus listeners and
     * builds a fresh adapter instead of updating the old one.
     */
    private fun setupCategories() {
        // The free row is shown only when a recent category exists; its text comes from that
        // category, but the click always opens ChannelCatActivity with cat_id 0.
        val recent = tvViewModel.getRecentCategory()
        if (recent != null) {
            binding.freeChannels.makeVisible()
            binding.freeChannelsText.text = recent.name
            binding.freeChannels.setOnClickListener {
                val intent = Intent(requireContext(), ChannelCatActivity::class.java)
                intent.putExtra ("cat_id", 0L)
                startActivity(intent)
            }
        }
        else {
            binding.freeChannels.hide()
        }
        // The category with id 26 backs the radio row; if TvViewModel has no such category the row
        // is hidden and gets no click handler.
        val radioCat = tvViewModel.getCategoryById(26)
        if (radioCat != null) {
            binding.radioChannels.makeVisible()
            binding.radioChannelsText.text = radioCat.name

            binding.radioChannels.setOnClickListener {
                listener?.onCategorySelected(radioCat!!)
            }
        }
        else {
            binding.radioChannels.hide()
        }

        // Toggles the grid without changing the drawer width.
        binding.allChannels.setOnClickListener {
            expanded = !expanded
            updateGridVisibility()
        }

        // Every click checks the current user and favourites, so login or new favourites take
        // effect without waiting for a rebuild.
        binding.myChannels.setOnClickListener {
            // Signed-out users get a login prompt; signed-in users with no favourite channels get an
            // info dialog instead of an empty category.
            if (tvViewModel.getUser() == null) {
                ActionDialog(requireContext())
                    .setTitleRes(R.string.ac_out_title)
                    .addButtonRes(R.string.login) {
                        startActivity(
                            Intent(
                                requireContext(),
                                ProfileLoginActivity::class.java
                            )
                        )
                    }
                    .addButtonRes(R.string.later)
                    .show()
            } else {
                if (tvViewModel.getFavoriteChannels().isEmpty()) {
                    ActionDialog(requireContext())
                        .setTitleRes(R.string.no_my_channels_title)
                        .setMessageRes(R.string.no_my_channels_message)
                        .addButtonRes(R.string.ok)
                        .show()
                } else {
                    // Selecting "my channels" is forwarded as the category with id 90002.
                    listener?.onCategorySelected(tvViewModel.getCategoryById(90002)!!)
                }
            }
        }

        val catList = tvViewModel.getCategoryList()

        // These five ids never appear in the grid; 26 and 90002 are reached through their own rows
        // instead.
        val categories =
            catList.filterNot { it.id == 90003L || it.id == 90001L || it.id == 90002L || it.id == 0L || it.id == 26L }

        // Adapter clicks go to whatever listener the fragment holds when the click happens, so a
        // listener set after this rebuild still receives them; focus events are dropped.
        val listener = object : CategoryListener {
            override fun onCategorySelected(cat: ChannelCategory) {
                this@ChannelDrawerFragment.listener?.onCategorySelected(cat)
            }

            override fun onCategoryFocused(cat: ChannelCategory) {
            }
        }
        val adapter = CategoryAdapter(categories, listener)
        binding.categoriesList.adapter = adapter

        // Each fixed row follows the same focus styling: themed onPrimary color and full alpha
        // when focused, white at 0.6 alpha otherwise, applied to its text and icon.
        binding.allChannels.setOnFocusChangeListener { _, hasFocus ->
            val color = if (hasFocus) ThemeConfig.onPrimaryColor else Color.WHITE
            binding.allChannelsText.setTextColor(color)
            binding.allChannelsText.alpha = if (hasFocus) 1f else 0.6f

            binding.allChannelsIcon.setColorFilter(color)
            binding.allChannelsArrow.setColorFilter(color)
        }

        binding.myChannels.setOnFocusChangeListener { _, hasFocus ->
            val color = if (hasFocus) ThemeConfig.onPrimaryColor else Color.WHITE
            binding.myChannelsText.setTextColor(color)
            binding.myChannelsText.alpha = if (hasFocus) 1f else 0.6f

            binding.myChannelsIcon.setColorFilter(color)
        }

        binding.freeChannels.setOnFocusChangeListener { _, hasFocus ->
            val color = if (hasFocus) ThemeConfig.onPrimaryColor else Color.WHITE
            binding.freeChannelsText.setTextColor(color)
            binding.freeChannelsText.alpha = if (hasFocus) 1f else 0.6f

            binding.freeChannelsIcon.setColorFilter(color)
        }

        binding.radioChannels.setOnFocusChangeListener { _, hasFocus ->
            val color = if (hasFocus) ThemeConfig.onPrimaryColor else Color.WHITE
            binding.radioChannelsText.setTextColor(color)
            binding.radioChannelsText.alpha = if (hasFocus) 1f else 0.6f

            binding.radioChannelsIcon.setColorFilter(color)
        }

        // Applies the current expanded state to the new adapter's list and to the focus links, so
        // a rebuild keeps the grid open or closed as it was.
        updateGridVisibility()
    }

    /**
     * Keeps the grid visibility, the arrow icon and the up/down focus links in step; whenever
     * expanded changes, this must run to keep them matched.
     */
    private fun updateGridVisibility() {
        Logger.log("updateGridVisibility")
        binding.categoriesList.visibility = if (expanded) View.VISIBLE else View.GONE
        binding.allChannelsArrow.setImageResource(if (expanded) R.drawable.ic_arrow_up else R.drawable.ic_arrow_down)

        // When the grid is open, down from "all channels" and up from "my channels" both lead into
        // it; when closed, those two rows point straight at each other so focus skips the hidden
        // list.
        if (expanded) {
            binding.allChannels.nextFocusDownId = binding.categoriesList.id
            binding.myChannels.nextFocusUpId = binding.categoriesList.id
        } else {
            binding.allChannels.nextFocusDownId = binding.myChannels.id
            binding.myChannels.nextFocusUpId = binding.allChannels.id
        }
    }
}
