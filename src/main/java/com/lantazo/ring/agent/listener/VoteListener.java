package com.lantazo.ring.agent.listener;

/**
 * Told which agent (by ring id) the user votes for.
 */
public interface VoteListener {
    void onVote(String ringId);
}
