/*
 * Exposes the repository's current session event and fetches one attendee's directory HTML as
 * LiveData. A private loading flag is set around each fetch, and the activity observes it through
 * loadingStatus.
 */
package com.gallerex.android.webview.directory

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import com.gallerex.android.EventRepository
import com.gallerex.android.events.EventsDataSource

class DirectoryViewModel : ViewModel() {

    private val repository = EventRepository

    val currentEvent: LiveData<EventsDataSource.Event2?> = liveData {
        emit(repository.session)
    }

    private val loading = MutableLiveData(false)

    fun getAttendeeHtml(directoryId: Int, attendeeId: Int): LiveData<String> {
        return liveData {
            loading.value = true
            val result = repository.directoryDetails(directoryId, attendeeId)
            // A failed fetch emits an empty string, which the activity treats as nothing to load.
            emit(result.getOrElse { "" })
            loading.value = false
        }
    }

    val loadingStatus: LiveData<Boolean>
        get() = loading
}
