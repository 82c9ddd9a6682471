/*
 * Wraps a list of People under list.
 */
package ua.lormelor.common.models.vod

data class Peoples(val list: List<People>)
