/*
 * Generic envelope that Api and VodApi calls return: the payload in data and an optional ttl Date
 * that defaults to null.
 */
package ua.lormelor.common.models

import java.util.Date

data class DataResponse<T>(
    val data: T,
    val ttl: Date? = null
)
