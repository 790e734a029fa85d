/*
 * Shows a list of payment method types as rows with an icon, a title and a radio button, keeping
 * one row selected and reporting the chosen type to a listener. Icons and titles come from two
 * parallel string-array resources, parsed once into maps keyed by the type's string form, and each
 * bound row looks itself up in those maps. Selection lives in two shared adapter fields, the
 * selected position and the radio button last marked selected. Every view holder reads them when
 * bound and updates them when the user checks a row.
 */
package com.lantazo.wallet.coinexchange.buy.presentation.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.vendor.R;
import com.lantazo.wallet.core.data.remote.model.PaymentMethodType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PaymentMethodAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private PaymentMethodListener listener;

    private ArrayList<PaymentMethodType> items;

    private Context context;

    private HashMap<String, Integer> iconResIds;
    private HashMap<String, String> methodTexts;
    /**
     * Radio button of the row last bound or checked as selected; it is unchecked when the user
     * checks another row.
     */
    private RadioButton selectedRadio;
    /**
     * Starts at 0, so the first item is selected and reported to the listener as soon as it is
     * bound.
     */
    private int selectedPosition = 0;

    public PaymentMethodAdapter(PaymentMethodListener listener) {
        this.listener = listener;
        // The listener must already be able to return a Context here, because it is used to
        // inflate rows and read resources.
        this.context = listener.getContext();

        this.items = new ArrayList<>();
        loadResourceMaps();
    }

    /**
     * Appends to the current list instead of replacing it; an empty list changes nothing and
     * triggers no refresh.
     */
    public void addItems(List<PaymentMethodType> items) {

        if (items.size() > 0) {
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((PaymentMethodViewHolder) holder).updateUI(items.get(position), position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.wallet_payment_method_single_item, parent, false);
        return new PaymentMethodViewHolder(v);
    }

    /**
     * Both arrays are read with the same index, so entry i of the texts array pairs with entry i
     * of the icons array, and the texts array needs at least as many entries. Each entry is split
     * on "=" into a key and a value. For an icon the value is a drawable name resolved to a
     * resource id, and for a text it is the title. Entries without "=" are left out. The null
     * check makes this run only once per adapter.
     */
    private void loadResourceMaps() {

        if (null == iconResIds) {
            iconResIds = new HashMap<>();
            methodTexts = new HashMap<>();

            String[] items = context.getResources().getStringArray(R.array.payment_method_icons);
            String[] textItems = context.getResources().getStringArray(R.array.payment_method_texts);
            for (int i = 0; i < items.length; i++) {
                String item = items[i];
                String[] texts = textItems[i].split("=");
                String[] entry = item.split("=");
                if (entry.length > 1) {
                    // getIdentifier returns 0 when no drawable with that name exists in this
                    // package.
                    int resId = context.getResources().getIdentifier(entry[1], "drawable", context.getPackageName());
                    iconResIds.put(entry[0], resId);
                }
                if (texts.length > 1) {
                    methodTexts.put(texts[0], texts[1]);
                }

            }

        }
    }

    public interface PaymentMethodListener {
        void onItemSelect(PaymentMethodType methodType);
        Context getContext();
    }

    public class PaymentMethodViewHolder extends RecyclerView.ViewHolder {

        private View rootView;
        private ImageView iconView;
        private TextView titleView;
        private RadioButton radioButton;

        public PaymentMethodViewHolder(View v) {
            super(v);

            rootView = v;
            iconView = v.findViewById(R.id.wallet_payment_method_IV);
            titleView = v.findViewById(R.id.wallet_payment_method_title_TV);
            radioButton = v.findViewById(R.id.wallet_payment_method_radioBtn);
        }

        /**
         * Lookups use the payment type's toString(), so the keys in the resource arrays must match
         * it exactly.
         */
        public void updateUI(final PaymentMethodType paymentMethod, int position) {
            int resId = iconResIds.get(paymentMethod.toString());
            String title = methodTexts.get(paymentMethod.toString());
            titleView.setText(title);
            iconView.setImageResource(resId);
            // The selected row is checked and reported to the listener every time it is bound, not
            // just on the first layout.
            radioButton.setOnCheckedChangeListener(null);
            radioButton.setChecked(position == selectedPosition);
            if (position == selectedPosition) {
                listener.onItemSelect(paymentMethod);
                selectedRadio = radioButton;
            }
            radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {

                        // Unchecking the previous radio fires that radio's own listener with
                        // isChecked false, which reports null. This listener then reports the new
                        // method, so the listener sees null followed by the new type.
                        if (selectedRadio != null) {
                            selectedRadio.setChecked(false);
                        }
                        buttonView.setChecked(true);
                        getOuterAdapter().selectedRadio = radioButton;
                        // getAdapterPosition is read at click time, not taken from the position
                        // passed to updateUI, so it gives the row's current place in the adapter.
                        getOuterAdapter().selectedPosition = getAdapterPosition();
                    }
                    if (buttonView.isChecked()) {
                        listener.onItemSelect(paymentMethod);
                    }
                    else {
                        listener.onItemSelect(null);
                    }

                }
            });
        }

        private PaymentMethodAdapter getOuterAdapter() {
            return PaymentMethodAdapter.this;
        }
    }
}
