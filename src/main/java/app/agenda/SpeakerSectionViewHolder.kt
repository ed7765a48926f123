/*
 * Binds a section header row. The inflated root view must itself be a TextView. Its text color is
 * set once from the event theme, and each bind shows the section's display name.
 */
package app.agenda

import android.view.View
import android.widget.TextView
import com.gallerex.android.api.model.events.EventTheme
import com.gallerex.android.schedule.data.SpeakerSection
import com.gallerex.android.schedule.data.getDisplayName

class SpeakerSectionViewHolder(itemView: View) : ItemViewHolder<SpeakerSection>(itemView) {

    private val nameView = (itemView as TextView).apply { setTextColor(EventTheme.contentBackgroundTextColor) }

    override fun bind(speakerItem: SpeakerSection) {
        nameView.text = speakerItem.getDisplayName()
    }
}
