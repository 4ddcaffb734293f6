/*
 * Static helpers for a container of row photos: updateImageData rebuilds it as square frames, each
 * holding a React image view given one entry's props. getMoreView then appends a tagged TextView,
 * and removeMoreView takes that view out again.
 */
package com.alremex.timeline.items;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.react.bridge.ReadableArray;
import com.alremex.widgets.ImageViewUtils;

/** The photos of a timeline row: one image per entry of "images.data", then a "+N" view for the ones not shown. */
public class TimelineImages {
    private static final String MORE = "more";

    public static void removeMoreView(ViewGroup container) {
        // The view is found by its tag, so only the first view tagged MORE is removed on each
        // call.
        View more = container.findViewWithTag(MORE);
        if (more != null) {
            container.removeView(more);
        }
    }

    public static void updateImageData(Context context, ImageViewUtils imageViewUtils, ViewGroup container, ReadableArray data) {
        // Clears every child, the MORE view included, so getMoreView has to be called again after
        // this.
        container.removeAllViews();
        // Squares of 40 dp, rounded to whole pixels; at a density of 2.75 that gives 110 px.
        int size = Math.round(40 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < data.size(); i++) {
            FrameLayout frame = new FrameLayout(context);
            container.addView(frame, size, size);
            imageViewUtils.updateProperties(imageViewUtils.imageView(frame), data.getMap(i));
        }
    }

    public static TextView getMoreView(Context context, ViewGroup container) {
        TextView more = new TextView(context);
        more.setTag(MORE);
        container.addView(more);
        return more;
    }
}
