/*
 * A single shared store for the list of live rooms and for the room the user picked. The room list
 * is synchronized, and the selected room is a plain field.
 */
package com.lantazo.live.utils;

import com.lantazo.live.services.model.LiveStreamCategoryDTO;

import java.util.ArrayList;

/**
 * The live rooms from the last room list (2007) and the one the publisher picked for the next
 * stream.
 */
public class LiveRoomManager {
    private static LiveRoomManager instance;
    private final ArrayList<LiveStreamCategoryDTO> rooms = new ArrayList<>();
    private LiveStreamCategoryDTO selectedRoom;

    /**
     * Lazily created, and synchronized so that two threads cannot each create an instance.
     */
    public static synchronized LiveRoomManager getInstance() {
        if (instance == null) {
            instance = new LiveRoomManager();
        }
        return instance;
    }

    /**
     * The caller's list is copied into the store, not kept; a null list makes addAll throw.
     */
    public synchronized void setRooms(ArrayList<LiveStreamCategoryDTO> list) {
        rooms.clear();
        rooms.addAll(list);
    }

    public synchronized ArrayList<LiveStreamCategoryDTO> getRooms() {
        // Returns a copy, so callers cannot change the stored list.
        return new ArrayList<>(rooms);
    }

    public LiveStreamCategoryDTO getSelectedRoom() {
        return selectedRoom;
    }

    public void setSelectedRoom(LiveStreamCategoryDTO room) {
        selectedRoom = room;
    }

    /**
     * Clears only the selection; the room list stays as it is.
     */
    public void removeRoom() {
        selectedRoom = null;
    }
}
