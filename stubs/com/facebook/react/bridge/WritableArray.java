/* Stand-in for React Native's WritableArray: a JS array that native code builds. */
package com.facebook.react.bridge;

public class WritableArray extends ReadableArray {
    /**
     * Only pushMap here; React Native's WritableArray also pushes strings, numbers and other
     * values.
     */
    public void pushMap(ReadableMap map) {
        values.add(map);
    }
}
