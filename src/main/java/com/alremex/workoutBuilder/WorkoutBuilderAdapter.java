/*
 * Keeps its own copy of the data prop's maps and shows each as a plain TextView row. setData
 * replaces the whole list and onItemMove reorders it in place during a drag. Each bound row's
 * click sends an OnClickEvent through the RNRecyclerView's dispatcher, tagged with that view's id.
 * getItemCount and binding both read the list, so it must change only together with a notify call.
 */
package com.alremex.workoutBuilder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.alremex.widgets.RNRecyclerView;
import com.alremex.workoutBuilder.event.OnClickEvent;

import java.util.ArrayList;
import java.util.List;

/** One row per item of the data prop, showing the item's "title"; a tap sends the item to JS. */
public class WorkoutBuilderAdapter extends RecyclerView.Adapter<WorkoutBuilderAdapter.ItemViewHolder> {
    private final Context context;
    private final RNRecyclerView recyclerView;
    private final List<ReadableMap> items = new ArrayList<>();

    public WorkoutBuilderAdapter(Context context, RNRecyclerView recyclerView) {
        this.context = context;
        this.recyclerView = recyclerView;
    }

    public void setData(ReadableArray data) {
        items.clear();
        for (int i = 0; i < data.size(); i++) {
            items.add(data.getMap(i));
        }
        notifyDataSetChanged();
    }

    public void onItemMove(int fromPosition, int toPosition) {
        // The index applies after removal: moving 0 to 2 in [A,B,C] removes A to leave [B,C], then
        // inserts it at 2 to give [B,C,A]; out-of-range positions throw.
        items.add(toPosition, items.remove(fromPosition));
        notifyItemMoved(fromPosition, toPosition);
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView row = new TextView(context);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The minimum height is 48 dp in pixels: at density 2.0 it is 96.
        row.setMinHeight(Math.round(48 * context.getResources().getDisplayMetrics().density));
        return new ItemViewHolder(row);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        ReadableMap item = items.get(position);
        ((TextView) holder.itemView).setText(item.getString("title"));
        // The listener keeps the map, not the position, so a row moved by a drag without a rebind
        // still sends its own item.
        holder.itemView.setOnClickListener(v ->
                recyclerView.getEventDispatcher().dispatchEvent(new OnClickEvent(recyclerView.getId(), item)));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        ItemViewHolder(View itemView) {
            super(itemView);
        }
    }
}
