/*
 * Binds one Agenda to a themed card: its text, image, time, plugin button, bookmark and calendar
 * buttons, locations, tags and speakers. Theme colors from EventTheme are applied once, as the
 * views are looked up. bind then sets the per-agenda content and stores the agenda, so the
 * bookmark and calendar clicks act on the last bound one. Location views and tag chips are cached
 * inside the holder, while speaker lists are cached in the shared speakersByAgenda map keyed by
 * agenda id.
 */
package app.agenda

import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.children
import androidx.core.view.setPadding
import androidx.recyclerview.widget.RecyclerView
import com.gallerex.android.R
import com.gallerex.android.EventRepository
import com.gallerex.android.api.model.events.EventTheme
import com.gallerex.android.schedule.data.Agenda
import com.gallerex.android.schedule.data.Location
import com.gallerex.android.schedule.data.SpeakerItem
import com.gallerex.android.schedule.data.Tag
import com.google.android.material.card.MaterialCardView
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.joanzapata.iconify.IconDrawable
import com.joanzapata.iconify.fonts.FontAwesomeIcons
import app.common.ImageLoader
import androidx.core.graphics.ColorUtils

class AgendaViewHolder(itemView: View, private val onBookmarked: (Agenda) -> Unit) :
    RecyclerView.ViewHolder(itemView) {

    /**
     * Kotlin runs init blocks and property initializers in declaration order, so this runs first;
     * it needs only itemView, which the superclass already holds.
     */
    init {

        (itemView as? MaterialCardView)?.apply {
            setCardBackgroundColor(EventTheme.contentBackgroundColor)
            radius = 20f
        }

    }

    private val context = itemView.context
    /**
     * Null until the first bind, and the click handlers do nothing while it is null.
     */
    private var agenda: Agenda? = null
    private var calendarHelper = CalendarHelper(itemView.context)

    /**
     * Keyed by list equality, so an agenda with the same locations as one bound earlier reuses
     * those TextViews.
     */
    private val locationViews: MutableMap<List<Location>, List<TextView>> = mutableMapOf()
    /**
     * Chips per agenda id, built on the first bind of that id in this holder.
     */
    private val tagChips: MutableMap<Long, List<Chip>> = mutableMapOf()


    private val chipGroup: ChipGroup = itemView.findViewById(R.id.chip_group)
    private val titleView: TextView = itemView.findViewById<TextView>(R.id.agenda_title).apply {
        setTextColor(EventTheme.contentBackgroundTextColor)
    }
    private val descriptionView: TextView = itemView.findViewById<TextView>(R.id.description).apply {
        // Replaces the alpha with 0x99, which is 153 of 255, so the text is about 60% opaque.
        setTextColor(ColorUtils.setAlphaComponent(EventTheme.contentBackgroundTextColor, 0x99))
    }
    private val recyclerSpeakers: RecyclerView =
        itemView.findViewById<RecyclerView>(R.id.recycler_speakers).apply {
            adapter = SpeakerAdapter()
            itemAnimator = null
        }
    private val agendaImage: ImageView = itemView.findViewById(R.id.agenda_image)
    private val detailPageArrow: ImageView = itemView.findViewById<ImageView>(R.id.detail_page_arrow).apply {
        setColorFilter(EventTheme.primaryColor)
    }
    private val bookmarkButton: ImageView = itemView.findViewById<ImageView>(R.id.bookmark).apply {
        setOnClickListener(::onBookmarkClick)
    }
    private val calendarButton = itemView.findViewById<ImageView>(R.id.calendar).apply {
        setColorFilter(EventTheme.primaryColor)
        (background as? GradientDrawable)?.run {
            mutate()
            setStroke(4, EventTheme.primaryColor)
        }


        setOnClickListener(::onCalendarClick)
    }
    private val timeView: TextView = itemView.findViewById<TextView>(R.id.agenda_time).apply {
        setTextColor(EventTheme.contentBackgroundTextColor)
        // Index 0 of the relative drawables is the start drawable; it is tinted only when the
        // layout sets one.
        val startDrawable = compoundDrawablesRelative[0]
        if (startDrawable != null) {
            DrawableCompat.setTint(startDrawable, EventTheme.primaryColor)
        }
    }

    private val pluginButtons = itemView.findViewById<ViewGroup>(R.id.plugin_buttons)

    private val locationsContainer = itemView.findViewById<LinearLayout>(R.id.locations_container)

    private fun bindLocations(
        agenda: Agenda,
        locations: LinearLayout,
        agendaLocations: List<Location>
    ) {

        // Views are built once per list of locations and kept by this holder. A later bind with
        // the same locations reuses them; changed locations get new views.
        val views = locationViews
            .getOrPut(agendaLocations) { agendaLocations.map(::createLocationView) }

        // Clearing first is required, because re-adding a cached view that is still attached would
        // make addView throw IllegalStateException.
        locations.removeAllViews()
        views.forEach(locations::addView)
    }

    private fun bindSpeakers(agenda: Agenda) {
        if (agenda.speakers.isEmpty()) {
            recyclerSpeakers.visibility = View.GONE
            return
        } else {
            recyclerSpeakers.visibility = View.VISIBLE
        }

        // Built on the first bind of an agenda id and reused from the shared map afterwards.
        // Speakers are grouped by sectionId in order of first appearance, and each group is
        // preceded by its section item. Groups with no matching section are dropped, as are all
        // groups when speakerSections is null. Example: A(s1), B(s2), C(s1) with sections [s1]
        // gives [s1, A, C].
        val speakers = speakersByAgenda.getOrPut(agenda.id) {
            mutableListOf<SpeakerItem>().apply {
                agenda.speakers.groupBy { it.sectionId }
                    .forEach { (sectionId, speakers) ->
                        var speakerSection = agenda.speakerSections?.firstOrNull {
                            it.id == sectionId
                        } ?: return@forEach
                        add(speakerSection)
                        addAll(speakers)

                    }

            }

        }
        (recyclerSpeakers.adapter as? SpeakerAdapter)?.setItems(speakers)

    }

    private fun bindTags(agenda: Agenda) {
        if (agenda.tagIds.isNullOrEmpty()) {
            chipGroup.visibility = View.GONE
            return
        }
        chipGroup.visibility = View.VISIBLE
        // Each tag id must parse as an Int, or toInt throws NumberFormatException.
        val tagIds = agenda.tagIds!!.map(String::toInt)
        val allTags = EventRepository.tags
        val tags = allTags.filter { tagIds.contains(it.id) }
        val tagNames = tags.map(Tag::text)

        val chips = tagChips.getOrPut(agenda.id) {
            tagNames.map {
                // Each chip's colors come from the first tag whose text matches the name, so tags
                // sharing a text also share colors.
                val tag = allTags.first { tag -> tag.text == it }
                createTagChip(it, tag.textColor, tag.color)
            }
        }
        // As in bindLocations, cached chips must be detached before they are added again.
        chipGroup.removeAllViews()
        chips.forEach(chipGroup::addView)
    }


    private fun onBookmarkClick(view: View) {
        agenda?.let(onBookmarked)
    }

    private fun onCalendarClick(view: View) {
        agenda?.let { calendarHelper.addToCalendar(it) }
    }

    private fun createTagChip(name: String, textColor: Int, bgColor: Int): Chip {
        return Chip(context).apply {
            text = name
            isCheckable = false
            isClickable = false
            isFocusable = false
            chipBackgroundColor = ColorStateList.valueOf(bgColor)
            typeface = ImageLoader.typeface(context, R.font.opensans_regular)
            setTextColor(textColor)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
        }
    }


    private fun createLocationView(
        location: Location,
        onLocationClick: (Location) -> Unit = {}
    ): TextView {

        return TextView(context).apply {
            id = location.id
            text = location.name
            // These values are pixels: 22 between the icon and the text, and 16 of padding on each
            // side.
            compoundDrawablePadding = 22

            typeface = ImageLoader.typeface(context, R.font.helvetica_neue_regular)
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END

            setTextColor(EventTheme.contentBackgroundTextColor)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            setPadding(16)
            // Puts a 20 dp map marker, tinted with the primary color, to the left of the text.
            setCompoundDrawablesWithIntrinsicBounds(
                IconDrawable(context, FontAwesomeIcons.fa_map_marker).apply {
                    color(EventTheme.primaryColor)
                    sizeDp(20)
                }, null, null, null
            )
        }
    }

    fun bind(agenda: Agenda) {
        // Stored first so that the click handlers set up at construction act on this agenda.
        this.agenda = agenda

        agenda.agendaImageUrl?.let {
            agendaImage.visibility = View.VISIBLE
            ImageLoader.load(agendaImage, it)
        } ?: run { agendaImage.visibility = View.GONE }

        titleView.text = agenda.name
        descriptionView.text = agenda.description

        timeView.text = agenda.formattedTimes
        // plugin_buttons must hold at least one child, since first() throws on an empty group; the
        // child is styled only when it is a Button.
        pluginButtons.children.first().let {
            (it as? Button)?.apply {
                setBackgroundColor(EventTheme.primaryColor)
                text = agenda.pluginButtonText
            }

        }

        if (agenda.bookmark) {
            bookmarkButton.apply {
                setColorFilter(EventTheme.primaryColor)
                // The background resource is replaced on every bind, so each state starts from a
                // fresh drawable before it is mutated and recolored. Alpha 50 of 255 gives about
                // 20% of the primary color.
                setBackgroundResource(R.drawable.filled_circle)

                val bookmarkBgColor = ColorUtils.setAlphaComponent(EventTheme.primaryColor, 50)
                (bookmarkButton.background as? GradientDrawable)?.run {
                    mutate()
                    setColor(bookmarkBgColor)
                }
                setImageResource(R.drawable.ic_bookmark_filled)
            }
        } else {
            bookmarkButton.apply {
                setColorFilter(EventTheme.primaryColor)
                setBackgroundResource(R.drawable.outlined_circle)
                (background as? GradientDrawable)?.run {
                    mutate()
                    setStroke(4, EventTheme.primaryColor)
                }
                setImageResource(R.drawable.ic_bookmark)
            }
        }

        if (agenda.addToCalendarLink) {
            calendarButton.visibility = View.VISIBLE
        } else {
            // INVISIBLE rather than GONE keeps the button's space, so the card layout does not
            // shift between agendas.
            calendarButton.visibility = View.INVISIBLE
        }
        when (agenda.detailPage) {
            true -> detailPageArrow.visibility = View.VISIBLE
            false -> detailPageArrow.visibility = View.INVISIBLE
        }

        bindLocations(agenda, locationsContainer, agenda.locations)
        bindTags(agenda)
        bindSpeakers(agenda)
    }

    companion object {
    }

}
