/*
 * Carries the outcome of a timeline drag: the adapter position where it began and the one where it
 * ended. On dispatch both go out as fromPosition and toPosition under "onMovedItem", addressed to
 * the view tag given to the constructor. TimelineManager sends this only when the two positions
 * differ.
 */
package com.alremex.timeline.event;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class MoveItemEvent extends Event<MoveItemEvent> {
    public final static String EVENT_NAME = "onMovedItem";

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
        WritableMap event = Arguments.createMap();
        event.putInt("fromPosition", fromPosition);
        event.putInt("toPosition", toPosition);
        return event;
    }

    @Override
    public String getEventName() {
        return EVENT_NAME;
    }
}
