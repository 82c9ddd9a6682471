// Stand-in for androidx.leanback:leanback-paging's PagingDataAdapter, which the registry does not serve: a leanback
// ObjectAdapter whose items are paged by paging-runtime's AsyncPagingDataDiffer. Only the members the app calls.
package androidx.leanback.paging

import androidx.leanback.widget.ObjectAdapter
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.PresenterSelector
import androidx.leanback.widget.SinglePresenterSelector
import androidx.paging.AsyncPagingDataDiffer
import androidx.paging.CombinedLoadStates
import androidx.paging.PagingData
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback

class PagingDataAdapter<T : Any> private constructor(diffCallback: DiffUtil.ItemCallback<T>) : ObjectAdapter() {

    constructor(presenter: Presenter, diffCallback: DiffUtil.ItemCallback<T>) : this(diffCallback) {
        presenterSelector = SinglePresenterSelector(presenter)
    }

    constructor(presenterSelector: PresenterSelector, diffCallback: DiffUtil.ItemCallback<T>) : this(diffCallback) {
        this.presenterSelector = presenterSelector
    }

    private val differ = AsyncPagingDataDiffer(diffCallback, object : ListUpdateCallback {
        override fun onInserted(position: Int, count: Int) = notifyItemRangeInserted(position, count)
        override fun onRemoved(position: Int, count: Int) = notifyItemRangeRemoved(position, count)
        override fun onMoved(fromPosition: Int, toPosition: Int) = notifyItemMoved(fromPosition, toPosition)
        override fun onChanged(position: Int, count: Int, payload: Any?) =
            notifyItemRangeChanged(position, count, payload)
    })

    /** Shows [pagingData]; suspends until the next submitData or the caller's scope ends. */
    suspend fun submitData(pagingData: PagingData<T>) = differ.submitData(pagingData)

    fun addLoadStateListener(listener: (CombinedLoadStates) -> Unit) = differ.addLoadStateListener(listener)

    fun removeLoadStateListener(listener: (CombinedLoadStates) -> Unit) = differ.removeLoadStateListener(listener)

    /** The item at [position]; reading near the end makes the differ load the next page. */
    override fun get(position: Int): T? = differ.getItem(position)

    override fun size(): Int = differ.itemCount
}
