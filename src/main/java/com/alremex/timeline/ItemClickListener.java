/*
 * Factory binds one list and one item, and builds a listener for each action: click, delete,
 * complete and swipe left. These listeners differ only in the event class they create, and each
 * carries the bound item to JS.
 */
package com.alremex.timeline;

import android.view.View;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.events.Event;
import com.alremex.timeline.event.OnClickEvent;
import com.alremex.timeline.event.OnCompleteEvent;
import com.alremex.timeline.event.OnDeleteEvent;
import com.alremex.timeline.event.OnSwipeLeftEvent;
import com.alremex.widgets.RNRecyclerView;

import java.util.function.IntFunction;

/** Sends an event of a row's item to JS when clicked. */
public class ItemClickListener implements View.OnClickListener {
    private final RNRecyclerView recyclerView;
    /**
     * Creates the event from the list's view id at click time, so each click dispatches a new
     * event object.
     */
    private final IntFunction<Event> event;

    ItemClickListener(RNRecyclerView recyclerView, IntFunction<Event> event) {
        this.recyclerView = recyclerView;
        this.event = event;
    }

    @Override
    public void onClick(View v) {
        // The event targets the list view's id, so JS receives it on the list component rather
        // than on the row.
        recyclerView.getEventDispatcher().dispatchEvent(event.apply(recyclerView.getId()));
    }

    public static class Factory {
        private final RNRecyclerView recyclerView;
        private final ReadableMap item;

        public Factory(RNRecyclerView recyclerView, ReadableMap item) {
            this.recyclerView = recyclerView;
            this.item = item;
        }

        public ItemClickListener buildClickListener() {
            return new ItemClickListener(recyclerView, viewTag -> new OnClickEvent(viewTag, item));
        }

        public ItemClickListener buildDeleteListener() {
            return new ItemClickListener(recyclerView, viewTag -> new OnDeleteEvent(viewTag, item));
        }

        public ItemClickListener buildCompleteListener() {
            return new ItemClickListener(recyclerView, viewTag -> new OnCompleteEvent(viewTag, item));
        }

        public ItemClickListener buildSwipeLeftListener() {
            return new ItemClickListener(recyclerView, viewTag -> new OnSwipeLeftEvent(viewTag, item));
        }
    }
}
