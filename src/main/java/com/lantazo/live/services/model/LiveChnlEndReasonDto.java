package com.lantazo.live.services.model;

/**
 * Why a live screen is ending: whether this user was the publisher, whether the stream was
 * interrupted (and the server's message), and whether the end screen is to be skipped.
 */
public class LiveChnlEndReasonDto {
    private boolean publisher;
    private boolean interrupted;
    private String reasonMessage = "";
    private boolean dontshowEndScreen;

    public boolean isPublisher() {
        return publisher;
    }

    public void setPublisher(boolean publisher) {
        this.publisher = publisher;
    }

    public boolean isInterrupted() {
        return interrupted;
    }

    public void setInterrupted(boolean interrupted) {
        this.interrupted = interrupted;
    }

    public String getReasonMessage() {
        return reasonMessage;
    }

    public void setReasonMessage(String reasonMessage) {
        this.reasonMessage = reasonMessage;
    }

    public boolean isDontshowEndScreen() {
        return dontshowEndScreen;
    }

    public void setDontshowEndScreen(boolean dontshowEndScreen) {
        this.dontshowEndScreen = dontshowEndScreen;
    }

    /** Back to a fresh reason, for the next session of the screen. */
    public void destroy() {
        publisher = false;
        interrupted = false;
        reasonMessage = "";
        dontshowEndScreen = false;
    }
}
