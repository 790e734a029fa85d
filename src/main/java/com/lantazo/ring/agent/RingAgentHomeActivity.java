/*
 * Shows the agent programme's home layout and opens AgentVoteActivity when its vote button is
 * tapped.
 */
package com.lantazo.ring.agent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;

/**
 * Home screen of the agent programme: from here the user votes for his agent (AgentVoteActivity).
 */
public class RingAgentHomeActivity extends LocalizedActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, RingAgentHomeActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ring_agent_home);
        // The click passes this activity as the context, so the vote screen is pushed on top of
        // the home screen.
        findViewById(R.id.btn_agent_vote).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AgentVoteActivity.start(RingAgentHomeActivity.this);
            }
        });
    }
}
