/*
 * Shows a channel's icon, its current (air) and next program with start–stop times, and a
 * playback-type label. setData is the single entry point, and it does all the work. init calls it
 * with nulls and AIR, so the widget starts with empty texts, both playback badges hidden, the icon
 * hidden and the live label shown. Times use the device's locale time format.
 */
package ua.lormelor.androidtv.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import ui.binding.ChannelInfoBinding
import java.text.DateFormat
import logging.Logger
import ua.lormelor.androidtv.R
import ua.lormelor.androidtv.playback.TvPlaybackActivity.StreamType
import ua.lormelor.common.models.Channel
import ua.lormelor.common.models.Program
import ui.hide
import ui.loadCircleImage
import ui.makeInvisible
import ui.makeVisible

class WidgetChannelInfo(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {
  private val binding: ChannelInfoBinding
  private val timeFormat: DateFormat

  init {
    val inflater = LayoutInflater.from(context)
    this.binding = ChannelInfoBinding.inflate(inflater, this)
    // The time format follows the user's locale and 12/24-hour setting.
    this.timeFormat = android.text.format.DateFormat.getTimeFormat(context)

    setData(null, null, null, StreamType.AIR)
  }

  private fun setChannelIcon(channel: Channel?) {
    // A null channel leaves any previously loaded image in place. setData decides whether the icon
    // is visible.
    if (channel != null) {
      binding.channelIcon.loadCircleImage(channel.image)
    }
  }

  private fun setFiratProgram(program: Program?) {
    if (program != null) {
      // Each time range is the formatted start and stop joined by " - ".
      val time = "${timeFormat.format(program.start)} - ${timeFormat.format(program.stop)}"

      binding.firstProgramTitle.setText(program.title)
      binding.firstProgramTime.text = time
      binding.firstPlaybackType.makeVisible()
    } else {
      binding.firstProgramTitle.setText("")
      binding.firstProgramTime.text = ""
      binding.firstPlaybackType.makeInvisible()
    }
  }

  private fun setSecondProgram(program: Program?) {
    if (program != null) {
      val time = "${timeFormat.format(program.start)} - ${timeFormat.format(program.stop)}"

      binding.secondProgramTitle.setText(program.title)
      binding.secondProgramTime.text = time
      binding.secondPlaybackType.makeVisible()
    } else {
      binding.secondProgramTitle.setText("")
      binding.secondProgramTime.text = ""
      binding.secondPlaybackType.makeInvisible()
    }
  }

  fun setData(channel: Channel?, air: Program?, next: Program?, playback: StreamType) {
    Logger.log("setData channel ${channel?.name}, air ${air?.title}, next ${next?.title}")
    setChannelIcon(channel)
    setFiratProgram(air)
    setSecondProgram(next)

    // The icon is shown only when at least one program is known, even if a channel was passed.
    if (air == null && next == null) {
      binding.channelIcon.makeInvisible()
    } else {
      binding.channelIcon.makeVisible()
    }

    // Archive, timeshift or future playback on a channel whose hasFuture is true shows the archive
    // label with the icon hidden, and returns before the branch below.
    if (playback == StreamType.ARCHIVE || playback == StreamType.TIMESHIFT || playback == StreamType.FUTURE) {
      if (channel?.hasFuture == true) {
        binding.firstPlaybackTypeIcon.hide()
        binding.firstPlaybackTypeText.setText(R.string.archive)
        return
      }
    }

    // AIR gets a red icon and the live text. Every other type gets a green icon and the future
    // text, including archive, timeshift or future on channels without hasFuture.
    if (playback == StreamType.AIR) {
      binding.firstPlaybackTypeIcon.makeVisible()
      binding.firstPlaybackTypeIcon.setColorFilter(Color.RED)
      binding.firstPlaybackTypeText.setText(R.string.live)
    } else {
      binding.firstPlaybackTypeIcon.makeVisible()
      binding.firstPlaybackTypeIcon.setColorFilter(Color.GREEN)
      binding.firstPlaybackTypeText.setText(R.string.future)
    }
  }

  fun clear() {

  }
}
