/*
 * Wraps a list of Video under list.
 */
package ua.lormelor.common.models.vod

data class Videos(val list: List<Video>)
