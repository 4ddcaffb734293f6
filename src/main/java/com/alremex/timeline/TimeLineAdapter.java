/*
 * Holds the timeline rows as a flat list of ReadableMaps sent from JS, picks a view type from each
 * row's "type" string, and creates header, appointment or item holders to match. Binding pads each
 * row horizontally by itemInsets and gives it a click-listener factory tied to that row's map.
 * Every holder this adapter creates shares one SwipeController and one ImageViewUtils. Reordering
 * edits the list in place through onItemMove. disableMove is only stored here, for callers to read
 * back through getDisableMove.
 */
package com.alremex.timeline;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.views.image.ReactImageManager;
import com.alremex.R;
import com.alremex.Utils;
import com.alremex.timeline.items.HeaderItemVH;
import com.alremex.timeline.items.SwipeController;
import com.alremex.timeline.items.TimelineAppointmentVH;
import com.alremex.timeline.items.TimlineItemVH;
import com.alremex.timeline.items.TimlineItemViewHolder;
import com.alremex.widgets.ImageViewUtils;
import com.alremex.widgets.RNRecyclerView;

import java.util.ArrayList;
import java.util.List;

/** The rows of the timeline: an item of type "header" is a header, "appointment" an appointment, any other an item. */
public class TimeLineAdapter extends RecyclerView.Adapter<TimlineItemViewHolder> {
    /**
     * View type ids that getItemViewType returns and onCreateViewHolder matches; the only rule is
     * that their values differ.
     */
    private static final int HEADER = 0;
    static final int ITEM = 9;
    static final int APPOINTMENT = 21;

    private final Context context;
    private final RNRecyclerView recyclerView;
    private final SwipeController swipeController;
    private final ImageViewUtils imageViewUtils = new ImageViewUtils();
    private final ReactImageManager imageManager = new ReactImageManager();
    /**
     * The rows in display order; positions passed to the other methods index into this list.
     */
    private final List<ReadableMap> items = new ArrayList<>();
    private boolean disableMove;
    private int itemInsets;

    public TimeLineAdapter(Context context, RNRecyclerView recyclerView) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.swipeController = new SwipeController(recyclerView);
    }

    /**
     * Replaces every row, so an empty array leaves the list empty, and notifyDataSetChanged
     * rebinds whatever is on screen.
     */
    public void setData(ReadableArray array) {
        items.clear();
        for (int i = 0; i < array.size(); i++) {
            items.add(array.getMap(i));
        }
        notifyDataSetChanged();
    }

    public ReadableMap getItem(int position) {
        return items.get(position);
    }

    public boolean getDisableMove() {
        return disableMove;
    }

    public void setDisableMove(boolean disableMove) {
        this.disableMove = disableMove;
    }

    /** Horizontal insets of each row, in dp. */
    public void setItemInsets(int insets) {
        // Converts to pixels once, so each bind reuses the pixel value; the full notify lets rows
        // already on screen take the new padding.
        itemInsets = Utils.dpToPixel(insets, context.getResources().getDisplayMetrics());
        notifyDataSetChanged();
    }

    public void onItemMove(int fromPosition, int toPosition) {
        // Removing first shifts later indices, so inserting at toPosition puts the item exactly
        // there; for example, moving 0 to 2 in [A,B,C] gives [B,C] and then [B,C,A].
        items.add(toPosition, items.remove(fromPosition));
        notifyItemMoved(fromPosition, toPosition);
    }

    /** Binds the shown rows again, so that each divider follows its item. */
    public void updateDividers(RecyclerView.LayoutManager layoutManager) {
        // Walks only the attached children, so rows that are off screen are not rebound;
        // getPosition maps each child back to its adapter position.
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            notifyItemChanged(layoutManager.getPosition(layoutManager.getChildAt(i)));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // String.valueOf turns a missing or null "type" into "null", which falls to the ITEM
        // default; switching on a null string would throw instead.
        switch (String.valueOf(items.get(position).getString("type"))) {
            case "header":
                return HEADER;
            case "appointment":
                return APPOINTMENT;
            default:
                return ITEM;
        }
    }

    @NonNull
    @Override
    public TimlineItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == HEADER) {
            return new HeaderItemVH(inflater.inflate(R.layout.timeline_header, parent, false));
        }
        if (viewType == APPOINTMENT) {
            // The image views are placed into the image1 and image2 containers when the row is
            // created, so later binds only update their props. imageView casts the container's
            // context to ThemedReactContext, so that context must be one.
            View view = inflater.inflate(R.layout.timeline_appointment, parent, false);
            imageViewUtils.imageView(view.findViewById(R.id.image1));
            imageViewUtils.imageView(view.findViewById(R.id.image2));
            return new TimelineAppointmentVH(view, imageManager, swipeController);
        }
        return new TimlineItemVH(inflater.inflate(R.layout.timeline_item, parent, false), imageViewUtils, swipeController);
    }

    @Override
    public void onBindViewHolder(@NonNull TimlineItemViewHolder holder, int position) {
        ReadableMap item = items.get(position);
        // Replaces only the left and right padding and keeps the row's own top and bottom padding
        // from its layout.
        holder.itemView.setPadding(itemInsets, holder.itemView.getPaddingTop(), itemInsets, holder.itemView.getPaddingBottom());
        // A new listener factory is made on each bind, so a recycled holder never keeps the map of
        // the row it showed before.
        holder.bind(item, new ItemClickListener.Factory(recyclerView, item), false);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
