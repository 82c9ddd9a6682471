package app.data

import com.google.gson.reflect.TypeToken
import ua.lormelor.common.models.vod.Video

/**
 * Gives Gson the concrete Video type for deserialising stored JSON. The subclass keeps the Video
 * type argument readable by Gson at runtime.
 */
class VideoTypeToken: TypeToken<Video>()
