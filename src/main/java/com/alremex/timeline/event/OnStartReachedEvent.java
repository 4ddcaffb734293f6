/*
 * Sends an onStartReached event to JS for the view with the given tag: dispatch passes the emitter
 * that tag, the name and an empty map, so no other data travels.
 */
package com.alremex.timeline.event;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class OnStartReachedEvent extends Event<OnStartReachedEvent> {
    public final static String EVENT_NAME = "onStartReached";

    public OnStartReachedEvent(int viewTag) {
        super(viewTag);
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), Arguments.createMap());
    }

    @Override
    public String getEventName() {
        return EVENT_NAME;
    }
}
