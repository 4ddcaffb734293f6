/* Stand-in for React Native's ReactContextBaseJavaModule. */
package com.facebook.react.bridge;

/**
 * Unlike React Native's, gives no current activity.
 */
public abstract class ReactContextBaseJavaModule implements NativeModule {
    private final ReactApplicationContext reactContext;

    public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
        this.reactContext = reactContext;
    }

    protected final ReactApplicationContext getReactApplicationContext() {
        return reactContext;
    }
}
