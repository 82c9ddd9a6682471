package app.tv.history

import adapters.createVideoPagingAdapter
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.FocusFinder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.leanback.widget.BrowseFrameLayout
import androidx.leanback.widget.i_2
import androidx.leanback.widget.s_2
import androidx.lifecycle.lifecycleScope
import cards.CardVideo
import connection.ThemeConfig
import i0.i0_2
import i0.o_2
import api.KidsMode
import kotlinx.coroutines.launch
import logging.Logger
import connection.Resource
import ua.lormelor.androidtv.R
import ua.lormelor.androidtv.modules.profile.ProfileLoginActivity
import ua.lormelor.androidtv.viewmodels.HistoryViewModel
import ua.lormelor.androidtv.viewmodels.MainViewModel
import ua.lormelor.common.models.vod.Video
import ui.binding.VerticalListBinding
import ui.dpToPx
import ui.fadeIn
import ui.fadeOut
import ui.getMainActivity
import ui.hide
import ui.isVisible
import ui.makeVisible
import c0.b_2

class MyVideoHistoryFragment : Fragment() {
    private var binding: VerticalListBinding? = null

    private val historyModel: HistoryViewModel by activityViewModels()

    private val mainModel: MainViewModel by activityViewModels()

    private var adapter: b_2<Video>? = null
    private var backCallback: OnBackPressedCallback? = null

    private val requireBinding get() = binding!!

    private fun setupGrid() {
        // The flag is set before the null-adapter check, so it stays true even when no grid is
        // built.
        historyModel.isInitialLoad = true

        Logger.log("setupAdapter")
        val adapter = this.adapter ?: return

        Logger.log("setupAdapter")
        requireBinding.emptyContainer.hide()

        val gridAdapter = s_2()

        i_2.c(gridAdapter, 2, false)
        gridAdapter.I(adapter)

        gridAdapter.J(object : s_2.b_2() {
            override fun e(viewHolder: s_2.d_2?) {
                super.e(viewHolder)

                viewHolder?.a?.setPadding(0, dpToPx(16), 0, 0)

                viewHolder?.a?.setOnClickListener {
                    getMainActivity().openVideo((it as CardVideo).video)
                }
            }
        })

        requireBinding.verticalList.adapter = gridAdapter
        requireBinding.verticalList.setNumColumns(6)

        // Show the empty state once loading has finished without any items
        adapter.s { loadStates ->
            val isNotLoading = loadStates.f().g() is o_2.c_2
            val lastLoadStateIsEnd = loadStates.b().a()

            if (isNotLoading && lastLoadStateIsEnd && adapter.n() == 0) {
                showEmptyState()
            }
        }
    }

    private fun setupForKids() {
        // Each call replaces any adapter passed in through setAdapter.
        adapter = createVideoPagingAdapter(true)

        lifecycleScope.launch {
            adapter!!.t(i0_2.e.a(Video.getPlaceholders(12)))
        }

        historyModel.setupHistoryPagingSource(adapter!!)

        requireBinding.root.setPadding(0, dpToPx(200), 0, 0)

        getMainActivity().setVerticalOffset(-2)
    }

    private fun showEmptyState() {
        // The load-state listener can fire after binding has been cleared below, so return early
        // instead of letting requireBinding throw.
        binding ?: return

        historyModel.isInitialLoad = false

        requireBinding.emptyTitle.setText(R.string.my_video_info_title)
        requireBinding.emptyTitle.makeVisible()

        requireBinding.emptyMessage.setText(R.string.my_video_info)
        requireBinding.emptyMessage.makeVisible()

        requireBinding.emptyButton.hide()
        requireBinding.emptyContainer.fadeIn()
        requireBinding.progressBar.fadeOut()
    }

    private fun showLoginPrompt() {
        historyModel.isInitialLoad = false

        requireBinding.emptyTitle.setText(R.string.my_video_login_title)
        requireBinding.emptyMessage.hide()
        requireBinding.emptyButton.makeVisible()
        requireBinding.emptyButton.setOnClickListener {
            startActivity(Intent(A1(), ProfileLoginActivity::class.java))
        }

        requireBinding.emptyContainer.fadeIn()
        requireBinding.progressBar.fadeOut()
    }

    fun setAdapter(adapter: b_2<Video>?) {
        this.adapter = adapter
    }

    fun refreshContent() {
        if (!i0()) return

        // Without a user the grid is never set up; only the login prompt is shown.
        if (historyModel.getUser() == null) {
            showLoginPrompt()
        } else {
            setupGrid()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = VerticalListBinding.inflate(inflater)
        return requireBinding.root
    }

    override fun E0() {
        super.E0()
        // showEmptyState checks for this null before touching any views.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireBinding.emptyButton.setBrandColor(ThemeConfig.primaryColor)

        requireBinding.browseLayout.onChildFocusListener =
            object : BrowseFrameLayout.OnChildFocusListener {
                override fun onRequestFocusInDescendants(i: Int, rect: Rect?): Boolean {
                    // With the login prompt showing, focus entering the layout goes to its button.
                    // The empty state hides that button, so focus goes to the grid instead.
                    return if (requireBinding.emptyContainer.isVisible &&
                        requireBinding.emptyButton.isVisible
                    ) {
                        requireBinding.emptyButton.requestFocus(i, rect)
                    } else {
                        requireBinding.verticalList.requestFocus(i, rect)
                    }
                }

                override fun onRequestChildFocus(from: View?, to: View?) {
                    // Back is intercepted only while the grid holds focus past its first item. At
                    // position 0, or with focus elsewhere, the callback is off and back falls
                    // through to the default handling.
                    backCallback?.isEnabled =
                        requireBinding.verticalList.hasFocus() &&
                                requireBinding.verticalList.selectedPosition > 0
                }
            }

        val focusFinder = FocusFinder.getInstance()
        // Moving down from a card keeps the focus on that card
        requireBinding.browseLayout.onFocusSearchListener =
            BrowseFrameLayout.OnFocusSearchListener { focused, direction ->
                val next =
                    focusFinder.findNextFocus(
                        requireBinding.browseLayout,
                        focused,
                        direction
                    )

                if (direction == View.FOCUS_DOWN && focused is CardVideo) {
                    focused
                } else {
                    next
                }
            }

        mainModel.getResultLiveData().observe(d0()) {
            if (KidsMode.isEnabled()) {
                // Runs on every emission, not only on success, and before refreshContent, so
                // setupGrid binds the adapter created here.
                setupForKids()
            }

            if (it is Resource.Success) {
                refreshContent()
            }
        }
    }

    override fun x0(savedInstanceState: Bundle?) {
        super.x0(savedInstanceState)

        // Back scrolls the grid to the top
        val callback = z1().d().addCallback(this) {
            requireBinding.verticalList.l1(0)
        }

        backCallback = callback
        // Starts disabled so back behaves normally until the grid gains focus on an item after the
        // first.
        backCallback?.isEnabled = false
    }
}
