/*
 * Gives Gson the List<Video> type, which getModule uses for the digest.
 */
package app.data

import com.google.gson.reflect.TypeToken
import ua.lormelor.common.models.vod.Video

class ModuleWatchedTypeToken : TypeToken<List<Video>>()
