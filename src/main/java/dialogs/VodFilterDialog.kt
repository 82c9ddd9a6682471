/*
 * Shows a panel that slides in from the left and lists each filter offered by
 * filterCategory.available, with a second level of value lists for picking one value per filter.
 * Eight index fields hold the selections; showMainMenu reads them to label its rows, each
 * show*List method writes one of them on click, and applyFilters turns them into keys for
 * FilterListener.onApply. Both levels reuse the same gridView RecyclerView by installing a new
 * FilterAdapter each time. subListActive records which level is on screen, so Back returns from a
 * value list to the menu instead of closing.
 */
package dialogs

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import connection.ThemeConfig
import ui.binding.ItemBinding
import ua.lormelor.androidtv.R
import ua.lormelor.common.models.vod.FilterCategory
import ui.DrawableFactory
import ui.hide as gone
import ui.setAnimationSetEndListener
import ui.makeVisible as visible
import logging.Logger

/**
 * filterCategory is read again each time a menu or list is built, and every stored index is a
 * position into one of its available lists.
 */
class VodFilterDialog(
    context: Context,
    private val filterCategory: FilterCategory
) : Dialog(context, R.style.VodFilterDialog) {

    /**
     * Inflated once at construction; every later screen change only rebinds titleView and swaps
     * the gridView adapter inside this single view tree.
     */
    private val binding: ItemBinding = ItemBinding.inflate(LayoutInflater.from(context))
    /**
     * Nullable and only called through safe calls, so with no listener set, picks and Clear still
     * update the dialog but report nothing.
     */
    private var listener: FilterListener? = null

    // True while a value list is shown instead of the main menu
    private var subListActive = false

    // Selected position in each value list, -1 when the filter is not set
    private var sortIndex = -1
    private var genreIndex = -1
    private var countryIndex = -1
    private var yearIndex = -1
    private var audioIndex = -1
    private var subtitleIndex = -1
    /**
     * Unlike the list-backed indices above, typhloIndex and signIndex hold a fixed code: 0 for
     * without, 1 for with, and -1 for unset.
     */
    private var typhloIndex = -1
    private var signIndex = -1

    /**
     * The backdrop, dividerView and imageView clicks all end in animateDismiss; only clear changes
     * state.
     */
    init {
        binding.apply {
            contentLayout.setOnClickListener(::onBackdropClicked)
            dividerView.setOnClickListener(::onCloseClicked)
            imageView.setOnClickListener(::onDoneClicked)
            imageView.setOnFocusChangeListener(::onCloseFocusChanged)
            clear.setOnClickListener(::onClearClicked)
        }
        setContentView(binding.root)
        // Backgrounds are built from ThemeConfig.primaryColor once here, so a later change to that
        // color does not reach these two buttons.
        binding.clear.background =
            DrawableFactory.createLayerColorSelector(ThemeConfig.primaryColor, context)
        binding.imageView.background =
            DrawableFactory.createLayerColorSelectorAlt(ThemeConfig.primaryColor, context)
    }

    private fun onBackdropClicked(view: View) {
        animateDismiss()
    }

    private fun onCloseClicked(view: View) {
        animateDismiss()
    }

    /**
     * Done only closes the panel: each value pick has already called applyFilters, so no selection
     * is waiting to be sent.
     */
    private fun onDoneClicked(view: View) {
        animateDismiss()
    }

    /**
     * Uses the same focused/unfocused colors as setFocusColors on list rows, keeping the icon
     * consistent with the rows.
     */
    private fun onCloseFocusChanged(view: View, hasFocus: Boolean) {
        binding.imageView.setColorFilter(
            if (hasFocus) ThemeConfig.onPrimaryColor else Color.WHITE
        )
    }

    /**
     * The dialog stays open: the menu is rebuilt with blank values, and because hasActiveFilters
     * is then false the clear button hides itself before the listener is told.
     */
    private fun onClearClicked(view: View) {
        sortIndex = -1
        genreIndex = -1
        countryIndex = -1
        yearIndex = -1
        audioIndex = -1
        subtitleIndex = -1
        typhloIndex = -1
        signIndex = -1
        showMainMenu()
        listener?.clear()
    }

    /**
     * Slides the footer panel in from one full width of itself to the left (X from -1 to 0
     * relative to self, Y fixed at 0) while fading it from 0 to 1 over 300 ms; the divider only
     * fades.
     */
    private fun animateEnter() {
        val defaultParam = Animation.RELATIVE_TO_SELF

        val animSet = AnimationSet(true)
        animSet.addAnimation(
            TranslateAnimation(
                defaultParam,
                -1f,
                defaultParam,
                0f,
                TranslateAnimation.ABSOLUTE,
                0f,
                TranslateAnimation.ABSOLUTE,
                0f
            )
        )
        val alphaAnimation = AlphaAnimation(0f, 1f).apply { duration = 300L }
        animSet.addAnimation(alphaAnimation)
        // Setting the duration on the set applies it to the translate as well, which has no
        // duration of its own.
        animSet.duration = 300L

        // Focus moves to the list only once the slide ends, so D-pad input lands on the first row
        // of the visible panel.
        animSet.setAnimationSetEndListener {
            binding.gridView.requestFocus()
        }
        binding.footerLayout.startAnimation(animSet)
        binding.dividerView.startAnimation(alphaAnimation)
    }

    fun setListener(listener: FilterListener?) {
        this.listener = listener
    }

    /**
     * Two levels: Back from a value list rebuilds the main menu, and Back from the menu closes the
     * dialog with the slide-out.
     */
    override fun onBackPressed() {
        if (subListActive)
            showMainMenu()
        else animateDismiss()
    }

    /**
     * Mirror of animateEnter: slides from 0 to one width left and fades 1 to 0 over 300 ms.
     */
    private fun animateDismiss() {
        val defaultParam = Animation.RELATIVE_TO_SELF
        val animSet = AnimationSet(true)
        animSet.addAnimation(
            TranslateAnimation(
                defaultParam,
                0f,
                defaultParam,
                -1f,
                TranslateAnimation.ABSOLUTE,
                0f,
                TranslateAnimation.ABSOLUTE,
                0f
            )
        )
        val alphaAnimation = AlphaAnimation(1f, 0f).apply { duration = 300L }
        animSet.addAnimation(alphaAnimation)
        animSet.duration = 300L

        // dismiss waits for the animation end; calling it directly would remove the window before
        // the slide-out is seen.
        animSet.setAnimationSetEndListener { dismiss() }
        binding.footerLayout.startAnimation(animSet)
        binding.dividerView.startAnimation(alphaAnimation)
    }

    /**
     * The menu is built and the enter animation started before super.show, so the first frame
     * already has its rows and starts from the off-screen position.
     */
    override fun show() {
        Logger.log("show")
        showMainMenu()
        animateEnter()
        super.show()
    }

    /**
     * Adds a row only for filters that have data, but each row keeps a fixed id from 0 to 7, so
     * the click handler routes by id and not by position. For example, with only genre and year
     * available the list has two rows with ids 1 and 3.
     */
    private fun showMainMenu() {
        subListActive = false
        binding.titleView.setText(R.string.vod_filters)

        val items = mutableListOf<FilterItem>()

        filterCategory.available.run {
            // An unset filter gets "" rather than null, so bind still shows the value view on
            // every menu row, just empty.
            if (!sorting?.sort.isNullOrEmpty()) {
                items.add(
                    FilterItem(
                        id = 0,
                        name = context.getString(R.string.vod_sort),
                        value = if (sortIndex == -1) "" else sorting!!.sort!![sortIndex].title,
                    )
                )
            }

            if (!genre.isNullOrEmpty()) {
                items.add(
                    FilterItem(
                        id = 1,
                        name = context.getString(R.string.vod_filters_genres),
                        value = if (genreIndex == -1) "" else genre!![genreIndex].title,
                    )
                )
            }
            if (!country.isNullOrEmpty()) {
                items.add(
                    FilterItem(
                        id = 2,
                        name = context.getString(R.string.vod_filters_countries),
                        value = if (countryIndex == -1) "" else country!![countryIndex].title,
                    )
                )
            }
            // Year entries are turned into text with toString; they have no title field like the
            // other lists.
            if (!year.isNullOrEmpty()) {
                items.add(
                    FilterItem(
                        id = 3,
                        name = context.getString(R.string.vod_filters_years),
                        value = if (yearIndex == -1) "" else year!![yearIndex].toString(),
                    )
                )
            }
            if (!audio.isNullOrEmpty()) {
                items.add(
                    FilterItem(
                        id = 4,
                        name = context.getString(R.string.vod_filters_audio),
                        value = if (audioIndex == -1) "" else audio!![audioIndex].title,
                    )
                )
            }
            if (!subtitle.isNullOrEmpty()) {
                items.add(
                    FilterItem(
                        id = 5,
                        name = context.getString(R.string.vod_filters_subtitles),
                        value = if (subtitleIndex == -1) "" else subtitle!![subtitleIndex].title,
                    )
                )
            }
            // Typhlo and sign only need to be non-null, since their value lists are fixed to two
            // options that are not read from the data.
            if (typhlo != null) {
                items.add(
                    FilterItem(
                        id = 6,
                        name = context.getString(R.string.vod_filters_typhlo),
                        value = when (typhloIndex) {
                            0 -> context.getString(R.string.vod_filters_typhlo_without)
                            1 -> context.getString(R.string.vod_filters_typhlo_with)
                            else -> ""
                        }
                    )
                )
            }
            if (sign != null) {
                items.add(
                    FilterItem(
                        id = 7,
                        name = context.getString(R.string.vod_filters_sign),
                        value = when (signIndex) {
                            0 -> context.getString(R.string.vod_filters_sign_without)
                            1 -> context.getString(R.string.vod_filters_sign_with)
                            else -> ""
                        }
                    )
                )
            }
        }

        // subListActive is set before the list opens so Back knows to return here; the clear
        // button is hidden while a value list is shown.
        binding.gridView.adapter = FilterAdapter(items) {
            subListActive = true
            when (it.id) {
                0 -> showSortList()
                1 -> showGenreList()
                2 -> showCountryList()
                3 -> showYearList()
                4 -> showAudioList()
                5 -> showSubtitleList()
                6 -> showTyphloList()
                7 -> showSignList()
            }
            // Focus is requested again because the adapter was just replaced and the old focused
            // row is gone.
            binding.gridView.requestFocus()

            binding.clear.gone()
        }
        binding.gridView.requestFocus()
        // Shown only when at least one index is set, so Clear is hidden when there is nothing to
        // reset.
        if (hasActiveFilters()) binding.clear.visible() else binding.clear.gone()
    }

    /**
     * The first row has id -1, so choosing it sets sortIndex back to unset; every other row's id
     * is its position in the sort list, so it.id goes straight into the index. For example,
     * picking the third option sets sortIndex to 2 and applyFilters sends sort[2].key.
     */
    private fun showSortList() {
        binding.titleView.setText(R.string.vod_sort)
        val items = mutableListOf<FilterItem>()
        items.add(
            FilterItem(
                id = -1,
                name = context.getString(R.string.vod_sort_without),
                isCheck = sortIndex == -1
            )
        )

        // A missing sort list gives size 0, leaving only the without row.
        val size = filterCategory.available.sorting?.sort?.size ?: 0
        for (i in 0 until size)
            items.add(
                FilterItem(
                    id = i,
                    name = filterCategory.available.sorting!!.sort!![i].title,
                    isCheck = sortIndex == i
                )
            )
        // Any pick, including the already checked row, applies the filters and closes the dialog
        // at once.
        binding.gridView.adapter = FilterAdapter(items) {
            sortIndex = it.id
            applyFilters()
        }
    }

    /**
     * Same pattern as showSortList: an all row with id -1, then one row per genre with id equal to
     * its position.
     */
    private fun showGenreList() {
        binding.titleView.setText(R.string.vod_filters_genres)
        val items = mutableListOf<FilterItem>()
        items.add(
            FilterItem(
                id = -1,
                name = context.getString(R.string.vod_filters_genres_all),
                isCheck = genreIndex == -1
            )
        )

        val size = filterCategory.available.genre?.size ?: 0
        for (i in 0 until size)
            items.add(
                FilterItem(
                    id = i,
                    name = filterCategory.available.genre!![i].title,
                    isCheck = genreIndex == i
                )
            )
        binding.gridView.adapter = FilterAdapter(items) {
            genreIndex = it.id
            applyFilters()
        }
    }

    private fun showCountryList() {
        binding.titleView.setText(R.string.vod_filters_countries)
        val items = mutableListOf<FilterItem>()
        items.add(
            FilterItem(
                id = -1,
                name = context.getString(R.string.vod_filters_countries_all),
                isCheck = countryIndex == -1
            )
        )

        val size = filterCategory.available.country?.size ?: 0
        for (i in 0 until size)
            items.add(
                FilterItem(
                    id = i,
                    name = filterCategory.available.country!![i].title,
                    isCheck = countryIndex == i
                )
            )
        binding.gridView.adapter = FilterAdapter(items) {
            countryIndex = it.id
            applyFilters()
        }
    }

    /**
     * The year's toString is used for the row label here and for the key in applyFilters, so both
     * show the same text.
     */
    private fun showYearList() {
        binding.titleView.setText(R.string.vod_filters_years)
        val items = mutableListOf<FilterItem>()
        items.add(
            FilterItem(
                id = -1,
                name = context.getString(R.string.vod_filters_years_all),
                isCheck = yearIndex == -1
            )
        )

        val size = filterCategory.available.year?.size ?: 0
        for (i in 0 until size)
            items.add(
                FilterItem(
                    id = i,
                    name = filterCategory.available.year!![i].toString(),
                    isCheck = i == yearIndex
                )
            )
        binding.gridView.adapter = FilterAdapter(items) {
            yearIndex = it.id
            applyFilters()
        }
    }

    private fun showAudioList() {
        binding.titleView.setText(R.string.vod_filters_audio)
        val items = mutableListOf<FilterItem>()
        items.add(
            FilterItem(
                id = -1,
                name = context.getString(R.string.vod_filters_audio_all),
                isCheck = audioIndex == -1
            )
        )

        val size = filterCategory.available.audio?.size ?: 0
        for (i in 0 until size)
            items.add(
                FilterItem(
                    id = i,
                    name = filterCategory.available.audio!![i].title,
                    isCheck = audioIndex == i
                )
            )
        binding.gridView.adapter = FilterAdapter(items) {
            audioIndex = it.id
            applyFilters()
        }
    }

    /**
     * Subtitles use the generic all label rather than a subtitle-specific one.
     */
    private fun showSubtitleList() {
        binding.titleView.setText(R.string.vod_filters_subtitles)
        val items = mutableListOf<FilterItem>()
        items.add(
            FilterItem(
                id = -1,
                name = context.getString(R.string.vod_filters_all),
                isCheck = subtitleIndex == -1
            )
        )

        val size = filterCategory.available.subtitle?.size ?: 0
        for (i in 0 until size)
            items.add(
                FilterItem(
                    id = i,
                    name = filterCategory.available.subtitle!![i].title,
                    isCheck = subtitleIndex == i
                )
            )
        binding.gridView.adapter = FilterAdapter(items) {
            subtitleIndex = it.id
            applyFilters()
        }
    }

    /**
     * Row ids are the fixed codes -1, 0 and 1, and applyFilters passes the chosen id on unchanged
     * as the typhlo value.
     */
    private fun showTyphloList() {
        binding.titleView.setText(R.string.vod_filters_typhlo)
        val items = mutableListOf<FilterItem>()
        items.add(
            FilterItem(
                id = -1,
                name = context.getString(R.string.vod_filters_all),
                isCheck = typhloIndex == -1
            )
        )
        items.add(
            FilterItem(
                id = 0,
                name = context.getString(R.string.vod_filters_typhlo_without),
                isCheck = typhloIndex == 0
            )
        )
        items.add(
            FilterItem(
                id = 1,
                name = context.getString(R.string.vod_filters_typhlo_with),
                isCheck = typhloIndex == 1
            )
        )

        binding.gridView.adapter = FilterAdapter(items) {
            typhloIndex = it.id
            applyFilters()
        }
    }

    /**
     * Same fixed three-row layout as showTyphloList, with the id passed on as the sign value.
     */
    private fun showSignList() {
        binding.titleView.setText(R.string.vod_filters_sign)
        val items = mutableListOf<FilterItem>()
        items.add(
            FilterItem(
                id = -1,
                name = context.getString(R.string.vod_filters_all),
                isCheck = signIndex == -1
            )
        )
        items.add(
            FilterItem(
                id = 0,
                name = context.getString(R.string.vod_filters_sign_without),
                isCheck = signIndex == 0
            )
        )
        items.add(
            FilterItem(
                id = 1,
                name = context.getString(R.string.vod_filters_sign_with),
                isCheck = signIndex == 1
            )
        )

        binding.gridView.adapter = FilterAdapter(items) {
            signIndex = it.id
            applyFilters()
        }
    }

    /**
     * Unset filters stay null, so the listener gets null for no filter and a key only for set
     * ones. For example, with genreIndex 1 and all others -1 it calls onApply(null, genre[1].key,
     * null, null, null, null, null, null).
     */
    private fun applyFilters() {
        var sort: String? = null
        var genre: String? = null
        var country: String? = null
        var year: String? = null
        var audio: String? = null
        var subtitle: String? = null
        var typhlo: Int? = null
        var sign: Int? = null

        filterCategory.available.run {
            // Safe calls make a missing list yield null for that filter instead of throwing.
            if (sortIndex != -1) sort = sorting?.sort?.get(sortIndex)?.key
            if (genreIndex != -1) genre = this.genre?.get(genreIndex)?.key
            if (countryIndex != -1) country = this.country?.get(countryIndex)?.key
            if (yearIndex != -1) year = this.year?.get(yearIndex)?.toString()
            if (audioIndex != -1) audio = this.audio?.get(audioIndex)?.key
            if (subtitleIndex != -1) subtitle = this.subtitle?.get(subtitleIndex)?.key
            if (typhloIndex != -1) typhlo = typhloIndex
            if (signIndex != -1) sign = signIndex
        }

        listener?.onApply(sort, genre, country, year, audio, subtitle, typhlo, sign)
        // Closes right away without the slide-out that animateDismiss plays.
        dismiss()
    }

    /**
     * Any index of 0 or more counts; -1 is the only unset value.
     */
    private fun hasActiveFilters(): Boolean {
        return sortIndex >= 0
                || genreIndex >= 0
                || countryIndex >= 0
                || yearIndex >= 0
                || audioIndex >= 0
                || subtitleIndex >= 0
                || typhloIndex >= 0
                || signIndex >= 0
    }

    /**
     * id is either a fixed menu id from 0 to 7 or a list position, with -1 for the all/without
     * row; value is null on list rows, which hides the value view; isCheck is only set on list
     * rows.
     */
    private data class FilterItem(
        val id: Int,
        val name: String,
        val value: String? = null,
        val isCheck: Boolean = false
    )

    /**
     * Holds one fixed list of rows; a change of screen builds a new adapter instead of updating
     * this one.
     */
    private class FilterAdapter(
        private val items: List<FilterItem>,
        private val onClick: (FilterItem) -> Unit
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Receives the adapter's onClick so each row reports its own FilterItem.
         */
        class ViewHolder(itemView: View, private val onClick: (FilterItem) -> Unit) :
            RecyclerView.ViewHolder(itemView) {
            /**
             * Holders are recycled, so the click and focus listeners are set again on every bind,
             * and each visibility is set both ways so one row's state cannot carry over to
             * another.
             */
            fun bind(item: FilterItem) {
                itemView.setOnClickListener { onItemClicked(item, it) }
                val titleView = itemView.findViewById<TextView>(R.id.title_view)
                val valueView = itemView.findViewById<TextView>(R.id.value_view)
                val checkView = itemView.findViewById<ImageView>(R.id.check_view)

                titleView.text = item.name
                // Recolors the title, value and check icon together when the row gains or loses
                // focus.
                itemView.setOnFocusChangeListener { v, hasFocus ->
                    setFocusColors(
                        titleView,
                        valueView,
                        checkView,
                        v,
                        hasFocus
                    )
                }
                if (item.value != null) {
                    valueView.visible()
                    valueView.text = item.value
                } else valueView.gone()

                if (item.isCheck) {
                    checkView.visible()
                } else checkView.gone()


                // A new background drawable is created on every bind, tinted from the current
                // primary color.
                itemView.background = DrawableFactory.createLayerColorSelectorThird(
                    ThemeConfig.primaryColor,
                    itemView.context
                )
            }

            private fun setFocusColors(
                titleView: TextView,
                valueView: TextView,
                checkView: ImageView,
                view: View,
                hasFocus: Boolean
            ) {
                val color = if (hasFocus) {
                    ThemeConfig.onPrimaryColor
                } else Color.WHITE
                titleView.setTextColor(color)
                valueView.setTextColor(color)
                checkView.setColorFilter(color)
            }


            private fun onItemClicked(item: FilterItem, it: View) {
                onClick(item)
            }
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            // Passing parent with attachToRoot false gives the row its layout params while leaving
            // attachment to the RecyclerView.
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_vod_filter, parent, false)
            return ViewHolder(view, onClick)
        }

        override fun getItemCount(): Int {
            return items.size
        }

        /**
         * The cast holds because onCreateViewHolder only creates this adapter's ViewHolder.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as ViewHolder).bind(items[position])
        }

    }

    /**
     * onApply receives keys, or null for unset filters, with typhlo and sign as 0, 1 or null.
     * clear is called after the Clear button has reset every index.
     */
    interface FilterListener {
        fun onApply(
            sort: String?,
            genre: String?,
            country: String?,
            year: String?,
            audio: String?,
            subtitle: String?,
            typhlo: Int?,
            sign: Int?
        )

        fun clear()
    }
}
