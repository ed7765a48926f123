/*
 * Declares one callback that is handed a RecyclerView recycler and state.
 */
package app.recycler;

import androidx.recyclerview.widget.RecyclerView;

public interface ItemStateListener {
    void applyItemState(RecyclerView.Recycler recycler, RecyclerView.State state);
}
