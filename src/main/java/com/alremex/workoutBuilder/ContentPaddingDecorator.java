package com.alremex.workoutBuilder;

import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.react.bridge.ReadableMap;
import com.alremex.ReadableMapUtils;
import com.alremex.Utils;

/** Pads the content of the list: left and right of each row, top of the first, bottom of the last (dp). */
public class ContentPaddingDecorator extends RecyclerView.ItemDecoration {
    private ReadableMap padding;

    public ContentPaddingDecorator(ReadableMap padding) {
        this.padding = padding;
    }

    public void setPadding(ReadableMap padding) {
        this.padding = padding;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        DisplayMetrics metrics = parent.getResources().getDisplayMetrics();
        int position = parent.getChildAdapterPosition(view);
        outRect.set(Utils.dpToPixel(ReadableMapUtils.getInt(padding, "left", 0), metrics),
                position == 0 ? Utils.dpToPixel(ReadableMapUtils.getInt(padding, "top", 0), metrics) : 0,
                Utils.dpToPixel(ReadableMapUtils.getInt(padding, "right", 0), metrics),
                position == state.getItemCount() - 1 ? Utils.dpToPixel(ReadableMapUtils.getInt(padding, "bottom", 0), metrics) : 0);
    }
}
