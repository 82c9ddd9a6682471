/*
 * Gives the UI module pages as flows and exposes the current video from its repository. getPage
 * wraps the repository's Result in Resource states and runs the fetch on the IO dispatcher. The
 * cached module data is cleared on request through clear and again when the model is cleared. A
 * separate scope is used for that second clear.
 */
package ua.lormelor.common.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import connection.Resource
import data.Result
import app.repo.ModuleRepository
import app.repo.VideoRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ua.lormelor.common.models.vod.ModulePage
import ua.lormelor.common.models.vod.Video

class ModuleViewModel(
    private val moduleRepo: ModuleRepository,
    private val videoRepo: VideoRepository
) : ViewModel() {

    /**
     * Launched in viewModelScope and moved to the IO dispatcher, so the repository clear never
     * runs on the caller's thread.
     */
    fun clear() {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                moduleRepo.clear()
            }
        }
    }

    override fun onCleared() {
        // Runs outside viewModelScope, which is cancelled once the model is cleared
        CoroutineScope(Dispatchers.IO + SupervisorJob())
            .launch {
                moduleRepo.clear()
            }
        super.onCleared()
    }

    /**
     * The flow is cold, so the request repeats on each collection. It first emits loading(true),
     * then success or failure. A Result of any other type leaves only the loading state emitted.
     */
    fun getPage(pageId: Int, force: Boolean): Flow<Resource<ModulePage>> {
        return flow {
            emit(Resource.loading(true))

            val result = moduleRepo.getPage(pageId, force)
            if (result is Result.Success) {
                emit(Resource.success(result.value))
            } else if (result is Result.Failure) {
                emit(Resource.failure(result.value))
            }
        }.flowOn(Dispatchers.IO)
    }

    /**
     * Synchronous: the repository is read on whatever thread calls this.
     */
    fun getVideo(): Video {
        return videoRepo.getVideo()
    }
}
