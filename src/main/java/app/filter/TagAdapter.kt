/*
 * Renders Tag items as check boxes in a RecyclerView and passes clicks back through a callback.
 * New lists are diffed by tag id and full equality. A view holder is created once with the
 * callback and then rebound to different tags. It keeps the tag it last bound, so a click reports
 * that tag, not the one it was created for. Colors are read from EventTheme on every bind.
 */
package app.filter

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.gallerex.android.R
import com.gallerex.android.api.model.events.EventTheme
import com.gallerex.android.schedule.data.Tag

class TagAdapter(
        private val onCheckedChanged: (Tag) -> Unit
) : ListAdapter<Tag, TagAdapter.TagViewHolder>(TagAdapter.TagDiffCallback) {

    override fun onBindViewHolder(holder: TagViewHolder, position: Int) {
        getItem(position)?.let {
            holder.bind(it)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TagViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_tag, parent, false)
        return TagViewHolder(view, onCheckedChanged)
    }

    /**
     * Matching on id lets a tag whose checked state flips update in place, and equality decides
     * whether it is rebound.
     */
    companion object TagDiffCallback : DiffUtil.ItemCallback<Tag>() {

        override fun areItemsTheSame(oldItem: Tag, newItem: Tag) = oldItem.id == newItem.id
        override fun areContentsTheSame(oldItem: Tag, newItem: Tag) = oldItem == newItem

    }

    class TagViewHolder(
            itemView: View,
            onCheckedChanged: (Tag) -> Unit
    ) : RecyclerView.ViewHolder(itemView) {

        /**
         * Null until the first bind, so a click before then reports nothing.
         */
        private var tag: Tag? = null
        /**
         * The item_tag root view must be a CheckBox; otherwise this cast throws when the holder is
         * created.
         */
        private val checkBox: CheckBox = itemView as CheckBox

        init {
            // This is a click listener rather than a checked-change listener, so setting isChecked
            // in bind never fires the callback.
            checkBox.setOnClickListener {
                tag?.let {
                    onCheckedChanged(it)
                }
            }
        }

        fun bind(tag: Tag) {
            this.tag = tag
            checkBox.text = tag.text
            checkBox.isChecked = tag.isChecked

            val fontColor = EventTheme.contentBackgroundTextColor
            val primaryFontColor = EventTheme.primaryTextColor

            checkBox.setTextColor(fontColor)
            // The first matching state set wins. Disabled boxes get the primary color, enabled
            // checked boxes get it too, and the empty set catches enabled unchecked boxes with the
            // content text color.
            val colorStateList = ColorStateList(arrayOf(
                    intArrayOf(-android.R.attr.state_enabled),
                    intArrayOf(android.R.attr.state_checked),
                    intArrayOf()
            ), intArrayOf(
                    primaryFontColor, // disabled
                    primaryFontColor, // enabled checked
                    fontColor // enabled not checked
            ))
            checkBox.buttonTintList = colorStateList
        }

    }

}
