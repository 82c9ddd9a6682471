/*
 * Gives Gson the List<TopBanner> type for parsing stored banner JSON.
 */
package app.data

import com.google.gson.reflect.TypeToken
import ua.lormelor.common.models.TopBanner

class ModuleBannerTypeToken : TypeToken<List<TopBanner>>()
