/*
 * Shows a leanback browse screen with a side list of video categories and their filters on the
 * left, and a six-column paged grid of videos to the right. Choosing a category rebuilds the
 * grid's paging adapter, picks that category's filter set, and shows a menu of filters. Choosing a
 * filter value stores its index in one of eight index fields. setFilters then turns those indices
 * into keys and hands them to the filter view model as a new paging source. Moving focus left or
 * right slides the grid's left margin to reveal or hide the list, and back presses step back
 * through these levels.
 */
package app.search

import android.animation.ValueAnimator
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.leanback.paging.PagingDataAdapter
import androidx.leanback.widget.BaseGridView
import androidx.leanback.widget.FocusHighlight
import androidx.leanback.widget.FocusHighlightHelper
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.OnItemViewClickedListener
import androidx.paging.LoadState
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import logging.Logger
import connection.Resource
import presenters.VideoPresenter
import ui.binding.BrowseLayoutBinding
import app.ui.cards.VideoCard as CardVideo
import ui.DrawableFactory
import connection.BadgeTextFormatter
import connection.ThemeConfig
import ua.lormelor.androidtv.MainActivity
import ua.lormelor.androidtv.R
import ua.lormelor.androidtv.viewmodels.FilterViewModel
import ua.lormelor.androidtv.viewmodels.MainViewModel
import ua.lormelor.androidtv.widget.BrowseConstraingLayout
import ua.lormelor.common.models.vod.Category
import ua.lormelor.common.models.vod.FilterAvailable
import ua.lormelor.common.models.vod.FilterCategory
import ua.lormelor.common.models.vod.Video
import ui.dpToPx
import ui.fadeIn
import ui.fadeOut
import ui.hide
import ui.isVisible
import ui.makeVisible

class VodBrowseFragment : Fragment() {

    /**
     * Backing field for the view binding; it is set in onCreateView and nulled in onDestroyView,
     * so binding may only be read between those two calls.
     */
    private var _binding: BrowseLayoutBinding? = null
    private val binding: BrowseLayoutBinding
        get() = _binding!!

    /**
     * Rebuilt by setupRows on every category pick; refreshData passes the current instance to the
     * view model.
     */
    private var videoAdapter: PagingDataAdapter<Video>? = null
    private var categories: List<Category>? = null
    /**
     * Assigned only when the filter resource loads successfully, so category clicks and
     * findAvailableFilter must not run before that.
     */
    private lateinit var filters: List<FilterCategory>
    /**
     * Filter set of the selected category; it is replaced only when filters holds an entry whose
     * id matches, otherwise it keeps its previous value.
     */
    private lateinit var filterCategory: FilterCategory
    private val mainViewModel: MainViewModel by activityViewModels()
    private val filterViewModel: FilterViewModel by activityViewModels()
    /**
     * Kept as a field so a new margin animation and onDestroyView can cancel the one still
     * running.
     */
    private var animator = ValueAnimator()
    /**
     * True while the left list is shown and the grid is pushed right by the drawer width;
     * openDrawer sets it false, closeDrawer sets it true.
     */
    private var drawerIsOpened = true
    /**
     * Which list itemsGrid currently shows; handleBackPress uses it to pick the previous list.
     */
    private var postion = BrowseLevel.ALL_CATEGORIES

    /**
     * Index into categories, not a category id; -1 means no category chosen yet.
     */
    private var selectedCategoryIndex: Int = -1

    /**
     * For each filter, -1 means unset, and any other value indexes the matching list in
     * filterCategory.available; typhlo and sign use only 0 for without and 1 for with.
     */
    private var sortIndex: Int = -1
    private var genreIndex: Int = -1
    private var countryIndex: Int = -1
    private var yearIndex: Int = -1
    private var audioIndex: Int = -1
    private var subtitleIndex: Int = -1
    private var typhloIndex: Int = -1
    private var signIndex: Int = -1

    /**
     * Binds a fixed list of FilterItem rows to itemsGrid; each change builds a new adapter instead
     * of updating this one.
     */
    class FilterAdapter(
        private val items: List<FilterItem>,
        private val onClick: (FilterItem) -> Unit
    ) : RecyclerView.Adapter<FilterAdapter.FilterViewHolder>() {
        override fun getItemCount(): Int = items.size

        override fun onBindViewHolder(holder: FilterViewHolder, position: Int) {
            holder.bind(items[position])
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterViewHolder {
            val itemView = LayoutInflater.from(parent.context).inflate(
                R.layout.layout_filter_item,
                parent,
                false
            )
            return FilterViewHolder(itemView, onClick)
        }

        /**
         * Forwards a click on its row to the owner's callback with the bound item.
         */
        class FilterViewHolder(
            itemView: View,
            private val onClick: (FilterItem) -> Unit
        ) : RecyclerView.ViewHolder(itemView) {
            /**
             * Listeners and the background are set again on every bind, so a recycled row only
             * reacts for the item it currently holds.
             */
            fun bind(item: FilterItem) {
                itemView.setOnClickListener {
                    onClick(item)
                }
                val nameView = itemView.findViewById<TextView>(R.id.nameListItemFilter)
                val valueView = itemView.findViewById<TextView>(R.id.paramView)
                val iconView = itemView.findViewById<ImageView>(R.id.iconView)
                nameView.text = item.name
                if (item.value != null) {
                    valueView.makeVisible()
                    valueView.text = item.value
                } else {
                    valueView.hide()
                }
                if (item.isCheck) {
                    iconView.makeVisible()
                } else {
                    iconView.hide()
                }
                // Gives every row a selector background in the theme's primary color.
                itemView.background = DrawableFactory.instance.createLayerColorSelectorThird(ThemeConfig.primaryColor, itemView.context)
                // Focused rows use the theme's on-primary color for text and icon, and unfocused
                // rows use white.
                itemView.setOnFocusChangeListener { view, b ->
                    val color = if (b) ThemeConfig.onPrimaryColor else Color.WHITE
                    nameView.setTextColor(color)
                    iconView.setColorFilter(color)
                    valueView.setTextColor(color)
                }
            }
        }
    }

    /**
     * Opens the clicked video in the host activity; the item must be a Video, or the cast throws.
     */
    private val itemClickListener =
        OnItemViewClickedListener { _, item, _, _ ->
            val video = item as Video
            getHostActivity()?.openVideo(video)
        }

    /**
     * Builds the audio choices with an "all" row of id -1 first, then one row per available audio
     * entry whose id is its list index. The check mark follows audioIndex, and a click stores the
     * id and reloads through setFilters.
     */
    private fun showAudioFilter() {
        binding.filtersTitle.setText(R.string.vod_filters_audio)
        val list = ArrayList<FilterItem>()
        val searchByFilter = getString(R.string.vod_filters_audio_all)
        list.add(
            FilterItem(
                id = -1,
                name = searchByFilter,
                value = null,
                isCheck = audioIndex == -1
            )
        )
        // No audio list in the current category leaves only the "all" row.
        filterCategory.available.audio?.let {
            for (index in it.indices) {
                list.add(
                    FilterItem(
                        id = index,
                        name = it[index].title,
                        value = null,
                        isCheck = audioIndex == index
                    )
                )
            }
        }
        // Example: with two audio tracks, picking the second sets audioIndex to 1, and setFilters
        // sends audio[1].key.
        val adapter = FilterAdapter(list) { filterItem ->
            audioIndex = filterItem.id
            setFilters()
        }
        binding.itemsGrid.adapter = adapter
    }

    /**
     * Same pattern as the audio list, driven by subtitleIndex and the available subtitle entries.
     */
    private fun showSubtitleFilter() {
        binding.filtersTitle.setText(R.string.vod_filters_subtitles)
        val list = ArrayList<FilterItem>()
        val searchByFilter = getString(R.string.vod_filters_subtitles)
        list.add(
            FilterItem(
                id = -1,
                name = searchByFilter,
                value = null,
                isCheck = subtitleIndex == -1
            )
        )
        filterCategory.available.subtitle?.let {
            for (index in it.indices) {
                list.add(
                    FilterItem(
                        id = index,
                        name = it[index].title,
                        value = null,
                        isCheck = subtitleIndex == index
                    )
                )
            }
        }
        val adapter = FilterAdapter(list) { filterItem ->
            subtitleIndex = filterItem.id
            setFilters()
        }
        binding.itemsGrid.adapter = adapter
    }

    /**
     * Years are shown through toString; the stored index is turned back into the year string in
     * setFilters.
     */
    private fun showYearFilter() {
        binding.filtersTitle.setText(R.string.vod_filters_years)
        val list = ArrayList<FilterItem>()
        val searchByFilter = getString(R.string.vod_filters_years_all)
        list.add(
            FilterItem(
                id = -1,
                name = searchByFilter,
                value = null,
                isCheck = yearIndex == -1
            )
        )
        filterCategory.available.year?.let {
            for (index in it.indices) {
                list.add(
                    FilterItem(
                        id = index,
                        name = it[index].toString(),
                        value = null,
                        isCheck = index == yearIndex
                    )
                )
            }
        }
        val adapter = FilterAdapter(list) { filterItem ->
            yearIndex = filterItem.id
            setFilters()
        }
        binding.itemsGrid.adapter = adapter
    }

    /**
     * Same pattern as the audio list, driven by countryIndex and the available countries.
     */
    private fun showCountryFilter() {
        binding.filtersTitle.setText(R.string.vod_filters_countries)
        val list = ArrayList<FilterItem>()
        val searchByFilter = getString(R.string.vod_filters_countries_all)
        list.add(
            FilterItem(
                id = -1,
                name = searchByFilter,
                value = null,
                isCheck = countryIndex == -1
            )
        )
        val sort = filterCategory.available.country
        sort?.let {
            for (index in sort.indices) {
                list.add(
                    FilterItem(
                        id = index,
                        name = sort[index].title,
                        value = null,
                        isCheck = countryIndex == index
                    )
                )
            }
        }
        val adapter = FilterAdapter(list) { filterItem ->
            countryIndex = filterItem.id
            setFilters()
        }
        binding.itemsGrid.adapter = adapter
    }

    /**
     * Typhlo has fixed choices: -1 for all, 0 for without and 1 for with. The chosen id is sent
     * as-is instead of being looked up in a list.
     */
    private fun showTyphloFilter() {
        binding.filtersTitle.setText(R.string.vod_filters_typhlo)
        val list = ArrayList<FilterItem>()
        val all = getString(R.string.vod_filters_all)
        list.add(
            FilterItem(
                id = -1,
                name = all,
                value = null,
                isCheck = typhloIndex == -1
            )
        )
        // Id 0 is the value setFilters passes as typhlo for "without".
        val withoutTyphlo = getString(R.string.vod_filters_typhlo_without)
        list.add(
            FilterItem(
                id = 0,
                name = withoutTyphlo,
                value = null,
                isCheck = typhloIndex == 0
            )
        )
        val typhlo = getString(R.string.vod_filters_typhlo_with)
        list.add(
            FilterItem(
                id = 1,
                name = typhlo,
                value = null,
                isCheck = typhloIndex == 1
            )
        )
        val adapter = FilterAdapter(list) { filterItem ->
            typhloIndex = filterItem.id
            setFilters()
        }
        binding.itemsGrid.adapter = adapter
    }


    /**
     * Same fixed three-choice scheme as the typhlo list, stored in signIndex.
     */
    private fun showSignFilter() {
        binding.filtersTitle.setText(R.string.vod_filters_sign)
        val list = ArrayList<FilterItem>()
        val all = getString(R.string.vod_filters_all)
        list.add(
            FilterItem(
                id = -1,
                name = all,
                value = null,
                isCheck = signIndex == -1
            )
        )
        val withoutSign = getString(R.string.vod_filters_sign_without)
        list.add(
            FilterItem(
                id = 0,
                name = withoutSign,
                value = null,
                isCheck = signIndex == 0
            )
        )
        val sign = getString(R.string.vod_filters_sign_with)
        list.add(
            FilterItem(
                id = 1,
                name = sign,
                value = null,
                isCheck = signIndex == 1
            )
        )
        val adapter = FilterAdapter(list) { filterItem ->
            signIndex = filterItem.id
            setFilters()
        }
        binding.itemsGrid.adapter = adapter
    }

    /**
     * Same pattern as the audio list, driven by genreIndex and the available genres.
     */
    private fun showGenreFilter() {
        binding.filtersTitle.setText(R.string.vod_filters_genres)
        val list = ArrayList<FilterItem>()
        val searchByFilter = getString(R.string.vod_filters_genres_all)
        list.add(
            FilterItem(
                id = -1,
                name = searchByFilter,
                value = null,
                isCheck = genreIndex == -1
            )
        )
        filterCategory.available.genre?.let {
            for (index in it.indices) {
                list.add(
                    FilterItem(
                        id = index,
                        name = it[index].title,
                        value = null,
                        isCheck = genreIndex == index
                    )
                )
            }
        }
        val adapter = FilterAdapter(list) { filterItem ->
            genreIndex = filterItem.id
            setFilters()
        }
        binding.itemsGrid.adapter = adapter
    }

    /**
     * Looks up the filter set for the selected category directly in filters, not through
     * filterCategory. It returns null when no entry matches.
     */
    private fun findAvailableFilter(): FilterAvailable? {
        // No category, or a category with a null id, falls back to id 0.
        val catId = if (selectedCategoryIndex != -1) {
            categories?.get(selectedCategoryIndex)?.id ?: 0
        } else {
            0
        }
        // firstOrNull means duplicate ids resolve to the first matching entry.
        val filterCat = filters.firstOrNull { it.id == catId }
        val available = filterCat?.available
        return available
    }

    /**
     * The sort choices come from sorting.sort; the "none" row of id -1 leaves sorting out of the
     * request.
     */
    private fun showSortFilter() {
        binding.filtersTitle.setText(R.string.vod_sort)
        val list = ArrayList<FilterItem>()
        val searchByFilter = getString(R.string.vod_sort_without)
        list.add(
            FilterItem(
                id = -1,
                name = searchByFilter,
                value = null,
                isCheck = sortIndex == -1
            )
        )
        // A missing sorting block or sort list leaves only the "none" row.
        val sort = filterCategory.available.sorting?.sort
        sort?.let {
            for (index in it.indices) {
                list.add(
                    FilterItem(
                        id = index,
                        name = filterCategory.available.sorting?.sort?.get(index)?.title ?: "",
                        value = null,
                        isCheck = sortIndex == index
                    )
                )
            }
        }

        val adapter = FilterAdapter(list) { filterItem ->
            sortIndex = filterItem.id
            setFilters()
        }
        binding.itemsGrid.adapter = adapter
    }

    /**
     * Builds the filter menu for the selected category and moves the level to CATEGORY. Each
     * filter group present in the available set gets a row whose value shows the current choice,
     * or an empty string when unset.
     */
    private fun showFilterList() {
        Logger.log("allFilters")
        postion = BrowseLevel.CATEGORY
        // The list title is the selected category's title, read by selectedCategoryIndex.
        val catId = categories?.get(selectedCategoryIndex)?.title ?: ""
        binding.filtersTitle.setText(catId)
        val list = ArrayList<FilterItem>()
        // When no filter set matches, the method stops here, after the title and level have
        // changed but before the grid gets a new adapter.
        val available = findAvailableFilter() ?: return
        val sort = available.sorting?.sort
        // Sort gets a row only when its list has entries, while the other groups need only a
        // non-null list.
        if (!sort.isNullOrEmpty()) {
            list.add(
                FilterItem(
                    id = 0,
                    name = getString(R.string.vod_sort),
                    value = if (sortIndex == -1) "" else  available.sorting?.sort?.get(sortIndex)?.title,
                    isCheck = false
                )
            )
        }

        // Row ids act as menu codes that the click handler below maps to the list for each filter.
        val genre = available.genre
        genre?.let {
            list.add(
                FilterItem(
                    id = 2,
                    name = getString(R.string.vod_filters_genres),
                    value = if (genreIndex == -1) "" else available.genre?.get(genreIndex)?.title,
                    isCheck = false
                )
            )
        }
        val country = available.country
        country?.let {
            list.add(
                FilterItem(
                    id = 3,
                    name = getString(R.string.vod_filters_countries),
                    value = if (countryIndex == -1) "" else available.country?.get(countryIndex)?.title,
                    isCheck = false
                )
            )
        }
        val year = available.year
        year?.let {
            list.add(
                FilterItem(
                    id = 4,
                    name = getString(R.string.vod_filters_years),
                    value = if (yearIndex == -1) "" else available.year?.get(yearIndex).toString(),
                    isCheck = false
                )
            )
        }
        val audio = available.audio
        audio?.let {
            list.add(
                FilterItem(
                    id = 5,
                    name = getString(R.string.vod_filters_audio),
                    value = if (audioIndex == -1) "" else available.audio?.get(audioIndex)?.title,
                    isCheck = false
                )
            )
        }
        val subtitle = available.subtitle
        subtitle?.let {
            list.add(
                FilterItem(
                    id = 6,
                    name = getString(R.string.vod_filters_subtitles),
                    value = if (subtitleIndex == -1) "" else available.subtitle?.get(subtitleIndex)?.title,
                    isCheck = false
                )
            )
        }
        // Typhlo and sign show fixed labels for 0 and 1 instead of a looked-up title.
        val typhlo = available.typhlo
        typhlo?.let {
            list.add(
                FilterItem(
                    id = 7,
                    name = getString(R.string.vod_filters_typhlo),
                    value = if (typhloIndex == 0) {
                        getString(R.string.vod_filters_typhlo_without)
                    } else if (typhloIndex == 1) {
                        getString(R.string.vod_filters_typhlo_with)
                    } else {
                        ""
                    },
                    isCheck = false
                )
            )
        }
        val sign = available.sign
        sign?.let {
            list.add(
                FilterItem(
                    id = 8,
                    name = getString(R.string.vod_filters_sign),
                    value = if (signIndex == 0) {
                        getString(R.string.vod_filters_sign_without)
                    } else if (signIndex == 1) {
                        getString(R.string.vod_filters_sign_with)
                    } else {
                        ""
                    },
                    isCheck = false
                )
            )
        }

        // Opening any sub-list sets the level to FILTER, so a back press returns to this menu.
        val adapter = FilterAdapter(list) { filterItem ->
            postion = BrowseLevel.FILTER
            when (filterItem.id) {
                0 -> showSortFilter()
                1 -> showCategoryList()
                2 -> showGenreFilter()
                3 -> showCountryFilter()
                4 -> showYearFilter()
                5 -> showAudioFilter()
                6 -> showSubtitleFilter()
                7 -> showTyphloFilter()
                8 -> showSignFilter()
            }
            // Focus moves into the new list, and the clear button fades while a sub-list is shown.
            binding.itemsGrid.requestFocus()
            binding.clear.fadeOut()
        }
        binding.itemsGrid.adapter = adapter
        binding.itemsGrid.requestFocus()
        // Clear is shown only while at least one filter index is set.
        if (hasActiveFilters()) {
            binding.clear.makeVisible()
        }  else {
            binding.clear.hide()
        }
    }

    /**
     * Resets only the stored indices; callers must call setFilters themselves to reload the grid.
     */
    private fun clearFilters() {
        Logger.log("clear")
        sortIndex = -1
        genreIndex = -1
        countryIndex = -1
        yearIndex = -1
        audioIndex = -1
        subtitleIndex = -1
        typhloIndex = -1
        signIndex = -1
    }

    /**
     * Returns to the category level and drops every filter choice. Categories with a null title
     * are skipped, but each row keeps its index in categories as its id.
     */
    private fun showCategoryList() {
        clearFilters()
        binding.clear.fadeOut()
        postion = BrowseLevel.ALL_CATEGORIES
        binding.filtersTitle.setText(R.string.categories)
        val list = ArrayList<FilterItem>()
        // A null categories list produces an empty list.
        val countVideoCats = categories?.size ?: 0
        for (i in 0 until countVideoCats) {
            val title = categories?.get(i)?.title
            title?.let {
                list.add(
                    FilterItem(
                        id = i,
                        name = title,
                        value = null,
                        isCheck = false
                    )
                )
            }
        }
        // A category click sets up its filter set, the filter menu and a fresh grid, then loads
        // it.
        val adapter = FilterAdapter(list) { filterItem ->
            if (selectedCategoryIndex != filterItem.id) {
                clearFilters()
            }
            // The row id indexes categories; a missing category or id falls back to id 0, the same
            // default as findAvailableFilter.
            val catId = if (filterItem.id != -1)  categories?.get(filterItem.id)?.id ?: 0 else 0
            filters.firstOrNull { it.id == catId }?.let { filterCategory = it }
            selectedCategoryIndex = filterItem.id
            Logger.log("selectedCat $selectedCategoryIndex")
            // setupRows must run before setFilters, so refreshData hands the new paging adapter to
            // the view model.
            showFilterList()
            setupRows()
            setFilters()
        }
        binding.itemsGrid.adapter = adapter
        binding.itemsGrid.animate().alpha(1f).setDuration(300).start()
    }

    /**
     * Hides the list: the grid's left margin goes to 0 and itemsGrid fades out, while the
     * description and arrow fade in.
     */
    private fun openDrawer() {
        // The flag guard makes repeated right moves do nothing while the list is already hidden.
        if (!drawerIsOpened) return
        drawerIsOpened = false
        val margin = 0
        animateGridMargin(margin, appear = false)
        binding.videoDescription.fadeIn()
        binding.filtersTitle.fadeOut()
        binding.clear.fadeOut()
        binding.filtersArrow.fadeIn()
    }

    /**
     * Shows the list again by pushing the grid right by the drawer width, and clears the host's
     * background image left by a focused video.
     */
    private fun closeDrawer() {
        if (drawerIsOpened) return

        // Example: a drawer_width of 320px animates leftMargin from its current value to 320.
        val margin = resources.getDimension(R.dimen.drawer_width).toInt()
        animateGridMargin(margin, appear = true)
        binding.videoDescription.fadeOut()
        binding.filtersTitle.fadeIn()
        binding.filtersArrow.fadeOut()
        getHostActivity()?.setBackgroundImage("")
        getHostActivity()?.resetBackground()
        drawerIsOpened = true
        if (hasActiveFilters()) {
            binding.clear.fadeIn()
        }
    }

    /**
     * True when any of the eight indices is 0 or more, that is, any filter has a choice.
     */
    private fun hasActiveFilters(): Boolean {
        return sortIndex >= 0 ||
                genreIndex >= 0 ||
                countryIndex >= 0 ||
                yearIndex >= 0 ||
                audioIndex >= 0 ||
                subtitleIndex >= 0 ||
                typhloIndex >= 0 ||
                signIndex >= 0
    }

    /**
     * Animates gridVideos' left margin over 300 ms and ties itemsGrid's alpha to the progress,
     * rising when appear is true and falling otherwise.
     */
    private fun animateGridMargin(targetMargin: Int, appear: Boolean) {
        // Cancelling first stops an unfinished slide from fighting the new one for the same layout
        // params.
        animator.cancel()
        val params = binding.gridVideos.layoutParams as ViewGroup.MarginLayoutParams
        // Starting from the current margin lets a reversed, half-finished slide continue without a
        // jump.
        val startMargin = params.leftMargin
        animator = ValueAnimator.ofInt(startMargin, targetMargin).apply {
            duration = 300
            addUpdateListener { anim ->
                val margin = anim.animatedValue as Int
                val layoutParams = binding.gridVideos.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.leftMargin = margin
                binding.gridVideos.layoutParams = layoutParams
                // Example: at fraction 0.25, a hiding slide gives alpha 0.75, and a showing slide
                // gives 0.25.
                binding.itemsGrid.alpha =
                    if (appear) anim.animatedFraction else 1 - anim.animatedFraction
            }
        }
        animator.start()
    }

    /**
     * Creates a new paging adapter and wraps it for the leanback grid. It sets a top padding and a
     * click handler on each card, and sets the grid to six columns.
     */
    private fun setupRows() {
        Logger.log("createRows")
        val cardPresenter = VideoPresenter(true, true)
        // Items are diffed by id through VideoDiffCallback.
        videoAdapter = PagingDataAdapter(cardPresenter, VideoDiffCallback())
        videoAdapter?.addLoadStateListener { loadState ->
            // Load states can arrive after onDestroyView has cleared the binding.
            if (_binding == null) return@addLoadStateListener
            // The loading indicator follows only the combined refresh state.
            if (loadState.refresh is LoadState.Loading) {
                binding.contentLoading.fadeIn()
            } else {
                binding.contentLoading.fadeOut()
            }
            // The empty message needs the source refresh done, the append end reached and no
            // items. Without the end check, a grid that is still paging would flash the message.
            val refreshDone = loadState.source.refresh is LoadState.NotLoading
            val isEnd = loadState.append.endOfPaginationReached
            if (refreshDone && isEnd && (videoAdapter?.size() ?: 0) == 0) {
                binding.noAvailableMovies.makeVisible()
            } else {
                binding.noAvailableMovies.hide()
            }
        }
        // ItemBridgeAdapter lets the leanback presenter supply the views for the paged items.
        val mAdapter = ItemBridgeAdapter()
        // Cards zoom by the medium factor when focused.
        FocusHighlightHelper.setupBrowseItemFocusHighlight(mAdapter, FocusHighlight.ZOOM_FACTOR_MEDIUM, false)
        mAdapter.setAdapter(videoAdapter)
        mAdapter.setAdapterListener(object : ItemBridgeAdapter.AdapterListener() {
            // pads each card and opens its video on click
            override fun onCreate(viewHolder: ItemBridgeAdapter.ViewHolder?) {
                super.onCreate(viewHolder)
                viewHolder?.itemView?.setPadding(0,dpToPx(16),0,0)
                // The item view is cast to the card type, so the presenter must create card views;
                // the card's video is then opened.
                viewHolder?.itemView?.setOnClickListener { v ->
                    val host = getHostActivity()
                    host?.openVideo((v as CardVideo).video)
                }
            }
        })
        binding.gridVideos.adapter = mAdapter
        binding.gridVideos.setNumColumns(6)
    }

    /**
     * Turns each set index into the key the request needs and reloads, using the same category id
     * fallback as findAvailableFilter.
     */
    private fun setFilters() {
        Logger.log("setFilters catId $selectedCategoryIndex")
        val catId = if (selectedCategoryIndex != -1) {
            categories?.get(selectedCategoryIndex)?.id ?: 0
        } else {
            0
        }
        // Example: sortIndex 1 sends sorting.sort[1].key, and -1 sends null.
        val sort = if (sortIndex == -1)  null else
            filterCategory.available.sorting?.sort?.get(sortIndex)?.key
        val genre = if (genreIndex == -1) null else
            filterCategory.available.genre?.get(genreIndex)?.key
        val country = if (countryIndex == -1) null else
            filterCategory.available.country?.get(countryIndex)?.key
        val year = if (yearIndex == -1) null else
            filterCategory.available.year?.get(yearIndex)?.toString()
        val audio = if (audioIndex == -1) null else
            filterCategory.available.audio?.get(audioIndex)?.key
        val subtitle = if (subtitleIndex == -1) null else
            filterCategory.available.subtitle?.get(subtitleIndex)?.key
        // Typhlo and sign are sent as the raw 0 or 1 choice, not as a key.
        val typhlo = if (typhloIndex == -1) null else
        typhloIndex
        val sign = if (signIndex == -1) null else
            signIndex
        refreshData(
            catId,
            sort,
            genre,
            country,
            year,
            audio,
            subtitle,
            typhlo,
            sign
        )
        // Rebuilds the menu so the values shown match the new choices.
        showFilterList()
    }

    /**
     * Passes the current paging adapter and every filter value to the filter view model.
     */
    private fun refreshData(
        catId: Int,
        sort: String?,
        genre: String?,
        country: String?,
        year: String?,
        audio: String?,
        subtitle: String?,
        typhlo: Int?,
        sign: Int?
    ) {
        Logger.log("refreshData cat $catId")
        filterViewModel.setupPagingSource(
            videoAdapter,
            catId,
            sort,
            genre,
            country,
            year,
            audio,
            subtitle,
            typhlo,
            sign
        )
    }

    /**
     * Toggles the loader used while the filter sets load, separate from contentLoading, which
     * follows the grid's paging.
     */
    private fun showProgressBar(isShow: Boolean) {
        if (isShow) {
            binding.loading.fadeIn()
        } else {
            binding.loading.fadeOut()
        }
    }

    /**
     * Hides the loader and shows a short generic error toast.
     */
    private fun onLoadError() {
        showProgressBar(false)
        Toast.makeText(requireContext(), R.string.generic_error, Toast.LENGTH_SHORT).show()

    }

    /**
     * Returns null when detached; a host that is not a MainActivity makes the cast throw.
     */
    private fun getHostActivity(): MainActivity? {
        return activity as MainActivity?
    }

    /**
     * Disables percentage offsets and uses offset 0 for both the window and the item alignment,
     * with no edge alignment.
     */
    private fun configureGrid() {
        val grid = binding.gridVideos
        grid.windowAlignment = BaseGridView.WINDOW_ALIGN_NO_EDGE
        grid.windowAlignmentOffsetPercent = BaseGridView.WINDOW_ALIGN_OFFSET_PERCENT_DISABLED
        grid.windowAlignmentOffset = 0
        grid.itemAlignmentOffsetPercent = BaseGridView.ITEM_ALIGN_OFFSET_PERCENT_DISABLED
        grid.itemAlignmentOffset = 0
    }

    /**
     * Sends directional focus between the category list and the video grid, opening or closing the
     * list as needed. It also updates the background and description when a card gains focus.
     */
    private fun setupFocusListeners() {
        // The lambda returns the view that should get focus for the given direction.
        binding.contentLayout.setOnFocusSearchListener { focused, direction ->
            Logger.log("change focus")
            when (direction) {
                View.FOCUS_LEFT -> {
                    // Moving left always brings the list back and focuses it.
                    closeDrawer()
                    binding.itemsGrid
                }

                View.FOCUS_RIGHT -> {
                    // Moving right into the grid is allowed only after a category is chosen and
                    // while the empty message is hidden; otherwise focus stays put.
                    if (!binding.noAvailableMovies.isVisible() && selectedCategoryIndex != -1) {
                        openDrawer()
                        binding.gridVideos
                    } else {
                        focused
                    }
                }

                // Up yields null instead of a view.
                View.FOCUS_UP -> {
                    null
                }

                View.FOCUS_DOWN -> {
                    // Down from a text view, such as the clear button, goes to the list.
                    if (focused is TextView) {
                        binding.itemsGrid
                    } else {
                        focused
                    }
                }

                else -> focused
            }
        }

        // Chooses which grid gets focus when the layout passes focus into its children, based on
        // whether the list is shown.
        binding.contentLayout.setOnChildFocusListener(object :
            BrowseConstraingLayout.ChildFocusListener {
            override fun onRequestFocusInDescendants(direction: Int, previouslyFocusedRect: Rect?): Boolean {
                return if (drawerIsOpened) {
                    binding.itemsGrid.requestFocus(direction, previouslyFocusedRect);
                } else {
                    binding.gridVideos.requestFocus(direction, previouslyFocusedRect);
                }
            }
            // Each focus change resets the background, so only a focused card sets a new image and
            // description.
            override fun onRequestChildFocus(oldFocus: View?, newFocus: View?) {
                getHostActivity()?.resetBackground()
                // The early return skips cards that have no bound video.
                if (newFocus != null && newFocus is CardVideo) {
                    val video = newFocus.video ?: return
                    Logger.log("selectVideo ${video.title}")
                    getHostActivity()?.setBackgroundImage(video.image?.fullscreen ?: "")
                    binding.videoDescription.makeVisible()
                    binding.videoDescription.setData(
                        title = video.title,
                        imdbRate = video.imdbRating,
                        genre = video.genre,
                        age = video.age,
                        broadcastTitle = BadgeTextFormatter.formatBadge(
                            requireContext(),
                            video
                        )
                    )
                    getHostActivity()?.showVideoDescription(video)
                }
            }
        })
    }

    /**
     * Inflates the binding, making binding usable until onDestroyView.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = BrowseLayoutBinding.inflate(inflater)
        return binding.root
    }

    /**
     * The animator is cancelled before the binding is cleared, because its update listener reads
     * binding.
     */
    override fun onDestroyView() {
        animator.cancel()
        getHostActivity()?.resetBackground()
        super.onDestroyView()
        _binding = null
    }

    /**
     * Wires the grid and focus, loads categories from the configuration, and watches the filter
     * resource. It sizes the grid once the root has a width.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        configureGrid()
        setupFocusListeners()

        categories = mainViewModel.getConfiguration()?.categories
        // A successful load stores the filter sets and shows the category list; loading toggles
        // the loader and a failure shows the error toast.
        filterViewModel.filters.observe(viewLifecycleOwner) { resource ->
            when (resource) {
                is Resource.Success -> {
                    showProgressBar(false)
                    filters = resource.data.categories
                    showCategoryList()
                }

                is Resource.Loading -> {
                    showProgressBar(resource.isLoading)
                }

                is Resource.Failure -> {
                    onLoadError()
                }
            }
        }
        // The observer is attached before the request, so the result reaches it.
        filterViewModel.loadFiltersIfNeeded()
        // Clear drops every choice and reloads; setFilters also rebuilds the menu.
        binding.clear.setOnClickListener {
            clearFilters()
            showFilterList()
            setFilters()
        }
        val root = binding.root
        // If the root is already laid out, the grid width is set now; otherwise it waits for the
        // first layout.
        if (root.isLaidOut && !root.isLayoutRequested) {
            val layoutParams = binding.gridVideos.layoutParams
            layoutParams.width = root.width
            binding.gridVideos.layoutParams = layoutParams
            closeDrawer()
        } else {
            root.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View, left: Int, top: Int, right: Int, bottom: Int,
                    oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
                ) {
                    // The listener removes itself, so the grid width is set only once.
                    v.removeOnLayoutChangeListener(this)

                    val layoutParams = binding.gridVideos.layoutParams
                    layoutParams.width = v.width
                    binding.gridVideos.layoutParams = layoutParams
                    closeDrawer()
                }
            })
        }
        // Same selector and focus colors as the filter rows, applied to the clear button.
        binding.clear.background = DrawableFactory.instance.createLayerColorSelectorThird(
            ThemeConfig.primaryColor,
            requireContext()
        )
        binding.clear.setOnFocusChangeListener { _, b ->
            val color = if (b) ThemeConfig.onPrimaryColor else Color.WHITE
            binding.clear.setTextColor(color)
            binding.clear.compoundDrawableTintList = ColorStateList.valueOf(color)
        }
    }

    /**
     * Handles one back step and returns true only when nothing is left to undo here. The checks
     * run in order: rewind the grid, show the list, leave a sub-list, leave a category.
     */
    fun handleBackPress(): Boolean {
        Logger.log("onBack drawerIsOpened $drawerIsOpened postion $postion")
        // A grid already at the first video skips this step and moves on to the list checks.
        if (binding.gridVideos.hasFocus() && binding.gridVideos.selectedPosition > 0) {
            // back to the first video
            binding.gridVideos.setSelectedPositionSmooth(0)
        }  else if (!drawerIsOpened) {
            closeDrawer()
            binding.itemsGrid.requestFocus()
        } else if (postion == BrowseLevel.FILTER) {
            showFilterList()
        } else  if (postion == BrowseLevel.CATEGORY) {
            showCategoryList()
            binding.itemsGrid.requestFocus()
        } else {
            // At the top category level with the list shown, the press is left to the caller.
            return true
        }
        return false
    }

    /**
     * The meaning of id depends on the list: a filter choice index with -1 for all, a menu code in
     * showFilterList, or a category index.
     */
    data class FilterItem(val id: Int, val name: String, val value: String?, val isCheck: Boolean)

    /**
     * Depth of the left list: the categories, one category's filter menu, or one filter's choices.
     */
    private enum class BrowseLevel {
        ALL_CATEGORIES,
        CATEGORY,
        FILTER
    }

    /**
     * Both checks compare only ids, so two videos with the same id count as identical.
     */
    private inner class VideoDiffCallback : DiffUtil.ItemCallback<Video>() {
        override fun areItemsTheSame(oldItem: Video, newItem: Video) = oldItem.id == newItem.id
        override fun areContentsTheSame(oldItem: Video, newItem: Video) = oldItem.id == newItem.id
    }

    companion object {}
}
