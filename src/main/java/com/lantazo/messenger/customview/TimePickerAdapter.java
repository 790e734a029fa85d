/*
 * Binds an array of timer values to text cells of one layout and highlights the cell at
 * selectedPosition. The owner changes the selection with setSelectedPosition and must then call
 * notifyDataSetChanged, since the adapter does not refresh itself.
 */
package com.lantazo.messenger.customview;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.ring.App;
import com.lantazo.vendor.R;

/**
 * Adapter for the timer values of {@link TimePickerHorizontal}
 */
public class TimePickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The only view type; onCreateViewHolder returns null for any other, which cannot happen while
     * getItemViewType always returns this one.
     */
    private static final int ITEM_VIEW_TYPE_ITEM = 1;

    private int[] timeValues;

    /**
     * Starts at 0, the first item.
     */
    private int selectedPosition;

    public TimePickerAdapter(int[] timeValues) {
        this.timeValues = timeValues;
    }

    @Override
    public int getItemViewType(int position) {
        return ITEM_VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        switch (viewType) {
            case ITEM_VIEW_TYPE_ITEM:
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                View itemView = inflater.inflate(R.layout.fixed_size_textview, parent, false);
                holder = new TimeViewHolder(itemView);
                break;

        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = holder.getItemViewType();
        if (type == ITEM_VIEW_TYPE_ITEM) {
            TimeViewHolder viewHolder = (TimeViewHolder) holder;
            int timeItem = timeValues[position];

            // -1 marks an empty padding item, 60 and 120 are shown as minutes
            if(timeItem == -1){
                viewHolder.textView.setText("");
            }else if(timeItem == 60){
                viewHolder.textView.setText("1");
            }else if(timeItem == 120){
                viewHolder.textView.setText("2");
            }else {
                // Any other value is printed as it is, so 15 shows as 15.
                viewHolder.textView.setText(timeItem + "");
            }

            // The selected cell is green at 18sp; every other cell uses the normal text color at
            // 14sp.
            if(selectedPosition == position){
                viewHolder.textView.setTextColor(Color.GREEN);

                // getDimension already returns pixels, so the size is set in px units to avoid a
                // second scaling.
                viewHolder.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.getContext().getResources().getDimension(R.dimen.font_size_18sp));
            }else {
                viewHolder.textView.setTextColor(App.getContext().getResources().getColor(R.color.write_post_text_color));

                viewHolder.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.getContext().getResources().getDimension(R.dimen.font_size_14sp));
            }


        }
    }

    @Override
    public int getItemCount() {
        // One cell per value, padding items included.
        return timeValues.length;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }
    public static class TimeViewHolder extends RecyclerView.ViewHolder {

        final TextView textView;

        public TimeViewHolder(View convertView) {
            super(convertView);

            // Expects a TextView with id textview_title in fixed_size_textview.
            textView = (TextView) convertView.findViewById(R.id.textview_title);
        }
    }

}
