package com.lantazo.newsfeed.helper;

import com.lantazo.live.services.model.LiveScheduleDateDto;
import com.lantazo.newsfeed.LinkPreviewData;
import com.lantazo.newsfeed.likecomment.mediaitem.MediaItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * What an edit of a post changes (178): only the fields set are sent; null (or 0 for privacy and
 * validity) means unchanged. New media are uploaded first (ImageUploaderService).
 */
public class EditableFeedData implements Serializable {
    public String statusId;
    public int wallOwnerType;
    public int feedType;
    public TaggedFriendsDto statusDto;
    public String locationName;
    public GeoLocation location;
    public ArrayList<Long> addedTagIds, removedTagIds, taggedFriendIds;
    public ArrayList<Integer> moodIds;
    public int privacy, mediaPrivacy, validity;
    public LiveScheduleDateDto liveScheduleDto;
    public LinkPreviewData urlMeta;
    public ArrayList<MediaItem> newMedia;
    /** The server paths of newMedia once uploaded. */
    public ArrayList<String> newMediaPaths;
    public ArrayList<String> removedMediaIds;
    public LinkedHashMap<String, String> changedCaptions;
    private LiveScheduleDateDto oldLiveTimeDto;

    public void setOldLiveTimeDto(LiveScheduleDateDto oldLiveTimeDto) {
        this.oldLiveTimeDto = oldLiveTimeDto;
    }

    public LiveScheduleDateDto getOldLiveTimeDto() {
        return oldLiveTimeDto;
    }
}
