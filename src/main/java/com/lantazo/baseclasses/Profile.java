/*
 * Holds one user or page profile as a serializable list item and builds it from three sources:
 * page or celebrity JSON (getProfileDTO), a full profile JSON object (getProfileFromJsonObject)
 * and a packet attribute holder (getProfileFromCommonPacketAttributes). Several setters keep
 * derived fields in step: setFirstName refreshes the ellipsized name, setUserIdentity the spaced
 * display id, setUserTableId the profile color, setImagePath and setCoverImagePath the thumbnail
 * and crop paths, and the day setters their date strings. Stored image paths are relative, and the
 * getters prepend the image server base URL, while the WithProperCheck getters hide paths
 * according to privacy values and friendship status. Copies go through UpdateProfileData, which
 * copies only between profiles sharing a userTableId. Every parser catches exceptions, logs them,
 * and returns either a partly filled profile or null.
 */
package com.lantazo.baseclasses;

import android.text.TextUtils;

import com.lantazo.live.services.model.BaseItem;
import com.lantazo.newsfeed.FeedItem2;
import com.lantazo.ring.ShareHelper;
import com.lantazo.utils.JsonKeys;
import com.lantazo.utils.ServerUrls;

import external.data.packet.CommonPacketAttributes;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class Profile implements Serializable, BaseItem {

	/**
	 * Log tag for getProfileDTO and populateFromCelebInfo; it is static but not final, and
	 * toString prints it with each profile.
	 */
	private static String TAG = "Profile";

	private String userIdentity = "";
	private String firstName = "";
	/**
	 * Derived from firstName by setEllipsizedName whenever setFirstName runs; UpdateProfileData
	 * copies it directly, so it matches the source profile's name.
	 */
	private String ellipsizedName = "";
	private String email = "";
	private String gender = "";
	private String mobilePhone = "";
	private String country = "";
	private int presence = 0;
	private String whatisInYourMind = "";
	private int friendShipStatus = 0;
	private int device;
	private String deviceToken;

	private boolean isFollowing;
	private long followerCount;
	private long followingCount;
	private long collectorCount;
	private long totalSoldCount;
	private long totalResellerCount;

	private String donationPriceCurrency = "";
	private int donationPageCoinType;
	private double donationEquivalentPrice;

	private String royalMemberImage = "";

	private long contributorCount = 0;
	private boolean isVolunteer = false;
	private String fundDetailUrl = "";

	private int rank = 0;
	private int level = 0;
	private int star = 0;
	private long pageOwnerUtId;
	private boolean isEmpty = false;
	/**
	 * Defaults to 1, which isPage treats as an ordinary user; any other value marks a page, and
	 * the parsers overwrite it from their input.
	 */
	private int profileType = 1;
	private String shortDescription = "";
	private String categoryName = "";
	private String slogan = "";
	private String pageFeedId = "";
	/**
	 * Filled only by populateFromCelebInfo from the celebInfo "cat" array and stays null
	 * otherwise; toString prints it through Arrays.toString, which accepts null.
	 */
	private String[] categoryList;
	private int chatEnabled;
	private long onlineTime;
	private String moodMSG;
	private boolean voteByMe;
	private long totalVotes;
	/**
	 * getItemType returns this only when it is positive, otherwise it falls back to profileType.
	 */
	private int itemType;
	private int totalPostCount;
	private int weight;
	private boolean isDefaultPage;
	private int verificationStatus;
	private int featureType;
	private long friendPageOwnerId=0;
	private boolean isuserHidden;
	private String phoneContactName;
	private boolean hasImage=false,isRecent;
	/**
	 * Relative path as received from the server; setImagePath derives the thumb and crop fields
	 * from it, so set it only through that setter to keep the three paths consistent.
	 */
	private String imagePath="";
	private String profileImagePathThumb="";
	private String profileImagePathCrop="";
	private String birthday="";
	/**
	 * Boxed and null until setBirthDayMiliSeconds runs; UpdateProfileData copies the reference as
	 * it is.
	 */
	private Long birthDayMiliSeconds;
	private String ringEmail="";
	private long updateTime=0;
	private long contactUpdateTime=0;
	private long contactAddedTime=0;
	private long contactRecentExpireTime=0;
	private int isRecentSeen=0;
	private int status=0;
	private int totalFriend=0,commonFriend=0;

	private boolean loadCatForFollowUnfollow;

	private String friendTag="";
	private boolean hasCoverImage=false;
	private String coverImagePath="";
	private String coverImagePathCrop="";

	/**
	 * The five privacy values default to 1, the value at which the WithProperCheck getters return
	 * the path unconditionally; 2 limits the path to friendShipStatus 1 and any other value hides
	 * it. getProfileFromJsonObject fills them by position from the "pvc" array.
	 */
	private int emailprivacy=1;
	private int mobileprivacy=1;
	private int profileimageprivacy=1;
	private int birthdayprivacy=1;
	private int coverimageprivacy=1;
	private int countryId=0;
	private String profileImageId="";
	private String coverImageId="";
	/**
	 * setUserTableId also recomputes profileColor from this value; the copy constructor and
	 * UpdateProfileData assign the field directly and skip that step.
	 */
	private long userTableId=0;
	private long balance=0;
	private int friendActive = 0;
	private int startX=0;
	private int startY=0;
	private String mobileDialingCode="";
	private int contactType = 1;
	private String currentCity="";
	private String homeCity="";
	private long marriageDay=0;
	private String aboutMe="";
	private String marriageDayString="";
	private int feedAccess=0;
	private int callAccess=0;
	private int chatAccess=0;
	/**
	 * Display form of userIdentity, rebuilt by updateFormatedUid every time setUserIdentity runs.
	 */
	private String formatedUId = "";
	private int matchedBy=0;
	private int isFavorite=0;
	private long numberOfCalls = 0;
	private long numberOfChats = 0;
	private int isTop=0;

	/**
	 * Chosen by getProperProfileColor from profileColors; it stays 0 until setUserTableId is
	 * called.
	 */
	private int profileColor=0;

	private int viewType=0;

	private boolean isSelected;

	private boolean isInTotalFavorite;

	/**
	 * Marked transient, so Java serialization skips it and a deserialized profile holds null here.
	 */
	private transient JSONObject jsonObject;

	/**
	 * getProperProfileColor indexes these with id % 8, so the array must keep at least eight
	 * entries, while its random fallback uses the actual length.
	 */
	public static final int [] profileColors=
			{
					-686972,-666748,-5249412,-8525672,-8074507,-8089611,-1538827,-686938
			};

	/**
	 * Stores the caller's profileType first, then fills fields by branch: type 10 goes to
	 * populateFromCelebInfo, any other type reads page keys. A failure part way is logged and the
	 * profile comes back with whatever was set before it, so the result is never null.
	 */
	public static Profile getProfileDTO(JSONObject json, int profileType) {
		Profile profile = new Profile();
		profile.setProfileType(profileType);
		try {
			{
				if (profileType == 10) {
					populateFromCelebInfo(json, profile);
				} else {
					// pId and utId are kept only when present and positive, so 0 or negative ids
					// leave the default 0; a non-numeric value throws and ends the parse with the
					// earlier fields already set.
					if (json.has("pId")&& (json.getLong("pId") > 0)) {
						profile.setUserTableId(json.getLong("pId"));
					}
					if (json.has("utId")&& (json.getLong("utId") > 0)) {
						profile.setPageOwnerUtId(json.getLong("utId"));
					}
					// An absent key gives an empty string, and setImagePath with an empty string
					// clears the image, thumb and crop paths and the hasImage flag.
					profile.setImagePath(json.optString(JsonKeys.profileImage));
					profile.setShortDescription(json.optString("nSDctn"));
					profile.setFirstName(json.optString("nTtl"));
					profile.setFollowerCount(json.optLong("subCount"));
					profile.setFollowerFlag(json.optBoolean("subsc"));
					// "pttl" replaces the "nTtl" name only when present, because optString falls
					// back to the name already stored; for example nTtl "A" without pttl keeps
					// "A".
					profile.setFirstName(json.optString("pttl", profile.getFirstName()));
					profile.setFeedId(json.optString("uuid"));
					profile.setWeight(json.optInt("wt"));
					profile.setLoadCatForFollowUnfollow(json.optBoolean("ldCatFlUfl"));
				}
			}
		} catch (Exception e) {
			ShareHelper.printStackTrace(TAG,e);
		}
		return profile;
	}

	/**
	 * The name comes from the key held in JsonKeys.currencyCode. Each key is checked with has
	 * before its throwing getter except "cat": JSONObject.get throws when the key is missing, so a
	 * celebInfo without "cat" ends in the catch with all earlier fields already set and
	 * categoryList left null.
	 */
	private static void populateFromCelebInfo(JSONObject json, Profile profile) {
		try {
			if (json.has(JsonKeys.currencyCode)) {
				profile.setFirstName(json.getString(JsonKeys.currencyCode));
			}
			if (json.has("utId")) {
				// In this branch utId feeds userTableId, and with it the profile color, whereas
				// the page branch of getProfileDTO stores utId as pageOwnerUtId.
				profile.setUserTableId(json.getLong("utId"));
			}
			if (json.has(JsonKeys.userUid)) {
				profile.setUserIdentity(json.getString(JsonKeys.userUid));
			}
			if (json.has(JsonKeys.profileImage)) {
				profile.setImagePath(json.getString(JsonKeys.profileImage));
			}
			if (json.has("celebInfo")) {
				JSONObject celebInfoJson = json.getJSONObject("celebInfo");
				if (celebInfoJson.has("mmsg")) {
					profile.setMoodMSG(celebInfoJson.getString("mmsg"));
				}
				if (celebInfoJson.has("cntr")) {
					profile.setCountry(celebInfoJson.getString("cntr"));
				}
				if (celebInfoJson.has("fcount")) {
					profile.setFollowerCount(celebInfoJson.getInt("fcount"));
				}
				if (celebInfoJson.has("isFollower")) {
					profile.setFollowerFlag(celebInfoJson.getBoolean("isFollower"));
				}
				// A missing "olt" stores 0 rather than leaving the previous value.
				profile.setOnlineTime(celebInfoJson.optLong("olt",0));
				if(celebInfoJson.get("cat") !=null){
					JSONArray catArr=celebInfoJson.getJSONArray("cat");
					// The array is sized to the JSON array and each entry is converted to a string
					// by optString, so the list keeps the JSON order.
					String[] arr=new String[catArr.length()];
					for(int i=0; i< catArr.length();i++){
						arr[i]=catArr.optString(i);
					}
					profile.setCategoryList(arr);
				}
			}
		} catch (Exception e) {
			ShareHelper.printStackTrace(TAG,e);
		}
	}


	public Profile(){}

    /**
     * userTableId is assigned first so the id check inside UpdateProfileData passes; because the
     * field is set directly, setProperProfileColor does not run and profileColor stays 0 in the
     * copy. Fields UpdateProfileData leaves out, such as profileType and the follow and page
     * counts, keep their defaults.
     */
    public Profile(Profile e) {
        this.userTableId = e.getUserTableId();
        this.UpdateProfileData(e);
    }

	/**
	 * Copies the listed fields from e only when both profiles share the same userTableId; a
	 * different id silently leaves this profile untouched. Derived fields such as the ellipsized
	 * name and thumb and crop paths are copied directly rather than rebuilt. coverImagePath is
	 * copied without coverImagePathCrop, so the target's cover crop path keeps its earlier value.
	 */
	public void UpdateProfileData(Profile e) {
		if(this.userTableId == e.getUserTableId()) {
            this.userIdentity = e.userIdentity;
            this.firstName = e.firstName;
            this.ellipsizedName = e.ellipsizedName;
            this.email = e.email;
            this.gender = e.gender;
            this.mobilePhone = e.mobilePhone;
            this.country = e.country;
            this.presence = e.presence;
            this.whatisInYourMind = e.whatisInYourMind;
            this.friendShipStatus = e.friendShipStatus;
            this.device = e.device;
            this.deviceToken = e.deviceToken;
            this.hasImage = e.hasImage;
            this.imagePath = e.imagePath;
            this.profileImagePathThumb = e.profileImagePathThumb;
            this.profileImagePathCrop = e.profileImagePathCrop;
            this.birthday = e.birthday;
            this.birthDayMiliSeconds = e.birthDayMiliSeconds;
            this.ringEmail = e.ringEmail;
            this.updateTime = e.updateTime;
            this.contactUpdateTime = e.contactUpdateTime;
            this.status = e.status;
            this.totalFriend = e.totalFriend;
            this.commonFriend = e.commonFriend;
            this.friendTag = e.friendTag;
            this.hasCoverImage = e.hasCoverImage;
            this.coverImagePath = e.coverImagePath;
            this.emailprivacy = e.emailprivacy;
            this.mobileprivacy = e.mobileprivacy;
            this.profileimageprivacy = e.profileimageprivacy;
            this.birthdayprivacy = e.birthdayprivacy;
            this.coverimageprivacy = e.coverimageprivacy;
            this.countryId = e.countryId;
            this.profileImageId = e.profileImageId;
            this.coverImageId = e.coverImageId;
            this.userTableId = e.userTableId;
            this.balance = e.balance;
            this.friendActive = e.friendActive;
            this.startX = e.startX;
            this.startY = e.startY;
            this.mobileDialingCode = e.mobileDialingCode;
            this.contactType = e.contactType;
            this.currentCity = e.currentCity;
            this.homeCity = e.homeCity;
            this.marriageDay = e.marriageDay;
            this.aboutMe = e.aboutMe;
            this.marriageDayString = e.marriageDayString;
            this.formatedUId = e.formatedUId;
            this.matchedBy = e.matchedBy;
            this.editSelect = e.editSelect;
            this.isHeader = e.isHeader;
            this.feedAccess = e.feedAccess;
            this.callAccess = e.callAccess;
            this.chatAccess = e.chatAccess;
        }
	}

	/**
	 * Goes through the copy constructor, so the same limits on which fields carry over apply here.
	 */
	public Profile getCopy() {
		return new Profile(this);
	}
	
	/**
	 * Fills the given profile, or a new one when it is null, copying each attribute only when its
	 * has-flag is set, so absent attributes leave existing values. Without a user identity it
	 * returns null even though the user id may already have been written into a passed-in profile.
	 * Any exception, including a null accountMini, is logged under the caller's tag and also
	 * yields null.
	 */
	public static Profile getProfileFromCommonPacketAttributes(String tag, Profile profile, CommonPacketAttributes accountMini){
		try {
			if (profile == null) {
				profile = new Profile();
			}
			// The id is set before the identity, so setUserTableId picks the color from the
			// identity the profile held beforehand when the id is 0; for a new profile that
			// identity is empty and the color is random.
			if (accountMini.isHasUserID()) {
				profile.setUserTableId(accountMini.getUserID());
			}
			if (accountMini.isHasUserIdentity()) {
				profile.setUserIdentity(accountMini.getUserIdentity());
				if (accountMini.isHasUserName()) {
					profile.setFirstName(accountMini.getUserName());
				}
				if (accountMini.isHasProfileImage()) {
					String profileImage = accountMini.getProfileImage();
					// Values of length 0 or 1 count as no image: hasImage is cleared but the old
					// imagePath stays, e.g. "x" leaves a previous path in place while hasImage is
					// false. setImagePath already sets hasImage to true, so the next setHasImage
					// call only restates it.
					if (profileImage.length() > 1) {
						String tempUrlFullSize = profileImage;
						profile.setImagePath(tempUrlFullSize);
						profile.setHasImage(true);
					} else {
						profile.setHasImage(false);
					}
				} else {
					profile.setHasImage(false);
				}
				if(accountMini.isHasProfileImageId()){
					profile.setProfileImageId(accountMini.getProfileImageId());
				}
				if (accountMini.isHasUpdateTime()) {
					profile.setUpdateTime(accountMini.getUpdateTime());
				}
				if (accountMini.isHasContactUpdateTime()) {
					profile.setContactUpdateTime(accountMini.getContactUpdateTime());
				}
				if (accountMini.isHasContactType()) {
					profile.setContactType(accountMini.getContactType());
				}
				if (accountMini.isHasDeleted()) {
					// The packet's deleted value is stored as the profile status.
					profile.setStatus(accountMini.getDeleted());
				}
				if (accountMini.isHasFriendshipStatus()) {
					profile.setFriendShipStatus(accountMini.getFriendshipStatus());
				}
				if (accountMini.isHasMutualFriendCount()) {
					profile.setCommonFriend(accountMini.getMutualFriendCount());
				}
				if (accountMini.isHasFeedAccess()){
					profile.setFeedAccess(accountMini.getFeedAccess());
				}
				if(accountMini.isHasCallAccess()){
					profile.setCallAccess(accountMini.getCallAccess());
				}
				if(accountMini.isHasChatAccess()){
					profile.setChatAccess(accountMini.getChatAccess());
				}
				if(accountMini.isHasContactAddedTime()){
					profile.setContactAddedTime(accountMini.getContactAddedTime());
				}
				if(accountMini.isHasMobileNumber()){
					profile.setMobilePhone(accountMini.getMobileNumber());
				}
				if(accountMini.isHasFeatureType()){
					profile.setFeatureType(accountMini.getFeatureType());
				}
				
				return profile;
			} else {
				return null;
			}
		} catch (Exception e) {
			ShareHelper.printStackTrace(tag,e);
			return null;
		}
	}
	
	/**
	 * The values under JsonKeys.userUid, JsonKeys.currencyCode and "utId" are read with throwing
	 * getters without a has check, so if any is missing or of the wrong type the whole parse
	 * returns null; every other key is optional. Errors are logged twice under the caller's tag,
	 * once as text and once as a stack trace.
	 */
	public static Profile getProfileFromJsonObject(String tag, JSONObject object) {
		try {
			Profile newProfile = new Profile();

			// The identity is set before utId so that setUserTableId, called further down, can
			// fall back to it when choosing the color for a utId of 0.
			newProfile.setUserIdentity(object.getString(JsonKeys.userUid));
			newProfile.setProfileType(object.optInt("pType", 1));
			if (object.has("rlMbrImg")) {
				newProfile.setRoyalMemberImage(object.optString("rlMbrImg"));
			}
			if(object.has("isFlr")){
				newProfile.setFollowerFlag(object.getBoolean("isFlr"));
			}
			if(object.has("flrc")){
				newProfile.setFollowerCount(object.getLong("flrc"));
			}
			if(object.has("flngc")){
				newProfile.setFollowingCount(object.getLong("flngc"));
			}
			if(object.has("el")){
				newProfile.setEmail(object.getString("el"));
			}
			if(object.has(JsonKeys.group)){
				newProfile.setGender(object.getString(JsonKeys.group));
			}
			if(object.has(JsonKeys.mobileDc)){
				newProfile.setMobileDialingCode(object.getString(JsonKeys.mobileDc));
			}
			if(object.has(JsonKeys.mobile)){
				newProfile.setMobilePhone(object.getString(JsonKeys.mobile));
			}
			// An empty name falls back to the identity; for example a name value of "" gives a
			// firstName equal to the uid.
			if (object.getString(JsonKeys.currencyCode) != null && object.getString(JsonKeys.currencyCode).length() >= 1) {
				newProfile.setFirstName(object.getString(JsonKeys.currencyCode));
			} else {
				newProfile.setFirstName(object.getString(JsonKeys.userUid));
			}
			if(object.has(JsonKeys.country)){
				newProfile.setCountry(object.getString(JsonKeys.country));
			}
			newProfile.setUserTableId(object.getLong("utId"));
			if(object.has(JsonKeys.date)){
				newProfile.setDeviceToken(object.getString(JsonKeys.date));
			}

			if (object.has(JsonKeys.reason)) {
				newProfile.setRingEmail(object.getString(JsonKeys.reason));
			} else {
				newProfile.setRingEmail("");
			}

			if (object.has(JsonKeys.friendStatus)) {
				newProfile.setFriendShipStatus(object.getInt(JsonKeys.friendStatus));
			} else {
				newProfile.setFriendShipStatus(0);
			}
			if (object.has(JsonKeys.birthday)) {
				newProfile.setBirthday(object.getString(JsonKeys.birthday));
			}

			// Same length rule as the packet parser: a one-character value leaves hasImage false.
			// The accepted path is logged through ShareHelper.errorLog.
			if (object.has(JsonKeys.profileImage)) {
				String urlJsonObj = object.getString(JsonKeys.profileImage);
				if (urlJsonObj.length() > 1) {
					String tempUrlFullSize = urlJsonObj;
					newProfile.setImagePath(tempUrlFullSize);
					newProfile.setHasImage(true);
					ShareHelper.errorLog(JsonKeys.profileImage, tempUrlFullSize);
				} else {
					newProfile.setHasImage(false);
				}
			} else {
				newProfile.setHasImage(false);
			}
			// The cover follows the same rule; setCoverImagePath also derives the cover crop path
			// and sets the flag.
			if (object.has(JsonKeys.coverImage)){
				String urlJsonObj = object.getString(JsonKeys.coverImage);
				if (urlJsonObj.length() > 1) {
					newProfile.setCoverImagePath(urlJsonObj);
					newProfile.setHasCoverImage(true);
				}else {
					newProfile.setHasCoverImage(false);
				}
			}else{
				newProfile.setHasCoverImage(false);
			}
			// Each array position maps to one privacy field through the JsonKeys.kind constants;
			// positions matching none of them are read but ignored, and a shorter array leaves the
			// remaining privacy fields at 1. A non-integer element throws and makes the whole
			// parse return null.
			if(object.has("pvc")){
				JSONArray jsonArray = object.getJSONArray("pvc");
				for(int i=0;i<jsonArray.length();i++){
					int pvc = jsonArray.getInt(i);
					if(i== JsonKeys.kindNone) {
						newProfile.setEmailprivacy(pvc);
					}else if(i== JsonKeys.kindOne){
						newProfile.setMobileprivacy(pvc);
					}else if(i== JsonKeys.kindTwo){
						newProfile.setProfileimageprivacy(pvc);
					}else if(i== JsonKeys.kindThree){
						newProfile.setBirthdayprivacy(pvc);
					}else if(i== JsonKeys.kindFour){
						newProfile.setCoverimageprivacy(pvc);
					}
				}
			}
			if(object.has("ut")){
				newProfile.setUpdateTime(object.getLong("ut"));
			}
			if(object.has(JsonKeys.cutoff)){
				newProfile.setContactUpdateTime(object.getLong(JsonKeys.cutoff));
			}
			if(object.has(JsonKeys.tag)){
				newProfile.setFriendTag(object.getString(JsonKeys.tag));
			}else {
				newProfile.setFriendTag("");
			}
			if(object.has(JsonKeys.isStatus)){
				newProfile.setStatus(object.getInt(JsonKeys.isStatus));
			}
			if(object.has("cnId")){
				newProfile.setCountryId(object.getInt("cnId"));
			}
			if(object.has("prImId")){
				newProfile.setProfileImageId(object.getString("prImId"));
			}
			if(object.has("cImId")){
				newProfile.setCoverImageId(object.getString("cImId"));
			}
			if(object.has(JsonKeys.balanceAmount)){
				newProfile.setBalance(object.getLong(JsonKeys.balanceAmount));
			}
			if(object.has("actv")){
				newProfile.setFriendActive(object.getInt("actv"));
			}
			if(object.has(JsonKeys.coverImageX)){
				newProfile.setStartX(object.getInt(JsonKeys.coverImageX));
			}
			if(object.has(JsonKeys.coverImageY)){
				newProfile.setStartY(object.getInt(JsonKeys.coverImageY));
			}
			if(object.has("ct")){
				newProfile.setContactType(object.getInt("ct"));
			}
			if(object.has("cc")){
				newProfile.setCurrentCity(object.getString("cc"));
			}
			if(object.has("hc")){
				newProfile.setHomeCity(object.getString("hc"));
			}
			if(object.has("mDay")){
				newProfile.setMarriageDay(object.getLong("mDay"));
			}
			if(object.has("am")){
				newProfile.setAboutMe(object.getString("am"));
			}
			if(object.has("tf")){
				newProfile.setTotalFriend(object.getInt("tf"));
			}
			if(object.has("nmf")){
				newProfile.setCommonFriend(object.getInt("nmf"));
			}
			if(object.has("mb")){
				newProfile.setMatchedBy(object.getInt("mb"));
			}

			if(object.has("fda")){
				newProfile.setFeedAccess(object.getInt("fda"));
			}
			if(object.has("cla")){
				newProfile.setCallAccess(object.getInt("cla"));
			}
			if(object.has("chta")){
				newProfile.setChatAccess(object.getInt("chta"));
			}
			// A missing "vrfSts" stores 0.
			newProfile.setVerificationStatus(object.optInt("vrfSts", 0));
			// Read again so the page branch below sees the JSON type; a missing "pType" gives 1,
			// which isPage treats as a user, so the branch is skipped.
			newProfile.setProfileType(object.optInt("pType", 1));
			if(newProfile.isPage()){
				// Types 5 and 40 read the same "rcpntCnt" and "cntrbtrCnt" keys into different
				// fields: collector and contributor counts for 5, reseller and sold counts for 40.
				if(newProfile.getProfileType()== 5){
					newProfile.setCollectorCount(object.optLong("rcpntCnt",0));
					newProfile.setContributorCount(object.optLong("cntrbtrCnt",0));
					newProfile.setVolunteer(object.optBoolean("isVlntr",false));
					newProfile.setFundDetailUrl(object.optString("fdUrl",""));
					newProfile.setDonationPageCoinType(object.optInt("dntnCnTyp"));
				}
				if(newProfile.getProfileType() == 40){
					newProfile.setTotalResellerCount(object.optLong("rcpntCnt",0));
					newProfile.setTotalSoldCount(object.optLong("cntrbtrCnt",0));
				}
				// npDTO overrides the name, image, cover and follow data read earlier, even with
				// empty values: an npDTO without a name key sets firstName to "" and without an
				// image key clears hasImage. optJSONObject returns null for a non-object value,
				// and the next call then throws, so the parse returns null.
				if(object.has("npDTO")){
					JSONObject npj=object.optJSONObject("npDTO");
					newProfile.setFirstName(npj.optString(JsonKeys.currencyCode));
					newProfile.setImagePath(npj.optString(JsonKeys.profileImage));
					newProfile.setCoverImagePath(npj.optString(JsonKeys.coverImage));
					newProfile.setFollowerCount(npj.optInt("subCount"));
					newProfile.setFollowerFlag(npj.optBoolean("subsc"));
					newProfile.setSlogan(npj.optString("nPslgn"));
					newProfile.setPageOwnerUtId(npj.optLong("pgOwnr",0));
				}else if(object.has("celebInfo")){
					JSONObject celebInfoJson = object.getJSONObject("celebInfo");
					newProfile.setPageOwnerUtId(celebInfoJson.optLong("pgOwnr",0));
				}
			}
			return newProfile;
		} catch(Exception e) {
			ShareHelper.debugLog(tag, e.toString());
			ShareHelper.printStackTrace(tag,e);
			return null;
		}
	}

	public String getUserIdentity() {
		return userIdentity;
	}

	/**
	 * Rebuilds formatedUId but not profileColor, which only setUserTableId refreshes. A null
	 * identity makes updateFormatedUid throw before its try block, so callers must pass a non-null
	 * string.
	 */
	public void setUserIdentity(String userIdentity) {
		this.userIdentity = userIdentity;
		updateFormatedUid();
	}

	public String getFirstName() {
		return firstName;
	}

	/**
	 * A null name is stored as an empty string, so the name fields never hold null after this
	 * setter.
	 */
	public void setFirstName(String firstName) {
		if (firstName != null) {
			this.firstName = firstName;
			setEllipsizedName();
		} else {
			this.firstName = "";
			this.ellipsizedName = "";
		}
	}

	/**
	 * Names longer than 30 characters are cut to 30 and given "...", so a 35-character name
	 * becomes 33 characters while a 30-character name is kept whole. It reads firstName without a
	 * null check and relies on setFirstName having run.
	 */
	public void setEllipsizedName(){
		if(firstName.length()>30){
			this.ellipsizedName = firstName.substring(0, 30) + "...";
		}else{
			this.ellipsizedName = firstName;
		}
	}
	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	public String getPhoneNo() {
		return mobilePhone;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setPresence(int presence) {
		this.presence = presence;
	}

	public String getWhatisInYourMind() {
		return whatisInYourMind;
	}

	public void setWhatisInYourMind(String whatisInYourMind) {
		this.whatisInYourMind = whatisInYourMind;
	}

	public int getFriendShipStatus() {
		return friendShipStatus;
	}

	public void setFriendShipStatus(int friendShipStatus) {
		this.friendShipStatus = friendShipStatus;
	}

	public void setDevice(int device) {
		this.device = device;
	}

	public String getDeviceToken() {
		return deviceToken;
	}

	public void setDeviceToken(String deviceToken) {
		this.deviceToken = deviceToken;
	}


	public String getDonationPriceCurrency() {
		return donationPriceCurrency;
	}

	public int getDonationPageCoinType() {
		return donationPageCoinType;
	}

	public void setDonationPageCoinType(int donationPageCoinType) {
		this.donationPageCoinType = donationPageCoinType;
	}

	public double getDonationEquivalentPrice() {
		return donationEquivalentPrice;
	}

	public void setDonationEquivalentPrice(double donationEquivalentPrice) {
		this.donationEquivalentPrice = donationEquivalentPrice;
	}

	public void setDonationPriceCurrency(String donationPriceCurrency) {
		this.donationPriceCurrency = donationPriceCurrency;
	}

	public String getRoyalMemberImage() {
		return royalMemberImage;
	}

	public void setRoyalMemberImage(String royalMemberImage) {
		this.royalMemberImage = royalMemberImage;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public String getSlogan() {
		return slogan;
	}

	public void setShortDescription(String shortDescription) {
		this.shortDescription = shortDescription;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public boolean isFollowing() {
		return isFollowing;
	}

	public void setFollowerFlag(boolean isFollowing) {
		this.isFollowing = isFollowing;
	}

	/**
	 * Maps the follow flag to the FeedItem2 subscription constants: following when set, not
	 * following otherwise.
	 */
	public int getSubscriptionType() {
		if (isFollowing) {
			return FeedItem2.SUBSCRIPTION_TYPE_FOLLOWING;
		}
		return FeedItem2.SUBSCRIPTION_TYPE_NOT_FOLLOWING;
	}

	public long getFollowerCount() {
		return followerCount;
	}

	public void setFollowerCount(long followerCount) {
		this.followerCount = followerCount;
	}

	public void setFeedId(String pageFeedId) {
		this.pageFeedId = pageFeedId;
	}

	public long getFollowingCount() {
		return followingCount;
	}

	public void setFollowingCount(long followingCount) {
		this.followingCount = followingCount;
	}

	public void setContributorCount(long contributorCount) {
		this.contributorCount = contributorCount;
	}

	public void setCollectorCount(long collectorCount) {
		this.collectorCount = collectorCount;
	}

	public long getCollectorCount() {
		return collectorCount;
	}

	public void setTotalSoldCount(long totalSoldCount) {
		this.totalSoldCount = totalSoldCount;
	}

	public void setTotalResellerCount(long totalResellerCount) {
		this.totalResellerCount = totalResellerCount;
	}

	public long getContributorCount() {
		return contributorCount;
	}

	public boolean isVolunteer() {
		return isVolunteer;
	}

	public void setVolunteer(boolean volunteer) {
		isVolunteer = volunteer;
	}

	public String getFundDetailUrl() {
		return fundDetailUrl;
	}

	public void setFundDetailUrl(String fundDetailUrl) {
		this.fundDetailUrl = fundDetailUrl;
	}

	public boolean isEmpty() {
		return isEmpty;
	}

	public void setEmpty(boolean isEmpty) {
		this.isEmpty = isEmpty;
	}

	public int getProfileType() {
		return profileType;
	}

	public void setProfileType(int profileType) {
		this.profileType = profileType;
	}

	public long getPageOwnerUtId() {
		return pageOwnerUtId;
	}

	public void setPageOwnerUtId(long pageOwnerUtId) {
		this.pageOwnerUtId = pageOwnerUtId;
	}

	public int getStar() {
		return star;
	}

	public void setStar(int star) {
		this.star = star;
	}

	public void setCategoryList(String[] categoryList) {
		this.categoryList = categoryList;
	}

	public void setSlogan(String slogan) {
		this.slogan = slogan;
	}

	public void setChatEnabled(int chat_enabled) {
		this.chatEnabled = chat_enabled;
	}

	public void setOnlineTime(long onlineTime) {
		this.onlineTime = onlineTime;
	}

	public void setMoodMSG(String moodMSG) {
		this.moodMSG = moodMSG;
	}

	/**
	 * Returns itemType when positive, otherwise profileType; for example an itemType of 0 on a
	 * type 5 page gives 5.
	 */
	@Override
	public int getItemType() {
		if(itemType>0){
			return itemType;
		}
		return getProfileType();
	}

	public void setWeight(int weight){
		this.weight=weight;
	}

	public int getWeight(){
		return weight;
	}

	public void setTotalPostCount(int totalPostCount) {
		this.totalPostCount = totalPostCount;
	}

	public void setIsDefaultPage(boolean isDefaultPage) {
		this.isDefaultPage = isDefaultPage;
	}

	public boolean getIsDefaultPage() {
		return isDefaultPage;
	}

	public int getVerificationStatus() {
		return verificationStatus;
	}

	public void setVerificationStatus(int verificationStatus) {
		this.verificationStatus = verificationStatus;
	}

	public int getFeatureType() {
		return featureType;
	}

	public void setFeatureType(int featureType) {
		this.featureType = featureType;
	}

	public void setFriendPageOwner(long id){
		friendPageOwnerId=id;
	}

	public long getFriendPageOwnerId() {
		return friendPageOwnerId;
	}

	/**
	 * Any type other than 1, including 0 or negative values, counts as a page; isDefualtUser is
	 * its exact opposite.
	 */
	public boolean isPage(){
		return profileType != 1;
	}
	public boolean isDefualtUser(){
		return profileType == 1;
	}
    public boolean isuserHidden() {
        return isuserHidden;
    }

    public void setIsuserHidden(boolean isuserHidden) {
        this.isuserHidden = isuserHidden;
    }

	public String getPhoneContactName() {
		return phoneContactName;
	}

	public void setPhoneContactName(String phoneContactName) {
		this.phoneContactName = phoneContactName;
	}


	public boolean isHasImage() {
		return hasImage;
	}
	public void setHasImage(boolean hasImage) {
		this.hasImage = hasImage;
	}

	/**
	 * Returns the thumbnail URL, the base URL plus the pthumb path, not the full image; with no
	 * image set it returns the empty stored value. getProfileImagePathMain gives the full image
	 * and getImagePathWithOutPrefix the stored relative path.
	 */
	public String getImagePath() {
		if(profileImagePathThumb!=null && profileImagePathThumb.length()>0) {
			return (ServerUrls.getImageServerBaseUrl() +profileImagePathThumb);
		}
		return profileImagePathThumb;
	}

	public String getImagePathWithOutPrefix() {
		return imagePath;
	}

	/**
	 * Inserts "pthumb" and "pcrp" after the last slash, e.g. "u/12/a.jpg" gives "u/12/pthumba.jpg"
	 * and "u/12/pcrpa.jpg"; without a slash lastIndexOf returns -1, so the prefix goes at the
	 * start. Both builders start from the same string, so the same index serves both. Null or
	 * empty clears all three paths and hasImage.
	 */
	public void setImagePath(String imagePath) {
		if(imagePath!=null && imagePath.length()>0) {
			this.imagePath=imagePath;
			StringBuilder urlBuilderThumb = new StringBuilder(imagePath);
			StringBuilder urlBuilderCrop = new StringBuilder(imagePath);

			int in = urlBuilderThumb.lastIndexOf("/") + 1;
			urlBuilderThumb.insert(in, "pthumb");
			urlBuilderCrop.insert(in, "pcrp");

			this.profileImagePathThumb = urlBuilderThumb.toString();
			this.profileImagePathCrop = urlBuilderCrop.toString();
			this.hasImage=true;
		} else {
			this.imagePath="";
			this.profileImagePathThumb="";
			this.profileImagePathCrop="";
			this.hasImage=false;
		}

	}

	/**
	 * Returns the base URL joined with the stored path as it is; a null or empty path is returned
	 * unchanged.
	 */
	public String getProfileImagePathMain(){
		if(imagePath!=null && imagePath.length()>0){
			StringBuilder urlBuilderCrop = new StringBuilder(imagePath);
			int in = urlBuilderCrop.lastIndexOf("/") + 1;
			urlBuilderCrop.insert(in, "p");
			return (ServerUrls.getImageServerBaseUrl() + imagePath);
		}
		return imagePath;
	}

	/**
	 * Returns the base URL plus the crop path built by setImagePath, or the empty stored value
	 * when no image is set.
	 */
	public String getProfileImagePathCrop() {
		if(profileImagePathCrop!=null && profileImagePathCrop.length()>0) {
			return (ServerUrls.getImageServerBaseUrl() + profileImagePathCrop);
		}
		return profileImagePathCrop;
	}

	/**
	 * Privacy 1 returns the crop URL for everyone, 2 only when friendShipStatus is 1, and any
	 * other value returns an empty string.
	 */
	public String getProfileImageCropWithProperCheck() {
		String cropPath = "";
		switch (this.profileimageprivacy) {
			case 1:
				cropPath = this.getProfileImagePathCrop();
				break;
			case 2:
				if(this.friendShipStatus == 1){
					cropPath = this.getProfileImagePathCrop();
				}
				break;
			default:
				break;
		}
		return cropPath;
	}


	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	/**
	 * Also rewrites birthday from the milliseconds, replacing any string set earlier by
	 * setBirthday; 0 gives "N/A".
	 */
	public void setBirthDayMiliSeconds(long birthDayMiliSeconds) {
		this.birthDayMiliSeconds = birthDayMiliSeconds;
		updateBirthdayString();
	}


	public String getRingEmail() {
		return ringEmail;
	}

	public void setRingEmail(String ringEmail) {
		this.ringEmail = ringEmail;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public long getContactUpdateTime() {
		return contactUpdateTime;
	}

	public void setContactUpdateTime(long contactUpdateTime) {
		this.contactUpdateTime = contactUpdateTime;
	}

	public long getContactAddedTime() {
		return contactAddedTime;
	}

	public void setContactAddedTime(long contactAddedTime) {
		this.contactAddedTime = contactAddedTime;
	}

	public long getContactRecentExpireTime() {
		return contactRecentExpireTime;
	}

	public void setContactRecentExpireTime(long contactRecentExpireTime) {
		this.contactRecentExpireTime = contactRecentExpireTime;
	}

	public int getIsRecentSeen() {
		return isRecentSeen;
	}

	public void setIsRecentSeen(int isRecentSeen) {
		this.isRecentSeen = isRecentSeen;
	}


	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getTotalFriend() {
		return totalFriend;
	}

	public void setTotalFriend(int totalFriend) {
		this.totalFriend = totalFriend;
	}

	public String getFriendTag() {
		return friendTag;
	}

	public void setFriendTag(String friendTag) {
		this.friendTag = friendTag;
	}

	/**
	 * Changes only the flag; the cover paths stay as they are.
	 */
	public void setHasCoverImage(boolean hasCoverImage) {
		this.hasCoverImage = hasCoverImage;
	}

	/**
	 * Returns the full cover URL with the base prefix, or the empty stored value when no cover is
	 * set.
	 */
	public String getCoverImagePath() {
		if(coverImagePath!=null && coverImagePath.length()>0) {
			return (ServerUrls.getImageServerBaseUrl() + coverImagePath);
		}
		return coverImagePath;
	}

	public String getCoverImagePathWithOutPrefix() {
		return coverImagePath;
	}


	/**
	 * Inserts "pcrp" after the last slash for the crop path, e.g. "c/b.png" gives "c/pcrpb.png";
	 * covers get no thumbnail path. Null or empty clears both paths and the flag.
	 */
	public void setCoverImagePath(String coverImagePath) {
		if(coverImagePath != null && coverImagePath.length()>0){
			this.coverImagePath = coverImagePath;
			StringBuilder urlBuilderCrop = new StringBuilder(coverImagePath);
			int in = urlBuilderCrop.lastIndexOf("/") + 1;
			urlBuilderCrop.insert(in, "pcrp");
			this.coverImagePathCrop = urlBuilderCrop.toString();
			this.hasCoverImage = true;
		}else {
			this.coverImagePath = "";
			this.coverImagePathCrop = "";
			this.hasCoverImage = false;
		}
	}


	/**
	 * Same privacy rules as the crop check, returning the thumbnail URL from getImagePath. The
	 * local imagePath shadows the field, which this method does not change.
	 */
	public String getProfileImageWithProperCheck(){
		String imagePath = "";
		switch (this.profileimageprivacy) {
			case 1:
				imagePath = this.getImagePath();
				break;
			case 2:
				if(this.friendShipStatus == 1){
					imagePath = this.getImagePath();
				}
				break;
			default:
				break;
		}
		return imagePath;
	}
	/**
	 * Applies the same privacy rules to the cover, using coverimageprivacy and returning the full
	 * cover URL.
	 */
	public String getCoverImageWithProperCheck(){
		String coverPath = "";
		switch (this.coverimageprivacy) {
			case 1:
				coverPath = this.getCoverImagePath();
				break;
			case 2:
				if(this.friendShipStatus == 1){
					coverPath = this.getCoverImagePath();
				}
				break;
			default:
				break;
		}
		return coverPath;
	}

	public String getCoverImagePathCrop() {
		if(coverImagePathCrop!=null && coverImagePathCrop.length()>0) {
			return (ServerUrls.getImageServerBaseUrl() + coverImagePathCrop);
		}
		return coverImagePathCrop;
	}

	public int getEmailprivacy() {
		return emailprivacy;
	}

	public void setEmailprivacy(int emailprivacy) {
		this.emailprivacy = emailprivacy;
	}

	public int getMobileprivacy() {
		return mobileprivacy;
	}

	public void setMobileprivacy(int mobileprivacy) {
		this.mobileprivacy = mobileprivacy;
	}

	public int getProfileimageprivacy() {
		return profileimageprivacy;
	}

	public void setProfileimageprivacy(int profileimageprivacy) {
		this.profileimageprivacy = profileimageprivacy;
	}

	public int getBirthdayprivacy() {
		return birthdayprivacy;
	}

	public void setBirthdayprivacy(int birthdayprivacy) {
		this.birthdayprivacy = birthdayprivacy;
	}

	public int getCoverimageprivacy() {
		return coverimageprivacy;
	}

	public void setCoverimageprivacy(int coverimageprivacy) {
		this.coverimageprivacy = coverimageprivacy;
	}

	public int getCountryId() {
		return countryId;
	}

	public void setCountryId(int countryId) {
		this.countryId = countryId;
	}

	public String getProfileImageId() {
		return profileImageId;
	}

	public void setProfileImageId(String profileImageId) {
		this.profileImageId = profileImageId;
	}

	public String getCoverImageId() {
		return coverImageId;
	}

	public void setCoverImageId(String coverImageId) {
		this.coverImageId = coverImageId;
	}

	public long getUserTableId() {
		return userTableId;
	}

	/**
	 * Recomputes profileColor from the new id, falling back to the current identity when the id is
	 * not positive.
	 */
	public void setUserTableId(long userTableId) {
		this.userTableId = userTableId;
		setProperProfileColor();
	}

	public long getBalance() {
		return balance;
	}

	public void setBalance(long balance) {
		this.balance = balance;
	}

	public int getFriendActive() {
		return friendActive;
	}

	public void setFriendActive(int friendActive) {
		this.friendActive = friendActive;
	}

	public int getStartX() {
		return startX;
	}

	public void setStartX(int startX) {
		this.startX = startX;
	}

	public int getStartY() {
		return startY;
	}

	public void setStartY(int startY) {
		this.startY = startY;
	}

	public String getMobileDialingCode() {
		return mobileDialingCode;
	}

	public void setMobileDialingCode(String mobileDialingCode) {
		this.mobileDialingCode = mobileDialingCode;
	}

	public int getContactType() {
		return contactType;
	}

	public void setContactType(int contactType) {
		this.contactType = contactType;
	}

	public String getCurrentCity() {
		return currentCity;
	}

	public void setCurrentCity(String currentCity) {
		this.currentCity = currentCity;
	}

	/**
	 * Prefers the current city over the home city, then appends the country after ", " unless the
	 * country is empty or equals the fixed string compared here, ignoring case. For example
	 * current city "", home city "X" and country "Y" give "X, Y"; only a country gives "Y".
	 * TextUtils.isEmpty treats null and "" alike.
	 */
	public String getFormattedCityCountryText() {
		String text = "";
		if(!TextUtils.isEmpty(getCurrentCity())){
			text = text +getCurrentCity();
		}else if (!TextUtils.isEmpty(getHomeCity())){
			text = text +getHomeCity();
		}
		if(!TextUtils.isEmpty(getCountry()) && !getCountry().equalsIgnoreCase("ringID")){
			if(!TextUtils.isEmpty(text)){
				text = text+ ", ";
			}
			text = text +getCountry();
		}
		return text;
	}

	public String getHomeCity() {
		return homeCity;
	}

	public void setHomeCity(String homeCity) {
		this.homeCity = homeCity;
	}

	public long getMarriageDay() {
		return marriageDay;
	}

	/**
	 * Also rewrites marriageDayString; 0 gives "N/A".
	 */
	public void setMarriageDay(long marriageDay) {
		this.marriageDay = marriageDay;
		updateMarriageDayString();
	}
	public String getAboutMe() {
		return aboutMe;
	}

	public void setAboutMe(String aboutMe) {
		this.aboutMe = aboutMe;
	}

	/**
	 * Unboxes birthDayMiliSeconds; it is called only from setBirthDayMiliSeconds right after
	 * assignment, so the value is never null here.
	 */
	private void updateBirthdayString(){
		if(this.birthDayMiliSeconds == 0){
			this.birthday = "N/A";
		}else{
			this.birthday = com.lantazo.ring.DateUtils.getDate(this.birthDayMiliSeconds,
					"MMMM dd,yyyy");
		}

	}

	private void updateMarriageDayString(){
		if(this.marriageDay == 0){
			this.marriageDayString = "N/A";
		}else{
			this.marriageDayString = com.lantazo.ring.DateUtils.getDate(this.marriageDay,
					"MMMM dd,yyyy");
		}

	}

	/**
	 * Takes the last l characters, where l comes from ServerUrls.getDisplayableDigits, and puts a
	 * space at l/2. For l 8 and "2110012345" the last eight are "10012345", giving "1001 2345". An
	 * identity shorter than l makes substring throw, so the fallback drops the first two
	 * characters: "12345" gives "345"; two characters or fewer are kept whole.
	 */
	private void updateFormatedUid() {
		String uid = new String(this.userIdentity);
		try {
			int l= ServerUrls.getDisplayableDigits();
			this.formatedUId = uid.substring(uid.length()-l);
			this.formatedUId = formatedUId.substring(0,l/2) +" "+ formatedUId.substring(l/2);
		} catch (Exception e1) {
			try {
				if (this.userIdentity.length()>2){
					this.formatedUId = uid.substring(2);
				}else {
					this.formatedUId = uid;
				}
			} catch (Exception e) {
				this.formatedUId = uid;
			}
		}


	}

	/**
	 * Static form of updateFormatedUid for ids outside a profile, with the same split and
	 * fallback. Concatenating with "" turns a null argument into the text "null", and the length
	 * check on the null argument throws into the ignored catch, so the result then comes from
	 * "null".
	 */
	public static String getNonProfileFormatedUid(String uid_orig) {
		String uid = new String("" + uid_orig);
		try {
			int l= ServerUrls.getDisplayableDigits();
			String formatedUid = uid.substring(uid.length()-l);
			formatedUid = formatedUid.substring(0,l/2) +" "+ formatedUid.substring(l/2);
			return formatedUid;
		} catch (Exception e1) {
			try {
				if (uid_orig.length()>2){
					return uid.substring(2);
				}
			} catch (Exception ignored) {
			}
			return uid;
		}
	}

	/**
	 * Splitting at l/2 and joining without a space returns just the last l characters, e.g.
	 * "10012345" for "2110012345" with l 8; the fallback matches getNonProfileFormatedUid.
	 */
	public static String getNonProfileFormatedUidWithOutSpace(String uid_orig) {
		String uid = new String("" + uid_orig);
		try {
			int l= ServerUrls.getDisplayableDigits();
			String formatedUid = uid.substring(uid.length()-l);
			formatedUid = formatedUid.substring(0,l/2) + formatedUid.substring(l/2);
			return formatedUid;
		} catch (Exception e1) {
			try {
				if (uid_orig.length()>2){
					return uid.substring(2);
				}
			} catch (Exception ignored) {
			}
			return uid;
		}
	}

	public String getFormatedUId() {
		return formatedUId;
	}

	/**
	 * Returns the dialing code directly followed by the number, or an empty string when the number
	 * is empty or either part is null.
	 */
	public String getMobileWithDialingCode(){
		if(mobilePhone!=null&&mobileDialingCode!=null && mobilePhone.length()>0){
			return mobileDialingCode+mobilePhone;
		}
		return "";
	}

	public String getEllipsizedName() {
		return ellipsizedName;
	}

	/**
	 * Works on the trimmed name from getFullName; names over maxLength are cut and given "...", so
	 * "Alexander" with 4 gives "Alex...". A negative maxLength makes substring throw and returns
	 * an empty string.
	 */
	public String getEllipsizeName(int maxLength) {
		String fullName = getFullName();
		if (fullName != null) {
			try {
				if (fullName.length() > maxLength) {
					return fullName.substring(0, maxLength) + "...";
				}
				return fullName;
			} catch (Exception e) {
				return "";
			}
		}
		return "";
	}

	public void setCommonFriend(int commonFriend) {
		this.commonFriend = commonFriend;
	}

	public int getCommonFriend() {
		return commonFriend;
	}

	public int getFeedAccess() {
		return feedAccess;
	}

	public void setFeedAccess(int feedAccess) {
		this.feedAccess = feedAccess;
	}

	public int getCallAccess() {
		return callAccess;
	}

	public void setCallAccess(int callAccess) {
		this.callAccess = callAccess;
	}

	public int getChatAccess() {
		return chatAccess;
	}

	public void setChatAccess(int chatAccess) {
		this.chatAccess = chatAccess;
	}

	/**
	 * split drops trailing empty strings, so a name of only spaces yields an empty array and the
	 * whole name is returned; a leading space yields "" as the first part.
	 */
	public String getNameTillFirstSpace(){
		String[] nameTillFirstSpace = firstName.split(" ");
		if(nameTillFirstSpace!=null && nameTillFirstSpace.length>0){
			return nameTillFirstSpace[0];
		}
		return firstName;
	}
	/**
	 * Writes one value into feed, call and chat access together.
	 */
	public void setBlockValue(int value){
		feedAccess = value;
		callAccess = value;
		chatAccess = value;
	}
	/**
	 * Reports 0 only when all three access values are 0; any non-zero one gives 1.
	 */
	public int getBlockValue(){
		return ((feedAccess==0 && callAccess==0 && chatAccess==0)?0:1);
	}

	public int getMatchedBy() {
		return matchedBy;
	}

	public void setMatchedBy(int matchedBy) {
		this.matchedBy = matchedBy;
	}

	public void setIsFavorite(int isFavorite){
		this.isFavorite = isFavorite;
	}

	public int getIsFavorite() {
		return isFavorite;
	}

	public void setNumberOfCalls(long numberOfCalls) {
		this.numberOfCalls = numberOfCalls;
	}

	public void setNumberOfChats(long numberOfChats) {
		this.numberOfChats = numberOfChats;
	}

	public boolean isLoadCatForFollowUnfollow() {
		return loadCatForFollowUnfollow;
	}

	public void setLoadCatForFollowUnfollow(boolean loadCatForFollowUnfollow) {
		this.loadCatForFollowUnfollow = loadCatForFollowUnfollow;
	}

	public void setProperProfileColor() {
		profileColor=getProperProfileColor(userTableId,userIdentity);
	}

	/**
	 * A positive userTableId picks profileColors[id % 8], e.g. 21 gives index 5. Otherwise a
	 * numeric identity is used the same way; a non-numeric or negative identity, whose remainder
	 * is negative and fails the array index, ends in the catch and gets a random entry, as does an
	 * empty identity. Random picks can differ between calls for the same profile.
	 */
	public static int getProperProfileColor(long userTableId,String userIdentity){
		int pCl=0;
		if (userTableId > 0) {
			pCl= profileColors[(int) (userTableId % 8)];
		} else if (userIdentity != null && userIdentity.length() > 0) {
			try {
				long id = Long.parseLong(userIdentity);
				pCl = profileColors[(int) (id % 8)];
			} catch (Exception ignored) {
				Random r = new Random();
				pCl = profileColors[r.nextInt(profileColors.length)];
			}

		} else {
			Random r = new Random();
			pCl = profileColors[r.nextInt(profileColors.length)];
		}
		return pCl;
	}

	public int getProfileColor() {
		return profileColor;
	}

	/**
	 * Compares trimmed names ignoring case; getFullName never returns null, so any two profiles
	 * can be compared.
	 */
	public static class FullNameComparator implements Comparator<Profile> {
		@Override
		public int compare(Profile p1, Profile p2) {
			return p1.getFullName().compareToIgnoreCase(p2.getFullName());
		}
	}

    /**
     * Arguments are swapped in Long.compare, so sorting puts the most recent updateTime first.
     */
    public static class UpdateTimeComparator implements Comparator<Profile> {
        @Override
        public int compare(Profile profile1, Profile profile2) {
            return Long.compare(profile2.getUpdateTime(), profile1.getUpdateTime());
        }
    }

	public void setViewType(int viewType) {
		this.viewType = viewType;
	}

	public int getViewType() {
		return viewType;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean selected) {
		isSelected = selected;
	}

	/**
	 * Trims surrounding spaces and turns a null name into an empty string.
	 */
	public String getFullName() {
		return this.firstName != null ? this.firstName.trim() : "";
	}

	@Override
	public String toString() {
		// Lists nearly every field, including email, mobile phone and device token, so any log
		// line carrying it holds contact details.
		return "Profile{" +
				"userIdentity='" + userIdentity + '\'' +
				", firstName='" + firstName + '\'' +
				", ellipsizedName='" + ellipsizedName + '\'' +
				", email='" + email + '\'' +
				", gender='" + gender + '\'' +
				", mobilePhone='" + mobilePhone + '\'' +
				", country='" + country + '\'' +
				", presence=" + presence +
				", whatisInYourMind='" + whatisInYourMind + '\'' +
				", friendShipStatus=" + friendShipStatus +
				", device=" + device +
				", deviceToken='" + deviceToken + '\'' +
				", isFollowing=" + isFollowing +
				", followerCount=" + followerCount +
				", followingCount=" + followingCount +
				", collectorCount=" + collectorCount +
				", totalSoldCount=" + totalSoldCount +
				", totalResellerCount=" + totalResellerCount +
				", contributorCount=" + contributorCount +
				", isVolunteer=" + isVolunteer +
				", fundDetailUrl='" + fundDetailUrl + '\'' +
				", rank=" + rank +
				", level=" + level +
				", star=" + star +
				", pageOwnerUtId=" + pageOwnerUtId +
				", isEmpty=" + isEmpty +
				", profileType=" + profileType +
				", shortDsCrtn='" + shortDescription + '\'' +
				", catName='" + categoryName + '\'' +
				", slogan='" + slogan + '\'' +
				", pageFeedId='" + pageFeedId + '\'' +
				", categoryList=" + Arrays.toString(categoryList) +
				", chatEnabled=" + chatEnabled +
				", onlineTime=" + onlineTime +
				", moodMSG='" + moodMSG + '\'' +
				", mVoteByMe=" + voteByMe +
				", mTotalVotes=" + totalVotes +
				", itemType=" + itemType +
				", tpCount=" + totalPostCount +
				", weight=" + weight +
				", isDefaultPage=" + isDefaultPage +
				", verificationStatus=" + verificationStatus +
				", featureType=" + featureType +
				", friendPageOwnerId=" + friendPageOwnerId +
				", isuserHidden=" + isuserHidden +
				", phoneContactName='" + phoneContactName + '\'' +
				", hasImage=" + hasImage +
				", imagePath='" + imagePath + '\'' +
				", profileImagePathThumb='" + profileImagePathThumb + '\'' +
				", profileImagePathCrop='" + profileImagePathCrop + '\'' +
				", birthday='" + birthday + '\'' +
				", birthDayMiliSeconds=" + birthDayMiliSeconds +
				", ringEmail='" + ringEmail + '\'' +
				", updateTime=" + updateTime +
				", contactUpdateTime=" + contactUpdateTime +
				", isRecent=" + isRecent +
				", contactAddedTime=" + contactAddedTime +
				", contactRecentExpireTime=" + contactRecentExpireTime +
				", isRecentSeen=" + isRecentSeen +
				", status=" + status +
				", totalFriend=" + totalFriend +
				", commonFriend=" + commonFriend +
				", friendTag='" + friendTag + '\'' +
				", hasCoverImage=" + hasCoverImage +
				", coverImagePath='" + coverImagePath + '\'' +
				", coverImagePathCrop='" + coverImagePathCrop + '\'' +
				", emailprivacy=" + emailprivacy +
				", mobileprivacy=" + mobileprivacy +
				", profileimageprivacy=" + profileimageprivacy +
				", birthdayprivacy=" + birthdayprivacy +
				", coverimageprivacy=" + coverimageprivacy +
				", countryId=" + countryId +
				", profileImageId='" + profileImageId + '\'' +
				", coverImageId='" + coverImageId + '\'' +
				", userTableId=" + userTableId +
				", balance=" + balance +
				", friendActive=" + friendActive +
				", startX=" + startX +
				", startY=" + startY +
				", mobileDialingCode='" + mobileDialingCode + '\'' +
				", contactType=" + contactType +
				", currentCity='" + currentCity + '\'' +
				", homeCity='" + homeCity + '\'' +
				", marriageDay=" + marriageDay +
				", aboutMe='" + aboutMe + '\'' +
				", marriageDayString='" + marriageDayString + '\'' +
				", feedAccess=" + feedAccess +
				", callAccess=" + callAccess +
				", chatAccess=" + chatAccess +
				", formatedUId='" + formatedUId + '\'' +
				", matchedBy=" + matchedBy +
				", isFavorite=" + isFavorite +
				", numberOfCalls=" + numberOfCalls +
				", numberOfChats=" + numberOfChats +
				", isTop=" + isTop +
				", profileColor=" + profileColor +
				", viewType=" + viewType +
				", isSelected=" + isSelected +
				", is_in_total_favorite=" + isInTotalFavorite +
				", editSelect=" + editSelect +
				", TAG='" + TAG + '\'' +
				", isHeader=" + isHeader +
				'}';
	}

	/**
	 * Set only by callers and not serialized, so it is null after deserialization.
	 */
	public JSONObject getJsonObject() {
		return jsonObject;
	}

	public void setJsonObject(JSONObject jsonObject) {
		this.jsonObject = jsonObject;
	}

	/**
	 * Public and copied by UpdateProfileData; toString prints it.
	 */
	public boolean editSelect;

	/**
	 * Copied by UpdateProfileData and printed by toString.
	 */
	private  boolean isHeader;

}
