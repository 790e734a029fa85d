package com.lantazo.newsfeed.likecomment;

import java.util.HashSet;

import app.messaging.ActionReceiveListener;

/** Base of the like/share list controllers: replies come in as an ActionReceiveListener; users already listed are remembered. */
public abstract class BaseLikeController implements ActionReceiveListener {

    protected final HashSet<Long> addedUserIds = new HashSet<>();
}
