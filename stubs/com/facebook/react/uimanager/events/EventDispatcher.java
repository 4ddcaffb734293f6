/* Stand-in for React Native's EventDispatcher: hands view events on to JS. */
package com.facebook.react.uimanager.events;

public interface EventDispatcher {
    void dispatchEvent(Event event);
}
