package com.lantazo.wallet;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.lantazo.wallet.home.WalletHomeFragment;

import app.messaging.DataPacketQueueProcessor;

/**
 * The wallet home (coin, cash and gold balances and their actions) as the one-to-one chat's hidden
 * wallet panel. Its arguments carry the chat's friend ("ext_chat_receipant_utid"). Once its view is
 * laid out it tells the chat (local 4154) to size and show the panel.
 */
public class WalletFragment extends WalletHomeFragment {

    public static WalletFragment newInstance(Bundle args) {
        WalletFragment fragment = new WalletFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle bundle) {
        super.onActivityCreated(bundle);
        getView().post(new Runnable() {
            @Override
            public void run() {
                DataPacketQueueProcessor.getInstance().notifyDataReceiveListener(4154, null);
            }
        });
    }
}
