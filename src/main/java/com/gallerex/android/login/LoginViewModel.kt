/*
 * Runs an email and password login through EventRepository and hands its outcome to the UI as
 * LiveData, while the loading flag stays true during the repository call. The constructor calls
 * RetrofitClient.startAuth once, before any login can be started.
 */
package com.gallerex.android.login

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.liveData
import com.gallerex.android.EventRepository
import com.gallerex.android.api.model.ApiResponse
import com.gallerex.android.api.model.login.LoginData
import api.RetrofitClient

class LoginViewModel : ViewModel() {

    private val repository = EventRepository
    private val mutableLoading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> get() = mutableLoading
    init {
        RetrofitClient.startAuth()
    }

    /**
     * The block runs only once the returned LiveData gets an active observer, and each call builds
     * a new LiveData.
     */
    fun loginWithDeviceId(
        email: String,
        password: String,
        deviceId: String = "test"
    ): LiveData<ApiResponse<LoginData>?> = liveData {
        mutableLoading.setValue(true)
        val result = repository.login(email, password, deviceId)
        // failed logins emit null
        emit(result.getOrNull())
        mutableLoading.setValue(false)
    }

    fun login(email: String, password: String) = loginWithDeviceId(email, password)
}
