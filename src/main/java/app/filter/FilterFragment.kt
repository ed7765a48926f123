/*
 * Shows a full-screen dialog that lists schedule tags and sends user actions back to the
 * ScheduleViewModel scoped to the hosting activity, so other screens of that activity see any
 * selection change. onViewCreated first wires the views, then observes tagsLiveData and submits
 * each emitted list to TagAdapter. The close button dismisses the dialog, and clear-all asks the
 * view model to reset the selection.
 */
package app.filter

import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.RecyclerView
import app.agenda.ScheduleViewModel
import com.gallerex.android.R
import com.gallerex.android.api.model.events.EventTheme

class FilterFragment : DialogFragment(R.layout.filter_fragment) {

    private val viewModel: ScheduleViewModel by activityViewModels()

    private lateinit var recyclerView: RecyclerView

    /**
     * Created lazily, so the activity-scoped view model is first reached after the fragment is
     * attached.
     */
    private val adapter: TagAdapter by lazy {
        TagAdapter(viewModel::toggleTag)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.Theme_App_Dialog_FullScreen)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews(view)
        // Tied to viewLifecycleOwner, so updates stop when the dialog's view is destroyed, even
        // while the fragment itself lives on.
        viewModel.tagsLiveData.observe(viewLifecycleOwner) {
            adapter.submitList(it)
        }
    }

    private fun setupViews(view: View) {
        view.setBackgroundColor(EventTheme.contentBackgroundColor)

        recyclerView = view.findViewById(R.id.recycler_view)
        recyclerView.adapter = adapter

        // Both buttons are looked up as nullable, so a layout without one simply gets no listener.
        view.findViewById<View?>(R.id.close_button)?.setOnClickListener {
            dismiss()
        }
        view.findViewById<View?>(R.id.clear_all)?.setOnClickListener {
            viewModel.clearTagSelection()
        }
    }
}
