/* Stand-in for React Native's UIManagerHelper: the dispatcher of a view's events, which hands them to JS. */
package com.facebook.react.uimanager;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.events.EventDispatcher;

public class UIManagerHelper {
    public static EventDispatcher getEventDispatcherForReactTag(ReactContext context, int reactTag) {
        return event -> event.dispatch((viewTag, name, data) -> context.jsReceived.add(new ReactContext.JSMessage(name, viewTag, data)));
    }
}
