/*
 * Shows a flat list of speakers and section headers in a RecyclerView. getItemViewType maps each
 * item's subtype to a view type. onCreateViewHolder inflates the matching layout and holder, and
 * onBindViewHolder passes the item at that position to the holder's bind. setItems replaces the
 * whole list and redraws every row.
 */
package app.agenda

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.gallerex.android.R
import com.gallerex.android.schedule.data.Speaker
import com.gallerex.android.schedule.data.SpeakerItem
import com.gallerex.android.schedule.data.SpeakerSection

class SpeakerAdapter : RecyclerView.Adapter<ItemViewHolder<in SpeakerItem>>() {

    private val items = mutableListOf<SpeakerItem>()


    override fun getItemViewType(position: Int): Int {
        // This when needs no else branch, which the compiler allows only if Speaker and
        // SpeakerSection cover every SpeakerItem.
        return when (items[position]) {
            is Speaker -> VIEW_TYPE_ITEM
            is SpeakerSection -> VIEW_TYPE_HEADER
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder<SpeakerItem> {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            VIEW_TYPE_ITEM -> {
                val view = inflater.inflate(R.layout.item_speaker, parent, false)
                SpeakerViewHolder(view)
            }
            VIEW_TYPE_HEADER -> {
                val view = inflater.inflate(R.layout.item_speaker_section, parent, false)
                SpeakerSectionViewHolder(view)
            }
            else -> throw IllegalArgumentException("Unknown viewType $viewType")
        } as ItemViewHolder<SpeakerItem>
    }

    override fun onBindViewHolder(holder: ItemViewHolder<in SpeakerItem>, position: Int) {
        if (items.isEmpty() || position > items.size) return
        val itemToBind = items[position]
        holder.bind(itemToBind)
    }

    fun setItems(list: List<SpeakerItem>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size
}

/**
 * The two view types only need to be distinct from each other.
 */
private const val VIEW_TYPE_ITEM = -2

private const val VIEW_TYPE_HEADER = -1
