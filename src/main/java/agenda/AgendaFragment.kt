/*
 * Shows the schedule as a ViewPager2 with one page per day and a tab per page. The fragment always
 * follows exactly one LiveData list from the view model: show() swaps the observed list each time
 * the search text changes, and starts with the result for an empty query. Every emitted list is
 * kept in shownSchedules for the tab titles and handed to the pager adapter as each day's items.
 * The schedule is fetched only on a fresh creation, and only the first non-empty list after a
 * fresh view creation moves the pager to the nearest date.
 */
package agenda

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import androidx.core.view.isVisible
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.LiveData
import androidx.viewpager2.widget.ViewPager2
import app.agenda.AgendaPagerAdapter
import app.agenda.ScheduleViewModel
import app.filter.FilterFragment
import com.gallerex.android.R
import com.gallerex.android.api.model.events.EventTheme
import com.gallerex.android.schedule.data.Schedule
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

/**
 * The schedule: one page per day, the day's date on its tab, a search box and the tag filter.
 * Shares the activity's ScheduleViewModel with FilterFragment.
 */
class AgendaFragment : Fragment(R.layout.fragment_agenda) {

    /**
     * Scoped to the activity, so changes made in FilterFragment reach the lists observed here.
     */
    private val viewModel: ScheduleViewModel by activityViewModels()

    /**
     * The days on the pages now, for the tab titles.
     */
    private var shownSchedules: List<Schedule> = emptyList()

    /**
     * The list followed now: the search result, or the filtered list for a blank query.
     */
    private var shownLiveData: LiveData<List<Schedule>>? = null

    /**
     * True only until the first non-empty list after a view created without saved state has been
     * applied; a restored view keeps the page the system restores.
     */
    private var showNearestDate = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A fragment recreated from saved state skips the fetch.
        if (savedInstanceState == null) {
            viewModel.fetchSchedule()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.setBackgroundColor(EventTheme.contentBackgroundColor)
        showNearestDate = savedInstanceState == null

        val pagerAdapter = AgendaPagerAdapter(viewModel::toggleBookmark)
        val viewPager = view.findViewById<ViewPager2>(R.id.view_pager)
        viewPager.adapter = pagerAdapter
        val tabLayout = view.findViewById<TabLayout>(R.id.tab_layout)
        tabLayout.setSelectedTabIndicatorColor(EventTheme.primaryColor)
        // Titles are read when the mediator builds tabs, so a position beyond the stored days gets
        // no text instead of failing.
        TabLayoutMediator(tabLayout, viewPager) { tab, position ->
            tab.text = shownSchedules.getOrNull(position)?.formattedDate
        }.attach()

        val progressBar = view.findViewById<ProgressBar>(R.id.progress_bar)
        viewModel.loadingState.observe(viewLifecycleOwner) { loading ->
            progressBar.isVisible = loading
        }

        view.findViewById<EditText>(R.id.search_box).doAfterTextChanged { text ->
            show(viewModel.search(text?.toString().orEmpty()), pagerAdapter, viewPager)
        }
        view.findViewById<View>(R.id.filter_button).setOnClickListener {
            FilterFragment().show(parentFragmentManager, FilterFragment::class.java.simpleName)
        }

        show(viewModel.search(""), pagerAdapter, viewPager)
    }

    private fun show(schedules: LiveData<List<Schedule>>, pagerAdapter: AgendaPagerAdapter, viewPager: ViewPager2) {
        // The old list's observers are removed first, so an earlier query's result cannot
        // overwrite the pages after the query changes.
        shownLiveData?.removeObservers(viewLifecycleOwner)
        shownLiveData = schedules
        schedules.observe(viewLifecycleOwner) { days ->
            shownSchedules = days
            // The callback runs once the adapter has applied the new list, so setCurrentItem sees
            // the new page count.
            pagerAdapter.submitList(days.map(Schedule::items)) {
                // The first list after opening starts at today's day or the next one
                if (showNearestDate && days.isNotEmpty()) {
                    // Cleared before jumping, so later lists such as search results leave the
                    // user's page alone.
                    showNearestDate = false
                    viewPager.setCurrentItem(viewModel.getNearestDateIndex(), false)
                }
            }
        }
    }
}
