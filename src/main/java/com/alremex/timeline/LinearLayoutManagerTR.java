/*
 * Lays the timeline rows out in a vertical list, top to bottom, not reversed.
 */
package com.alremex.timeline;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

public class LinearLayoutManagerTR extends LinearLayoutManager {

    public LinearLayoutManagerTR(Context context) {
        super(context, VERTICAL, false);
    }
}
