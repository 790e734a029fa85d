package com.lantazo.newsfeed;

import app.core.model.ServerMessage;
import app.messaging.ActionReceiveListener;

import com.lantazo.ringme.BaseFragment;

public abstract class NewsFeedBaseFragment extends BaseFragment implements ActionReceiveListener {
    @Override
    public void onReceivedMessage(ServerMessage message) {
    }
}
