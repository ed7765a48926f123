/*
 * Implements ItemStateListener with an empty body, so calling it changes nothing.
 */
package app.recycler;

import androidx.recyclerview.widget.RecyclerView;

public class NoOpItemStateListener implements ItemStateListener {
    @Override
    public void applyItemState(RecyclerView.Recycler recycler, RecyclerView.State state) {}
}
