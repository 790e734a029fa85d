/*
 * Keeps the live-session values that the app's screens read and write through plain getters and
 * setters, all in one lazily created shared object. getInstance creates the object on first use
 * and destroy drops the static reference, so the next getInstance starts from defaults: 0, false,
 * null and empty strings. Besides the scalar fields, two maps cache product and bundle records by
 * id, and resetEventPageInfo clears the event, donation and lottery page fields as a group. Only
 * getInstance is synchronized; the fields and maps have no locking of their own.
 */
package com.lantazo.live.services.model;

import com.lantazo.ringMarketPlace.model.ProductDto;
import com.lantazo.wallet.model.BitWalletBundleDTO;

import java.util.HashMap;
import java.util.List;

/**
 * State of the live session on this device: the stream being published or watched, its publisher,
 * the viewer's coins and the live call in progress. One instance for the app.
 */
public class LiveStreamingHelper {
    /**
     * Assigned only in getInstance and cleared only in destroy; nothing else in the class touches
     * it.
     */
    private static LiveStreamingHelper instance;

    /**
     * String fields default to "" so their getters return an empty string until set; every setter
     * stores its argument as given, null included, so that guarantee lasts only until a null is
     * set.
     */
    private String ambassador_BasketId = "";
    private boolean animatiOff;
    /**
     * Coin counts such as availableCoin, giftCoin, publisherCoinCount and viewerCoinCount are
     * whole longs, while the gold-coin values (goldCoinByPublisher, publisherGoldCoin,
     * viewerGoldCoin) are doubles; nothing in this class converts between them.
     */
    private long availableCoin;
    private boolean chatEnable;
    private int codec;
    private long coinGiftedbypublisher;
    /**
     * conversionCurn and conversionRate are set independently; nothing here applies the rate or
     * checks that the two belong together.
     */
    private String conversionCurn = "";
    private double conversionRate;
    private String country = "";
    /**
     * resetEventPageInfo does not clear this field, unlike donationPageId and donationPageName, so
     * it keeps its last value across a page reset.
     */
    private long donatePageTotalCoin;
    private long donationPageId;
    private String donationPageName = "";
    private long duration;
    private long eventPageId;
    private String eventPageName = "";
    private long followerCount;
    private boolean following;
    private long followingCount;
    private long giftCoin;
    private boolean giftEnable;
    private long giftRecipientId;
    private double goldCoinByPublisher;
    private int heldDeskStatus;
    /**
     * Starts null and stays null until set, so callers of getHlpDeskCatDTO must allow for null
     * even though LiveStreamingParser.parseHelpDeskCategoryDTO always returns an object.
     */
    private HelpDeskCategoryDTO hlpDeskCatDTO;
    private boolean iam_Publisher;
    private boolean incomingCallOn;
    private int isShareOn;
    private int level;
    private String level_popup_msg = "";
    private long likeCount;
    /**
     * The live-call fields (connected flags, media type, receive time, caller and callee names,
     * images and utIDs) are independent values: setting one never updates or clears another, so
     * clearing call state means setting each of them back.
     */
    private boolean liveCallConnectedWithMe;
    private int liveCallMediaType;
    private long liveCallReceiveTime;
    private long liveCallUtID;
    private String liveCalleImageurl = "";
    private String liveCalleeName = "";
    private long liveCalleeUtID;
    private String liveCallerImageurl = "";
    private String liveCallerName = "";
    /**
     * Starts null; getLiveEventDTO returns null until a DTO is set.
     */
    private LiveEventDTO liveEventDTO;
    private int liveEventType;
    private int liveMediaType;
    private boolean liveRecordOn;
    private boolean liveSessionRunning;
    private float liveSubAmount;
    /**
     * Left alone by resetEventPageInfo, as is lotteryPageProfileImage below, while lotteryId is
     * set back to 0 there.
     */
    private long lotteryCoinByPublisher;
    private long lotteryId;
    private String lotteryPageProfileImage = "";
    private boolean needToReregistreLiveVideo;
    private boolean onLiveCallConnectedStatusReceived;
    private long own_id;
    private long packageId;
    private boolean pageTypeDonation;
    private boolean pageTypeLottery;
    private boolean playLiveVideo;
    private String profileImgUrl = "";
    private long publisherCoinCount;
    private double publisherGoldCoin;
    private String publisherName = "";
    private int recordedVideoState;
    private int regType;
    private String ringID = "";
    private long roomID;
    private int selectedGiftType;
    private long shopId;
    private int starCount;
    private String star_popup_msg = "";
    private long startTime;
    private String streamId = "";
    /**
     * The streaming pair and the viewer pair (viewerServerIp, viewerServerPort) are kept apart;
     * both ports read 0 and both IPs read "" until set.
     */
    private String streamingServerIp = "";
    private int streamingServerPort;
    private int subscriptionCurrency;
    private double tarrifAmount;
    private int tarrifCurrency;
    private String title = "";
    private long utId;
    private long videoDuration;
    private int videoSplitType;
    private String videoUrl = "";
    private long viewCount;
    private int viewerAdminStatus;
    private boolean viewerBlockbyPublisher;
    private long viewerCoinCount;
    private double viewerGoldCoin;
    private int viewerOwnLevel;
    private int viewerOwnStar;
    private boolean viewerRegisterSuccess;
    private String viewerServerIp = "";
    private int viewerServerPort;
    private int viewerType;
    private int viewerTypeForLottery;
    private long voteCount;
    private boolean voted;
    private int weight;
    /**
     * Because the field name has a lowercase first letter followed by a capital, its accessors are
     * getpType and setpType rather than getPType.
     */
    private int pType;
    /**
     * Read through isChannelRunning and written through setSmartChannel; there is no
     * isSmartChannel accessor.
     */
    private boolean smartChannel;
    private String channelId = "";
    /**
     * lon and lat default to 0.0, a value indistinguishable from a real position at 0,0.
     */
    private double lon;
    private double lat;
    /**
     * Keyed by ProductDto.getProductId(). The map is final and no method here removes entries; an
     * empty map comes back only after destroy followed by getInstance. Plain HashMap, so
     * concurrent writers need outside locking.
     */
    private final HashMap<String, ProductDto> productDtoHashMap = new HashMap<>();
    /**
     * Keyed by whatever packetId the caller passes; HashMap accepts a null key and null bundles,
     * and both are stored as given.
     */
    private final HashMap<String, BitWalletBundleDTO> ringbitPacketHashMap = new HashMap<>();

    /**
     * Synchronized on the class, so two threads making the first call together still build a
     * single object; later calls return that same object until destroy runs.
     */
    public static synchronized LiveStreamingHelper getInstance() {
        if (instance == null) {
            instance = new LiveStreamingHelper();
        }
        return instance;
    }

    /** Forgets the session: the next getInstance starts from a clean state. reason is only a trace. */
    public void destroy(int reason) {
        // Only the static reference is dropped: this object's fields and maps keep their values,
        // so code still holding it sees the old session, while the next getInstance builds a fresh
        // object. Unlike getInstance, this is not synchronized.
        instance = null;
    }

    /**
     * Sets the event, donation and lottery page ids back to 0, the page names to "" and both
     * page-type flags to false in one call. donatePageTotalCoin, lotteryCoinByPublisher,
     * lotteryPageProfileImage and viewerTypeForLottery are not touched.
     */
    public void resetEventPageInfo() {
        eventPageId = 0;
        eventPageName = "";
        donationPageId = 0;
        donationPageName = "";
        pageTypeDonation = false;
        pageTypeLottery = false;
        lotteryId = 0;
    }

    /**
     * Returns null both for an sku that was never added and for a key mapped to null; entries come
     * only from setProductDtoInMap.
     */
    public ProductDto getProductDtoHashMap(String sku) {
        return productDtoHashMap.get(sku);
    }

    /**
     * Merges instead of replacing: entries from earlier calls stay, and an item whose productId is
     * already present overwrites the old one. A null list is ignored. Example: map {A→p1} with
     * items [A→p2, B→p3] becomes {A→p2, B→p3}.
     */
    public void setProductDtoInMap(List<ProductDto> items) {
        if (items == null) {
            return;
        }
        for (ProductDto item : items) {
            // The key comes from the item itself, so the sku later passed to getProductDtoHashMap
            // must equal getProductId() exactly, including case.
            productDtoHashMap.put(item.getProductId(), item);
        }
    }

    /**
     * Returns null when nothing was stored under packetId.
     */
    public BitWalletBundleDTO getRingbitPacketHashMap(String packetId) {
        return ringbitPacketHashMap.get(packetId);
    }

    /**
     * Adds or overwrites the single entry under packetId and leaves every other entry in place.
     */
    public void setRingbitPacketHashMap(String packetId, BitWalletBundleDTO bundle) {
        ringbitPacketHashMap.put(packetId, bundle);
    }

    /**
     * Reports only the smartChannel flag; channelId is kept separately and is not checked, so this
     * can return true while channelId is still "".
     */
    public boolean isChannelRunning() {
        return smartChannel;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setSmartChannel(boolean smartChannel) {
        this.smartChannel = smartChannel;
    }

    public String getAmbassador_BasketId() {
        return ambassador_BasketId;
    }

    public void setAmbassador_BasketId(String ambassador_BasketId) {
        this.ambassador_BasketId = ambassador_BasketId;
    }

    public boolean isAnimatiOff() {
        return animatiOff;
    }

    public void setAnimatiOff(boolean animatiOff) {
        this.animatiOff = animatiOff;
    }

    public long getAvailableCoin() {
        return availableCoin;
    }

    public void setAvailableCoin(long availableCoin) {
        this.availableCoin = availableCoin;
    }

    public boolean isChatEnable() {
        return chatEnable;
    }

    public void setChatEnable(boolean chatEnable) {
        this.chatEnable = chatEnable;
    }

    public int getCodec() {
        return codec;
    }

    public void setCodec(int codec) {
        this.codec = codec;
    }

    public long getCoinGiftedbypublisher() {
        return coinGiftedbypublisher;
    }

    public void setCoinGiftedbypublisher(long coinGiftedbypublisher) {
        this.coinGiftedbypublisher = coinGiftedbypublisher;
    }

    public String getConversionCurn() {
        return conversionCurn;
    }

    public void setConversionCurn(String conversionCurn) {
        this.conversionCurn = conversionCurn;
    }

    public double getConversionRate() {
        return conversionRate;
    }

    public void setConversionRate(double conversionRate) {
        this.conversionRate = conversionRate;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public long getDonatePageTotalCoin() {
        return donatePageTotalCoin;
    }

    public void setDonatePageTotalCoin(long donatePageTotalCoin) {
        this.donatePageTotalCoin = donatePageTotalCoin;
    }

    public long getDonationPageId() {
        return donationPageId;
    }

    public void setDonationPageId(long donationPageId) {
        this.donationPageId = donationPageId;
    }

    public String getDonationPageName() {
        return donationPageName;
    }

    public void setDonationPageName(String donationPageName) {
        this.donationPageName = donationPageName;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getEventPageId() {
        return eventPageId;
    }

    public void setEventPageId(long eventPageId) {
        this.eventPageId = eventPageId;
    }

    public String getEventPageName() {
        return eventPageName;
    }

    public void setEventPageName(String eventPageName) {
        this.eventPageName = eventPageName;
    }

    public long getFollowerCount() {
        return followerCount;
    }

    public void setFollowerCount(long followerCount) {
        this.followerCount = followerCount;
    }

    public boolean isFollowing() {
        return following;
    }

    public void setFollowing(boolean following) {
        this.following = following;
    }

    public long getFollowingCount() {
        return followingCount;
    }

    public void setFollowingCount(long followingCount) {
        this.followingCount = followingCount;
    }

    public long getGiftCoin() {
        return giftCoin;
    }

    public void setGiftCoin(long giftCoin) {
        this.giftCoin = giftCoin;
    }

    public boolean isGiftEnable() {
        return giftEnable;
    }

    public void setGiftEnable(boolean giftEnable) {
        this.giftEnable = giftEnable;
    }

    public long getGiftRecipientId() {
        return giftRecipientId;
    }

    public void setGiftRecipientId(long giftRecipientId) {
        this.giftRecipientId = giftRecipientId;
    }

    public double getGoldCoinByPublisher() {
        return goldCoinByPublisher;
    }

    public void setGoldCoinByPublisher(double goldCoinByPublisher) {
        this.goldCoinByPublisher = goldCoinByPublisher;
    }

    public int getHeldDeskStatus() {
        return heldDeskStatus;
    }

    public void setHeldDeskStatus(int heldDeskStatus) {
        this.heldDeskStatus = heldDeskStatus;
    }

    public HelpDeskCategoryDTO getHlpDeskCatDTO() {
        return hlpDeskCatDTO;
    }

    public void setHlpDeskCatDTO(HelpDeskCategoryDTO hlpDeskCatDTO) {
        this.hlpDeskCatDTO = hlpDeskCatDTO;
    }

    public boolean isIam_Publisher() {
        return iam_Publisher;
    }

    public void setIam_Publisher(boolean iam_Publisher) {
        this.iam_Publisher = iam_Publisher;
    }

    public boolean isIncomingCallOn() {
        return incomingCallOn;
    }

    public void setIncomingCallOn(boolean incomingCallOn) {
        this.incomingCallOn = incomingCallOn;
    }

    /**
     * isShareOn is an int, not a boolean, so the getter returns whatever number was last set, 0 by
     * default.
     */
    public int getIsShareOn() {
        return isShareOn;
    }

    public void setIsShareOn(int isShareOn) {
        this.isShareOn = isShareOn;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getLevel_popup_msg() {
        return level_popup_msg;
    }

    public void setLevel_popup_msg(String level_popup_msg) {
        this.level_popup_msg = level_popup_msg;
    }

    public long getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(long likeCount) {
        this.likeCount = likeCount;
    }

    public boolean isLiveCallConnectedWithMe() {
        return liveCallConnectedWithMe;
    }

    public void setLiveCallConnectedWithMe(boolean liveCallConnectedWithMe) {
        this.liveCallConnectedWithMe = liveCallConnectedWithMe;
    }

    public int getLiveCallMediaType() {
        return liveCallMediaType;
    }

    public void setLiveCallMediaType(int liveCallMediaType) {
        this.liveCallMediaType = liveCallMediaType;
    }

    public long getLiveCallReceiveTime() {
        return liveCallReceiveTime;
    }

    public void setLiveCallReceiveTime(long liveCallReceiveTime) {
        this.liveCallReceiveTime = liveCallReceiveTime;
    }

    public long getLiveCallUtID() {
        return liveCallUtID;
    }

    public void setLiveCallUtID(long liveCallUtID) {
        this.liveCallUtID = liveCallUtID;
    }

    public String getLiveCalleImageurl() {
        return liveCalleImageurl;
    }

    public void setLiveCalleImageurl(String liveCalleImageurl) {
        this.liveCalleImageurl = liveCalleImageurl;
    }

    public String getLiveCalleeName() {
        return liveCalleeName;
    }

    public void setLiveCalleeName(String liveCalleeName) {
        this.liveCalleeName = liveCalleeName;
    }

    public long getLiveCalleeUtID() {
        return liveCalleeUtID;
    }

    public void setLiveCalleeUtID(long liveCalleeUtID) {
        this.liveCalleeUtID = liveCalleeUtID;
    }

    public String getLiveCallerImageurl() {
        return liveCallerImageurl;
    }

    public void setLiveCallerImageurl(String liveCallerImageurl) {
        this.liveCallerImageurl = liveCallerImageurl;
    }

    public String getLiveCallerName() {
        return liveCallerName;
    }

    public void setLiveCallerName(String liveCallerName) {
        this.liveCallerName = liveCallerName;
    }

    public LiveEventDTO getLiveEventDTO() {
        return liveEventDTO;
    }

    public void setLiveEventDTO(LiveEventDTO liveEventDTO) {
        this.liveEventDTO = liveEventDTO;
    }

    public int getLiveEventType() {
        return liveEventType;
    }

    public void setLiveEventType(int liveEventType) {
        this.liveEventType = liveEventType;
    }

    public int getLiveMediaType() {
        return liveMediaType;
    }

    public void setLiveMediaType(int liveMediaType) {
        this.liveMediaType = liveMediaType;
    }

    public boolean isLiveRecordOn() {
        return liveRecordOn;
    }

    public void setLiveRecordOn(boolean liveRecordOn) {
        this.liveRecordOn = liveRecordOn;
    }

    public boolean isLiveSessionRunning() {
        return liveSessionRunning;
    }

    public void setLiveSessionRunning(boolean liveSessionRunning) {
        this.liveSessionRunning = liveSessionRunning;
    }

    public float getLiveSubAmount() {
        return liveSubAmount;
    }

    public void setLiveSubAmount(float liveSubAmount) {
        this.liveSubAmount = liveSubAmount;
    }

    public long getLotteryCoinByPublisher() {
        return lotteryCoinByPublisher;
    }

    public void setLotteryCoinByPublisher(long lotteryCoinByPublisher) {
        this.lotteryCoinByPublisher = lotteryCoinByPublisher;
    }

    public long getLotteryId() {
        return lotteryId;
    }

    public void setLotteryId(long lotteryId) {
        this.lotteryId = lotteryId;
    }

    public String getLotteryPageProfileImage() {
        return lotteryPageProfileImage;
    }

    public void setLotteryPageProfileImage(String lotteryPageProfileImage) {
        this.lotteryPageProfileImage = lotteryPageProfileImage;
    }

    public boolean isNeedToReregistreLiveVideo() {
        return needToReregistreLiveVideo;
    }

    public void setNeedToReregistreLiveVideo(boolean needToReregistreLiveVideo) {
        this.needToReregistreLiveVideo = needToReregistreLiveVideo;
    }

    public boolean isOnLiveCallConnectedStatusReceived() {
        return onLiveCallConnectedStatusReceived;
    }

    public void setOnLiveCallConnectedStatusReceived(boolean onLiveCallConnectedStatusReceived) {
        this.onLiveCallConnectedStatusReceived = onLiveCallConnectedStatusReceived;
    }

    public long getOwn_id() {
        return own_id;
    }

    public void setOwn_id(long own_id) {
        this.own_id = own_id;
    }

    public long getPackageId() {
        return packageId;
    }

    public void setPackageId(long packageId) {
        this.packageId = packageId;
    }

    public boolean isPageTypeDonation() {
        return pageTypeDonation;
    }

    public void setPageTypeDonation(boolean pageTypeDonation) {
        this.pageTypeDonation = pageTypeDonation;
    }

    public boolean isPageTypeLottery() {
        return pageTypeLottery;
    }

    public void setPageTypeLottery(boolean pageTypeLottery) {
        this.pageTypeLottery = pageTypeLottery;
    }

    public boolean isPlayLiveVideo() {
        return playLiveVideo;
    }

    public void setPlayLiveVideo(boolean playLiveVideo) {
        this.playLiveVideo = playLiveVideo;
    }

    public String getProfileImgUrl() {
        return profileImgUrl;
    }

    public void setProfileImgUrl(String profileImgUrl) {
        this.profileImgUrl = profileImgUrl;
    }

    public long getPublisherCoinCount() {
        return publisherCoinCount;
    }

    public void setPublisherCoinCount(long publisherCoinCount) {
        this.publisherCoinCount = publisherCoinCount;
    }

    public double getPublisherGoldCoin() {
        return publisherGoldCoin;
    }

    public void setPublisherGoldCoin(double publisherGoldCoin) {
        this.publisherGoldCoin = publisherGoldCoin;
    }

    public String getPublisherName() {
        return publisherName;
    }

    public void setPublisherName(String publisherName) {
        this.publisherName = publisherName;
    }

    public int getRecordedVideoState() {
        return recordedVideoState;
    }

    public void setRecordedVideoState(int recordedVideoState) {
        this.recordedVideoState = recordedVideoState;
    }

    public int getRegType() {
        return regType;
    }

    public void setRegType(int regType) {
        this.regType = regType;
    }

    public String getRingID() {
        return ringID;
    }

    public void setRingID(String ringID) {
        this.ringID = ringID;
    }

    public long getRoomID() {
        return roomID;
    }

    public void setRoomID(long roomID) {
        this.roomID = roomID;
    }

    public int getSelectedGiftType() {
        return selectedGiftType;
    }

    public void setSelectedGiftType(int selectedGiftType) {
        this.selectedGiftType = selectedGiftType;
    }

    public long getShopId() {
        return shopId;
    }

    public void setShopId(long shopId) {
        this.shopId = shopId;
    }

    public int getStarCount() {
        return starCount;
    }

    public void setStarCount(int starCount) {
        this.starCount = starCount;
    }

    public String getStar_popup_msg() {
        return star_popup_msg;
    }

    public void setStar_popup_msg(String star_popup_msg) {
        this.star_popup_msg = star_popup_msg;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public String getStreamId() {
        return streamId;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public String getStreamingServerIp() {
        return streamingServerIp;
    }

    public void setStreamingServerIp(String streamingServerIp) {
        this.streamingServerIp = streamingServerIp;
    }

    public int getStreamingServerPort() {
        return streamingServerPort;
    }

    public void setStreamingServerPort(int streamingServerPort) {
        this.streamingServerPort = streamingServerPort;
    }

    public int getSubscriptionCurrency() {
        return subscriptionCurrency;
    }

    public void setSubscriptionCurrency(int subscriptionCurrency) {
        this.subscriptionCurrency = subscriptionCurrency;
    }

    public double getTarrifAmount() {
        return tarrifAmount;
    }

    public void setTarrifAmount(double tarrifAmount) {
        this.tarrifAmount = tarrifAmount;
    }

    public int getTarrifCurrency() {
        return tarrifCurrency;
    }

    public void setTarrifCurrency(int tarrifCurrency) {
        this.tarrifCurrency = tarrifCurrency;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getUtId() {
        return utId;
    }

    public void setUtId(long utId) {
        this.utId = utId;
    }

    public long getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(long videoDuration) {
        this.videoDuration = videoDuration;
    }

    public int getVideoSplitType() {
        return videoSplitType;
    }

    public void setVideoSplitType(int videoSplitType) {
        this.videoSplitType = videoSplitType;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public long getViewCount() {
        return viewCount;
    }

    public void setViewCount(long viewCount) {
        this.viewCount = viewCount;
    }

    public int getViewerAdminStatus() {
        return viewerAdminStatus;
    }

    public void setViewerAdminStatus(int viewerAdminStatus) {
        this.viewerAdminStatus = viewerAdminStatus;
    }

    public boolean isViewerBlockbyPublisher() {
        return viewerBlockbyPublisher;
    }

    public void setViewerBlockbyPublisher(boolean viewerBlockbyPublisher) {
        this.viewerBlockbyPublisher = viewerBlockbyPublisher;
    }

    public long getViewerCoinCount() {
        return viewerCoinCount;
    }

    public void setViewerCoinCount(long viewerCoinCount) {
        this.viewerCoinCount = viewerCoinCount;
    }

    public double getViewerGoldCoin() {
        return viewerGoldCoin;
    }

    public void setViewerGoldCoin(double viewerGoldCoin) {
        this.viewerGoldCoin = viewerGoldCoin;
    }

    public int getViewerOwnLevel() {
        return viewerOwnLevel;
    }

    public void setViewerOwnLevel(int viewerOwnLevel) {
        this.viewerOwnLevel = viewerOwnLevel;
    }

    public int getViewerOwnStar() {
        return viewerOwnStar;
    }

    public void setViewerOwnStar(int viewerOwnStar) {
        this.viewerOwnStar = viewerOwnStar;
    }

    public boolean isViewerRegisterSuccess() {
        return viewerRegisterSuccess;
    }

    public void setViewerRegisterSuccess(boolean viewerRegisterSuccess) {
        this.viewerRegisterSuccess = viewerRegisterSuccess;
    }

    public String getViewerServerIp() {
        return viewerServerIp;
    }

    public void setViewerServerIp(String viewerServerIp) {
        this.viewerServerIp = viewerServerIp;
    }

    public int getViewerServerPort() {
        return viewerServerPort;
    }

    public void setViewerServerPort(int viewerServerPort) {
        this.viewerServerPort = viewerServerPort;
    }

    public int getViewerType() {
        return viewerType;
    }

    public void setViewerType(int viewerType) {
        this.viewerType = viewerType;
    }

    public int getViewerTypeForLottery() {
        return viewerTypeForLottery;
    }

    public void setViewerTypeForLottery(int viewerTypeForLottery) {
        this.viewerTypeForLottery = viewerTypeForLottery;
    }

    public long getVoteCount() {
        return voteCount;
    }

    public void setVoteCount(long voteCount) {
        this.voteCount = voteCount;
    }

    public boolean isVoted() {
        return voted;
    }

    public void setVoted(boolean voted) {
        this.voted = voted;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getpType() {
        return pType;
    }

    public void setpType(int pType) {
        this.pType = pType;
    }

    @Override
    public String toString() {
        // Prints only streamId, utId, the publisher flag and roomID; coins, call state and the two
        // maps are left out.
        return "LiveStreamingHelper{streamId=" + streamId + ", utId=" + utId + ", publisher=" + iam_Publisher + ", roomID=" + roomID + "}";
    }
}
