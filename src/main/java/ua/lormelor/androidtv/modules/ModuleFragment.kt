/*
 * Builds the Leanback rows for a screen of collections and routes deep links to the matching
 * activity or dialog. getCollectionRow turns one Collection into a row according to its type.
 * Channels and videos already held by the collection fill a plain ArrayObjectAdapter, while other
 * collections get a paging adapter that the activity-scoped MainViewModel fills, either with
 * sub-collections or with videos. buildRowsAdapter supplies the outer adapter, whose presenter
 * selector picks a presenter by row class, and the diff callbacks match items by id. Both view
 * models are shared with the host activity, and several paths cast that activity to MainActivity.
 */
package ua.lormelor.androidtv.modules

import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ClassPresenterSelector
import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.OnChildViewHolderSelectedListener
import androidx.leanback.widget.OnItemViewClickedListener
import androidx.leanback.paging.PagingDataAdapter
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import dialogs.ActionDialog
import androidx.paging.PagingData
import api.KidsMode
import kotlinx.coroutines.launch
import logging.Logger
import presenters.ChannelPresenter
import presenters.SearchRowPresenter
import presenters.SubCollectionPresenter
import presenters.SubCollectionsRowPresenter
import presenters.VideoPresenter
import rows.SubCollectionsRow
import ua.lormelor.androidtv.MainActivity
import ua.lormelor.androidtv.R
import ua.lormelor.androidtv.modules.profile.ProfileLoginActivity
import ua.lormelor.androidtv.modules.profile.promotions.PromotionsActivity
import ua.lormelor.androidtv.modules.vod.VideoCategoryActivity
import ua.lormelor.androidtv.viewmodels.MainViewModel
import ua.lormelor.common.models.vod.Collection
import ua.lormelor.common.models.vod.CollectionCollection
import ua.lormelor.common.models.vod.Video
import ua.lormelor.common.viewmodels.TvViewModel
import ui.getMainActivity
import ui.handleDeepLink

open class ModuleFragment : Fragment() {

    /**
     * Scoped to the host activity, so the same instance is shared with the activity and its other
     * fragments; it is resolved lazily on first access.
     */
    private val mainViewModelHolder: Lazy<MainViewModel> = this.activityViewModels()
    private val tvViewModelHolder: Lazy<TvViewModel> = this.activityViewModels()

    /**
     * The host is cast to MainActivity, so this throws a ClassCastException if the fragment lives
     * in any other activity.
     */
    private fun openPlans(tab: Int) {
        Logger.log("openPlans $tab")
        (requireActivity() as MainActivity).openPlans(tab)
    }

    private fun showPromoError() {
        // The dialog title prefers the view model's last error message and falls back to the
        // promo_unavailable string when there is none.
        val err = mainViewModel.getLastError()
        ActionDialog(requireContext())
            .setTitle(err?.message ?: getString(R.string.promo_unavailable))
            .addButtonRes(R.string.ok)
            .show()
    }

    fun getCollectionRow(collection: Collection, mainViewModel: MainViewModel): ListRow {

        Logger.log("getCollectionRow $collection")
        // The row is chosen by the type string, and any type other than the two listed ends up in
        // a paged row. In every branch the header id is collection.id, which RowDiffCallback later
        // uses as the row's identity.
        return when (collection.type) {
            "channels_type" -> {
                // A null channel list gives an empty row rather than failing.
                val channels = collection.channels ?: emptyList()
                val listRowAdapter = ArrayObjectAdapter(ChannelPresenter())
                for (channel in channels) {
                    listRowAdapter.add(channel)
                }
                ListRow(
                    HeaderItem(collection.id.toLong(), collection.title), listRowAdapter
                )
            }
            "videos_type" -> {
                val listRowAdapter = ArrayObjectAdapter(VideoPresenter(true))
                collection.videos?.list?.forEach {
                    listRowAdapter.add(it)
                }
                ListRow(HeaderItem(collection.id.toLong(), collection.title), listRowAdapter)
            }
            else -> {
                // Collections flagged isCollection load their children through loadCollections
                // with placeholders requested. They are wrapped in SubCollectionsRow so
                // buildRowsAdapter gives them their own presenter.
                if (collection.isCollection) {
                    //subcollections
                    val subAdapterLoader = PagingDataAdapter<CollectionCollection>(SubCollectionPresenter(), CollectionDiffCallback())
                    mainViewModel.loadCollections(
                        collection.id,
                        subAdapterLoader,
                        addPlaceholders = true
                    )

                    SubCollectionsRow(
                        HeaderItem(collection.id.toLong(), collection.title),
                        subAdapterLoader
                    )

                }
                else {
                    // Ten placeholder videos are submitted from a coroutine so the row has tiles
                    // at once. The paging source is then attached through the view model, which
                    // receives this same adapter.
                    val subAdapterLoader = PagingDataAdapter<Video>(VideoPresenter(true), VideoDiffCallback())
                    // Show placeholders until the collection is loaded
                    lifecycleScope.launch {
                        subAdapterLoader.submitData(
                            PagingData.from(
                                Video.getPlaceholders(10)
                            )
                        )
                    }
                    mainViewModel.setupCollectionPagingSource(
                        collection.id,
                        subAdapterLoader
                    )

                    ListRow(
                        HeaderItem(collection.id.toLong(), collection.title),
                        subAdapterLoader
                    )
                }
            }
        }
    }

    val mainViewModel: MainViewModel
        get() = mainViewModelHolder.value

    fun buildRowsAdapter(
        channelClickListener: OnItemViewClickedListener,
        onChildViewHolderSelectedListener: OnChildViewHolderSelectedListener
    ): PagingDataAdapter<ListRow> {

        val searchRowPresenter =
            SearchRowPresenter(requireActivity(), channelClickListener, onChildViewHolderSelectedListener)
        val collectionsPresenter = SubCollectionsRowPresenter(
                requireActivity(),
                channelClickListener,
                onChildViewHolderSelectedListener
            )
        val presenterSelector = ClassPresenterSelector()
        // ClassPresenterSelector looks up the row's exact class first. SubCollectionsRow, itself a
        // ListRow, therefore gets collectionsPresenter, while every plain ListRow gets
        // searchRowPresenter.
        presenterSelector.addClassPresenter(ListRow::class.java, searchRowPresenter)
        presenterSelector.addClassPresenter(SubCollectionsRow::class.java, collectionsPresenter)

        // The returned adapter starts empty, and rows are matched by their header id.
        return PagingDataAdapter(presenterSelector, RowDiffCallback())
    }

    /**
     * Both checks compare ids only, so a video whose id stays the same is treated as unchanged.
     */
    private class VideoDiffCallback : DiffUtil.ItemCallback<Video>() {
        override fun areItemsTheSame(oldItem: Video, newItem: Video): Boolean {
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: Video, newItem: Video): Boolean {
            return oldItem.id == newItem.id
        }
    }

    private class CollectionDiffCallback : DiffUtil.ItemCallback<CollectionCollection>() {
        override fun areItemsTheSame(
            oldItem: CollectionCollection,
            newItem: CollectionCollection
        ): Boolean {
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(
            oldItem: CollectionCollection,
            newItem: CollectionCollection
        ): Boolean {
            return oldItem.id == newItem.id
        }
    }

    /**
     * Because both checks use the header id, two rows built from collections with the same id
     * count as one row.
     */
    private class RowDiffCallback : DiffUtil.ItemCallback<ListRow>() {
        override fun areItemsTheSame(oldItem: ListRow, newItem: ListRow): Boolean {
            return oldItem.headerItem.id == newItem.headerItem.id
        }

        override fun areContentsTheSame(oldItem: ListRow, newItem: ListRow): Boolean {
            return oldItem.headerItem.id == newItem.headerItem.id
        }
    }

    val tvViewModel: TvViewModel
        get() = tvViewModelHolder.value

    /**
     * A null intent passes an empty string to the handler. Each lambda opens one kind of target.
     * The promotion, offer, bonus and invite targets require an authorized user and otherwise show
     * the dialog from showPromoError.
     */
    fun handleDeepLink(intent: Intent?) {
        requireActivity().handleDeepLink(
            intent?.dataString ?: "",
            playChannelFromSlug = {id, program_id->
                val channel = tvViewModel.getChannelBySlug(id)
                if (channel != null) {
                    // The tariff id passed to openChannel depends only on whether kids mode is on.
                    val tariffId = if (KidsMode.isEnabled()) {
                        15L
                    } else {
                        90001L
                    }
                    getMainActivity().openChannel(channel, tariffId, program_id)
                }
            },
            openVideoDetail = { id, type ->
                (getMainActivity()).launchVideoDetail(id, type)
            },
            openCollection = {
                (activity as MainActivity).resultLauncher.launch(
                    Intent(requireContext(), VideoCategoryActivity::class.java)
                        .putExtra("slug", it)
                )
            },
            openPlans = {
                openPlans(it)
            },
            openAuth = {
                startActivity(Intent(requireContext(),ProfileLoginActivity::class.java))
            },
            openPromocode = {
                if (mainViewModel.getUser() == null) {
                    // This path checks only that a user exists, not isAuthorized, and without one
                    // it sends the viewer to the login screen instead of showing an error.
                    startActivity(Intent(requireContext(), ProfileLoginActivity::class.java))
                } else {
                    getMainActivity().showDialog(it)
                }
            },
            openPromotions = { promoID ->
                if(mainViewModel.isAuthorized()) {
                    val intent = Intent(requireContext(), PromotionsActivity::class.java)
                    // promo_id is added only for non-negative ids, so a negative id starts the
                    // activity without that extra.
                    if (promoID >= 0) intent.putExtra("promo_id", promoID)
                    startActivity(intent)
                } else {
                    showPromoError()
                }
            },
            openOffers = { offerId ->
                if (mainViewModel.isAuthorized()) {
                    val intent = Intent(requireActivity(), PromotionsActivity::class.java)
                    // Offers open with target_tab 1, and offer_id follows the same non-negative
                    // rule as promo_id.
                    intent.putExtra("target_tab", 1)
                    if (offerId >= 0) intent.putExtra("offer_id", offerId)
                    startActivity(intent)
                } else {
                    showPromoError()
                }
            },
            openBonusPlan = { bonusId->
                if (mainViewModel.isAuthorized()) {
                    val intent = Intent(requireActivity(), PromotionsActivity::class.java).apply {
                        putExtra("target_tab", 1)
                        // Zero is excluded here, unlike for promo and offer ids: bonus_id is added
                        // only for positive values.
                        if (bonusId > 0) {
                            putExtra("bonus_id", bonusId)
                        }
                    }
                    startActivity(intent)
                }
                else {
                    showPromoError()
                }
            },
            openInvite = {
                if (mainViewModel.isAuthorized()) {
                    val intent = Intent(requireActivity(), PromotionsActivity::class.java).apply {
                        // Invitations open on target_tab 2 with no id extra.
                        putExtra("target_tab", 2)
                    }
                    startActivity(intent)
                } else {
                    showPromoError()
                }
            }
        )

    }

}
