/*
 * Info panel for whatever setContent receives: a top banner, channel, video or collection. It
 * hides itself on null and does nothing for any other type. Each show method switches between the
 * program-info view and the video-description view, and picks which of the two watch buttons is
 * visible. The watch text and icon come from BadgeTextFormatter, using the user and connection
 * state from the host's MainViewModel. The host must therefore be a MainActivity whenever a banner
 * or a watchable video is shown. setIsMainModule has to be called before setContent, because the
 * flag is read when a banner is shown.
 */
package ua.lormelor.androidtv.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import connection.BadgeTextFormatter
import connection.ThemeConfig
import ui.binding.ContentInfoBinding
import java.text.DateFormat
import ua.lormelor.androidtv.MainActivity
import ua.lormelor.androidtv.R
import ua.lormelor.androidtv.viewmodels.MainViewModel
import ua.lormelor.common.models.Channel
import ua.lormelor.common.models.TopBanner
import ua.lormelor.common.models.vod.CollectionCollection
import ua.lormelor.common.models.vod.Video
import ui.DrawableFactory
import ui.getActivity
import ui.hide
import ui.makeVisible

class WidgetContentInfo(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {
  private val binding: ContentInfoBinding
  private val timeFormat: DateFormat

  init {
    val inflater = LayoutInflater.from(context)
    this.binding = ContentInfoBinding.inflate(inflater, this)
    this.timeFormat = android.text.format.DateFormat.getTimeFormat(context)
  }

  private fun showBanner(banner: TopBanner) {
    binding.ciVideoDescription.hide()
    binding.ciProgramInfo.makeVisible()
    binding.ciProgramInfo.setBanner(banner)

    updateBannerInfo(banner)
    // isMainModule starts as true, so ciWatch is the default button for banners.
    if (isMainModule) {
      binding.ciWatch.makeVisible()
      binding.ciVodWatch.hide()
    } else {
      binding.ciWatch.hide()
      binding.ciVodWatch.makeVisible()
    }
  }

  private fun showChannel(channel: Channel) {
    binding.ciVideoDescription.hide()
    binding.ciProgramInfo.setChannel(channel)
    binding.ciProgramInfo.makeVisible()
    binding.ciVideoDescription.hide()
    binding.ciWatch.hide()
    binding.ciVodWatch.hide()
  }

  private fun showCollection(collection: CollectionCollection) {
    // The collection's count goes in the slot where showVideo passes the genre; the other optional
    // slots are null.
    binding.ciVideoDescription.setData(collection.title, null, collection.count, null, null)
    binding.ciProgramInfo.hide()
    binding.ciVideoDescription.makeVisible()
    binding.ciWatch.hide()
    binding.ciVodWatch.hide()
  }

  private fun showVideo(video: Video, showWatch: Boolean) {
    val title = video.title
    val rating = video.imdbRating
    val genre = video.genre
    val age = video.age
    val property = BadgeTextFormatter.formatBadge(context, video)

    binding.ciVideoDescription.setData(title, rating, genre, age, property)
    binding.ciProgramInfo.hide()
    binding.ciVideoDescription.makeVisible()
    // The watch state is refreshed, with no banner, only when showWatch is true.
    if (showWatch) {
      binding.ciVodWatch.makeVisible()

      updateBannerInfo(null)
    } else {
      binding.ciVodWatch.hide()
    }
    binding.ciWatch.hide()
  }

  private fun updateBannerInfo(banner: TopBanner?) {
    // Both buttons get the same text, and data.second decides whether their icons are shown.
    val data = BadgeTextFormatter.getWatchState(mainViewModel.getUser(), mainViewModel.isConnected, banner)
    binding.ciWatchText.setText(data.first)
    binding.ciVodWatchText.setText(data.first)

    val visibility = if (data.second) View.VISIBLE else View.GONE
    binding.ciWatchIcon.visibility = visibility
    binding.ciVodWatchIcon.visibility = visibility
  }

  private var isMainModule = true
  /**
   * Resolved on every access from the context's activity. It is not cached.
   */
  private val mainViewModel: MainViewModel
    get() {
      val host = getActivity(context) as MainActivity
      return host.mainViewModel
    }

  fun setContent(content: Any?, showWatch: Boolean = false) {
    if (content == null) {
      // Null hides the whole widget. Unhandled types leave it visible with the children as they
      // were.
      this.hide()
      return
    } else {
      this.makeVisible()
    }
    if (content is TopBanner) {
      showBanner(content)
    } else if (content is Channel) {
      showChannel(content)
    } else if (content is Video) {
      showVideo(content, showWatch)
    } else if (content is CollectionCollection) {
      showCollection(content)
    }
  }

  fun setFocused(isFocused: Boolean) {
    val brandColor = ThemeConfig.primaryColor
    if (isFocused) {
      // The focused look is a stroke in the theme colour on ciWatch only; ciVodWatch is not
      // restyled.
      binding.ciWatch.background = DrawableFactory.createLayerStrokeDrawable(brandColor, context)
    } else {
      binding.ciWatch.setBackgroundResource(R.drawable.background_content_info)
    }
    val focusVisibility = if (isFocused) View.VISIBLE else View.GONE
    binding.ciFocusIcon.visibility = focusVisibility
    // The tint is applied even when the icon is hidden, so it is ready when next shown.
    binding.ciFocusIcon.setColorFilter(brandColor)
  }

  fun setIsMainModule(isMainModule: Boolean) {
    this.isMainModule = isMainModule
  }

  fun setMargin(margin: Int) {
    // The extra margin is added to the dimension: for example, a 40 px margin with a 24 px
    // dimension gives 64 px. Both panels get the same indent.
    val leftMargin = context.resources.getDimension(R.dimen.content_info_margin).toInt()
    (binding.ciProgramInfo.layoutParams as MarginLayoutParams).let {
      it.leftMargin = margin + leftMargin
      binding.ciProgramInfo.layoutParams = it
    }
    (binding.ciVideoDescription.layoutParams as MarginLayoutParams).let {
      it.leftMargin = margin + leftMargin
      binding.ciVideoDescription.layoutParams = it
    }
  }

  fun setOnClick(onClick: View.OnClickListener) {
    binding.ciWatch.setOnClickListener(onClick)
    binding.ciVodWatch.setOnClickListener(onClick)
    // The buttons stay clickable but cannot take focus themselves. Their focused look is driven by
    // setFocused.
    binding.ciWatch.isFocusable = false
    binding.ciVodWatch.isFocusable = false
  }
}
