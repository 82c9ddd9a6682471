package ui

import android.content.Context
import android.graphics.Bitmap
import ua.lormelor.common.models.vod.Preview

/**
 * Seek thumbnails of the playing video, taken from its preview. The preview carries no frames
 * (Preview has no fields), so no position has a thumbnail and the player hides the thumb.
 */
class ThumbnailProvider(context: Context) {
    private var preview: Preview? = null

    fun setPreview(preview: Preview) {
        this.preview = preview
    }

    /** The frame at [position] ms of the preview; null where the preview has none. */
    fun getThumbnail(position: Int): Bitmap? = null
}
