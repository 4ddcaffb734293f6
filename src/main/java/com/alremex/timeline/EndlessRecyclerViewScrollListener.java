/*
 * Subclasses get onEndReached when a downward scroll leaves the last row fully shown, and
 * onStartReached when an upward scroll leaves the first row fully shown. Both are checked on every
 * scroll callback, so a subclass that loads more rows must itself guard against repeated calls.
 */
package com.alremex.timeline;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/** Tells when a scroll brings the last row, or the first, fully into view. */
public abstract class EndlessRecyclerViewScrollListener extends RecyclerView.OnScrollListener {
    private final LinearLayoutManager layoutManager;

    public EndlessRecyclerViewScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
        // A positive dy means the user scrolled toward the end. dx is ignored, so the check only
        // fits a vertical list.
        if (dy > 0 && layoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1) {
            onEndReached(view);
        } else if (dy < 0 && layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
            onStartReached(view);
        }
    }

    public abstract void onEndReached(RecyclerView view);

    public abstract void onStartReached(RecyclerView view);
}
