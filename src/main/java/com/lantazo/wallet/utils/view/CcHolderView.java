package com.lantazo.wallet.utils.view;

import android.view.View;
import android.widget.TextView;

import com.lantazo.vendor.R;
import com.lantazo.wallet.model.CurrencyInfoDto;
import com.lantazo.walletgold.utils.CoinFormatter;

/** The currency card of the RingBit screens: name, symbol, owned and matured balance. */
public class CcHolderView {
    public final View rootView;
    public final View optionView;
    public final View extraInfoView;
    private final TextView nameView;
    private final TextView ownedView;
    private final TextView maturedView;

    public CcHolderView(View rootView) {
        this.rootView = rootView;
        optionView = rootView.findViewById(R.id.cc_holder_option_view);
        extraInfoView = rootView.findViewById(R.id.cc_holder_extra_info);
        nameView = rootView.findViewById(R.id.cc_holder_name_tv);
        ownedView = rootView.findViewById(R.id.cc_holder_owned_tv);
        maturedView = rootView.findViewById(R.id.cc_holder_matured_tv);
    }

    public void updateUI(CurrencyInfoDto info) {
        nameView.setText(info.getCcName() == null ? info.getSymbol() : info.getCcName());
        ownedView.setText(CoinFormatter.getFormattedAmount(info.getOwnedAmount()) + " " + (info.getSymbol() == null ? "" : info.getSymbol()));
        maturedView.setText(CoinFormatter.getFormattedAmount(info.getMaturedBalance()));
    }
}
