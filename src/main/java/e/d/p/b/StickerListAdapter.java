/*
 * Builds each item in code as a vertical column with the thumbnail over the name, sized when the
 * holder is made and filled when bound. The thumbnail loads through Glide from the market's
 * sticker URL. A tap goes to itemClickListener when one is given, otherwise to the callback with
 * the tapped set and the whole list.
 */
package e.d.p.b;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import app.core.sticker.data.Sticker;
import core.app.market.prefs.PrefsReset;
import e.d.p.e.StickerDetailsCallback;

/**
 * A strip of sticker sets (thumbnail and name); a tap shows that set's details. mColumnNum sets
 * fit the list's width; the set at selectedIndex is marked.
 */
public class StickerListAdapter extends RecyclerView.Adapter<StickerListAdapter.Holder> {
    private final Context context;
    private final StickerDetailsCallback callback;
    private final ArrayList<Sticker> stickers;
    /**
     * Fixed at construction; a value that matches no position, such as -1, marks nothing.
     */
    private final int selectedIndex;
    private final View.OnClickListener itemClickListener;
    private int mColumnNum = 1;

    public StickerListAdapter(Context context, StickerDetailsCallback callback, ArrayList<Sticker> stickers, int selectedIndex,
                              View.OnClickListener itemClickListener) {
        this.context = context;
        this.callback = callback;
        this.stickers = stickers;
        this.selectedIndex = selectedIndex;
        this.itemClickListener = itemClickListener;
    }

    /**
     * Clamped to at least 1 so the width division never divides by zero; 0 or -3 become 1. Only
     * holders made afterwards use the new value.
     */
    public void setmColumnNum(int mColumnNum) {
        this.mColumnNum = Math.max(1, mColumnNum);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView thumb;
        final TextView name;

        /**
         * Expects the child order made in onCreateViewHolder: the image first, the text second.
         */
        Holder(LinearLayout view) {
            super(view);
            thumb = (ImageView) view.getChildAt(0);
            name = (TextView) view.getChildAt(1);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout item = new LinearLayout(context);
        item.setOrientation(LinearLayout.VERTICAL);
        item.setGravity(Gravity.CENTER_HORIZONTAL);
        // A 1080 px list with 4 columns gives 270 px items; before the list is laid out its width
        // is 0 and items wrap their content.
        int width = parent.getWidth() > 0 ? parent.getWidth() / mColumnNum : ViewGroup.LayoutParams.WRAP_CONTENT;
        item.setLayoutParams(new RecyclerView.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView thumb = new ImageView(context);
        // The thumbnail is 96 dp tall, converted to pixels: at density 2.0 that is 192 px.
        item.addView(thumb, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (96 * context.getResources().getDisplayMetrics().density)));
        item.addView(new TextView(context));
        return new Holder(item);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final Sticker sticker = stickers.get(position);
        holder.name.setText(sticker.getsctName());
        holder.itemView.setSelected(position == selectedIndex);
        Glide.with(context).load(PrefsReset.getRingMarketStickersURL(context) + sticker.getsClId() + "/" + sticker.getsCtId() + "/" + sticker.getDtlImg())
                .into(holder.thumb);
        // itemClickListener gets only the view, not the set; with neither listener a tap does
        // nothing.
        holder.itemView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onClick(v);
            } else if (callback != null) {
                callback.bringDetailsFragment(sticker, stickers);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no items.
        return stickers == null ? 0 : stickers.size();
    }
}
