/*
 * Turns server JSON into album, image and profile objects, and builds the call-charge label for a
 * profile screen. Album parsing deduplicates through a caller-supplied map. Image parsing fills
 * the shared SettingsConstants.newsfeedById map and then rebuilds SettingsConstants.newsfeedList
 * from it. Profile parsing either updates a given Profile in place or updates the friend stored in
 * UserSession. Most methods catch exceptions and keep whatever was parsed before the failure
 * instead of reporting it.
 */
package com.lantazo.ring.profile.ui.parsing;

import android.app.Activity;
import android.content.Context;
import android.text.Spanned;

import com.lantazo.baseclasses.Profile;
import com.lantazo.newsfeed.FeedImage;
import com.lantazo.newsfeed.FeedParser;
import com.lantazo.ring.App;
import com.lantazo.ring.ShareHelper;
import com.lantazo.ring.ui.SettingsConstants;
import com.lantazo.ring.ui.callrate.CallRate;
import com.lantazo.ringme.AlbumDTO;
import com.lantazo.utils.JsonKeys;
import com.lantazo.utils.PreferenceUtils;
import com.lantazo.utils.ResponseParser;
import com.lantazo.vendor.R;

import app.core.user.session.UserSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileJsonParser {

    /**
     * Returns only albums whose albId is not already in albumMap, and adds each new one to the
     * map, so repeated calls with the same map never return an album twice. Entries without albId
     * are skipped. A missing required key, such as the album name or count, makes getString or
     * getInt throw, which ends the loop; the albums collected before that entry are still
     * returned.
     */
    public static java.util.List<AlbumDTO> getAlbumListFromJSON(final JSONObject json, Map<String, AlbumDTO> albumMap) {

        List<AlbumDTO> albumList = new ArrayList<AlbumDTO>();
        try {
            // getJSONArray throws when the list key is absent, and the method then returns an
            // empty list.
            JSONArray jsonArray = json.getJSONArray(JsonKeys.albumList);
            for (int i = 0; i < jsonArray.length(); i++) {

                AlbumDTO albumDto = new AlbumDTO();
                JSONObject jsonObj = jsonArray.getJSONObject(i);
                if (jsonObj.has("albId")) {
                    albumDto.setAlbId(jsonObj.getString("albId"));
                    albumDto.setAlbn(jsonObj.getString(JsonKeys.albumName));
                    albumDto.setCvImg(jsonObj.optString("cvrURL"));
                    albumDto.setImgHight(jsonObj.optInt(JsonKeys.imageHeight));
                    albumDto.setImgWidth(jsonObj.optInt(JsonKeys.imageWidth));
                    albumDto.setUpdateTime(jsonObj.optLong("ut"));
                    albumDto.setTotalImageCount(jsonObj.getInt(JsonKeys.messageCount));
                    albumDto.setAlbumType(jsonObj.getInt("albT"));
                    ShareHelper.errorLog("Album fetch", "Cover Image of " + albumDto.getAlbn() + " " + albumDto.getCvImg());
                    if (!albumMap.containsKey(albumDto.getAlbId())) {
                        albumMap.put(albumDto.getAlbId(), albumDto);
                        albumList.add(albumDto);
                    }
                }

            }

            return albumList;

        } catch (Exception e) {
        }
        return albumList;
    }

    /**
     * Every image is tagged with the albId of the top-level JSON, read again on each pass, rather
     * than with a value from the image itself. Images are keyed by imgId, so a repeated id
     * replaces the earlier entry. The method returns true even when parsing fails; on failure the
     * error is logged and the list is not rebuilt.
     */
    public static boolean getAllImagesList(final JSONObject json, String friendId, String contactName) {
        try {
            JSONArray jsonArray = json.getJSONArray(JsonKeys.imageList);

            for (int i = 0; i < jsonArray.length(); i++) {
                String albumId = json.getString("albId");
                JSONObject imageElement = jsonArray.getJSONObject(i);
                FeedImage feedImage = FeedParser.getSingleImageObjectFromJson("pro", imageElement, friendId, contactName);
                if (feedImage != null) {
                    // The shared map is created on first use and kept across calls, so images from
                    // earlier albums stay in it.
                    if (SettingsConstants.newsfeedById == null) {
                        SettingsConstants.newsfeedById = new HashMap<String, FeedImage>();
                    }
                    feedImage.setAlbId(albumId);
                    SettingsConstants.newsfeedById.put(imageElement.getString("imgId"), feedImage);
                }

            }

            copyImageMapToList();
        } catch (Exception e) {
            ShareHelper.errorLog("WAHID", e.toString());
        }
        return true;
    }

    /**
     * Replaces newsfeedList with a new list holding every map value. The order follows the map's
     * iteration order, so it need not match the order received.
     */
    private static void copyImageMapToList() {
        SettingsConstants.newsfeedList = new ArrayList<FeedImage>();
        for (Map.Entry<String, FeedImage> entry : SettingsConstants.newsfeedById.entrySet()) {
            String key = entry.getKey();
            SettingsConstants.newsfeedList.add(SettingsConstants.newsfeedById.get(key));

        }
    }

    /**
     * Builds one Profile per contact entry with opt getters, so absent keys become empty strings
     * or zeros. utId is set only when present. An entry that is not an object stops parsing, and
     * the profiles built so far are returned.
     */
    public static ArrayList<Profile> getFriendContactList(JSONObject json) {
        ArrayList<Profile> list = new ArrayList<Profile>();
        try {
            JSONArray jArray = json.getJSONArray(JsonKeys.contactList);
            for (int i = 0; i < jArray.length(); i++) {

                JSONObject jsonData = jArray.getJSONObject(i);
                Profile mProfile = new Profile();
                mProfile.setUserIdentity(jsonData.optString(JsonKeys.userUid));
                mProfile.setFirstName(jsonData.optString(JsonKeys.currencyCode));
                if (jsonData.has("utId")) {
                    mProfile.setUserTableId(jsonData.getLong("utId"));
                }
                mProfile.setCommonFriend(jsonData.optInt("nmf"));
                mProfile.setImagePath(jsonData.optString(JsonKeys.profileImage));
                mProfile.setProfileImageId(jsonData.optString("prImId"));
                mProfile.setUpdateTime(jsonData.optLong("ut"));

                list.add(mProfile);
            }
        } catch (Exception e) {
        }
        return list;
    }

    /**
     * Updates the given profile in place and does nothing when it is null. Most fields change only
     * when their key is present, so a partial response keeps earlier values. Verification status,
     * collector and contributor counts, the volunteer flag and the fund URL are overwritten every
     * time, falling back to 0, false or an empty string. A wrong-typed value throws JSONException,
     * which is printed and leaves every field after it untouched.
     */
    public static void parseMyProfile(Context context, JSONObject json, Profile profile) {
        if (profile != null) {
            try {
                if (json.has("rlMbrImg")) {
                    profile.setRoyalMemberImage(json.optString("rlMbrImg"));
                }
                if (json.has("chta")) {
                    profile.setChatAccess(json.getInt("chta"));
                }
                if (json.has("cla")) {
                    profile.setCallAccess(json.getInt("cla"));
                }
                if (json.has("fda")) {
                    profile.setFeedAccess(json.getInt("fda"));
                }
                if (json.has("isFlr")) {
                    profile.setFollowerFlag(json.getBoolean("isFlr"));
                }
                if (json.has("flrc")) {
                    profile.setFollowerCount(json.getLong("flrc"));
                }
                if (json.has("flngc")) {
                    profile.setFollowingCount(json.getLong("flngc"));
                }
                if (json.has(JsonKeys.group)) {
                    profile.setGender(json.getString(JsonKeys.group));
                }
                if (json.has(JsonKeys.country)) {
                    profile.setCountry(json.getString(JsonKeys.country));
                }

                if (json.has(JsonKeys.coverImage)) {
                    profile.setCoverImagePath(json.getString(JsonKeys.coverImage));
                }
                if (json.has("cImId")) {
                    profile.setCoverImageId(json.getString("cImId"));
                }
                if (json.has(JsonKeys.coverImageX)) {
                    profile.setStartX(json.getInt(JsonKeys.coverImageX));
                }
                if (json.has(JsonKeys.coverImageY)) {
                    profile.setStartY(json.getInt(JsonKeys.coverImageY));
                }
                if (json.has("prImId")) {
                    profile.setProfileImageId(json.getString("prImId"));
                }

                if (json.has(JsonKeys.profileImage)) {
                    profile.setImagePath(json.getString(JsonKeys.profileImage));
                }
                profile.setVerificationStatus(json.optInt("vrfSts", 0));

                if (json.has(JsonKeys.birthday)) {
                    // A value of exactly 1 is stored as 0; any other value is stored as the long
                    // received.
                    if (json.getInt(JsonKeys.birthday) == 1) {
                        profile.setBirthDayMiliSeconds(0);
                    } else {
                        profile.setBirthDayMiliSeconds(json.getLong(JsonKeys.birthday));
                    }
                }
                if (json.has("mDay")) {
                    // Same rule as the birthday: 1 becomes 0, and anything else is kept.
                    if (json.getInt("mDay") == 1) {
                        profile.setMarriageDay(0);
                    } else {
                        profile.setMarriageDay(json.getLong("mDay"));
                    }
                }
                if (json.has("hc")) {
                    profile.setHomeCity(json.getString("hc"));
                }
                if (json.has("cc")) {
                    profile.setCurrentCity(json.getString("cc"));
                }
                if (json.has("am")) {
                    profile.setAboutMe(json.getString("am"));
                }
                // Privacy settings are saved only when this profile's user table id belongs to the
                // signed-in user.
                if (json.has("pvc") && UserSession.getInstance(App.getContext()).isMySelf(profile.getUserTableId())) {
                    ResponseParser.parseAndSaveUserPrivacy("ProfileParser", 21, json.getJSONArray("pvc"));
                }

                profile.setCollectorCount(json.optLong("rcpntCnt", 0));
                profile.setContributorCount(json.optLong("cntrbtrCnt", 0));
                profile.setVolunteer(json.optBoolean("isVlntr", false));
                profile.setFundDetailUrl(json.optString("fdUrl", ""));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Refreshes the stored friend only when the JSON user id equals userIds, ignoring case, and
     * UserSession already holds that friend. Every getString or getInt key here is required. If
     * one is missing, the exception is swallowed and addOrUpdateFriendProfile is never reached.
     */
    public static void getAcceptRequest(Context context, JSONObject json, String userIds) {
        try {
            if (userIds.equalsIgnoreCase(json.getString(JsonKeys.userUid))) {
                Profile mProfile = UserSession.getInstance(context).getFriendProfile(userIds);
                if (mProfile != null) {

                    mProfile.setFirstName(json.getString(JsonKeys.currencyCode));
                    mProfile.setGender(json.getString(JsonKeys.group));
                    mProfile.setCountry(json.getString(JsonKeys.country));
                    // The phone number is the dial-code value followed directly by the number,
                    // with no separator.
                    mProfile.setMobilePhone(json.getString(JsonKeys.mobileDc) + json.getString(JsonKeys.mobile));
                    mProfile.setEmail(json.getString("el"));
                    mProfile.setPresence(json.getInt(JsonKeys.presence));
                    mProfile.setWhatisInYourMind(json.getString(JsonKeys.wallImage));
                    mProfile.setFriendShipStatus(json.getInt(JsonKeys.friendStatus));

                    if (json.has(JsonKeys.profileImage)) {
                        String url = json.getString(JsonKeys.profileImage);
                        // A URL must be longer than one character to count; an empty or
                        // one-character value clears both the flag and the path.
                        if (url.length() > 1) {
                            mProfile.setHasImage(true);
                            mProfile.setImagePath(url);
                        } else {
                            mProfile.setHasImage(false);
                            mProfile.setImagePath("");
                        }

                    } else {
                        mProfile.setHasImage(false);
                        mProfile.setImagePath("");
                    }

                    if (json.has(JsonKeys.coverImage)) {
                        String url = json.getString(JsonKeys.coverImage);
                        if (url.length() > 1) {
                            mProfile.setHasCoverImage(true);
                            mProfile.setCoverImagePath(url);
                        } else {
                            mProfile.setHasCoverImage(false);
                            mProfile.setCoverImagePath("");
                        }

                    } else {
                        mProfile.setHasCoverImage(false);
                        mProfile.setCoverImagePath("");
                    }

                    // Birthday, ring email and both update times are reset here rather than taken
                    // from this response.
                    mProfile.setBirthday("");
                    mProfile.setRingEmail("");
                    mProfile.setUpdateTime(0);
                    mProfile.setContactUpdateTime(0);

                    UserSession.getInstance(context).addOrUpdateFriendProfile(mProfile);

                }

            }
        } catch (Exception e) {

        }
    }

    /**
     * Chooses the friend or non-friend rate and access preferences. An access value of 1, which is
     * also the default when unset, enables calls; any other value shows the disabled text. The
     * formatted rate is placed into the own_tarrif_profile_txt template. If formatting throws, the
     * text stays empty and an empty Spanned is returned. Html.fromHtml lets the resource strings
     * carry markup.
     */
    public static Spanned getCallChargeText(Activity context, boolean isFriend) {
        float callAmount = 0.0f;
        boolean isEnable = true;
        String callCharge = "";

        if (isFriend) {
            callAmount = PreferenceUtils.getFloat("preffriendcallrate", 0);

            int acsType = PreferenceUtils.getInt("preffriendcallacs", 1);
            if (acsType == 1) {
                isEnable = true;
            } else {
                isEnable = false;
            }
        } else {
            callAmount = PreferenceUtils.getFloat("prefnonfriendcallrate", 0);

            int acsType = PreferenceUtils.getInt("prefnonfriendanocallacs", 1);
            if (acsType == 1) {
                isEnable = true;
            } else {
                isEnable = false;
            }
        }

        if (isEnable) {
            try {
                String currencySymbol = CallRate.getFormatedCallRateFromCallCharge(callAmount);
                String callRateFormat = context.getResources().getString(R.string.own_tarrif_profile_txt);
                callCharge = String.format(callRateFormat, currencySymbol);
            } catch (Exception e) {

            }

        } else {
            callCharge = context.getResources().getString(R.string.own_tarrif_call_diable_txt);
        }

        return android.text.Html.fromHtml(callCharge);

    }

    /**
     * Uses the same preference logic as getCallChargeText, but when calls are enabled the result
     * is the formatted rate alone, with no surrounding template.
     */
    public static Spanned getCallChargeTextProfile(Activity context, boolean isFriend) {
        float callAmount = 0.0f;
        boolean isEnable = true;
        String callCharge = "";

        if (isFriend) {
            callAmount = PreferenceUtils.getFloat("preffriendcallrate", 0);

            int acsType = PreferenceUtils.getInt("preffriendcallacs", 1);
            if (acsType == 1) {
                isEnable = true;
            } else {
                isEnable = false;
            }
        } else {
            callAmount = PreferenceUtils.getFloat("prefnonfriendcallrate", 0);

            int acsType = PreferenceUtils.getInt("prefnonfriendanocallacs", 1);
            if (acsType == 1) {
                isEnable = true;
            } else {
                isEnable = false;
            }
        }

        if (isEnable) {
            try {
                String currencySymbol = CallRate.getFormatedCallRateFromCallCharge(callAmount);
                callCharge = currencySymbol;
            } catch (Exception e) {

            }

        } else {
            callCharge = context.getResources().getString(R.string.own_tarrif_call_diable_txt);
        }

        return android.text.Html.fromHtml(callCharge);

    }

}
