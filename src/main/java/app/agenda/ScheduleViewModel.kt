/*
 * Holds the agenda schedule for the UI. fetchSchedule loads the day schedules into a private
 * master list and publishes it together with the repository's tags. toggleTag and
 * clearTagSelection change which tags are checked and rerun applyTagFilter, which rebuilds the
 * published list from the master list. toggleBookmark flips one agenda's bookmark locally, writes
 * it back into the master list and republishes through the filter, while a coroutine calls the
 * bookmark API. search derives a further LiveData from the published list.
 */
package app.agenda

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import com.gallerex.android.EventRepository
import com.gallerex.android.schedule.data.Agenda
import com.gallerex.android.schedule.data.Schedule
import com.gallerex.android.schedule.data.Tag
import logging.AppLogger
import java.time.LocalDate
import kotlinx.coroutines.launch

class ScheduleViewModel : ViewModel() {
    private val repository = EventRepository
    /**
     * True while a bookmark coroutine runs, from its start until the API call returns;
     * toggleBookmark ignores new toggles while it is set.
     */
    private var bookmarkInProgress = false
    /**
     * Emits the repository session once, when the LiveData first becomes active.
     */
    val currentEvent = liveData {
        emit(repository.session)
    }

    /**
     * Picks remove or add from the bookmark value passed in, which is the state before the toggle;
     * the result is only logged.
     */
    private fun callBookmarkApi(agenda: Agenda) {
        viewModelScope.launch {
            bookmarkInProgress = true
            if (agenda.bookmark) {
                repository.removeBookmark(agenda).onSuccess { response ->
                    AppLogger.log(response.status)
                }.onFailure { throwable ->
                    AppLogger.error(throwable)
                }
            } else {
                repository.bookmark(agenda).onSuccess { response ->
                    AppLogger.log(response.message)
                }.onFailure { throwable ->
                    AppLogger.error(throwable)
                }
            }
            // Reached after success and failure alike, because both outcomes arrive as a Result.
            bookmarkInProgress = false
        }
    }

    private fun applyTagFilter() {
        // Expects tagsLiveData to already hold a value, as set by fetchSchedule.
        val selectedTagIds = tagsLiveData.value!!.filter { it.isChecked }.map { it.id }

        // With no checked tags, the full master list is published unfiltered.
        if (selectedTagIds.isEmpty()) {
            _schedulesLiveData.value = schedules
            return
        }

        val filteredSchedules = mutableListOf<Schedule>()

        // Example: with tags 1 and 5 checked, an item tagged "5" is kept, a bookmarked item with
        // null tagIds is kept through tag 1, and an unbookmarked item tagged "3" is dropped.
        schedules.forEach { schedule ->
            val filteredItems = mutableListOf<Agenda>()

            // tag id 1 selects the bookmarked sessions; each item is listed once, in day order
            filteredItems.addAll(schedule.items.filter { agenda ->
                agenda.tagIds?.map { tagId -> tagId.toInt() }?.any { tagId -> tagId in selectedTagIds } == true ||
                        (selectedTagIds.contains(1) && agenda.bookmark)
            })

            // Days left with no matching items are dropped, so the published list can have fewer
            // days than the master list.
            if (filteredItems.isNotEmpty()) {
                filteredSchedules.add(schedule.copy(items = filteredItems))
            }
        }

        _schedulesLiveData.value = filteredSchedules
    }

    fun toggleTag(tag: Tag) {
        // Works on a copy of the list and does nothing if tags were never loaded.
        val list = _tagsLiveData.value?.toMutableList() ?: return
        // Lookup uses Tag equality, so the tag passed in must equal the stored one, including its
        // current isChecked value.
        if (tag in list) {
            val index = list.indexOf(tag)
            if (index >= 0 && index < list.size) {
                list[index] = tag.copy(isChecked = !tag.isChecked)
                _tagsLiveData.value = list
                applyTagFilter()
            }
        }
    }

    fun clearTagSelection() {
        // Returns without filtering when no tags are loaded.
        _tagsLiveData.value = _tagsLiveData.value?.map { it.copy(isChecked = false) } ?: return
        applyTagFilter()
    }

    private val _loadingState = MutableLiveData(false)
    val loadingState: LiveData<Boolean> = _loadingState

    /**
     * Unfiltered master list; every published list is derived from it.
     */
    private val schedules = mutableListOf<Schedule>()

    private val _schedulesLiveData = MutableLiveData<List<Schedule>>()
    val schedulesLiveData: LiveData<List<Schedule>> = _schedulesLiveData

    private val _tagsLiveData = MutableLiveData<List<Tag>>()
    val tagsLiveData: LiveData<List<Tag>> = _tagsLiveData

    fun fetchSchedule() {
        viewModelScope.launch {
            // Loading is cleared once the request finishes; a failed fetch keeps the previous
            // schedules and tags.
            _loadingState.value = true

            repository.getSchedule().onSuccess {
                schedules.clear()
                schedules.addAll(it)
                _schedulesLiveData.value = schedules
                _tagsLiveData.value = repository.tags
            }

            _loadingState.value = false
        }
    }

    /**
     * Returns the index of the first day dated today or later. Example: for days D1 < D2 < D3 with
     * today between D1 and D2, it returns 1; if every day is past, indexOfFirst gives -1 and maxOf
     * turns that into 0.
     */
    fun getNearestDateIndex(): Int {
        if (schedules.isEmpty()) return 0
        val currentDate = LocalDate.now()
        val nearestFutureDate =
            schedules.map { LocalDate.parse(it.scheduledDate) }.filter { currentDate == it || currentDate.isBefore(it) }
                .sorted().firstOrNull()
        // Matching relies on scheduledDate being the ISO form that LocalDate.toString produces.
        return maxOf(0, schedules.indexOfFirst { it.scheduledDate == nearestFutureDate?.toString() })
    }

    fun toggleBookmark(agenda: Agenda) {
        // put the updated agenda back into its schedule and publish the new list
        if (bookmarkInProgress) return

        // The API call gets the original agenda; the local flip below happens at once, whatever
        // the API result.
        callBookmarkApi(agenda)
        val newAgenda = agenda.copy(bookmark = !agenda.bookmark)

        // If the same agenda id appears on several days, only the last matching day is kept here.
        var modifiedSchedule: Schedule? = null
        schedules.forEach { schedule ->
            with(schedule) {
                val modifiedItems = items.toMutableList()
                val indexOf = modifiedItems.indexOfFirst { it.id == agenda.id }
                if (indexOf != -1) {
                    modifiedItems[indexOf] = newAgenda
                    modifiedSchedule = copy(items = modifiedItems)
                }
            }
        }
        modifiedSchedule?.let { newSchedule ->
            val modifiedSchedules = schedules.toMutableList()
            // Finds the day to replace by scheduledDate, so the first schedule with that date is
            // the one replaced.
            schedules.find { it.scheduledDate == newSchedule.scheduledDate }?.let { originalSchedule ->
                val indexOf = schedules.indexOf(originalSchedule)
                if (indexOf != -1) {
                    modifiedSchedules[indexOf] = newSchedule
                    schedules.clear()
                    schedules.addAll(modifiedSchedules)
                    // publishes the list again through the checked tags
                    applyTagFilter()
                }
            }
        }
    }

    /**
     * Each call returns a new LiveData. A blank query mirrors the published list as it changes.
     * Any other query emits a single snapshot of whole days that have at least one item whose name
     * or description contains the query, ignoring case.
     */
    fun search(query: String) = liveData {
        if (query.isBlank()) {
            emitSource(schedulesLiveData)
        } else {
            val filteredSchedules = schedulesLiveData.value.orEmpty().filter { schedule ->
                schedule.items.any { item ->
                    (item.name?.contains(query, ignoreCase = true) ?: false) ||
                            (item.description?.contains(query, ignoreCase = true) ?: false)
                }
            }
            emit(filteredSchedules)
        }
    }

}
