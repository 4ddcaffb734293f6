/* Stand-in for React Native's image view. Nothing renders here: it keeps the uri of its source as its content description. */
package com.facebook.react.views.image;

import android.content.Context;
import android.widget.ImageView;

import com.facebook.react.bridge.ReadableArray;

public class ReactImageView extends ImageView {
    public ReactImageView(Context context) {
        super(context);
    }

    public void setSource(ReadableArray sources) {
        setContentDescription(sources == null || sources.size() == 0 ? null : sources.getMap(0).getString("uri"));
    }
}
