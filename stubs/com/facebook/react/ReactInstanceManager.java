/* Stand-in for React Native's ReactInstanceManager: gives the React context of its host. */
package com.facebook.react;

import com.facebook.react.bridge.ReactContext;

public class ReactInstanceManager {
    private final ReactNativeHost host;

    ReactInstanceManager(ReactNativeHost host) {
        this.host = host;
    }

    public ReactContext getCurrentReactContext() {
        return host.getCurrentReactContext();
    }
}
