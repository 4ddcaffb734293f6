/*
 * Carries the start and end positions of a finished drag to JS as the onMovedItem event, addressed
 * to the list through its view tag. Each dispatch builds a new map holding fromPosition and
 * toPosition.
 */
package com.alremex.workoutBuilder.event;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class MoveItemEvent extends Event<MoveItemEvent> {

    public static final String EVENT_NAME = "onMovedItem";

    /**
     * Adapter positions recorded by the drag callback: the first source of the drag and its last
     * target.
     */
    private final int fromPosition;
    private final int toPosition;

    public MoveItemEvent(int viewTag, int fromPosition, int toPosition) {
        super(viewTag);
        this.fromPosition = fromPosition;
        this.toPosition = toPosition;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), serializeEventData());
    }

    private WritableMap serializeEventData() {
        WritableMap eventData = Arguments.createMap();
        eventData.putInt("fromPosition", fromPosition);
        eventData.putInt("toPosition", toPosition);
        return eventData;
    }

    @Override
    public String getEventName() {
        return EVENT_NAME;
    }
}
