/*
 * Sends a row's data to JS as the onItemClick event for the list with the given view tag. The
 * payload is a new map with every key of the item merged in. JS therefore receives the item's own
 * fields at the top level rather than nested under a key.
 */
package com.alremex.workoutBuilder.event;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class OnClickEvent extends Event<OnClickEvent> {

    public static final String EVENT_NAME = "onItemClick";

    private final ReadableMap item;

    public OnClickEvent(int viewTag, ReadableMap item) {
        super(viewTag);
        this.item = item;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), serializeEventData());
    }

    private WritableMap serializeEventData() {
        WritableMap eventData = Arguments.createMap();
        eventData.merge(item);
        return eventData;
    }

    @Override
    public String getEventName() {
        return EVENT_NAME;
    }
}
