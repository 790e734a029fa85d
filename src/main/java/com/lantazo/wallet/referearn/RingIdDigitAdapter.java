package com.lantazo.wallet.referearn;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.utils.AppUtils;
import com.lantazo.vendor.R;
import com.lantazo.wallet.ReferrerSearchActivity;

public class RingIdDigitAdapter extends RecyclerView.Adapter<RingIdDigitAdapter.DigitViewHolder> {

    private char[] digits;
    private Activity activity;

    public RingIdDigitAdapter(Activity activity) {
        digits = new char[8];
        this.activity = activity;
    }

    public void addNumber(char[] digits) {
        this.digits = digits;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return digits.length;
    }

    public String getRingId() {
        if (digits[0] == '\u0000')
            return "";
        else
            return new String(digits);
    }

    @Override
    public void onBindViewHolder(@NonNull DigitViewHolder holder, int position) {

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();

        // Wider gap before the fifth digit
        if (position == 4) {
            layoutParams.leftMargin = AppUtils.dpToPx(15);
        } else {
            layoutParams.leftMargin = AppUtils.dpToPx(5);
        }

        char digit = digits[position];
        if (digit != '\u0000') {
            holder.digitView.setText(Character.toString(digit));
        } else {
            holder.digitView.setText("");
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReferrerSearchActivity.start(activity, activity.getString(R.string.add_referrer), getRingId(), AddReferrerActivity.searchRequestCode);
            }
        });
    }

    @NonNull
    @Override
    public DigitViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.add_referrer_ringid_digit_layout, parent, false);
        return new DigitViewHolder(view);
    }

    public class DigitViewHolder extends RecyclerView.ViewHolder {

        private TextView digitView;

        public DigitViewHolder(@NonNull View itemView) {
            super(itemView);
            digitView = itemView.findViewById(R.id.digit_tv);
        }
    }
}
