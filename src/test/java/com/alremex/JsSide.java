package com.alremex;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.facebook.react.ReactNativeHost;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.google.gson.Gson;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** Plays the JS app in tests: mounts the app's native views in MainActivity, and reads what JS received. */
public class JsSide {
    public final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    public final ReactNativeHost host = ((MainApplication) activity.getApplication()).getReactNativeHost();

    @SuppressWarnings("unchecked")
    public static ReadableMap js(String json) {
        // Gson reads the JSON into a Map whose numbers come back as doubles, and that map is then
        // turned into a native ReadableMap.
        return Arguments.makeNativeMap(new Gson().fromJson(json, Map.class));
    }

    public <T extends View> T mount(String name, String props) {
        View view = host.createView(activity, name, 7, js(props));
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view);
        // Runs the main looper for 10 ms, so work posted while mounting is done before the caller
        // inspects the view.
        idle(10);
        // The cast is unchecked, so the caller's T must match the view the host creates.
        return (T) view;
    }

    public List<ReactContext.JSMessage> received(String name) {
        return host.getCurrentReactContext().jsReceived.stream().filter(m -> m.name.equals(name)).collect(Collectors.toList());
    }

    public static void idle(long millis) {
        // Advances the paused main looper's clock by the given time and runs every task that falls
        // due within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A long press on one row, a move past the middle of another, and the drop. */
    public static void drag(ViewGroup list, int fromRow, int toRow) {
        View from = list.getChildAt(fromRow);
        float x = from.getWidth() / 2f;
        float y = from.getY() + from.getHeight() / 2f;
        // The drop point is a quarter of a row past the target's top when moving down, and a
        // quarter of a row into it when moving up. With rows 100 px high and the target at y=300,
        // moving down gives 375.
        float toY = list.getChildAt(toRow).getY() + from.getHeight() * (toRow > fromRow ? 0.75f : 0.25f);
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holds the finger down past the long-press timeout, plus 50 ms, so the drag starts before
        // any move arrives.
        idle(ViewConfiguration.getLongPressTimeout() + 50);
        for (int i = 1; i <= 10; i++) {
            // Ten moves spaced 20 ms apart, each a tenth of the way along; at i=5 the finger is
            // halfway to toY.
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + (toY - y) * i / 10, 0));
            idle(20);
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, toY, 0));
        // A full second after the drop, so animations posted on release can finish.
        idle(1000);
    }

    /** A quick move of a finger to the left across the row. */
    public static void swipeLeft(View row) {
        long down = SystemClock.uptimeMillis();
        float y = row.getHeight() / 2f;
        // The events go straight to the row and cover 80% to 20% of its width in 100 ms of event
        // time, with no idling in between.
        row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, row.getWidth() * 0.8f, y, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, row.getWidth() * 0.5f, y, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, row.getWidth() * 0.2f, y, 0));
    }
}
