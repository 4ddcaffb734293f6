package com.alremex.timeline.items;

/** A row with a menu behind it that a swipe opens. */
public interface SwipeItem {
    boolean isSwipeable();

    void open();

    void close();
}
