/*
 * Holds the data of one feed entry, as package fields filled directly by FeedParser and FeedItem2
 * and read through getters. The first group of fields describes a post: its ids, owners, counters,
 * own like/comment/share state, album, link preview, location, tags, the shared post and its
 * sharers, plus the card types that makeDecision stores in localFeedType and localFeedTypeMain.
 * The second group describes a home header item built by getfeedheaderitemfromjson: its type (1 to
 * 5), order, display flags and the lists it shows. The class is Serializable, so each
 * non-transient field's type must be serializable too.
 */
package com.lantazo.newsfeed;

import com.lantazo.baseclasses.BasicProfile;
import com.lantazo.newsfeed.helper.FeedAlbumInfo;
import com.lantazo.newsfeed.helper.FeedLocationInfo;
import com.lantazo.newsfeed.helper.FeedUser;
import com.lantazo.newsfeed.helper.PagesParentDTO;
import com.lantazo.newsfeed.helper.TaggedFriendsDto;

import java.io.Serializable;
import java.util.ArrayList;

import com.lantazo.live.services.model.DonationPageDTO;
import com.lantazo.live.services.model.LiveStreamingUserDTO;
import com.lantazo.newsfeed.header.model.GeneralBannerDTO;
import com.lantazo.newsfeed.livechannel.model.LiveToChannelDto;
import com.lantazo.ring.sports.MatchInfo;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Base of a feed entry: what a post (FeedItem2) has, and the home feed header items (live
 * streams, live channels, matches, banners, donation pages) that BookFragment builds from
 * the banner settings reply.
 */
public class FeedItem implements Serializable {

    /** Header item types: 1 live streams, 2 live channels, 3 general banner, 4 donation page, 5 matches. */
    public static final int TYPE_LIVE = 1, TYPE_LIVE_CHANNEL = 2, TYPE_BANNER = 3, TYPE_DONATION = 4, TYPE_MATCH = 5;

    /**
     * Starts as an empty string, not null, so getProperContentIdOrAlbumId never returns null for a
     * post without an album.
     */
    String statusId = "";
    /**
     * Stays null when the server's id is not a valid UUID; the post is still parsed and keeps
     * statusId.
     */
    java.util.UUID stUUID;
    String sharedFeedId = "";
    int type;
    int subType;
    /**
     * The default of 1 is the same value FeedParser uses when "cfTp" is missing.
     */
    int customFeedType = 1;
    int customFeedCategory;
    int activity;
    /**
     * The default of -1 is the same value FeedParser uses when "vldt" is missing.
     */
    int validity = -1;
    /**
     * The default of 25 is the same value FeedParser uses when "fpvc" is missing.
     */
    int feedPrivacy = 25;
    /**
     * The default of 1 is the same value FeedParser uses when "wOnrTp" is missing.
     */
    int wallOwnerType = 1;
    /**
     * Read by contentType only together with albumDetail. For example, 5 images give card 14 and 9
     * images give 15.
     */
    int totalMediaCount;
    /**
     * FeedParser sets this to the number of "tFrnds" entries, so it is 0 when friendTags is null.
     */
    int totalTaggedFriendCount;
    int startLimit;
    int iComment;
    int iShare;
    /**
     * FeedParser sets this true only when the server's own-like value is exactly 1.
     */
    boolean iLike;
    boolean showContinue;
    /**
     * Only matters when liveDto is set; true picks card 82 (upcoming live) before the past-live
     * check.
     */
    boolean liveFeed;
    boolean sharable = true;
    boolean shouldShowOnlyContent;
    int numberOfLikes, numberOfComments, numberOfShare;
    long addedTime;
    /**
     * Both values are written by makeDecision and are only correct after it has run on the current
     * fields.
     */
    int localFeedType, localFeedTypeMain;
    /**
     * FeedParser points postOwner at the same wallOwner object when "pstUtId" is absent.
     */
    BasicProfile wallOwner, postOwner, guestWriter, activist;
    FeedAlbumInfo albumDetail;
    LiveInfoDto liveDto;
    FeedLocationInfo namedLocation;
    LinkPreviewData urlMetaDto;
    PagesParentDTO pagesParentDTO;
    TaggedFriendsDto statusAndTaggedFriendsDto;
    /**
     * A raw list. FeedParser fills it with FeedMood objects and leaves it null when "mds" is
     * missing or empty.
     */
    ArrayList moods;
    /**
     * FeedParser sets this to null, not an empty list, when there are no "tFrnds", so readers must
     * check for null.
     */
    ArrayList<FeedUser> friendTags;
    FeedItem2 sharedFeed;
    /**
     * Its size chooses the list card: null or empty keeps the content type, one entry gives 23,
     * two or more give 24.
     */
    ArrayList<FeedItem2> whoshared;

    public String getStatusId() { return statusId; }
    public java.util.UUID getStUUID() { return stUUID; }
    public String getSharedFeedId() { return sharedFeedId; }
    public int getType() { return type; }
    public int getSubType() { return subType; }
    public int getCustomFeedType() { return customFeedType; }
    public int getActivity() { return activity; }
    public int getValidity() { return validity; }
    public int getFeedPrivacy() { return feedPrivacy; }
    public int getWallOwnerType() { return wallOwnerType; }
    public int getTotalMediaCount() { return totalMediaCount; }
    public int getTotalTaggedFriendCount() { return totalTaggedFriendCount; }
    public void setTotalTaggedFriendCount(int totalTaggedFriendCount) { this.totalTaggedFriendCount = totalTaggedFriendCount; }
    public int getStartLimit() { return startLimit; }
    public int getiComment() { return iComment; }
    public int getiShare() { return iShare; }
    public boolean getiLike() { return iLike; }
    public boolean getShowContinue() { return showContinue; }
    public boolean isLiveFeed() { return liveFeed; }
    public boolean isSharable() { return sharable; }
    public boolean isShouldShowOnlyContent() { return shouldShowOnlyContent; }
    public int getNumberOfLikes() { return numberOfLikes; }
    public int getNumberOfComments() { return numberOfComments; }
    public int getNumberOfShare() { return numberOfShare; }
    public long getAddedTime() { return addedTime; }
    public int getLocalFeedType() { return localFeedType; }
    public int getLocalFeedTypeMain() { return localFeedTypeMain; }
    public BasicProfile getWallOwner() { return wallOwner; }
    public void setWallOwner(BasicProfile wallOwner) { this.wallOwner = wallOwner; }
    /** The writer; the wall owner when the post names no other writer. */
    public BasicProfile getPostOwner() { return postOwner != null ? postOwner : wallOwner; }
    public BasicProfile getGuestWriter() { return guestWriter; }
    public BasicProfile getActivist() { return activist; }
    public FeedAlbumInfo getAlbumDetail() { return albumDetail; }
    public LiveInfoDto getLiveDto() { return liveDto; }
    public FeedLocationInfo getNamedLocation() { return namedLocation; }
    public LinkPreviewData getUrlMetaDto() { return urlMetaDto; }
    public PagesParentDTO getPagesParentDTO() { return pagesParentDTO; }
    public TaggedFriendsDto getStatusAndTaggedFriendsDto() { return statusAndTaggedFriendsDto; }
    public void setStatusAndTaggedFriendsDto(TaggedFriendsDto statusAndTaggedFriendsDto) { this.statusAndTaggedFriendsDto = statusAndTaggedFriendsDto; }
    public ArrayList getMoods() { return moods; }
    public ArrayList<FeedUser> getFriendTags() { return friendTags; }
    public FeedItem2 getSharedFeed() { return sharedFeed; }
    public ArrayList<FeedItem2> getWhoshared() { return whoshared; }
    public void setWhoshared(ArrayList<FeedItem2> whoshared) { this.whoshared = whoshared; }

    /**
     * -1 marks a header item whose reply had no "order".
     */
    int order = -1;
    /**
     * shouldDisplayInList defaults to true, the same default getfeedheaderitemfromjson uses for
     * "lst". The other flags start false.
     */
    boolean shouldDisplayInFloatingMenu, shouldDisplayInList = true, homeSlider, hidden, saved, edited;
    MatchInfo match;
    ArrayList<MatchInfo> matches;
    ArrayList<LiveStreamingUserDTO> liveStreamingUserDTOs;
    ArrayList<LiveToChannelDto> liveToChannelDtos;
    LiveStreamingUserDTO liveStreamDTO;
    LiveToChannelDto liveToChannelDTO;
    DonationPageDTO donationPageDTO;
    GeneralBannerDTO generalBannerDTO;

    public void setType(int type) { this.type = type; }
    public void setStId(String statusId) { this.statusId = statusId; }
    public int getOrder() { return order; }
    public void setOrder(int order) { this.order = order; }
    public boolean isShouldDisplayInFloatingMenu() { return shouldDisplayInFloatingMenu; }
    public void setShouldDisplayInFloatingMenu(boolean b) { this.shouldDisplayInFloatingMenu = b; }
    public boolean isShouldDisplayInList() { return shouldDisplayInList; }
    public void setShouldDisplayInList(boolean b) { this.shouldDisplayInList = b; }
    public boolean isHomeSlider() { return homeSlider; }
    public void setHomeSlider(boolean homeSlider) { this.homeSlider = homeSlider; }
    public boolean isHidden() { return hidden; }
    public boolean isSaved() { return saved; }
    public boolean isEdited() { return edited; }
    public MatchInfo getMatch() { return match; }
    public void setMatch(MatchInfo match) { this.match = match; }
    public ArrayList<MatchInfo> getMatches() { return matches; }
    public ArrayList<LiveStreamingUserDTO> getLiveStreamingUserDTOs() { return liveStreamingUserDTOs; }
    public ArrayList<LiveToChannelDto> getLiveToChannelDtos() { return liveToChannelDtos; }
    public LiveStreamingUserDTO getLiveStreamDTO() { return liveStreamDTO; }
    public void setLiveStreamDTO(LiveStreamingUserDTO liveStreamDTO) { this.liveStreamDTO = liveStreamDTO; }
    public LiveToChannelDto getLiveToChannelDTO() { return liveToChannelDTO; }
    public void setLiveToChannelDTO(LiveToChannelDto liveToChannelDTO) { this.liveToChannelDTO = liveToChannelDTO; }
    public DonationPageDTO getDonationPageDTO() { return donationPageDTO; }
    public GeneralBannerDTO getGeneralBannerDTO() { return generalBannerDTO; }

    /** 1 for the app's official posts and pages' guest posts, the category otherwise. */
    public int getCustomFeedCatagoryWithRingIdOfficialCheck() {
        return customFeedCategory;
    }

    /** The album id for album posts, the status id otherwise. */
    public String getProperContentIdOrAlbumId() {
        // An album id counts only when it is non-null and non-empty; an album whose id is "" falls
        // back to statusId.
        if (albumDetail != null && albumDetail.getAlbumId() != null && albumDetail.getAlbumId().length() > 0) {
            return albumDetail.getAlbumId();
        }
        return statusId;
    }

    /**
     * Accepts only the header types 1 to 5 inclusive. For example, 0 (the optInt result when
     * "type" is missing) and 6 are rejected.
     */
    public static boolean isValidType(int type) {
        return type >= TYPE_LIVE && type <= TYPE_MATCH;
    }

    /** A header item of the banner settings reply: "type", "order", "flt" / "lst" display flags and its list. */
    public static FeedItem getfeedheaderitemfromjson(JSONObject json) {
        FeedItem item = new FeedItem();
        // A missing "type" gives 0, which isValidType rejects.
        item.type = json.optInt("type");
        item.order = json.optInt("order", -1);
        item.shouldDisplayInFloatingMenu = json.optBoolean("flt", false);
        item.shouldDisplayInList = json.optBoolean("lst", true);
        JSONArray list = json.optJSONArray("list");
        // The "list" array is read only when present. Each entry of a type 1 item becomes a live
        // user through LiveStreamingParser; a non-object entry reaches that parser as null.
        if (list != null) {
            if (item.type == TYPE_LIVE) {
                item.liveStreamingUserDTOs = new ArrayList<>();
                for (int i = 0; i < list.length(); i++) {
                    item.liveStreamingUserDTOs.add(com.lantazo.live.services.model.LiveStreamingParser.parseLiveUser(list.optJSONObject(i)));
                }
            }
        }
        return item;
    }
}
