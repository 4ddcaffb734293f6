/* Stand-in for React Native's ReactStylesDiffMap: the props that JS sets on a view. */
package com.facebook.react.uimanager;

import com.facebook.react.bridge.ReadableMap;

public class ReactStylesDiffMap {
    final ReadableMap props;

    public ReactStylesDiffMap(ReadableMap props) {
        this.props = props;
    }
}
