package com.lantazo.ring.ui.group;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The circles known in this session, by group id.
 */
public class GroupData {

    private final ConcurrentHashMap<Long, GroupInfo> grouplist = new ConcurrentHashMap<>();

    public ConcurrentHashMap<Long, GroupInfo> getGrouplist() {
        return grouplist;
    }
}
