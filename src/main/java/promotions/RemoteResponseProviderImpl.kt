/*
 * Serves the category list from the main Api and passes on, unchanged, the Result that
 * Result.apiCall produces.
 */
package promotions

import data.Result
import ua.lormelor.common.models.CategoryResponse
import ua.lormelor.common.models.DataResponse
import ua.lormelor.common.remote.Api

internal class RemoteResponseProviderImpl(
    private val api: Api
) : RemoteResponseProvider {

    override suspend fun getCategories(): Result<DataResponse<List<CategoryResponse>>> =
        Result.apiCall { api.getCategories() }
}
