/*
 * Reports a left swipe on a timeline item to JS as "onSwipeLeft". The stored item map supplies its
 * "type", "id" and "date" strings when the event is dispatched, and no other fields are sent. The
 * payload is addressed to the view tag given at construction.
 */
package com.alremex.timeline.event;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class OnSwipeLeftEvent extends Event<OnSwipeLeftEvent> {
    public final static String EVENT_NAME = "onSwipeLeft";

    private final ReadableMap item;

    public OnSwipeLeftEvent(int viewTag, ReadableMap item) {
        super(viewTag);
        this.item = item;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), serializeEventData());
    }

    /**
     * As with the other item events, the map is read at dispatch, so later changes to it show up
     * in the payload.
     */
    private WritableMap serializeEventData() {
        WritableMap event = Arguments.createMap();
        event.putString("type", item.getString("type"));
        event.putString("id", item.getString("id"));
        event.putString("date", item.getString("date"));
        return event;
    }

    @Override
    public String getEventName() {
        return EVENT_NAME;
    }
}
