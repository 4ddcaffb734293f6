/*
 * Binds one appointment, given as a React Native ReadableMap, to a reusable swipeable row with a
 * bold title, a subtitle, up to two icons or a count, an optional divider and a swipe-out delete
 * button. The swipe listener is attached once in the constructor and reports opens and closes by
 * adapter position to the shared SwipeController. The controller also decides whether a tap on the
 * content closes open rows or runs the item click. isSwipeable reads the item stored by bind, so
 * bind must run first.
 */
package com.alremex.timeline.items;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.views.image.ReactImageManager;
import com.facebook.react.views.image.ReactImageView;
import com.alremex.R;
import com.alremex.timeline.ItemClickListener;

public class TimelineAppointmentVH extends TimlineItemViewHolder implements SwipeItem {
    private final ReactImageManager manager;
    private final TextView title;
    private final TextView info;
    private final TextView counter;
    private final View divider;
    private final FrameLayout icon1;
    private final FrameLayout icon2;

    private SwipeLayout swipeLayout;
    private SwipeController swipeController;
    private SwipeController.SwipeListener swipeListener;
    private ReadableMap item;

    public TimelineAppointmentVH(View itemView, ReactImageManager manager, final SwipeController swipeController) {
        super(itemView);

        this.swipeController = swipeController;
        Typeface regularFont = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/BrandonText-Regular.otf");
        Typeface boldFont = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/BrandonText-Bold.otf");

        icon1 = itemView.findViewById(R.id.image1);
        icon2 = itemView.findViewById(R.id.image2);

        title = itemView.findViewById(R.id.title);
        title.setTypeface(boldFont);

        info = itemView.findViewById(R.id.info);
        info.setTypeface(regularFont);

        counter = itemView.findViewById(R.id.counter);
        divider = itemView.findViewById(R.id.divider);

        this.manager = manager;


        // This listener is created once per holder, so it uses only the controller and the current
        // adapter position, never a bound item. Any row that starts to open first asks the
        // controller to close every open row.
        swipeListener = new SwipeController.SwipeListener() {
            @Override
            public void onStartOpen(SwipeLayout layout) {
                swipeController.closeAll();
            }

            @Override
            public void onOpen(SwipeLayout layout) {
                swipeController.opened(getAdapterPosition());
            }

            @Override
            public void onClose(SwipeLayout layout) {
                swipeController.closed(getAdapterPosition());
            }
        };

        swipeLayout = itemView.findViewById(R.id.swipeLayout);
        swipeLayout.addSwipeListener(swipeListener);
    }

    @Override
    public boolean isSwipeable() {
        // Reads the item saved by bind and gives the same answer as the setSwipeEnabled call
        // there: only rows whose type is nutrition refuse to swipe.
        return !item.getString("type").equals("nutrition");
    }

    @Override
    public void close() {
        swipeLayout.close(true);
    }

    @Override
    public void open() {
        swipeLayout.open(true);
    }

    @Override
    public void bind(final ReadableMap item, final ItemClickListener.Factory itemClickFactory, boolean readOnly) {
        this.item = item;
        Boolean showDivider = item.getBoolean("showDivider");

        swipeLayout = itemView.findViewById(R.id.swipeLayout);
        swipeLayout.setSwipeEnabled(!item.getString("type").equals("nutrition"));
        swipeLayout.setClickToClose(true);
        swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);

        // While any row is open, a tap on the content only closes the open rows; the item's own
        // click listener runs only when nothing is open.
        itemView.findViewById(R.id.content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (swipeController.hasOpenedItems()) {
                    swipeController.closeAll();
                } else {
                    itemClickFactory.buildClickListener().onClick(v);
                }
            }
        });
        itemView.findViewById(R.id.delete).setOnClickListener(itemClickFactory.buildDeleteListener());

        divider.setVisibility(showDivider != null && showDivider ? View.VISIBLE : View.GONE);

        title.setText(item.getString("title"));

        String subTitle = item.getString("subtitle");
        // INVISIBLE rather than GONE keeps the subtitle's space, so the title stays in the same
        // place whether or not the subtitle is empty or null.
        info.setVisibility(TextUtils.isEmpty(subTitle) ? View.INVISIBLE : View.VISIBLE);
        info.setText(subTitle);

        if (item.hasKey("icons")) {
            ReadableArray icons = item.getArray("icons");
            int iconsCount = icons.size();

            // The counter replaces the icons once there are more than two. For three icons it
            // shows 3 and both icon slots are gone, while one or two icons hide the counter and
            // show that many icons.
            counter.setVisibility(iconsCount > 2 ? View.VISIBLE : View.GONE);
            counter.setText(String.format("%d", iconsCount));

            boolean icon1Visible = iconsCount == 1 || iconsCount == 2;
            icon1.setVisibility(icon1Visible ? View.VISIBLE : View.GONE);
            if (icon1Visible) updateProps(icon1, icons.getMap(0));
            boolean icon2Visible = iconsCount == 2;
            icon2.setVisibility(icon2Visible ? View.VISIBLE : View.GONE);
            if (icon2Visible) updateProps(icon2, icons.getMap(1));
        } else {
            counter.setVisibility(View.GONE);
            icon1.setVisibility(View.GONE);
            icon2.setVisibility(View.GONE);
        }
    }

    /**
     * Wraps the props map in a ReactStylesDiffMap and applies it through the shared
     * ReactImageManager to the image view inside the container. A null container or props map
     * leaves the view unchanged.
     */
    private void updateProps(FrameLayout container, ReadableMap props) {
        if (container != null && props != null) {
            ReactStylesDiffMap styles = new ReactStylesDiffMap(props);
            manager.updateProperties(getReactImage(container), styles);
        }
    }

    /**
     * Expects the container's first child to be a ReactImageView; any other child type makes the
     * cast throw.
     */
    private ReactImageView getReactImage(ViewGroup iconContainer) {
        return (ReactImageView) (iconContainer.getChildAt(0));
    }
}
