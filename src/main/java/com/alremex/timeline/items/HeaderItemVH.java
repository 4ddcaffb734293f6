/*
 * Holds a header row whose item view must itself be a TextView; bind shows the item's "title" and
 * ignores the click factory and the read-only flag.
 */
package com.alremex.timeline.items;

import android.view.View;
import android.widget.TextView;

import com.facebook.react.bridge.ReadableMap;
import com.alremex.timeline.ItemClickListener;

public class HeaderItemVH extends TimlineItemViewHolder {

    public HeaderItemVH(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(ReadableMap item, ItemClickListener.Factory itemClickFactory, boolean readOnly) {
        ((TextView) itemView).setText(item.getString("title"));
    }
}
