/*
 * Tells JS that a guide can be shown over a timeline row, sending the guide name, the row's
 * adapter index and its screen bounds in dp. TriggerLayout measures the row's view when the event
 * is built, so the bounds reflect that moment, not dispatch time. Coalescing is off so that guide
 * events sent back to back are all delivered. Each dispatch also writes the payload to the debug
 * log under the event name.
 */
package com.alremex.timeline.event;

import android.content.res.Resources;
import android.util.Log;
import android.view.View;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class OnGuideShowEvent extends Event<OnGuideShowEvent> {
    public final static String EVENT_NAME = "onGuideShow";

    private final String guideName;
    private final TriggerLayout triggerLayout;
    private final int index;

    public OnGuideShowEvent(int id, String guideName, TriggerLayout triggerLayout, int index) {
        super(id);
        this.guideName = guideName;
        this.triggerLayout = triggerLayout;
        this.index = index;
    }

    @Override
    public boolean canCoalesce() {
        return false;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        WritableMap event = serializeEventData();
        Log.d(getEventName(), "dispatch: viewTag ->  " + getViewTag() + ", event ->" + event.toString());
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), event);
    }

    private WritableMap serializeEventData() {
        WritableMap event = Arguments.createMap();
        event.putString("guide", guideName);

        event.putMap("triggerLayout", triggerLayout.toMap());
        event.putInt("index", index);

        return event;
    }

    @Override
    public String getEventName() {
        return EVENT_NAME;
    }

    public static class TriggerLayout {
        private float x;
        private float y;
        private float width;
        private float height;

        /**
         * Bounds are measured once, at construction, from the view's current on-screen position
         * and size.
         */
        public TriggerLayout(View view) {
            Resources resources = view.getContext().getResources();
            int[] location = new int[2];
            // getLocationOnScreen fills x and y in pixels relative to the whole screen, status bar
            // included.
            view.getLocationOnScreen(location);
            float x = convertToDP(location[0], resources);
            float y = convertToDP(location[1], resources);
            float width = convertToDP(view.getWidth(), resources);
            float height = convertToDP(view.getHeight(), resources);
            bindLocation(x, y, width, height);
        }

        private float convertToDP(int value, Resources resources) {
            // Pixels are divided by display density: 300 px at density 2.0 becomes 150 dp.
            return value / resources.getDisplayMetrics().density;
        }

        /**
         * Returns the status bar height in pixels from the platform's "status_bar_height" dimen,
         * or 0 when the lookup finds no such resource.
         */
        public int getStatusBarHeight(Resources resources) {
            int result = 0;
            int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = resources.getDimensionPixelSize(resourceId);
            }
            return result;
        }

        private void bindLocation(float x, float y, float width, float height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }

        /**
         * Values are sent as doubles in dp, under the keys JS reads as the trigger layout.
         */
        public WritableMap toMap() {
            WritableMap map = Arguments.createMap();
            map.putDouble("height", height);
            map.putDouble("width", width);
            map.putDouble("x", x);
            map.putDouble("y", y);

            return map;
        }
    }
}
