/*
 * Binds one general timeline item, given as a ReadableMap, to a reusable swipeable row. The row
 * has a title with an optional star, a subtitle built from text and inline images, a leading icon,
 * and either a tinted target icon or a strip of photos with a +N label. Swiping reveals delete and
 * complete buttons whose visibility and disabled state come from optional option maps in the item.
 * Each bind replaces the swipe listener so its callbacks use that bind's click factory, and it
 * reports opens and closes by adapter position to the shared SwipeController. isSwipeable reads
 * the item stored by bind, so bind must run first.
 */
package com.alremex.timeline.items;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.views.image.ReactImageView;
import com.alremex.R;
import com.alremex.timeline.ItemClickListener;
import com.alremex.widgets.ImageViewUtils;

public class TimlineItemVH extends TimlineItemViewHolder implements SwipeItem {
    /**
     * bind checks this and targetImage for null before applying any props to them.
     */
    private final ReactImageView iconImage;
    private final TextView title;
    private final LinearLayout info;
    private final View divider;
    private final ViewGroup imagesContainer;
    private final Typeface font;
    private final FrameLayout targetIconContainer;
    private final ReactImageView targetImage;
    private ImageViewUtils imageViewUtils;
    private SwipeLayout swipeLayout;
    private SwipeController swipeController;
    private SwipeController.SwipeListener swipeListener;
    private ReadableMap item;

    public TimlineItemVH(View itemView, ImageViewUtils imageViewUtils, final SwipeController swipeController) {
        super(itemView);

        this.imageViewUtils = imageViewUtils;
        font = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/BrandonText-Regular.otf");

        this.swipeController = swipeController;

        this.iconImage = imageViewUtils.imageView(itemView.findViewById(R.id.iconContainer));
        this.targetIconContainer = itemView.findViewById(R.id.targetIconContainer);
        this.targetImage = imageViewUtils.imageView(targetIconContainer);
        title = itemView.findViewById(R.id.title);
        title.setTypeface(font);
        info = itemView.findViewById(R.id.info);
        divider = itemView.findViewById(R.id.divider);
        imagesContainer = itemView.findViewById(R.id.imagesContainer);
    }

    @Override
    public boolean isSwipeable() {
        // Putting the constant first means a null type does not throw and counts as swipeable,
        // which matches the setSwipeEnabled call in bind.
        return !"nutrition".equals(this.item.getString("type"));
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
        swipeLayout.setSwipeEnabled(!"nutrition".equals(item.getString("type")));
        swipeLayout.setClickToClose(true);
        swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);


        // The view holder is reused, so drop the listener from the previous bind
        if (swipeListener != null) {
            swipeLayout.removeSwipeListener(swipeListener);
        }
        // A new listener is built on every bind because its callbacks capture this bind's
        // itemClickFactory. onStartOpen closes every other open row but keeps this one.
        swipeListener = new SwipeController.SwipeListener() {
            @Override
            public void onStartOpen(SwipeLayout layout) {
                swipeController.closeOthers(getAdapterPosition());
            }

            @Override
            public void onOpen(SwipeLayout layout) {
                // The swipe-left listener fires once the row is fully open, before the controller
                // records it as opened.
                onSwipeLeft(itemClickFactory);

                swipeController.opened(getAdapterPosition());
            }

            @Override
            public void onClose(SwipeLayout layout) {

                swipeController.closed(getAdapterPosition());
            }
        };
        swipeLayout.addSwipeListener(swipeListener);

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

        View deleteBtn = itemView.findViewById(R.id.delete);

        // A missing deleteOptions map, or a missing key in it, falls back to visible and enabled.
        // For example, {disabled: true} keeps the button shown in the disabled color, and taps on
        // it do nothing.
        final ReadableMap actionBtnDeleteMap = this.item.hasKey("deleteOptions") ? this.item.getMap("deleteOptions") : Arguments.createMap();
        boolean deleteVisible = (actionBtnDeleteMap.hasKey("visible"))?actionBtnDeleteMap.getBoolean("visible"):true;
        final boolean deleteDisabled = (actionBtnDeleteMap.hasKey("disabled"))?actionBtnDeleteMap.getBoolean("disabled"):false;

        deleteBtn.setOnClickListener(v -> {
            if (!deleteDisabled) {
                // The row is closed first, then the delete listener runs with the tapped button as
                // its view.
                close();
                itemClickFactory.buildDeleteListener().onClick(v);
            }
        });
        deleteBtn.setVisibility(deleteVisible?View.VISIBLE:View.GONE);
        deleteBtn.setBackgroundResource(deleteDisabled?R.color.deleteButtonDisabled:R.color.deleteButton);

        View completeBtn = itemView.findViewById(R.id.complete);

        // Same defaults as delete: the button is shown and enabled unless completeOptions says
        // otherwise. An enabled tap closes the row before the complete listener runs.
        final ReadableMap actionBtnCompleteMap = this.item.hasKey("completeOptions") ? this.item.getMap("completeOptions") : Arguments.createMap();
        boolean completeVisible = (actionBtnCompleteMap.hasKey("visible"))?actionBtnCompleteMap.getBoolean("visible"):true;
        final boolean completeDisabled = (actionBtnCompleteMap.hasKey("disabled"))?actionBtnCompleteMap.getBoolean("disabled"):false;
        completeBtn.setOnClickListener(v -> {
            if (!completeDisabled) {
                close();
                itemClickFactory.buildCompleteListener().onClick(v);
            }
        });
        completeBtn.setVisibility(completeVisible?View.VISIBLE:View.GONE);
        completeBtn.setBackgroundResource(completeDisabled?R.color.completeButtonDisabled:R.color.completeButton);


        divider.setVisibility(showDivider != null && showDivider ? View.VISIBLE : View.GONE);

        title.setText(item.getString("title"));

        // Both branches set the drawable and the padding, so a star from an earlier bind of this
        // reused row never carries over. The padding of 8 is in pixels.
        boolean hasStar = item.hasKey("titleStar") && item.getBoolean("titleStar");
        if (hasStar) {
            title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_star, 0);
            title.setCompoundDrawablePadding(8);
        } else {
            title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            title.setCompoundDrawablePadding(0);
        }

        setSubtitle(item);

        if(iconImage!=null && item.hasKey("icon")){
            imageViewUtils.updateProperties(iconImage, item.getMap("icon"));
        }

        if(targetImage!=null && item.hasKey("targetIcon")){
            // On every bind that carries targetIcon, the target icon gets a fixed tint after its
            // props are applied.
            imageViewUtils.updateProperties(targetImage, item.getMap("targetIcon"));
            imageViewUtils.applyTint(targetImage, 0xffaaaeb3);
        }

        // A null or absent images entry counts as no photos. Otherwise the map must hold a more
        // count and a data array. The overflow label is cleared before the images are refreshed
        // and is added again only when more is above zero; for example, more = 3 shows +3.
        if (item.hasKey("images") && !item.isNull("images")) {
            setPhotoVisible(true);

            ReadableMap images = item.getMap("images");
            int more = images.getInt("more");
            ReadableArray data = images.getArray("data");

            Context context = itemView.getContext();
            TimelineImages.removeMoreView(imagesContainer);
            TimelineImages.updateImageData(context, imageViewUtils, imagesContainer, data);
            if (more > 0) {
                TextView moreView = TimelineImages.getMoreView(context, imagesContainer);
                moreView.setText("+" + more);
            }
        } else {
            setPhotoVisible(false);
        }
    }

    private void onSwipeLeft(final ItemClickListener.Factory itemClickFactory) {
        itemClickFactory.buildSwipeLeftListener().onClick(itemView);
    }

    /**
     * Photos and the target icon share one slot, so exactly one of them is visible. INVISIBLE
     * keeps the hidden view's space so the row layout does not shift.
     */
    private void setPhotoVisible(boolean visible) {
        targetIconContainer.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
        imagesContainer.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Rebuilds the subtitle on each bind by emptying the container and inflating one subtitle_text
     * view per array entry. The subtitle key must hold an array.
     */
    private void setSubtitle(final ReadableMap item) {
        info.removeAllViews();

        ReadableArray subtitleArray = item.getArray("subtitle");
        for (int i = 0; i < subtitleArray.size(); i++) {
            boolean exitLoop = false;
            View subtitle = LayoutInflater.from(itemView.getContext()).inflate(R.layout.subtitle_text, null);
            TextView textView = subtitle.findViewById(R.id.text);
            textView.setTypeface(font);

            ReadableType type = subtitleArray.getType(i);
            switch (type) {
                // A null entry ends the subtitle: for ["a", null, "b"] only a is shown, and
                // nothing after the null is added.
                case Null:
                    exitLoop = true;
                    break;
                case String:
                    textView.setText(subtitleArray.getString(i));
                    break;
                // A map entry shows the image slot and sets its source from the entry's
                // imageProps, wrapped in a one-element array. The entry's text becomes the
                // caption.
                case Map:
                    ViewGroup layout = subtitle.findViewById(R.id.imageContainer);
                    layout.setVisibility(View.VISIBLE);
                    ReactImageView imageView = imageViewUtils.imageView(layout);
                    ReadableMap map = subtitleArray.getMap(i);
                    WritableArray writableArray = Arguments.createArray();
                    writableArray.pushMap(Arguments.makeNativeMap(map.getMap("imageProps").toHashMap()));
                    imageView.setSource(writableArray);
                    textView.setText(map.getString("text"));
                    break;
            }
            if (exitLoop) {
                break;
            }
            // Entries of any other type are still added, with the inflated view left as the layout
            // defines it.
            info.addView(subtitle);
        }
    }

}
