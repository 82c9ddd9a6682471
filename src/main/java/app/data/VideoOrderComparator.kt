/*
 * Orders videos by each id's position in a given index map.
 */
package app.data

import ua.lormelor.common.models.vod.Video

class VideoOrderComparator(val order: Map<Long, Int>) : Comparator<Video> {
    override fun compare(video1: Video, video2: Video): Int {
        // An id missing from the map yields null, and compareValues sorts null first.
        return compareValues(order[video1.id], order[video2.id])
    }
}
