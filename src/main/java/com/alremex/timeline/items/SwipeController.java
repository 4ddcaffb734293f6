/*
 * Tracks the adapter positions of rows whose swipe menu is open, filled by opened and closed
 * calls. closeOthers and closeAll ask each tracked row that is still bound to close.
 * setStateForItemMenus works separately: it matches item ids against the attached children.
 * SwipeListener gives empty callbacks so that subclasses override only the ones they need.
 */
package com.alremex.timeline.items;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;
import com.alremex.timeline.TimeLineAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

/** Keeps which rows of the timeline have their menu open. */
public class SwipeController {
    private final RecyclerView recyclerView;
    /**
     * A set, so calling opened twice for the same position still records it once.
     */
    private final Set<Integer> openedPositions = new HashSet<>();

    public SwipeController(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void opened(int position) {
        openedPositions.add(position);
    }

    public void closed(int position) {
        openedPositions.remove(position);
    }

    public boolean hasOpenedItems() {
        return !openedPositions.isEmpty();
    }

    public void closeAll() {
        // NO_POSITION matches no tracked position, so every open row is asked to close.
        closeOthers(RecyclerView.NO_POSITION);
    }

    public void closeOthers(int position) {
        // Iterates over a copy because the loop can remove entries from openedPositions.
        for (int opened : new ArrayList<>(openedPositions)) {
            if (opened == position) continue;
            // A position with no bound SwipeItem holder cannot be closed, so it is dropped from
            // the set instead.
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(opened);
            if (holder instanceof SwipeItem) ((SwipeItem) holder).close();
            else openedPositions.remove(opened);
        }
    }

    /** Opens or closes the menus of the shown swipeable rows whose item ids are given. */
    public static void setStateForItemMenus(RecyclerView root, boolean open, Set<Integer> ids) {
        TimeLineAdapter adapter = (TimeLineAdapter) root.getAdapter();
        // The ids are compared as strings because each row's "id" is read with getString; for
        // example, 42 matches "42".
        Set<String> itemIds = ids.stream().map(String::valueOf).collect(Collectors.toSet());
        for (int i = 0; i < root.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = root.getChildViewHolder(root.getChildAt(i));
            // Checks NO_POSITION before calling getItem, which would otherwise index the list with
            // -1.
            if (holder instanceof SwipeItem && holder.getAdapterPosition() != RecyclerView.NO_POSITION && ((SwipeItem) holder).isSwipeable()
                    && itemIds.contains(adapter.getItem(holder.getAdapterPosition()).getString("id"))) {
                if (open) ((SwipeItem) holder).open();
                else ((SwipeItem) holder).close();
            }
        }
    }

    public abstract static class SwipeListener implements SwipeLayout.SwipeListener {
        @Override
        public void onStartOpen(SwipeLayout layout) {
        }

        @Override
        public void onOpen(SwipeLayout layout) {
        }

        @Override
        public void onStartClose(SwipeLayout layout) {
        }

        @Override
        public void onClose(SwipeLayout layout) {
        }

        @Override
        public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
        }

        @Override
        public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
        }
    }
}
