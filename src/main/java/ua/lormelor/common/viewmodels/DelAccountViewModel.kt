/*
 * Keeps a private, lazily created LiveData of Resource<Unit> for account deletion, alongside the
 * injected UserRepo.
 */
package ua.lormelor.common.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import connection.Resource
import app.repo.UserRepo

class DelAccountViewModel(private val userRepo: UserRepo) : ViewModel() {
    private val resultLiveData: MutableLiveData<Resource<Unit>> by lazy {
        MutableLiveData()
    }
}
