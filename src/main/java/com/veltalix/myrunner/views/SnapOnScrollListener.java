package com.veltalix.myrunner.views;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

/**
 * Reports the adapter position of the view the snap helper would snap to. The helper only finds
 * that view; it need not be attached to the list, so the list keeps its own scrolling.
 */
public class SnapOnScrollListener extends RecyclerView.OnScrollListener {

    /** Report while the list scrolls. */
    public static final int NOTIFY_ON_SCROLL = 0;
    /** Report once the list has come to rest. */
    public static final int NOTIFY_ON_SCROLL_STATE_IDLE = 1;

    private final SnapHelper snapHelper;
    private final int behavior;
    private final boolean onlyOnChange;
    private final OnSnapPositionChangeListener listener;
    /**
     * Starts at NO_POSITION, so the first position found is always reported.
     */
    private int snapPosition = RecyclerView.NO_POSITION;

    public interface OnSnapPositionChangeListener {
        void onSnapPositionChange(int position);
    }

    /**
     * onlyOnChange true reports a position once, when it differs from the last one reported.
     */
    public SnapOnScrollListener(SnapHelper snapHelper, int behavior, boolean onlyOnChange,
                                OnSnapPositionChangeListener listener) {
        this.snapHelper = snapHelper;
        this.behavior = behavior;
        this.onlyOnChange = onlyOnChange;
        this.listener = listener;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        // Fires on every scroll frame, many times per fling. A behavior value other than the two
        // constants never reports.
        if (behavior == NOTIFY_ON_SCROLL) {
            notifySnapPosition(recyclerView);
        }
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        if (behavior == NOTIFY_ON_SCROLL_STATE_IDLE && newState == RecyclerView.SCROLL_STATE_IDLE) {
            notifySnapPosition(recyclerView);
        }
    }

    private void notifySnapPosition(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // With no layout manager yet there is nothing to report.
        if (layoutManager == null) return;
        View snapView = snapHelper.findSnapView(layoutManager);
        if (snapView == null) return;
        int position = layoutManager.getPosition(snapView);
        // NO_POSITION is never reported. Without onlyOnChange, the same position is reported again
        // on each call.
        if (position == RecyclerView.NO_POSITION || (onlyOnChange && position == snapPosition)) return;
        snapPosition = position;
        // The listener must not be null.
        listener.onSnapPositionChange(position);
    }
}
