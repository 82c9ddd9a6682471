/*
 * Loads the signed-in user's purchased videos off the main thread through RemoteTvodProvider and
 * shows them in a six-column grid. An empty-state container is shown when there are no purchases,
 * no user, or the load fails. refresh runs once when the view is created and again on each HISTORY
 * event from AppEventBus. Each refresh writes HistoryViewModel.initialLoad: true when purchases
 * exist, false when the list is empty or no user is signed in, and unchanged on failure. Clicking
 * a grid item that is a Video opens it through the main activity.
 */
package app.tv.history

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.OnItemViewClickedListener
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowPresenter
import androidx.lifecycle.lifecycleScope
import connection.AppEventBus
import connection.ThemeConfig
import data.Result
import ui.binding.CollectionBinding
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import presenters.VideoPresenter
import promotions.RemoteTvodProvider
import ua.lormelor.androidtv.R
import ua.lormelor.androidtv.viewmodels.HistoryViewModel
import ua.lormelor.common.models.vod.Video
import ui.getMainActivity
import ui.hide
import ui.makeVisible

class PurchasedVideoFragment : BaseFragment() {
    /**
     * Used by refresh, so it must be injected before onViewCreated runs.
     */
    @Inject
    lateinit var remoteTvodProvider: RemoteTvodProvider

    private val historyViewModel by activityViewModels<HistoryViewModel>()

    private val clickListener = OnItemViewClickedListener { itemViewHolder, item, rowViewHolder, row ->
        onVideoClicked(itemViewHolder, item, rowViewHolder, row)
    }

    private var _binding: CollectionBinding? = null
    private val binding get() = _binding!!

    private fun onVideoClicked(
        itemViewHolder: Presenter.ViewHolder?,
        item: Any?,
        rowViewHolder: RowPresenter.ViewHolder?,
        row: Row?
    ) {
        // Any item that is not a Video is ignored.
        if (item is Video) {
            getMainActivity().openVideo(item)
        }
    }

    private fun refresh() {
        if (historyViewModel.getUser() != null) {
            binding.progressBar.makeVisible()

            // Runs in the view's lifecycle scope, so the coroutine is cancelled when the view is
            // destroyed and does not reach binding afterwards.
            viewLifecycleOwner.lifecycleScope.launch {
                // The fetch runs on the IO dispatcher. The rest of the block resumes on the main
                // thread, where the views are updated.
                val result = withContext(Dispatchers.IO) {
                    remoteTvodProvider.getPurchased()
                }
                binding.progressBar.hide()

                // Success with an empty list still clears the grid before the empty state is
                // shown.
                if (result is Result.Success) {
                    showVideos(result.data)

                    if (result.data.isEmpty()) {
                        binding.subtitle.setText(R.string.y_vod_history_purchased_empty_subtitle)
                        binding.emptyContainer.makeVisible()

                        historyViewModel.initialLoad = false
                    } else {
                        binding.emptyContainer.hide()

                        historyViewModel.initialLoad = true
                    }
                } else if (result is Result.Failure) {
                    // On failure the error message replaces the subtitle, and the grid keeps
                    // whatever it showed before.
                    binding.emptyContainer.makeVisible()
                    binding.subtitle.text = result.exception.message
                }
            }
        } else {
            // Without a signed-in user no request is made; the grid is cleared and the empty state
            // shown.
            binding.emptyContainer.makeVisible()
            showVideos(listOf())

            historyViewModel.initialLoad = false
        }
    }

    private fun showVideos(items: List<Video>) {
        val listAdapter = ArrayObjectAdapter(VideoPresenter(true, true, true, true))

        for (item in items) {
            listAdapter.add(item)
        }

        // Passes the whole new adapter, replacing the previous items, together with the shared
        // click listener.
        binding.grid.setItems(listAdapter, clickListener)
        binding.grid.setNumColumns(6)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = CollectionBinding.inflate(inflater)

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Sets the default empty-state subtitle and hides the message and button, which this
        // screen does not use.
        binding.subtitle.setText(R.string.y_vod_history_purchased_empty_subtitle)
        binding.emptyMessage.hide()
        binding.emptyButton.hide()

        refresh()

        // Observed with viewLifecycleOwner, so events stop arriving once the view is destroyed.
        // Each HISTORY event starts a new refresh.
        AppEventBus.observe(viewLifecycleOwner) { event ->
            if (event.data == AppEventBus.AppEventType.HISTORY) {
                refresh()
            }
        }
    }
}
