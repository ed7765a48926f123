/*
 * Base holder for RecyclerView rows; each subclass renders one SpeakerItem subtype through bind.
 */
package app.agenda

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.gallerex.android.schedule.data.SpeakerItem

abstract class ItemViewHolder<T : SpeakerItem>(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract fun bind(item: T)
}
