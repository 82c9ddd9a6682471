package adapters

import androidx.leanback.paging.PagingDataAdapter
import app.search.SearchFragment
import presenters.VideoPresenter
import ua.lormelor.common.models.vod.Video

/** A paged adapter of video cards, with their titles when [showTitle]. */
fun createVideoPagingAdapter(showTitle: Boolean): PagingDataAdapter<Video> =
    PagingDataAdapter(VideoPresenter(showTitle), SearchFragment.VideoDiffCallback())
