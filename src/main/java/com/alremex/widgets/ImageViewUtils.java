package com.alremex.widgets;

import android.view.ViewGroup;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.views.image.ReactImageManager;
import com.facebook.react.views.image.ReactImageView;

/** React Native image views inside native rows: their props are the props of RN's Image view. */
public class ImageViewUtils {
    private final ReactImageManager manager = new ReactImageManager();

    /** The image view of the container, added when it has none yet. */
    public ReactImageView imageView(ViewGroup container) {
        if (container.getChildCount() > 0 && container.getChildAt(0) instanceof ReactImageView) {
            return (ReactImageView) container.getChildAt(0);
        }
        ReactImageView view = manager.createViewInstance((ThemedReactContext) container.getContext());
        container.addView(view, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    public void updateProperties(ReactImageView view, ReadableMap props) {
        manager.updateProperties(view, new ReactStylesDiffMap(props));
    }

    public void applyTint(ReactImageView view, int color) {
        view.setColorFilter(color);
    }
}
