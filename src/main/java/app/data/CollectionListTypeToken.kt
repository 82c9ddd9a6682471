/*
 * Gives Gson the generic type needed to read stored collection lists.
 */
package app.data

import com.google.gson.reflect.TypeToken
import ua.lormelor.common.models.vod.CollectionCollection

class CollectionListTypeToken : TypeToken<List<CollectionCollection>>()
