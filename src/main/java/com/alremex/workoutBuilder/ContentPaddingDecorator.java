package com.alremex.workoutBuilder;

import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.react.bridge.ReadableMap;
import com.alremex.ReadableMapUtils;
import com.alremex.Utils;

/**
 * Pads the content of the list (dp): the list's own padding is the one it was first given, so rows are offset
 * by what has changed since: left and right of each row, top of the first, bottom of the last.
 */
public class ContentPaddingDecorator extends RecyclerView.ItemDecoration {
    private final ReadableMap initialPadding;
    private ReadableMap padding;

    public ContentPaddingDecorator(ReadableMap padding) {
        this.initialPadding = padding;
        this.padding = padding;
    }

    public void setPadding(ReadableMap padding) {
        this.padding = padding;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        DisplayMetrics metrics = parent.getResources().getDisplayMetrics();
        int position = parent.getChildAdapterPosition(view);
        outRect.set(Utils.dpToPixel(change("left"), metrics),
                position == 0 ? Utils.dpToPixel(change("top"), metrics) : 0,
                Utils.dpToPixel(change("right"), metrics),
                position == state.getItemCount() - 1 ? Utils.dpToPixel(change("bottom"), metrics) : 0);
    }

    private int change(String side) {
        return ReadableMapUtils.getInt(padding, side, 0) - ReadableMapUtils.getInt(initialPadding, side, 0);
    }
}
