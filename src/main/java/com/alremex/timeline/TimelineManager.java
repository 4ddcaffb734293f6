/*
 * Exposes a React Native view named "RNTimeline" that wraps an RNRecyclerView driven by a
 * TimeLineAdapter, with long-press drag reordering and scroll-edge callbacks. The "data",
 * "insets", "disableMove" and "initialIndex" props go to the adapter or the view, and each data
 * update schedules a delayed check that raises guide events for visible rows. JS commands are
 * named in getCommandsMap and routed by receiveCommand to scrolling or to SwipeController's
 * menu-state update. Drags, edge scrolls and guides become events sent through the
 * RNRecyclerView's event dispatcher. Their names must match the registrations in
 * getExportedCustomDirectEventTypeConstants.
 */
package com.alremex.timeline;

import android.os.Handler;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.alremex.R;
import com.alremex.timeline.event.MoveItemEvent;
import com.alremex.timeline.event.OnClickEvent;
import com.alremex.timeline.event.OnCompleteEvent;
import com.alremex.timeline.event.OnDeleteEvent;
import com.alremex.timeline.event.OnEndReachedEvent;
import com.alremex.timeline.event.OnGuideShowEvent;
import com.alremex.timeline.event.OnStartReachedEvent;
import com.alremex.timeline.event.OnSwipeLeftEvent;
import com.alremex.timeline.items.HeaderItemVH;
import com.alremex.timeline.items.SwipeController;
import com.alremex.timeline.items.SwipeItem;
import com.alremex.widgets.RNRecyclerView;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TimelineManager extends SimpleViewManager<RecyclerView> {
    private static final String TAG = "TimelineManager";

    /**
     * Command ids must stay in step with getCommandsMap and the switch in receiveCommand.
     */
    private static final int SCROLL_TO_INDEX = 0;
    private static final int SET_ITEM_MENU_STATE = 1;

    @Override
    public String getName() {
        return "RNTimeline";
    }

    @Override
    protected RecyclerView createViewInstance(@NonNull ThemedReactContext context) {
        // Later casts of the view to RNRecyclerView, for its event dispatcher, rely on every view
        // being created here.
        RNRecyclerView recyclerView = new RNRecyclerView(context);
        final TimeLineAdapter adapter = new TimeLineAdapter(context, recyclerView);

        ItemTouchHelper.Callback callback = new ItemTouchHelper.Callback() {
            // The two indices span one drag gesture, with -1 meaning no move has happened yet, and
            // clearView resets both when the gesture ends.
            int initialIndex = -1;
            int finalIndex = -1;

            @Override
            public boolean isLongPressDragEnabled() {
                return true;
            }

            @Override
            public boolean isItemViewSwipeEnabled() {
                // Swiping through the touch helper is off and swipeFlags is 0 below, so onSwiped
                // has no work.
                return false;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
            }

            @Override
            public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                // While an item can be dragged, its view's show_divider tag is set false, and
                // updateDividers runs again once the drag ends.
                boolean canMove = isCanMove(viewHolder, adapter);
                if (canMove) {
                    viewHolder.itemView.setTag(R.id.show_divider, false);
                }

                // Items that cannot move get drag flags 0, so the helper never starts a drag on
                // them.
                int dragFlags = canMove ? ItemTouchHelper.UP | ItemTouchHelper.DOWN : 0;
                int swipeFlags = 0;
                return makeMovementFlags(dragFlags, swipeFlags);
            }

            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView,
                                  @NonNull RecyclerView.ViewHolder source,
                                  @NonNull RecyclerView.ViewHolder target) {
                int fromPosition = source.getAdapterPosition();
                int toPosition = target.getAdapterPosition();

                // Only the first step of a gesture records the origin, so a drag through 2→3 and
                // then 3→4 reports initial 2 and final 4.
                if (initialIndex == -1) {
                    initialIndex = fromPosition;
                }

                finalIndex = toPosition;

                // The adapter is reordered on every step, and returning true tells the helper the
                // move was applied.
                adapter.onItemMove(fromPosition, toPosition);
                return true;
            }

            @Override
            public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);

                // No event is sent when the item ends where it started (for example 2→3→2), or
                // when no move happened and both are -1.
                if (initialIndex != finalIndex) {
                    MoveItemEvent event = new MoveItemEvent(recyclerView.getId(), initialIndex, finalIndex);
                    ((RNRecyclerView) recyclerView).getEventDispatcher().dispatchEvent(event);
                }

                // Dividers are recomputed after every drag, even when no move event was sent.
                adapter.updateDividers(recyclerView.getLayoutManager());

                // Reset so the next gesture starts by recording its own origin.
                initialIndex = -1;
                finalIndex = -1;
            }
        };

        ItemTouchHelper helper = new ItemTouchHelper(callback);

        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        // The same layout manager instance is passed to the scroll listener below, which reads
        // positions from it.
        LinearLayoutManagerTR layoutManager = new LinearLayoutManagerTR(context);
        recyclerView.setLayoutManager(layoutManager);
        helper.attachToRecyclerView(recyclerView);

        // Edge events carry only the view id, and each fires on whatever the listener detects as
        // reaching an end.
        recyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onEndReached(RecyclerView view) {
                OnEndReachedEvent endReachedEvent = new OnEndReachedEvent(view.getId());
                ((RNRecyclerView) view).getEventDispatcher().dispatchEvent(endReachedEvent);
            }

            @Override
            public void onStartReached(RecyclerView view) {
                OnStartReachedEvent startReachedEvent = new OnStartReachedEvent(view.getId());
                ((RNRecyclerView) view).getEventDispatcher().dispatchEvent(startReachedEvent);
            }
        });

        return recyclerView;
    }

    private boolean isCanMove(@NonNull RecyclerView.ViewHolder viewHolder,
                              TimeLineAdapter adapter) {
        // Dragging needs both the adapter's disableMove flag off and an interactable row.
        return !adapter.getDisableMove() && isItemInteractable(viewHolder, adapter);
    }

    private boolean isCanSwipe(@NonNull RecyclerView.ViewHolder viewHolder,
                               TimeLineAdapter adapter) {
        return isItemInteractable(viewHolder, adapter);
    }

    private boolean isItemInteractable(@NonNull RecyclerView.ViewHolder viewHolder,
                                       TimeLineAdapter adapter) {
        // && binds tighter than ||, so APPOINTMENT rows always qualify, while ITEM rows qualify
        // only when their "type" is not "nutrition". Calling equals on the literal also lets a
        // null type pass.
        return viewHolder.getItemViewType() == TimeLineAdapter.APPOINTMENT
                || viewHolder.getItemViewType() == TimeLineAdapter.ITEM
                && !"nutrition".equals(adapter.getItem(viewHolder.getAdapterPosition()).getString("type"));
    }

    @Override
    @Nullable
    public Map getExportedCustomDirectEventTypeConstants() {
        // Each event's registration name must match the name it reports in getEventName, or JS
        // handlers will not receive it.
        return MapBuilder.<String, Object>builder()
                .put(MoveItemEvent.EVENT_NAME, MapBuilder.of("registrationName", MoveItemEvent.EVENT_NAME))
                .put("onRefresh", MapBuilder.of("registrationName", "onRefresh"))
                .put(OnClickEvent.EVENT_NAME, MapBuilder.of("registrationName", OnClickEvent.EVENT_NAME))
                .put(OnDeleteEvent.EVENT_NAME, MapBuilder.of("registrationName", OnDeleteEvent.EVENT_NAME))
                .put(OnCompleteEvent.EVENT_NAME, MapBuilder.of("registrationName", OnCompleteEvent.EVENT_NAME))
                .put("onEndReached", MapBuilder.of("registrationName", "onEndReached"))
                .put("onStartReached", MapBuilder.of("registrationName", "onStartReached"))
                .put(OnGuideShowEvent.EVENT_NAME, MapBuilder.of("registrationName", OnGuideShowEvent.EVENT_NAME))
                .put(OnSwipeLeftEvent.EVENT_NAME, MapBuilder.of("registrationName", OnSwipeLeftEvent.EVENT_NAME))
                .build();
    }

    @ReactProp(name = "data")
    public void setData(RecyclerView view, ReadableArray array) {
        // The cast holds because createViewInstance installs a TimeLineAdapter on every view.
        TimeLineAdapter adapter = (TimeLineAdapter) view.getAdapter();
        adapter.setData(array);
        // The Handler posts to the current thread's looper, and 1000 ms after each data update
        // showGuides checks the rows then on screen.
        new Handler().postDelayed(
                () -> showGuides(view),
                1000);
    }

    private void showGuides(RecyclerView view) {
        // Both guides are checked in turn, and each may send its own event.
        showGuide(view, "timelineFirstEnter");
        showGuide(view, "timelineItem");
    }

    private void showGuide(RecyclerView view, String guideName) {
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) view.getLayoutManager();
        // -1 means no completely visible row suits this guide, and then nothing is sent.
        int position = getFirstItem(view, guideName);
        if (position >= 0) {
            // The row's view can be gone by now, and then no event is sent.
            View targetView = linearLayoutManager.findViewByPosition(position);
            if (targetView != null) {
                ((RNRecyclerView) view).getEventDispatcher()
                        .dispatchEvent(new OnGuideShowEvent(view.getId(), guideName,
                                new OnGuideShowEvent.TriggerLayout(targetView), position));
            }

        }
    }

    private int getFirstItem(RecyclerView view, String guideName) {
        LinearLayoutManager layoutManager = ((LinearLayoutManager) view.getLayoutManager());
        // Only completely visible positions are scanned, from first to last inclusive, so partly
        // visible rows never get a guide.
        int first = layoutManager.findFirstCompletelyVisibleItemPosition();

        int last = layoutManager.findLastCompletelyVisibleItemPosition();
        for (int i = first; i <= last; i++) {
            RecyclerView.ViewHolder viewHolder = view.findViewHolderForAdapterPosition(i);
            // "timelineFirstEnter" matches the first header row, and "timelineItem" matches the
            // first SwipeItem whose isSwipeable is true. Other guide names match nothing.
            if (guideName == "timelineFirstEnter" && viewHolder instanceof HeaderItemVH) {
                return i;
            } else if (guideName == "timelineItem" && viewHolder instanceof SwipeItem) {
                SwipeItem swipeItem = (SwipeItem) viewHolder;
                if (swipeItem.isSwipeable()) {
                    return i;
                }
            }
        }

        return -1;
    }

    @ReactProp(name = "insets")
    public void setInsets(RecyclerView view, int insets) {
        TimeLineAdapter adapter = (TimeLineAdapter) view.getAdapter();
        adapter.setItemInsets(insets);
    }

    @ReactProp(name = "disableMove")
    public void setDisableMove(RecyclerView view, boolean disableMove) {
        TimeLineAdapter adapter = (TimeLineAdapter) view.getAdapter();
        adapter.setDisableMove(disableMove);
    }

    @ReactProp(name = "initialIndex")
    public void setInitialIndex(RecyclerView view, int index) {
        // -1 is the "no initial position" value and leaves the scroll where it is.
        if (index == -1) {
            return;
        }
        view.scrollToPosition(index);
    }

    public void scrollToIndex(RecyclerView view, int index, boolean animated) {
        // Negative indices are ignored, and animated chooses a smooth scroll over an immediate
        // jump.
        if (index < 0) return;
        if (animated) view.smoothScrollToPosition(index);
        else view.scrollToPosition(index);
    }

    @Nullable
    @Override
    public Map<String, Integer> getCommandsMap() {
        return MapBuilder.of(
                "scrollToIndex", SCROLL_TO_INDEX,
                "setItemMenuState", SET_ITEM_MENU_STATE
        );
    }

    @Override
    public void receiveCommand(@NonNull RecyclerView root, int commandId, @Nullable ReadableArray args) {
        // Unknown command ids are passed to the base class.
        switch (commandId) {
            case SCROLL_TO_INDEX:
                scrollToIndexCommand(root, args);
                break;
            case SET_ITEM_MENU_STATE:
                setItemMenuState(root, args);
                break;
            default:
                super.receiveCommand(root, commandId, args);
        }
    }

    private void setItemMenuState(@NonNull RecyclerView root, @Nullable ReadableArray args) {
        // args are expected as [state, ids], and with fewer than two entries the command does
        // nothing.
        if (args != null && args.size() >= 2) {
            boolean state = args.getBoolean(0);
            ReadableArray idsNative = args.getArray(1);
            List<Object> idsLightWeight = idsNative.toArrayList();
            Set<Integer> ids = new HashSet<>();
            // JS numbers arrive in the list as Double and are cut to int, while other entries are
            // dropped, so [3.0, 7.0, "x"] yields {3, 7}.
            for (Object id : idsLightWeight) {
                if (id instanceof Double) ids.add(((Double) id).intValue());
            }

            SwipeController.setStateForItemMenus(root, state, ids);
        }
    }

    private void scrollToIndexCommand(@NonNull RecyclerView root, @Nullable ReadableArray args) {
        // args are [index] or [index, animated]: [5] jumps to row 5, [5, true] scrolls smoothly
        // there, and empty or null args do nothing.
        if (args == null || args.size() == 0) return;
        if (args.size() == 1) {
            scrollToIndex(root, args.getInt(0), false);
        } else {
            scrollToIndex(root, args.getInt(0), args.getBoolean(1));
        }
    }
}
