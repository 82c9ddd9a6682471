/*
 * Gives Gson the List<Video> type, which getModule uses for the watched videos.
 */
package app.data

import com.google.gson.reflect.TypeToken
import ua.lormelor.common.models.vod.Video

class ModuleVideosTypeToken : TypeToken<List<Video>>()
