package com.lantazo.wallet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Spinner adapter whose rows the caller binds. bindSpinnerView gets 0 for the closed spinner's row
 * and 1 for a row of the open drop-down, then the item's position.
 */
public abstract class PaymentSystemSpinnerAdapter<T> extends ArrayAdapter<T> {
    private final int layoutId;

    public PaymentSystemSpinnerAdapter(Context context, int layoutId, List<T> items) {
        super(context, layoutId, items);
        this.layoutId = layoutId;
    }

    public abstract void bindSpinnerView(int selectedPosition, int itemPosition, T item, View view);

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View view = LayoutInflater.from(getContext()).inflate(layoutId, parent, false);
        bindSpinnerView(0, position, getItem(position), view);
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        View view = LayoutInflater.from(getContext()).inflate(layoutId, parent, false);
        bindSpinnerView(1, position, getItem(position), view);
        return view;
    }
}
