/*
 * Shows agendas in pages, where each page is a whole list of agendas drawn by a nested
 * RecyclerView with its own AgendaAdapter. submitList on this adapter diffs pages by their
 * sequence of agenda ids. Binding a page passes its list on to the nested adapter, which diffs
 * again per agenda. The bookmark callback and one spacing decoration are shared by every nested
 * list.
 */
package app.agenda

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.gallerex.android.R
import com.gallerex.android.schedule.data.Agenda
import ui.spacing.SpacingItemDecoration

class AgendaPagerAdapter(private val onBookmarked: (Agenda) -> Unit) :
    ListAdapter<List<Agenda>, AgendaPagerAdapter.PagerViewHolder>(PagerDiffCallback) {

    /**
     * A single instance, added to the nested list of every page holder.
     */
    private val spacingDecoration = SpacingItemDecoration(16)

    override fun onBindViewHolder(holder: PagerViewHolder, position: Int) {
        val agendaList = getItem(position) ?: return
        holder.bindAgendas(agendaList)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PagerViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_agenda_pager, parent, false)
        return PagerViewHolder(view)
    }

    /**
     * Inner, so each page holder can reach the adapter's callback and shared decoration. The
     * nested adapter is created once per holder and reused across rebinds, so binding a page only
     * submits a new list to it.
     */
    inner class PagerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val recyclerView = itemView.findViewById<RecyclerView>(R.id.recyclerView).apply {
            adapter = AgendaAdapter(onBookmarked)
            addItemDecoration(spacingDecoration)
            setHasFixedSize(true)
            itemAnimator = null
        }


        fun bindAgendas(agendaList: List<Agenda>) {
            (recyclerView.adapter as? AgendaAdapter)?.submitList(agendaList)
        }
    }

    companion object PagerDiffCallback : DiffUtil.ItemCallback<List<Agenda>>() {
        override fun areItemsTheSame(
            oldItem: List<Agenda>,
            newItem: List<Agenda>
        ): Boolean {
            // Whole lists are compared, so a page that gains or loses agendas is a new item.
            return oldItem.map { it.id } == newItem.map { it.id }
        }

        override fun areContentsTheSame(
            oldItem: List<Agenda>,
            newItem: List<Agenda>
        ): Boolean {
            // The page is re-bound when any of its agendas differs.
            return oldItem == newItem
        }
    }
}
