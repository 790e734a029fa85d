/*
 * Splits a status text with friend-tag spans into plain text and a list of tagged FeedUsers, each
 * carrying the index where its name stood. getFullStatus rebuilds the text from that split.
 * checkIsEqual compares two splits field by field.
 */
package com.lantazo.newsfeed.helper;

import android.text.Editable;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * A status text with its friend tags taken out: status holds the text without the names, each
 * tagged FeedUser the index where its name stands. getFullStatus puts the names back.
 */
public class TaggedFriendsDto implements Serializable {

    /**
     * Not null after construction or setStatus, both of which turn null into an empty string.
     * getFullStatus and checkIsEqual use it without a null check.
     */
    private String status = "";
    private ArrayList<FeedUser> statusFriendTagInfoDTOs;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status == null ? "" : status;
    }

    public ArrayList<FeedUser> getStatusFriendTagInfoDTOs() {
        return statusFriendTagInfoDTOs;
    }

    public void setStatusFriendTagInfoDTOs(ArrayList<FeedUser> tags) {
        this.statusFriendTagInfoDTOs = tags;
    }

    public boolean hasTaggedFriends() {
        return statusFriendTagInfoDTOs != null && statusFriendTagInfoDTOs.size() > 0;
    }

    public boolean isEmpty() {
        return TextUtils.isEmpty(status) && !hasTaggedFriends();
    }

    /** The text with the tagged names inserted at their indexes. */
    public String getFullStatus() {
        StringBuilder sb = new StringBuilder(status);
        if (hasTaggedFriends()) {
            // Indexes refer to the stripped text, so each insert pushes later positions right by
            // the name's length. For example, "Hi  and ." with Ann at 3 and Bo at 8 gives "Hi Ann
            // and .", then Bo lands at 8+3=11, giving "Hi Ann and Bo.". This needs the list sorted
            // by index.
            int shift = 0;
            for (FeedUser friend : statusFriendTagInfoDTOs) {
                int at = Math.min(friend.getStartIndex() + shift, sb.length());
                String name = friend.getFullName() == null ? "" : friend.getFullName();
                sb.insert(at, name);
                shift += name.length();
            }
        }
        return sb.toString();
    }

    public boolean checkIsEqual(TaggedFriendsDto other) {
        if (other == null || !status.equals(other.status)) {
            return false;
        }
        int n = hasTaggedFriends() ? statusFriendTagInfoDTOs.size() : 0;
        int m = other.hasTaggedFriends() ? other.statusFriendTagInfoDTOs.size() : 0;
        if (n != m) {
            return false;
        }
        for (int i = 0; i < n; i++) {
            FeedUser a = statusFriendTagInfoDTOs.get(i), b = other.statusFriendTagInfoDTOs.get(i);
            // Tags are matched pair by pair in list order, by user table id and start index only.
            // Names are not compared.
            if (a.getUserTableId() != b.getUserTableId() || a.getStartIndex() != b.getStartIndex()) {
                return false;
            }
        }
        return true;
    }

    public static TaggedFriendsDto getStatusAndTaggedFriendsDto(String text) {
        TaggedFriendsDto dto = new TaggedFriendsDto();
        dto.setStatus(text == null ? "" : text.trim());
        return dto;
    }

    /** Takes the friend tag spans out of an edited text. */
    public static TaggedFriendsDto getStatusAndTaggedFriendsDto(Editable text) {
        TaggedFriendsDto dto = new TaggedFriendsDto();
        if (text == null) {
            return dto;
        }
        FeedMultiAutoCompleteTextView.FriendTagSpan[] spans = text.getSpans(0, text.length(), FeedMultiAutoCompleteTextView.FriendTagSpan.class);
        // Sorting by start position lets the loop copy the text between tags from left to right.
        // It also leaves the tag list in index order, which getFullStatus needs.
        Arrays.sort(spans, new Comparator<FeedMultiAutoCompleteTextView.FriendTagSpan>() {
            @Override
            public int compare(FeedMultiAutoCompleteTextView.FriendTagSpan a, FeedMultiAutoCompleteTextView.FriendTagSpan b) {
                return text.getSpanStart(a) - text.getSpanStart(b);
            }
        });
        StringBuilder sb = new StringBuilder();
        ArrayList<FeedUser> tags = new ArrayList<>();
        int pos = 0;
        for (FeedMultiAutoCompleteTextView.FriendTagSpan span : spans) {
            int s = text.getSpanStart(span), e = text.getSpanEnd(span);
            // Copies the text before this tag. The name itself is skipped because pos then jumps
            // to the span's end.
            sb.append(text.subSequence(pos, s));
            FeedUser user = span.getFeedUser();
            // Uses the stripped text's length so far as the index, which is where getFullStatus
            // will put the name back. The span's own FeedUser is changed in place.
            user.setStartIndex(sb.length());
            tags.add(user);
            pos = e;
        }
        sb.append(text.subSequence(pos, text.length()));
        dto.setStatus(sb.toString());
        if (tags.size() > 0) {
            dto.setStatusFriendTagInfoDTOs(tags);
        }
        return dto;
    }
}
