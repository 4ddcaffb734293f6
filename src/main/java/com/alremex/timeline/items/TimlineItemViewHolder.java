/*
 * Base for the timeline's row holders: each subclass fills its view in bind from the item's map, a
 * click-listener factory and a read-only flag.
 */
package com.alremex.timeline.items;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.react.bridge.ReadableMap;
import com.alremex.timeline.ItemClickListener;

public abstract class TimlineItemViewHolder extends RecyclerView.ViewHolder {

    public TimlineItemViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bind(ReadableMap item, ItemClickListener.Factory itemClickFactory, boolean readOnly);
}
