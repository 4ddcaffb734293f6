/*
 * Mounts the TRWorkoutBuilder list through JsSide and checks the rows, taps, drag and drop,
 * content padding and the initial scroll index. DATA is an unclosed props object, so each test can
 * append more props before adding the closing brace.
 */
package com.alremex.workoutBuilder;

import static org.junit.Assert.assertEquals;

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
        // Numbers come back to JS as doubles, so id 2 prints as 2.0. The whole item map is sent,
        // not just its id.
        assertEquals("{id=2.0, title=Lunge}", js.received("onItemClick").get(0).data.toString());
    }

    @Test
    public void dragAndDropMovesTheRowAndSendsOneMove() {
        RecyclerView list = js.mount("TRWorkoutBuilder", DATA + "}");
        // A drag from 0 to 2 must reach JS as exactly one move from 0 to 2, and the dragged row
        // must end at position 2.
        JsSide.drag(list, 0, 2);
        assertEquals(1, js.received("onMovedItem").size());
        assertEquals("{fromPosition=0.0, toPosition=2.0}", js.received("onMovedItem").get(0).data.toString());
        assertEquals("Squat", ((TextView) list.findViewHolderForAdapterPosition(2).itemView).getText().toString());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void contentPaddingGivenTwiceKeepsOneDecoratorAndMovesTheRowsByTheChange() {
        RecyclerView list = js.mount("TRWorkoutBuilder", DATA + ",\"contentPadding\":{\"left\":5,\"top\":10,\"right\":5,\"bottom\":30}}");
        ViewManager manager = js.host.getViewManager("TRWorkoutBuilder");
        // The second padding raises left by 4 and top by 15. The old decorator must be replaced
        // rather than joined by a new one, and the first row moves by those differences: top 10 +
        // 15 = 25, left 5 + 4 = 9.
        manager.updateProperties(list, new ReactStylesDiffMap(JsSide.js("{\"contentPadding\":{\"left\":9,\"top\":25,\"right\":5,\"bottom\":30}}")));
        JsSide.idle(10);
        int decorators = 0;
        for (int i = 0; i < list.getItemDecorationCount(); i++) {
            if (list.getItemDecorationAt(i) instanceof ContentPaddingDecorator) decorators++;
        }
        assertEquals(1, decorators);
        assertEquals(10 + 15, list.getChildAt(0).getTop());
        assertEquals(5 + 4, list.getChildAt(0).getLeft());
    }

    @Test
    public void initialIndexScrollsToTheRowAndMinusOneLeavesTheList() {
        StringBuilder rows = new StringBuilder("{\"data\":[");
        // Forty rows without ids are enough for index 30 to become the first visible row; an index
        // of -1 leaves the list at row 0.
        for (int i = 0; i < 40; i++) rows.append(i == 0 ? "" : ",").append("{\"title\":\"Set ").append(i).append("\"}");
        RecyclerView scrolled = js.mount("TRWorkoutBuilder", rows + "],\"initialIndex\":30}");
        assertEquals(30, ((LinearLayoutManager) scrolled.getLayoutManager()).findFirstVisibleItemPosition());
        RecyclerView unscrolled = js.mount("TRWorkoutBuilder", rows + "],\"initialIndex\":-1}");
        assertEquals(0, ((LinearLayoutManager) unscrolled.getLayoutManager()).findFirstVisibleItemPosition());
    }
}
