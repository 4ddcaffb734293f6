/*
 * Exposes a native vertical list to React Native whose rows can be reordered by long-press drag.
 * createViewInstance builds the list and attaches a WorkoutBuilderAdapter and an ItemTouchHelper.
 * The helper's callback moves rows in the adapter while the drag is under way and dispatches one
 * MoveItemEvent when the row is released. The data, contentPadding and initialIndex props are
 * applied to that same view afterwards. Move and click events are registered as direct events so
 * JS can listen through onMovedItem and onItemClick.
 */
package com.alremex.workoutBuilder;

import android.util.DisplayMetrics;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.alremex.ReadableMapUtils;
import com.alremex.Utils;
import com.alremex.widgets.RNRecyclerView;
import com.alremex.workoutBuilder.event.MoveItemEvent;
import com.alremex.workoutBuilder.event.OnClickEvent;

import java.util.Map;

import javax.annotation.Nonnull;

public class WorkoutBuilderManager extends SimpleViewManager<RecyclerView> {

    @Nonnull
    @Override
    public String getName() {
        return REACT_MODULE_NAME;
    }

    /**
     * JS refers to the native component by this string, so renaming it breaks the lookup on that
     * side.
     */
    static final String REACT_MODULE_NAME = "TRWorkoutBuilder";
    private static final String TAG = "WorkoutBuilderManager";

    @Override
    @Nonnull
    protected RecyclerView createViewInstance(@Nonnull ThemedReactContext reactContext) {

        RNRecyclerView view = new RNRecyclerView(reactContext);
        ((SimpleItemAnimator) view.getItemAnimator()).setSupportsChangeAnimations(false);
        // One adapter per view instance; the props below reach it again through view.getAdapter().
        WorkoutBuilderAdapter adapter = new WorkoutBuilderAdapter(reactContext, view);
        // Tracks the start and end positions of a drag so a single move event is sent when it ends
        ItemTouchHelper.Callback callback = new ItemTouchHelper.Callback() {
            // -1 means no drag is in progress; both fields are reset in clearView after every
            // drag.
            int initialIndex = -1;
            int finalIndex = -1;

            @Override
            public void onSwiped(@Nonnull RecyclerView.ViewHolder viewHolder, int direction) {

            }

            @Override
            public void clearView(@Nonnull RecyclerView recyclerView,
                    @Nonnull RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);

                // Steps 2→3 then 3→4 send one event with fromPosition 2 and toPosition 4, while a
                // row dragged 2→3 and back 3→2 ends where it started and sends nothing.
                if (initialIndex != finalIndex) {
                    MoveItemEvent event = new MoveItemEvent(recyclerView.getId(), initialIndex,
                            finalIndex);
                    ((RNRecyclerView) recyclerView).getEventDispatcher()
                            .dispatchEvent(event);
                }
                // Reset so the next drag records its own start position.
                initialIndex = -1;
                finalIndex = -1;
            }

            @Override
            public boolean isItemViewSwipeEnabled() {
                // Swiping is disabled, which is why onSwiped has nothing to do.
                return false;
            }

            @Override
            public boolean isLongPressDragEnabled() {
                return true;
            }

            @Override
            public int getMovementFlags(@Nonnull RecyclerView recyclerView,
                    @Nonnull RecyclerView.ViewHolder viewHolder) {
                // Only up and down drag directions are allowed, and no swipe directions.
                return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
            }

            @Override
            public boolean onMove(@Nonnull RecyclerView recyclerView,
                    @Nonnull RecyclerView.ViewHolder viewHolder,
                    @Nonnull RecyclerView.ViewHolder target) {
                int fromPosition = viewHolder.getAdapterPosition();
                int toPosition = target.getAdapterPosition();
                // Only the first onMove of a drag records the start; later calls move from the
                // row's current position.
                if (initialIndex == -1) {
                    initialIndex = fromPosition;
                }
                finalIndex = toPosition;
                // The adapter reorders its rows immediately so the dragged row follows the finger;
                // returning true tells ItemTouchHelper the move was applied.
                adapter.onItemMove(fromPosition, toPosition);
                return true;
            }
        };

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);

        // Tells RecyclerView that adapter changes do not change the list's own size, so it can
        // skip a full relayout.
        view.setHasFixedSize(true);
        view.setAdapter(adapter);
        view.setLayoutManager(new LinearLayoutManager(reactContext));
        // Attached last, after the adapter and layout manager are in place.
        itemTouchHelper.attachToRecyclerView(view);
        return view;
    }

    @Override
    public Map getExportedCustomDirectEventTypeConstants() {
        // Each event name is registered as its own registrationName, so JS props named onMovedItem
        // and onItemClick receive the events.
        return MapBuilder.of(
                MoveItemEvent.EVENT_NAME, MapBuilder.of("registrationName", MoveItemEvent.EVENT_NAME),
                OnClickEvent.EVENT_NAME, MapBuilder.of("registrationName", OnClickEvent.EVENT_NAME)
        );
    }

    /**
     * Replaces the adapter's rows with the array from JS; the cast relies on createViewInstance
     * having installed a WorkoutBuilderAdapter.
     */
    @ReactProp(name = "data")
    public void setData(RecyclerView view, ReadableArray data) {
        ((WorkoutBuilderAdapter) view.getAdapter()).setData(data);
    }

    @ReactProp(name = "contentPadding")
    public void setContentPadding(RecyclerView view, ReadableMap padding) {
        // Only the first call inserts the decorator at index 0 and sets the view's own padding,
        // converted from dp, with missing keys counting as 0; later calls find the decorator and
        // only update its padding.
        if (view.getItemDecorationCount() == 0 || !(view.getItemDecorationAt(0) instanceof ContentPaddingDecorator)) {
            view.addItemDecoration(new ContentPaddingDecorator(padding), 0);
            // Lets rows scroll into the padded area instead of being clipped at its edge.
            view.setClipToPadding(false);
            DisplayMetrics displayMetrics = view.getContext().getResources().getDisplayMetrics();

            view.setPadding(Utils.dpToPixel(ReadableMapUtils.getInt(padding, "left", 0), displayMetrics),
                    Utils.dpToPixel(ReadableMapUtils.getInt(padding, "top", 0), displayMetrics),
                    Utils.dpToPixel(ReadableMapUtils.getInt(padding, "right", 0), displayMetrics),
                    Utils.dpToPixel(ReadableMapUtils.getInt(padding, "bottom", 0), displayMetrics)
            );
        }
        ((ContentPaddingDecorator) view.getItemDecorationAt(0)).setPadding(padding);
        // Forces item offsets to be recomputed so the new padding takes effect without waiting for
        // a data change.
        view.invalidateItemDecorations();
    }

    @ReactProp(name = "initialIndex")
    public void setInitialIndex(RecyclerView view, int position) {

        // -1 means no initial position, so the list keeps its current scroll.
        if (position == -1) {
            return;
        }

        view.scrollToPosition(position);
    }

    @Override
    public void receiveCommand(
            @Nonnull RecyclerView root,
            int commandId,
            ReadableArray args
    ) {
        // No commands of its own; every command goes to the base manager.
        super.receiveCommand(root, commandId, args);
    }
}
