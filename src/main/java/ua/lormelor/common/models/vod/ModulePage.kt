/*
 * Pairs a module with its watched and digest videos and its top banners.
 */
package ua.lormelor.common.models.vod

import ua.lormelor.common.models.TopBanner

data class ModulePage(
    val module: Module,
    val watched: List<Video>,
    val digest: List<Video>,
    val banner: List<TopBanner>
)
