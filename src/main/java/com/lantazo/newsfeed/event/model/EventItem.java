/*
 * Holds one parsed event: its cover image URL, its event type, the request type (1, 2 or 3) of the
 * tab that asked for it, and an optional donation page and room. Each optional part stays null
 * when the event carries none. Because the class is Serializable, the DTO types it holds must be
 * serializable too, for the item to be serialized.
 */
package com.lantazo.newsfeed.event.model;

import com.lantazo.live.services.model.DonationPageDTO;
import com.lantazo.live.services.model.RoomDTO;

public class EventItem implements java.io.Serializable {
    private String coverImageWithPrefix;
    private int eventType;
    private int requestType;
    private DonationPageDTO donationPageDTO;
    private RoomDTO roomDTO;

    public String getCoverImageWithPrefix() {
        return coverImageWithPrefix;
    }

    public void setCoverImageWithPrefix(String coverImageWithPrefix) {
        this.coverImageWithPrefix = coverImageWithPrefix;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public int getRequestType() {
        return requestType;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public DonationPageDTO getDonationPageDTO() {
        return donationPageDTO;
    }

    public void setDonationPageDTO(DonationPageDTO donationPageDTO) {
        this.donationPageDTO = donationPageDTO;
    }

    public RoomDTO getRoomDTO() {
        return roomDTO;
    }

    public void setRoomDTO(RoomDTO roomDTO) {
        this.roomDTO = roomDTO;
    }

}
