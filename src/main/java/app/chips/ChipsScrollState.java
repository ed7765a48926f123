/*
 * State attached to a RecyclerView that holds a width, a height and a finished flag, updated
 * through setSize and saveSize.
 */
package app.chips;

import androidx.recyclerview.widget.RecyclerView;

public interface ChipsScrollState {
    void attachTo(RecyclerView recyclerView);
    void setSize(int childWidth, int childHeight);
    void saveSize();
    void setFinished(boolean finished);
    boolean isFinished();
    int getWidth();
    int getHeight();
}
