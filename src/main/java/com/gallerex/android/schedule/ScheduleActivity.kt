/*
 * Shows the schedule screen. It inflates the layout, hides the action bar and sets a black status
 * bar. It adds AgendaFragment to fragment_container only on first creation. After that, it loads
 * the current event's logo whenever the view model's currentEvent emits.
 */
package com.gallerex.android.schedule

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.commit
import androidx.fragment.app.replace
import agenda.AgendaFragment
import app.agenda.ScheduleViewModel
import app.common.ImageLoader
import com.gallerex.android.R
import com.gallerex.android.api.model.events.EventTheme
import com.gallerex.android.events.EventsDataSource.Event2

class ScheduleActivity : AppCompatActivity() {
    companion object {
        /**
         * Returns early when the event or its logoImageUrl is null, so the image keeps what it
         * showed before.
         */
        private fun bindEventImage(activity: ScheduleActivity, event: Event2?) {
            val url = event?.logoImageUrl ?: return
            ImageLoader.load(activity.findViewById<ImageView>(R.id.event_image), url)
        }
    }

    private val viewModel: ScheduleViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_schedule)

        supportActionBar?.hide()
        window.statusBarColor = Color.BLACK

        // On recreation the fragment manager restores AgendaFragment itself, so skipping the
        // commit keeps that restored fragment.
        if (savedInstanceState == null) {
            supportFragmentManager.commit {
                setReorderingAllowed(true)
                replace<AgendaFragment>(R.id.fragment_container)
            }
        }

        // The activity is the lifecycle owner, so updates stop once it is destroyed.
        viewModel.currentEvent.observe(this) { event ->
            bindEventImage(this, event)
        }

        // The safe call makes this a no-op if the layout has no appBarLayout.
        findViewById<View>(R.id.appBarLayout)?.setBackgroundColor(EventTheme.navBarBackgroundColor)
    }
}
