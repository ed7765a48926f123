/*
 * Binds one speaker row of the agenda: full name, job title and photo. The two text colours come
 * from the event theme and are set once, when the holder is created.
 */
package app.agenda

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.common.ImageLoader
import com.gallerex.android.R
import com.gallerex.android.api.model.events.EventTheme
import com.gallerex.android.schedule.data.Speaker
import com.gallerex.android.schedule.data.getFullName

class SpeakerViewHolder(itemView: View) : ItemViewHolder<Speaker>(itemView) {

    private val nameView = itemView.findViewById<TextView>(R.id.speaker_name).apply {
        setTextColor(EventTheme.contentBackgroundTextColor)
    }
    private val jobTitleView = itemView.findViewById<TextView>(R.id.speaker_job_title).apply {
        setTextColor(EventTheme.contentBackgroundTextColor)
    }
    private val imageView = itemView.findViewById<ImageView>(R.id.speaker_image)

    override fun bind(speakerItem: Speaker) {
        nameView.text = speakerItem.getFullName()
        jobTitleView.text = speakerItem.jobTitle
        // Set on every bind because holders are reused, so a speaker without a title never shows
        // the previous speaker's.
        jobTitleView.visibility = if (speakerItem.jobTitle.isNullOrEmpty()) View.GONE else View.VISIBLE
        // An empty URL counts as a missing one: the image is hidden and nothing is loaded.
        speakerItem.imageUrl?.takeIf { it.isNotEmpty() }?.let {
            imageView.visibility = View.VISIBLE
            ImageLoader.load(imageView, it)
        } ?: run { imageView.visibility = View.GONE }
    }
}
