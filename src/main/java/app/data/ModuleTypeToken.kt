/*
 * Lets Gson parse stored JSON into a Module with its runtime type.
 */
package app.data

import com.google.gson.reflect.TypeToken
import ua.lormelor.common.models.vod.Module

class ModuleTypeToken: TypeToken<Module>()
