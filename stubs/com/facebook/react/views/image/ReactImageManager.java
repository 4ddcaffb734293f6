/* Stand-in for React Native's image view manager ("src": the array of image sources, each with its "uri"). */
package com.facebook.react.views.image;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

public class ReactImageManager extends SimpleViewManager<ReactImageView> {
    @Override
    public String getName() {
        return "RCTImageView";
    }

    @Override
    public ReactImageView createViewInstance(ThemedReactContext reactContext) {
        return new ReactImageView(reactContext);
    }

    @ReactProp(name = "src")
    public void setSource(ReactImageView view, ReadableArray sources) {
        view.setSource(sources);
    }
}
