/*
 * Builds a TV screen for one person: the id from the intent goes to VideoViewModel, and each
 * Success from peopleLiveData fills the photo, name, story and a filmography grid. A focus-search
 * listener on browseFrame steers D-pad moves between the photo, the story and the grid. Moving up
 * or down toggles isInfoShown, which swaps the person's info block for the description of the
 * selected video. Clicking the photo or story opens a full-screen view that back closes. A result
 * with EXTRA_BACK_TO_MAIN set from a started activity is passed up, so this screen finishes as
 * well.
 */
package ua.lormelor.androidtv.modules.vod

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.content.res.ResourcesCompat
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.BaseGridView
import androidx.leanback.widget.ClassPresenterSelector
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.OnChildViewHolderSelectedListener
import androidx.leanback.widget.OnItemViewClickedListener
import androidx.leanback.widget.Presenter
import androidx.recyclerview.widget.RecyclerView
import connection.BadgeTextFormatter
import connection.LocaleContextWrapper
import dialogs.MessageDialog3
import logging.Logger
import presenters.SearchRowPresenter as FilmographyPresenter
import presenters.VideoPresenter
import connection.Resource
import ua.lormelor.androidtv.MainActivity
import ua.lormelor.androidtv.R
import app.ui.cards.VideoCard as CardVideo
import ua.lormelor.common.models.vod.People
import ua.lormelor.common.models.vod.Video
import ua.lormelor.common.viewmodels.VideoViewModel
import ui.binding.PersonDetailBinding
import ui.fadeIn
import ui.fadeOut
import ui.hide
import androidx.core.view.isVisible
import ui.loadCircleImage
import ui.loadImageSimple
import ui.makeVisible
import ui.resetScale
import ui.scaleView
import kotlin.math.ceil

/**
 * State lives in people, set only by a Success emission, and isInfoShown; the view methods below
 * read both.
 */
class PersonDetailActivity : HiltPersonDetailActivity() {

    private lateinit var binding: PersonDetailBinding
    /**
     * Stays null until the first Success. showPerson and showFilmography return early on null, but
     * showPhotos and showInfo dereference it with !!.
     */
    private var people: People? = null
    /**
     * showInfo and hideInfo return at once when this already matches, so repeated up or down
     * presses do not replay the fades.
     */
    private var isInfoShown = true
    private val viewModel: VideoViewModel by viewModels()

    /**
     * The cast holds because every row is filled from people.filmography, which gives Video items.
     */
    private val itemClickListener =
        OnItemViewClickedListener { _, item, _, _ ->
            openVideo(item as Video)
        }

    /**
     * Registered as a field initializer so the launcher exists before the activity starts, as
     * AndroidX requires.
     */
    private val resultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            onActivityResult(it)
        }

    /**
     * Each time a card in the grid becomes selected, its video's title, rating, genre, age and
     * badge text are copied into videoDescription, which is the block shown while the info is
     * hidden.
     */
    private val scrollListener = object : OnChildViewHolderSelectedListener() {
        override fun onChildViewHolderSelected(
            parent: RecyclerView?,
            child: RecyclerView.ViewHolder?,
            position: Int,
            subposition: Int
        ) {
            child ?: return
            // A child whose card holds no video leaves the description unchanged.
            val film = (child.itemView as CardVideo).video ?: return

            binding.videoDescription.setData(
                film.title,
                film.imdbRating,
                film.genre,
                film.age,
                BadgeTextFormatter.formatBadge(this@PersonDetailActivity, film)
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = PersonDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // A missing extra gives 0, which is passed to the view model unchanged.
        val personId = intent.getLongExtra("people_id", 0)
        Logger.log("peopleId $personId")
        viewModel.updatePerson(personId)
        viewModel.peopleLiveData.observe(this) { resource ->
            when (resource) {
                is Resource.Success -> {
                    setLoading(false)
                    people = resource.data
                    // people must be assigned first, because showPhotos reads it with !!.
                    // showPhotos also requests focus for the photo.
                    showPhotos()
                    showPerson()
                    showFilmography()
                }

                is Resource.Failure -> {
                    setLoading(false)
                    showErrorDialog()
                }

                is Resource.Loading -> {
                    // Loading carries its own flag, so one state type can both show and hide the
                    // indicator.
                    setLoading(resource.isLoading)
                }

                else -> {}
            }
        }

        // Moves focus between the person info block and the filmography grid
        binding.browseFrame.setOnFocusSearchListener { focused, direction ->
            if (binding.fullStoryContainer.isVisible.not() && binding.fullPhotoContainer.isVisible.not()) {
                // Runs only while neither full-screen container is visible. Otherwise the focused
                // view is returned, so focus stays where it is.
                when (direction) {
                    View.FOCUS_LEFT -> {
                        when (focused.id) {
                            // Left from the story goes to the photo. Any other view keeps focus.
                            R.id.story -> binding.photo
                            else -> focused
                        }
                    }

                    View.FOCUS_RIGHT -> {
                        when (focused.id) {
                            R.id.photo -> binding.story
                            else -> focused
                        }
                    }

                    // Up always reveals the info. When the story is empty, showPerson has hidden
                    // it, so focus goes to the photo instead.
                    View.FOCUS_UP -> {
                        showInfo()
                        if (people?.story.isNullOrEmpty()) {
                            binding.photo
                        } else {
                            binding.story
                        }
                    }

                    View.FOCUS_DOWN -> {
                        // Down works only with a non-empty filmography; without one,
                        // showFilmography builds no rows for the grid.
                        if (people?.filmography?.isNotEmpty() == true) {
                            hideInfo()
                            binding.grid
                        } else focused
                    }

                    else -> focused
                }
            } else focused
        }

        setResultLauncher(resultLauncher)

    }

    /**
     * Only RESULT_OK with the flag true is passed on. Any other result leaves this screen open.
     */
    private fun onActivityResult(it: ActivityResult) {
        if (it.resultCode == Activity.RESULT_OK) {
            val data = it.data
            if (data != null && data.getBooleanExtra(MainActivity.EXTRA_BACK_TO_MAIN, false)) {
                finishWithResult()
            }
        }
    }

    private fun showPerson() {
        val people = people ?: return

        binding.originalName.text = people.original
        binding.name.text = people.name
        // A null or empty story hides the view. A non-empty one is shown again, in case an earlier
        // emission hid it.
        if (people.story.isNullOrEmpty()) {
            binding.story.hide()
        } else {
            binding.story.makeVisible()
            binding.story.text = people.story
            // With no filmography there is no grid, so the story's line cap is raised to 1000.
            if (people.filmography.isEmpty()) {
                binding.story.maxLines = 1000
            }
        }

        binding.story.setOnClickListener { showFullStory() }

        // exampleText holds the same story for the full-story container, and showFullStory moves
        // focus to it.
        binding.exampleText.text = people.story
    }

    private fun showPhotos() {
        val people = people!!

        // Each slot falls back to the next size. For example, small null and big present uses big;
        // if all three are null, an empty string is passed to the loader.
        val small = people.photo.small ?: people.photo.big ?: people.photo.original ?: ""
        binding.photo.loadCircleImage(small)

        val big = people.photo.big ?: people.photo.original ?: people.photo.small ?: ""
        binding.fullPhoto.loadImageSimple(big)

        // A focused photo is scaled to 1.1 and framed, and losing focus resets both.
        binding.photo.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                binding.photo.scaleView(1.1f)
            } else {
                binding.photo.resetScale()
            }
            binding.photo.foreground =
                if (hasFocus) ResourcesCompat.getDrawable(binding.photo.resources, R.drawable.bg_photo_frame, null) else null

        }

        binding.photo.setOnClickListener { showFullPhoto() }

        // The focused look is set directly as well as through requestFocus below.
        binding.photo.scaleX = 1.1f
        binding.photo.scaleY = 1.1f

        binding.photo.foreground =
            ResourcesCompat.getDrawable(binding.photo.resources, R.drawable.bg_photo_frame, null)
        binding.photo.requestFocus()

    }


    private fun showFilmography() {
        val videos = people?.filmography.orEmpty()
        // A missing person or empty filmography leaves the grid untouched.
        if (people == null || videos.isEmpty()) return


        val grid = binding.grid

        grid.apply {
            // Clears edge and percent alignment and zeroes both offsets, so the grid applies no
            // extra scroll offset when a row is selected.
            windowAlignment = BaseGridView.WINDOW_ALIGN_NO_EDGE
            windowAlignmentOffsetPercent = BaseGridView.WINDOW_ALIGN_OFFSET_PERCENT_DISABLED
            windowAlignmentOffset = 0
            itemAlignmentOffsetPercent = BaseGridView.ITEM_ALIGN_OFFSET_PERCENT_DISABLED
            itemAlignmentOffset = 0
        }

        val presenterSelector =
            ClassPresenterSelector().addClassPresenter(
                ListRow::class.java, FilmographyPresenter(
                    this,
                    itemClickListener,
                    scrollListener
                )
            )
        val rowsAdapter: ArrayObjectAdapter =
            ArrayObjectAdapter(presenterSelector)

        // The filmography is split into rows of six videos
        val videosPerRow = 6
        // For example, 14 videos give ceil(14 / 6) = 3 rows holding 6, 6 and 2.
        val numPages =
            ceil(videos.size.toDouble() / videosPerRow.toDouble()).toInt()
        var videoCounter = 0

        for (pageCtr in 0 until numPages) {
            // Each row gets its own VideoPresenter and adapter.
            val p: Presenter = VideoPresenter(true)

            val rowAdapter = ArrayObjectAdapter(p)
            var i = 0

            // Stops at six per row or when the videos run out. videoCounter carries over between
            // rows, so each video is added once, in order.
            while (i < videosPerRow && videoCounter < videos.size) {
                rowAdapter.add(videos[videoCounter])
                i++
                videoCounter++
            }


            // A null header gives a row without a title.
            val header = ListRow(null, rowAdapter)
            rowsAdapter.add(header)

        }
        // ItemBridgeAdapter turns the leanback row adapter into the RecyclerView adapter that the
        // grid takes.
        val bridgeAdapter = ItemBridgeAdapter()
        bridgeAdapter.setAdapter(rowsAdapter)
        binding.grid.adapter = bridgeAdapter

    }

    private fun updateVisibility() {
        // Restores the layer that isInfoShown records after a full-screen view closes.
        // hideInfoViews leaves the flag unchanged for this reason.
        if (isInfoShown) {
            binding.photo.fadeIn()
            binding.originalName.fadeIn()
            binding.name.fadeIn()
            binding.story.fadeIn()
            binding.videoDescription.fadeOut()
        } else {
            binding.photo.fadeOut()
            binding.originalName.fadeOut()
            binding.name.fadeOut()
            binding.story.fadeOut()
            binding.videoDescription.fadeIn()
        }


        // The grid fades back in on both branches, because hideInfoViews faded it out.
        binding.grid.fadeIn()
    }

    private fun showErrorDialog() {
        MessageDialog3(this)
            .apply {
                // Closing the dialog finishes the screen, since a failed load leaves nothing to
                // show.
                setOnCloseCallback {
                    finish()
                }
            }
            .show()
    }

    private fun showFullPhoto() {
        // The info and the grid fade out first, so only the full photo remains and takes focus.
        hideInfoViews()
        binding.fullPhotoContainer.fadeIn()
        binding.fullPhoto.requestFocus()
    }

    private fun showFullStory() {
        hideInfoViews()
        binding.fullStoryContainer.fadeIn()
        binding.exampleText.requestFocus()
    }

    private fun hideInfoViews() {
        binding.photo.fadeOut()
        binding.originalName.fadeOut()
        binding.name.fadeOut()
        binding.story.fadeOut()
        binding.videoDescription.fadeIn()
        binding.videoDescription.fadeOut()
        binding.grid.fadeOut()
    }

    /**
     * A load start is passed to showDelayed with 1000. Success and Failure both call this with
     * false.
     */
    private fun setLoading(set: Boolean) {
        if (set) binding.loadingIndicator.showDelayed(1000)
        else binding.loadingIndicator.hideDelayed()
    }

    /**
     * Used by back. It restores the underlying views before fading out the container and returning
     * focus to the photo.
     */
    private fun returnToPhoto() {
        updateVisibility()
        binding.fullPhotoContainer.fadeOut()
        binding.photo.requestFocus()
    }

    private fun returnToStory() {
        updateVisibility()
        binding.fullStoryContainer.fadeOut()
        binding.story.requestFocus()
    }

    private fun showInfo() {
        if (isInfoShown) return
        isInfoShown = true
        binding.photo.fadeIn()
        binding.originalName.fadeIn()
        binding.name.fadeIn()
        // The story is faded in only when it has text, because showPerson hid an empty one.
        if (people!!.story.isNullOrEmpty().not()) {
            binding.story.fadeIn()
        }
        binding.videoDescription.fadeOut()
        binding.fullStoryContainer.requestFocus()
    }

    private fun hideInfo() {
        // Hides the info block and shows the selected video's description in its place.
        if (isInfoShown.not()) return
        isInfoShown = false
        binding.photo.fadeOut()
        binding.originalName.fadeOut()
        binding.name.fadeOut()
        binding.story.fadeOut()
        binding.videoDescription.fadeIn()
    }

    private fun finishWithResult() {
        // The same flag is passed up the chain, so each screen that handles it also finishes.
        setResult(Activity.RESULT_OK, Intent().putExtra(MainActivity.EXTRA_BACK_TO_MAIN, true))
        finish()
    }

    override fun onBackPressed() {
        // Back closes the story container first and the photo container second. Only with neither
        // open does the screen itself close.
        when {
            binding.fullStoryContainer.isVisible -> returnToStory()

            binding.fullPhotoContainer.isVisible -> returnToPhoto()

            else -> super.onBackPressed()
        }
    }

    override fun attachBaseContext(newBase: Context?) {
        // The base context is wrapped by LocaleContextWrapper before it is attached.
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase))
    }

    companion object

}
