package com.alremex.workoutBuilder;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alremex.JsSide;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ViewManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WorkoutBuilderManagerTest {
    private static final String DATA = "{\"data\":[{\"id\":1,\"title\":\"Squat\"},{\"id\":2,\"title\":\"Lunge\"},{\"id\":3,\"title\":\"Plank\"}]";
    private final JsSide js = new JsSide();

    @Test
    public void rowsShowTheItemsAndATapSendsTheWholeItem() {
        RecyclerView list = js.mount("TRWorkoutBuilder", DATA + "}");
        assertEquals(3, list.getChildCount());
        assertEquals("Lunge", ((TextView) list.getChildAt(1)).getText().toString());
        list.getChildAt(1).performClick();
        assertEquals("{id=2.0, title=Lunge}", js.received("onItemClick").get(0).data.toString());
    }

    @Test
    public void dragAndDropMovesTheRowAndSendsOneMove() {
        RecyclerView list = js.mount("TRWorkoutBuilder", DATA + "}");
        JsSide.drag(list, 0, 2);
        assertEquals(1, js.received("onMovedItem").size());
        assertEquals("{fromPosition=0.0, toPosition=2.0}", js.received("onMovedItem").get(0).data.toString());
        assertEquals("Squat", ((TextView) list.findViewHolderForAdapterPosition(2).itemView).getText().toString());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void contentPaddingGivenTwiceKeepsOneDecoratorAndPadsByTheLatest() {
        RecyclerView list = js.mount("TRWorkoutBuilder", DATA + ",\"contentPadding\":{\"left\":4,\"top\":10,\"bottom\":6}}");
        ViewManager manager = js.host.getViewManager("TRWorkoutBuilder");
        manager.updateProperties(list, new ReactStylesDiffMap(JsSide.js(DATA + ",\"contentPadding\":{\"top\":20}}")));
        JsSide.idle(10);
        int decorators = 0;
        for (int i = 0; i < list.getItemDecorationCount(); i++) {
            if (list.getItemDecorationAt(i) instanceof ContentPaddingDecorator) decorators++;
        }
        assertEquals(1, decorators);
        Rect first = new Rect();
        list.getDecoratedBoundsWithMargins(list.getChildAt(0), first);
        assertEquals(20, list.getPaddingTop() + list.getChildAt(0).getTop() - first.top);
        assertEquals(0, list.getPaddingLeft() + list.getChildAt(0).getLeft() - first.left);
    }

    @Test
    public void initialIndexScrollsToTheRowAndMinusOneLeavesTheList() {
        StringBuilder rows = new StringBuilder("{\"data\":[");
        for (int i = 0; i < 40; i++) rows.append(i == 0 ? "" : ",").append("{\"title\":\"Set ").append(i).append("\"}");
        RecyclerView scrolled = js.mount("TRWorkoutBuilder", rows + "],\"initialIndex\":30}");
        assertEquals(30, ((LinearLayoutManager) scrolled.getLayoutManager()).findFirstVisibleItemPosition());
        RecyclerView unscrolled = js.mount("TRWorkoutBuilder", rows + "],\"initialIndex\":-1}");
        assertEquals(0, ((LinearLayoutManager) unscrolled.getLayoutManager()).findFirstVisibleItemPosition());
    }
}
