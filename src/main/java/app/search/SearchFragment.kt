/*
 * Runs search for a TV-style browse screen. Text from the search field goes to SearchViewModel,
 * and the observed results are rebuilt into rows of channels, videos and people inside a vertical
 * grid of Leanback ListRows. Before any query, and whenever the query is cleared, the grid instead
 * holds one paged row of videos backed by a PagingDataAdapter handed to the view model. The
 * binding is created in onCreateView and cleared in onDestroyView, and every setup step in
 * onViewCreated depends on it. Clicks open a video, channel or person, and the last selected row
 * is remembered so back presses can rewind it before leaving.
 */
package app.search

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.leanback.paging.PagingDataAdapter
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ClassPresenterSelector
import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.HorizontalGridView
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.OnChildViewHolderSelectedListener
import androidx.leanback.widget.OnItemViewClickedListener
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import connection.Resource
import logging.Logger
import presenters.ChannelPresenter
import presenters.PeoplePresenter
import presenters.SearchRowPresenter
import presenters.VideoPresenter
import connection.ThemeConfig as AppColors
import ua.lormelor.androidtv.MainActivity
import ua.lormelor.androidtv.R
import ua.lormelor.androidtv.modules.vod.PersonDetailActivity
import ua.lormelor.androidtv.viewmodels.MainViewModel
import ua.lormelor.androidtv.viewmodels.SearchViewModel
import ua.lormelor.androidtv.widget.BrowseConstraingLayout
import ua.lormelor.common.models.Channel
import ua.lormelor.common.models.vod.People
import ua.lormelor.common.models.vod.Video
import ui.binding.SearchBinding
import ui.fadeIn
import ui.fadeOut
import ui.hideKeyboardFromFragment
import ui.showKeyboard

class SearchFragment : BaseBrowseFragment() {

    /**
     * Lets the paging adapter match videos by id and treat them as unchanged only when their small
     * image values are equal.
     */
    class VideoDiffCallback : DiffUtil.ItemCallback<Video>() {
        override fun areItemsTheSame(oldItem: Video, newItem: Video): Boolean {
            return oldItem.id == newItem.id
        }

        // Різні заглушки: відео без зображення ніколи не вважаються однаковими за вмістом
        override fun areContentsTheSame(oldItem: Video, newItem: Video): Boolean {
            // Elvis binds tighter than ==, so two null images compare "-" with "--" and give
            // false, while "a.jpg" on both sides gives true.
            return oldItem.image?.small ?: "-" == newItem.image?.small ?: "--"
        }

    }

    private var _binding: SearchBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * NullPointerException.
     */
    private val binding get() = _binding!!

    private val mainActivity: MainActivity?
        get() = activity as MainActivity?

    private val mainViewModel: MainViewModel by activityViewModels()
    private val searchViewModel: SearchViewModel by viewModels()
    /**
     * The horizontal row that most recently reported a selection; handleBackPressed rewinds it
     * first.
     */
    private var gridView: HorizontalGridView? = null;

    /**
     * Replaces whatever adapter the grid had with a single paged video row, so calling it again
     * from performSearch discards any search result rows.
     */
    private fun setupPagedGrid() {
        val presenterSelector = ClassPresenterSelector().apply {
            addClassPresenter(ListRow::class.java, SearchRowPresenter(requireActivity(), itemClickHandler, itemSelectedListener))

        }
        val rowsAdapter = ArrayObjectAdapter(presenterSelector)


        val presenter = VideoPresenter(true, true)
        val pagingAdapter = PagingDataAdapter(presenter, VideoDiffCallback())

        // Only the refresh state drives the spinner, so page appends while scrolling leave it as
        // it is.
        pagingAdapter.addLoadStateListener { loadState: CombinedLoadStates ->
            setProgressVisible(loadState.refresh == LoadState.Loading)
        }


        searchViewModel.setupPaginSource(pagingAdapter)

        val videosHeader = HeaderItem(getString(R.string.default_videos))

        rowsAdapter.add(ListRow(videosHeader, pagingAdapter))


        binding.grid.adapter = ItemBridgeAdapter().apply {
            setAdapter(rowsAdapter)
        }

    }


    /**
     * Rows are added in fixed order (channels, videos, people) and only for non-empty lists. For
     * example, 0 channels, 5 videos and 2 people gives two rows, videos then people. When all
     * three lists are empty, the grid fades out and the "nothing" view fades in instead.
     */
    private fun bindResults(
        channels: List<Channel>,
        videos: List<Video>,
        people: List<People>,
    ) {

        val presenterSelector = ClassPresenterSelector().apply {
            addClassPresenter(ListRow::class.java, SearchRowPresenter(requireActivity(), itemClickHandler, itemSelectedListener))

        }
        val rowsAdapter = ArrayObjectAdapter(presenterSelector)

        if (videos.isEmpty() && channels.isEmpty() && people.isEmpty()) {
            binding.grid.fadeOut()
            binding.nothing.fadeIn()
            return
        }
        binding.nothing.fadeOut()
        binding.grid.fadeIn()

        if (channels.isNotEmpty()) {
            val list = ArrayObjectAdapter(ChannelPresenter()).apply {
                channels.forEach { add(it) }
            }
            val header = HeaderItem(getString(R.string.rows_channels))
            rowsAdapter.add(ListRow(header, list))
        }

        if (videos.isNotEmpty()) {
            val list = ArrayObjectAdapter(VideoPresenter(true, true)).apply {
                videos.forEach { add(it) }
            }
            val header = HeaderItem(getString(R.string.rows_videos))
            rowsAdapter.add(ListRow(header, list))
        }

        if (people.isNotEmpty()) {
            val list = ArrayObjectAdapter(PeoplePresenter()).apply {
                // People with a null or empty small photo are dropped, so this row can be shorter
                // than the list it came from.
                people.filter { !it.photo.small.isNullOrEmpty() }.forEach { add(it) }
            }
            val header = HeaderItem(getString(R.string.rows_people))
            rowsAdapter.add(ListRow(header, list))
        }

        binding.grid.adapter = ItemBridgeAdapter().apply {
            setAdapter(rowsAdapter)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager attaches the returned root itself.
        _binding = SearchBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Both view references are dropped so nothing keeps the destroyed view tree alive.
        gridView = null
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each of these steps touches the binding, so they must run here, after onCreateView has
        // set it.
        setupFocusListeners()
        setupSearchInput()
        configureGridAlignment()
        setupPagedGrid()

        // The emitted settings value is ignored; each emission only repaints the card with the
        // current theme color.
        mainViewModel.getSettingsLiveData().observe(viewLifecycleOwner) {
            binding.cardView.setCardBackgroundColor(AppColors.primaryColor)
        }


        // Success replaces the default paged grid with result rows. Failure hides the spinner and
        // only logs, leaving the current rows on screen.
        searchViewModel.getResults().observe(viewLifecycleOwner) { results ->
            if (results is Resource.Success) {
                setProgressVisible(false)
                bindResults(
                    results.data.channels,
                    results.data.videos,
                    results.data.people,
                )
            } else if (results is Resource.Loading) {
                setProgressVisible(true)
            } else if (results is Resource.Failure) {
                setProgressVisible(false)
                val msg = results.exception.message
                // The message is logged, or "null" when the exception has none.
                Logger.log(msg.toString())
            }
        }
    }


    /**
     * Dispatches on the item's runtime type; any other item type is ignored.
     */
    private val itemClickHandler = OnItemViewClickedListener { _, item, _, _ ->
        when (item) {

            is Video -> mainActivity?.openVideo(item)
            is Channel -> mainActivity?.openChannel(item, 90001L, 0L)
            is People -> {
                val intent = Intent(requireContext(), PersonDetailActivity::class.java)
                // The person screen receives only the id, under the "people_id" extra.
                intent.putExtra("people_id", item.id)
                startActivity(intent)
            }
        }
    }

    private val itemSelectedListener = object : OnChildViewHolderSelectedListener() {
        override fun onChildViewHolderSelected(parent: RecyclerView, child: RecyclerView.ViewHolder?, position: Int, subposition: Int) {
            super.onChildViewHolderSelected(parent, child, position, subposition)
            // Only a HorizontalGridView parent is kept; for any other parent the cast throws, and
            // the catch stores null.
            gridView = try {
                parent as HorizontalGridView
            } catch (e: Exception) {
                null
            }

        }
    }

    private fun setProgressVisible(isVisible: Boolean) {
        // The paging adapter's load states can arrive after onDestroyView has cleared the binding.
        _binding?.progressBar?.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    /**
     * Returns true only when there is nothing to rewind, so the caller can then handle back.
     * Example: a row on item 3 goes to item 0 and returns false. The next press, with the grid on
     * row 2, moves to row 0 and returns false. A third press returns true.
     */
    fun handleBackPressed(): Boolean {
        return if ((gridView?.selectedPosition ?: 0) > 0) {
            gridView?.setSelectedPosition(0)
            false
        } else {
            val gv = binding.grid
            val selectedPos = gv.selectedPosition
            if (selectedPos > 0) {
                // Перемотуємо на перший ряд і повертаємо false
                gv.setSelectedPosition(0)
                false
            } else {
                true
            }
        }
    }

    private fun performSearch() {
        // The text is not trimmed, so a query made only of spaces still goes to search.
        val query = binding.searchField.text.toString()

        // An empty query restores the default paged grid and makes it visible even if the
        // "nothing" view was showing.
        if (query.isEmpty()) {
            binding.nothing.fadeOut()
            binding.grid.fadeIn()
            setupPagedGrid()
            searchViewModel.clearQuery()
        } else {
            searchViewModel.search(query)
            hideKeyboardFromFragment()
        }
    }

    /**
     * Конфігурує вирівнювання VerticalGridView у фрагменті пошуку.
     */
    private fun configureGridAlignment() {
        with(binding.grid) {
            setWindowAlignment(0)

            /**
             * Вимикаємо вирівнювання вікна по відсотках і скидаємо зсув.
             */
            setWindowAlignmentOffsetPercent(-1f)
            setWindowAlignmentOffset(0)

            /**
             * Вимикаємо вирівнювання елемента по відсотках і скидаємо зсув.
             */
            setItemAlignmentOffsetPercent(-1f)
            setItemAlignmentOffset(0)
        }
    }

    private fun setupFocusListeners() {
        // Routes focus search inside the content root through onFocusSearch.
        binding.contentRoot.setOnFocusSearchListener { view, i ->
            onFocusSearch(view, i)
        }

        binding.contentRoot.setOnChildFocusListener(object : BrowseConstraingLayout.ChildFocusListener {
            override fun onRequestChildFocus(child: View?, focused: View?) {
                binding.searchField
            }

            override fun onRequestFocusInDescendants(direction: Int, previouslyFocusedRect: Rect?): Boolean {
                return false
            }
        })
    }

    /**
     * DOWN always targets the grid. UP returns null from the search field and the search field
     * from anywhere else. Other directions keep the current view.
     */
    private fun onFocusSearch(focused: View, direction: Int): View? = when (direction) {
        View.FOCUS_DOWN -> binding.grid.also { Logger.log("FOCUS_DOWN") }

        View.FOCUS_UP -> {
            Logger.log("FOCUS_UP")
            if (focused.id == binding.searchField.id) {
                null
            } else {
                binding.searchField
            }
        }

        else -> focused
    }

    private fun setupSearchInput() {
        // Every editor action runs performSearch, not only the search key. Returning true marks
        // the event as consumed.
        binding.searchField.setOnEditorActionListener { v, actionId, event ->
            Logger.log("actionID $actionId")
            performSearch()
            true
        }

        // Gaining focus opens the soft keyboard; losing focus does not hide it here.
        binding.searchField.setOnFocusChangeListener { view, isFocused ->
            if (isFocused) {
                view.showKeyboard()
            }
        }

        binding.searchField.setTextColor(AppColors.onPrimaryColor)
        binding.searchField.setHintTextColor(AppColors.onPrimaryColor)
    }
}
