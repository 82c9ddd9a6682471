/*
 * Gives Gson the generic type needed to read stored lists of ids.
 */
package app.data

import com.google.gson.reflect.TypeToken

class LongListTypeToken: TypeToken<List<Long>>()
