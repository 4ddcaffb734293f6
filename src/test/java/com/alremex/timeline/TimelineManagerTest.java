/*
 * Mounts the RNTimeline view through JsSide with JSON props and checks which view holder each row
 * gets, what the rows show, and which events reach JS on taps, swipes, drags, scrolling and
 * commands. ROWS holds one row of each type, header, workout, nutrition and appointment, at
 * adapter positions 0 to 3, and most tests index the rows by those positions. Props are changed
 * later through the view manager's updateProperties, and commands are sent through receiveCommand
 * with a command id and an argument array.
 */
package com.alremex.timeline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alremex.JsSide;
import com.alremex.R;
import com.alremex.timeline.items.HeaderItemVH;
import com.alremex.timeline.items.TimelineAppointmentVH;
import com.alremex.timeline.items.TimlineItemVH;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ViewManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimelineManagerTest {
    /**
     * Positions: 0 is the header; 1 is the workout, with both buttons enabled and two images
     * beyond the one listed; 2 is nutrition, with delete disabled and complete hidden; 3 is the
     * appointment, with no divider.
     */
    public static final String ROWS = "[{\"type\":\"header\",\"id\":\"h\",\"date\":\"2026-12-10\",\"title\":\"Today\"},"
            + "{\"type\":\"workout\",\"id\":\"5\",\"date\":\"2026-12-10\",\"title\":\"Leg day\",\"showDivider\":true,"
            + "\"subtitle\":[\"45 min\",{\"text\":\"Coach\",\"imageProps\":{\"uri\":\"https://img/c.png\"}}],"
            + "\"deleteOptions\":{},\"completeOptions\":{\"visible\":true,\"disabled\":false},"
            + "\"icon\":{\"src\":[{\"uri\":\"https://img/i.png\"}]},\"images\":{\"data\":[{\"src\":[{\"uri\":\"https://img/p.png\"}]}],\"more\":2}},"
            + "{\"type\":\"nutrition\",\"id\":\"6\",\"date\":\"2026-12-10\",\"title\":\"Meals\",\"showDivider\":true,\"subtitle\":[\"1850 kcal\"],"
            + "\"deleteOptions\":{\"disabled\":true},\"completeOptions\":{\"visible\":false,\"disabled\":true}},"
            + "{\"type\":\"appointment\",\"id\":\"7\",\"date\":\"2026-12-10\",\"title\":\"Session with Ann\",\"subtitle\":\"09:00\","
            + "\"showDivider\":false,\"icons\":[{\"src\":[{\"uri\":\"https://img/a.png\"}]}]}]";
    private final JsSide js = new JsSide();

    private RecyclerView mount(String props) {
        // props is appended inside the same JSON object right after data, so it must start with a
        // comma or be empty.
        return js.mount("RNTimeline", "{\"data\":" + ROWS + props + "}");
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private String lastEvent(String name) {
        // Takes the last message JS got under that event name; it throws if none was sent.
        return js.received(name).get(js.received(name).size() - 1).data.toString();
    }

    @Test
    public void dataRendersHeaderItemAndAppointmentRows() {
        RecyclerView list = mount(",\"insets\":12");
        assertTrue(list.findViewHolderForAdapterPosition(0) instanceof HeaderItemVH);
        assertTrue(list.findViewHolderForAdapterPosition(1) instanceof TimlineItemVH);
        assertTrue(list.findViewHolderForAdapterPosition(3) instanceof TimelineAppointmentVH);
        // The header row's view is itself the TextView.
        assertEquals("Today", ((TextView) list.getChildAt(0)).getText().toString());
        View workout = list.getChildAt(1);
        assertEquals("Leg day", text(workout, R.id.title));
        assertEquals("45 min", text(((android.view.ViewGroup) workout.findViewById(R.id.info)).getChildAt(0), R.id.text));
        // With images.more at 2, the workout row is expected to show a view tagged more that reads
        // +2.
        assertEquals("+2", ((TextView) workout.findViewById(R.id.imagesContainer).findViewWithTag("more")).getText().toString());
        // An insets prop of 12 is expected to become the row's left padding.
        assertEquals(12, workout.getPaddingLeft());
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.complete).getVisibility());
        assertEquals("09:00", text(list.getChildAt(3), R.id.info));
        assertEquals(View.GONE, list.getChildAt(3).findViewById(R.id.divider).getVisibility());
    }

    @Test
    public void rowsWithoutTypeOrButtonOptionsAreShownAndMovedAsPlainItems() {
        // A row with a null type gets a plain item holder. A row that lacks deleteOptions or
        // completeOptions still shows that button.
        RecyclerView list = js.mount("RNTimeline", "{\"data\":[{\"type\":null,\"id\":\"8\",\"date\":\"d\",\"title\":\"Stretch\","
                + "\"showDivider\":false,\"subtitle\":[],\"completeOptions\":{}},{\"type\":\"workout\",\"id\":\"9\",\"date\":\"d\","
                + "\"title\":\"Run\",\"showDivider\":false,\"subtitle\":[],\"deleteOptions\":{}}]}");
        assertTrue(list.findViewHolderForAdapterPosition(0) instanceof TimlineItemVH);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.delete).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.complete).getVisibility());
        JsSide.drag(list, 0, 1);
        // Positions reach JS as doubles, so they print as 0.0 and 1.0.
        assertEquals("{fromPosition=0.0, toPosition=1.0}", lastEvent("onMovedItem"));
    }

    @Test
    public void tapSwipeCompleteAndDeleteSendTheItemToJs() {
        RecyclerView list = mount("");
        View workout = list.getChildAt(1);
        workout.findViewById(R.id.content).performClick();
        assertEquals("{type=workout, id=5, date=2026-12-10}", lastEvent("onItemClick"));
        JsSide.swipeLeft(workout);
        assertEquals("{type=workout, id=5, date=2026-12-10}", lastEvent("onSwipeLeft"));
        // Tapping the appointment row sends nothing, so onItemClick still has one message. The
        // swiped-open workout row is expected to be back at zero translation afterwards.
        list.getChildAt(3).findViewById(R.id.content).performClick();
        assertEquals(1, js.received("onItemClick").size());
        assertEquals(0f, workout.findViewById(R.id.content).getTranslationX(), 0f);
        workout.findViewById(R.id.complete).performClick();
        assertEquals("{type=workout, id=5, date=2026-12-10}", lastEvent("onCompleteItem"));
        workout.findViewById(R.id.delete).performClick();
        assertEquals("{type=workout, id=5, date=2026-12-10}", lastEvent("onDeleteItem"));
    }

    @Test
    public void disabledButtonsAndNutritionRowsSendNothing() {
        RecyclerView list = mount("");
        // The nutrition row has its delete disabled, so neither the swipe nor a tap on delete
        // reaches JS.
        View nutrition = list.getChildAt(2);
        JsSide.swipeLeft(nutrition);
        nutrition.findViewById(R.id.delete).performClick();
        assertTrue(js.received("onSwipeLeft").isEmpty());
        assertTrue(js.received("onDeleteItem").isEmpty());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void dragSendsMovesOfMovableRowsOnlyWhenMovingIsOn() {
        RecyclerView list = mount("");
        // Dragging nutrition from 2 onto 1 must send no onMovedItem; the empty check after the
        // next drag covers this drag too.
        JsSide.drag(list, 2, 1);
        ViewManager manager = js.host.getViewManager("RNTimeline");
        manager.updateProperties(list, new ReactStylesDiffMap(JsSide.js("{\"disableMove\":true}")));
        JsSide.drag(list, 1, 2);
        assertTrue(js.received("onMovedItem").isEmpty());
        manager.updateProperties(list, new ReactStylesDiffMap(JsSide.js("{\"disableMove\":false}")));
        // With moving back on, the workout moves from 1 to 2, and position 2 then holds Leg day.
        JsSide.drag(list, 1, 2);
        assertEquals("{fromPosition=1.0, toPosition=2.0}", lastEvent("onMovedItem"));
        assertEquals("Leg day", text(list.findViewHolderForAdapterPosition(2).itemView, R.id.title));
    }

    @Test
    public void scrollingToTheEndsAndGuidesReachJs() {
        StringBuilder rows = new StringBuilder("[");
        // Thirty workout rows are inserted ahead of the header so that the list can scroll both
        // ways.
        for (int i = 0; i < 30; i++) {
            rows.append("{\"type\":\"workout\",\"id\":\"").append(i).append("\",\"date\":\"d\",\"title\":\"W\",\"showDivider\":true,")
                    .append("\"subtitle\":[],\"deleteOptions\":{},\"completeOptions\":{\"visible\":true,\"disabled\":false}},");
        }
        RecyclerView list = js.mount("RNTimeline", "{\"data\":" + ROWS.replace("[{\"type\":\"header", rows + "{\"type\":\"header") + "}");
        // In this long list the only guide sent is expected to be timelineItem, together with the
        // triggering layout's height.
        JsSide.idle(1000);
        assertEquals(1, js.received("onGuideShow").size());
        assertTrue(lastEvent("onGuideShow").startsWith("{guide=timelineItem, triggerLayout={height="));
        // Scrolling far past each end must send onEndReached and onStartReached once each.
        list.scrollBy(0, 100000);
        assertEquals(1, js.received("onEndReached").size());
        list.scrollBy(0, -100000);
        assertEquals(1, js.received("onStartReached").size());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void commandsScrollToAnIndexAndOpenTheMenusOfRowsWithTheGivenIds() {
        RecyclerView list = mount("");
        JsSide.idle(1000);
        // With only the four ROWS, the first guide is timelineFirstEnter instead.
        assertEquals("timelineFirstEnter", ((com.facebook.react.bridge.ReadableMap) js.received("onGuideShow").get(0).data).getString("guide"));
        ViewManager manager = js.host.getViewManager("RNTimeline");
        // Command 1 with [true, [5, 6]] opens the workout row with id 5, while the nutrition row
        // with id 6 stays closed; [false, [5]] closes it again.
        manager.receiveCommand(list, 1, JsSide.js("{\"a\":[true,[5,6]]}").getArray("a"));
        assertTrue(list.getChildAt(1).findViewById(R.id.content).getTranslationX() < 0);
        assertEquals(0f, list.getChildAt(2).findViewById(R.id.content).getTranslationX(), 0f);
        manager.receiveCommand(list, 1, JsSide.js("{\"a\":[false,[5]]}").getArray("a"));
        assertEquals(0f, list.getChildAt(1).findViewById(R.id.content).getTranslationX(), 0f);
        manager.updateProperties(list, new ReactStylesDiffMap(JsSide.js("{\"data\":" + ROWS + "}")));
        manager.receiveCommand(list, 1, JsSide.js("{\"a\":[true,[5]]}").getArray("a"));
        // Command 0 with [3] scrolls so that index 3, the appointment, ends up as the last fully
        // visible row.
        manager.receiveCommand(list, 0, JsSide.js("{\"a\":[3]}").getArray("a"));
        JsSide.idle(10);
        assertEquals(3, ((LinearLayoutManager) list.getLayoutManager()).findLastCompletelyVisibleItemPosition());
    }
}
