/*
 * Fills a container with the summary shown when a stream ends: the publisher, how long it ran,
 * viewers, coins, and an optional message. The constructor replaces the container's contents,
 * binds the data and wires the close button to the listener. The static bind can fill any summary
 * view on its own, and destroy empties the container.
 */
package com.lantazo.live.utils;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantazo.channel.utils.ChannelHelper;
import com.lantazo.live.services.model.LiveChnlEndReasonDto;
import com.lantazo.vendor.R;

import app.core.live.callback.LiveSubscriptionCloseListener;

/**
 * The end screen of a stream (inside the viewer, or the publisher's LiveEndActivity): publisher,
 * duration, viewers, coins and, for an interrupted stream, the server's reason. Close goes to the
 * listener.
 */
public class CallHelper {
    private final ViewGroup container;

    public CallHelper(Activity activity, ViewGroup container, LiveEndUserData data, LiveChnlEndReasonDto reason,
                      final LiveSubscriptionCloseListener closeListener) {
        this.container = container;
        // Any previous content is removed first, so building a second helper on the same container
        // replaces the summary instead of stacking a new one on top.
        container.removeAllViews();
        View summary = LayoutInflater.from(activity).inflate(R.layout.live_end_summary, container, false);
        container.addView(summary);
        // The reason's message is used only when a reason exists and is interrupted; otherwise
        // data's interruptedMsg is used, which defaults to an empty string and hides nothing.
        bind(activity, summary, data, reason != null && reason.isInterrupted() ? reason.getReasonMessage() : data.getInterruptedMsg());
        container.setVisibility(View.VISIBLE);
        summary.findViewById(R.id.live_end_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener may be null, in which case tapping close does nothing.
                if (closeListener != null) {
                    closeListener.onClick();
                }
            }
        });
    }

    public static void bind(Activity activity, View summary, LiveEndUserData data, String reasonMessage) {
        ((TextView) summary.findViewById(R.id.live_end_publisher_name)).setText(data.getPublisherName());
        ((TextView) summary.findViewById(R.id.live_end_duration)).setText(ChannelHelper.getShowableDurationString(data.getDuration()));
        ((TextView) summary.findViewById(R.id.live_end_viewers)).setText(activity.getString(R.string.live_end_viewers, data.getViewerCount()));
        ((TextView) summary.findViewById(R.id.live_end_coins)).setText(activity.getString(R.string.live_end_coins, data.getCoinCount()));
        TextView message = summary.findViewById(R.id.live_end_message);
        // A null or empty message leaves the view as the layout set it, and the text is not
        // changed.
        if (reasonMessage != null && reasonMessage.length() > 0) {
            message.setText(reasonMessage);
            message.setVisibility(View.VISIBLE);
        }
    }

    public void destroy() {
        container.removeAllViews();
    }
}
