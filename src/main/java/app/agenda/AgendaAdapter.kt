/*
 * Feeds a list of agendas into cards. Each row inflates item_agenda and hands binding to
 * AgendaViewHolder, passing on the bookmark callback given here. Updates go through submitList,
 * where the companion callback lets DiffUtil match rows by id and rebind only rows whose Agenda is
 * no longer equal.
 */
package app.agenda

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.gallerex.android.R
import com.gallerex.android.schedule.data.Agenda

class AgendaAdapter(private val onBookmarked: (Agenda) -> Unit) :
    ListAdapter<Agenda, AgendaViewHolder>(AgendaDiffCallback) {

    override fun onBindViewHolder(holder: AgendaViewHolder, position: Int) {
        val agenda = getItem(position) ?: return
        holder.bind(agenda)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AgendaViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_agenda, parent, false)
        return AgendaViewHolder(view, onBookmarked)
    }

    /**
     * A row with the same id is moved or updated in place, and rows whose contents are equal skip
     * the rebind.
     */
    companion object AgendaDiffCallback : DiffUtil.ItemCallback<Agenda>() {
        override fun areItemsTheSame(oldItem: Agenda, newItem: Agenda): Boolean {
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: Agenda, newItem: Agenda): Boolean {
            return oldItem == newItem
        }
    }


}
