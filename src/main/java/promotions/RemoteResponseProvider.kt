package promotions

import data.Result
import ua.lormelor.common.models.CategoryResponse
import ua.lormelor.common.models.DataResponse

/** The channel categories, each with its titles by language and its channel ids. */
interface RemoteResponseProvider {
    suspend fun getCategories(): Result<DataResponse<List<CategoryResponse>>>
}
