package app.chips;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds a pending flag that onItemRangeRemoved sets and the runnable from attachTo clears. While
 * the flag is set, setSize never shrinks below the saved sizes.
 */
public class ChipsScrollListener extends RecyclerView.AdapterDataObserver implements ChipsScrollState {
    private RecyclerView.LayoutManager layoutManager;

    private boolean pending;
    private int savedWidth = 0;
    private int savedHeight = 0;
    private Integer pendingWidth = null;
    private Integer pendingHeight = null;

    private boolean finished;
    private int width, height;

    public ChipsScrollListener(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    private void setWidth(int width) {
        this.width = width;
    }

    private void setHeight(int height) {
        this.height = height;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public void attachTo(final RecyclerView recyclerView) {
        layoutManager.postOnAnimation(new Runnable() {
            // pending is cleared before requestLayout is called, so any setSize reached from that
            // call no longer clamps.
            private void finishPending() {
                pending = false;
                layoutManager.requestLayout();
            }

            @Override
            public void run() {
                // Clear the pending state only after running item animations have finished
                if (recyclerView.getItemAnimator() != null) {
                    recyclerView.getItemAnimator().isRunning(new RecyclerView.ItemAnimator.ItemAnimatorFinishedListener() {
                        @Override
                        public void onAnimationsFinished() {
                            finishPending();
                        }
                    });
                } else {
                    finishPending();
                }
            }
        });
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        super.onItemRangeRemoved(positionStart, itemCount);

        // Keep the last saved sizes as lower bounds until the pending state is cleared
        pending = true;
        // These come from the last saveSize, or are 0 if it never ran. They are set
        // together with pending, so the unboxing in setSize never meets null.
        pendingWidth = savedWidth;
        pendingHeight = savedHeight;
    }

    @Override
    public void setSize(int childWidth, int childHeight) {
        // Example: pendingWidth 300 and childWidth 250 give width 300, while childWidth 320 gives
        // 320.
        if (isPending()) {
            setWidth(Math.max(childWidth, pendingWidth));
            setHeight(Math.max(childHeight, pendingHeight));
        } else {
            setWidth(childWidth);
            setHeight(childHeight);
        }
    }

    @Override
    public void saveSize() {
        savedWidth = layoutManager.getWidth();
        savedHeight = layoutManager.getHeight();
    }

    boolean isPending() {
        return pending;
    }

    @Override
    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    @Override
    public boolean isFinished() {
        return finished;
    }

    @Override
    public int getWidth() {
        return width;
    }
}
