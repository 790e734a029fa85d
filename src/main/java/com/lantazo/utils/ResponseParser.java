/*
 * Turns server JSON into Profile and CallRate models, and writes sign-up bonus, permission and
 * privacy settings to preferences through PreferenceUtils. Page data arrives as a service object
 * keyed by page-type numbers written as strings, each mapping to an array of page objects.
 * getPageProfileFromService picks one default page by a fixed type priority, while
 * getPageProfileListFromJson collects every page of every listed type. Both build profiles through
 * getPageProfileFromJson and then stamp the type themselves. The bonus, permission and call-rate
 * parsers catch and log errors; the privacy parser passes JSONException to its caller.
 */
package com.lantazo.utils;

import com.lantazo.baseclasses.BasicProfile;
import com.lantazo.baseclasses.Profile;
import com.lantazo.ring.ShareHelper;
import com.lantazo.ring.ui.callrate.CallRate;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A parser that will parse responses from the server into models and save
 * them in preferences when needed.
 *
 */
public class ResponseParser {


    /**
     * Returns the first element whose isDflt flag is true; an element without the flag counts as
     * false. Example: [{isDflt:false},{isDflt:true},{isDflt:true}] returns the second element. If
     * pages is null or no element is flagged, the result is a new empty JSONObject rather than
     * null, so callers can pass it straight to getPageProfileFromJson.
     */
    public static JSONObject getDefaultServiceObject(JSONArray pages) throws JSONException {
        if (pages != null) {
            for (int i = 0; i < pages.length(); i++) {
                JSONObject object = pages.getJSONObject(i);
                boolean isDefault = object.optBoolean(JsonKeys.isDefault, false);
                if (isDefault) return object;
            }
        }
        return new JSONObject();
    }

    /**
     * Parse page profile from json object.
     *
     * @param pageJson the page json
     * @return the page profile from json
     * @throws JSONException the json exception
     */
    public static Profile getPageProfileFromJson(JSONObject pageJson) throws JSONException {
        Profile profile = new Profile();
        // The two layouts are told apart by whether "fn" (JsonKeys.firstName) is present. In this
        // branch pId, pgRngId and fn are read with get* and throw JSONException when missing or
        // mistyped. In the other branch every read uses opt*, so an empty object yields id 0 and
        // empty strings.
        if (pageJson.has(JsonKeys.firstName)) {
            profile.setUserTableId(pageJson.getLong("pId"));
            profile.setUserIdentity(pageJson.getString("pgRngId"));
            profile.setFirstName(pageJson.getString(JsonKeys.firstName));
            profile.setImagePath(pageJson.optString(JsonKeys.profileImage, ""));
            // The default type 3 is provisional, because every caller in this class overwrites it
            // with setProfileType afterwards.
            profile.setProfileType(pageJson.optInt("type", 3));
        } else {
            profile.setUserTableId(pageJson.optLong("pId"));
            profile.setUserIdentity(pageJson.optString("pgRngId"));
            profile.setFirstName(pageJson.optString("sn"));
            profile.setImagePath(pageJson.optString("prImg", ""));
            // Only the layout without "fn" sets the default-page flag.
            profile.setIsDefaultPage(pageJson.optBoolean(JsonKeys.isDefault, false));
        }
        return profile;
    }

    /**
     * Parse page profile from service object.
     *
     * @param serviceObject the service object
     * @return the page profile from service
     * @throws JSONException the json exception
     */
    public static Profile getPageProfileFromService(JSONObject serviceObject) throws JSONException {
        JSONArray pages;
        Profile profile = null;

        // Types are tried in this order: "10", then "5", then each type from
        // BasicProfile.getServiceTypePageList, then "40", "6" and "3". Each later step runs only
        // while profile is still null. Example: {"5":[..], "3":[..]} with no "10" returns the
        // default page of "5", typed 5, and "3" is never read.
        pages = serviceObject.optJSONArray("10");
        if (pages != null && pages.length() > 0) {
            // Any non-empty array produces a profile, even when no element is flagged as default.
            // In that case getDefaultServiceObject returns an empty object, which maps to id 0 and
            // empty strings, and the search still ends here.
            profile = getPageProfileFromJson(getDefaultServiceObject(pages));
            profile.setProfileType(10);
        }

        if (profile == null) {
            pages = serviceObject.optJSONArray("5");
            if (pages != null && pages.length() > 0) {
                profile = getPageProfileFromJson(getDefaultServiceObject(pages));
                profile.setProfileType(5);
            }
        }

        if (profile == null) {
            // Any exception in this block, including one from getServiceTypePageList, is swallowed
            // so the remaining fallbacks still run.
            try {
                ArrayList<Integer> serviceTypePageList = BasicProfile.getServiceTypePageList();
                if (serviceTypePageList != null && serviceTypePageList.size() > 0) {
                    // The loop does not stop at a match, so when several listed types have pages,
                    // the last one in the list decides the result.
                    for (int index = 0; index < serviceTypePageList.size(); index++) {
                        int pageType = serviceTypePageList.get(index);
                        pages = serviceObject.optJSONArray("" + pageType);
                        if (pages != null && pages.length() > 0) {
                            profile = getPageProfileFromJson(getDefaultServiceObject(pages));
                            profile.setProfileType(pageType);
                        }
                    }
                }
            } catch (Exception ignored) {

            }
        }

        if (profile == null) {
            pages = serviceObject.optJSONArray("40");
            if (pages != null && pages.length() > 0) {
                profile = getPageProfileFromJson(getDefaultServiceObject(pages));
                profile.setProfileType(40);
            }
        }
        if (profile == null) {
            pages = serviceObject.optJSONArray("6");
            if (pages != null && pages.length() > 0) {
                profile = getPageProfileFromJson(getDefaultServiceObject(pages));
                profile.setProfileType(6);
            }
        }
        if (profile == null) {
            pages = serviceObject.optJSONArray("3");
            if (pages != null && pages.length() > 0) {
                profile = getPageProfileFromJson(getDefaultServiceObject(pages));
                profile.setProfileType(3);
            }
        }

        // Null when none of the tried keys holds a non-empty array.
        return profile;
    }

    /**
     * Parse all the page from json object.
     *
     * @param serviceObject the service object
     * @return the array list of page profile
     * @throws JSONException the json exception
     */
    public static ArrayList<Profile> getPageProfileListFromJson(JSONObject serviceObject) throws JSONException {
        // Pages are appended grouped by type in this order: "3", "10", the service-type list, "5",
        // "40", "6", "30", "35", "20", "15". Array order is kept within each group. Every page is
        // included, not only the default one.
        ArrayList<Profile> pageProfileList = new ArrayList<>();

        if (serviceObject.has("3")) {
            JSONArray pages = serviceObject.optJSONArray("3");
            for (int index = 0; index < pages.length(); index++) {
                JSONObject pageJson = pages.getJSONObject(index);
                Profile profile = getPageProfileFromJson(pageJson);
                profile.setProfileType(3);
                pageProfileList.add(profile);
            }
        }

        if (serviceObject.has("10")) {
            JSONArray pages = serviceObject.optJSONArray("10");
            for (int index = 0; index < pages.length(); index++) {
                JSONObject pageJson = pages.getJSONObject(index);
                Profile profile = getPageProfileFromJson(pageJson);
                profile.setProfileType(10);
                pageProfileList.add(profile);
            }
        }

        // Errors here, including a malformed page element, are swallowed so the fixed types after
        // this block are still collected. Pages added before the error stay in the list, whereas a
        // failure in a fixed block propagates as JSONException.
        try {
            ArrayList<Integer> serviceTypePageList = BasicProfile.getServiceTypePageList();
            if (serviceTypePageList != null && serviceTypePageList.size() > 0) {
                for (int index = 0; index < serviceTypePageList.size(); index++) {
                    int pageTyep = serviceTypePageList.get(index);
                    if (serviceObject.has("" + pageTyep)) {
                        JSONArray pages = serviceObject.optJSONArray("" + pageTyep);
                        for (int pageIndex = 0; pageIndex < pages.length(); pageIndex++) {
                            JSONObject pageJson = pages.getJSONObject(pageIndex);
                            Profile profile = getPageProfileFromJson(pageJson);
                            profile.setProfileType(pageTyep);
                            pageProfileList.add(profile);
                        }
                    }
                }
            }
        } catch (Exception ignored) {

        }

        if (serviceObject.has("5")) {
            JSONArray pages = serviceObject.optJSONArray("5");
            for (int index = 0; index < pages.length(); index++) {
                JSONObject pageJson = pages.getJSONObject(index);
                Profile profile = getPageProfileFromJson(pageJson);
                profile.setProfileType(5);
                pageProfileList.add(profile);
            }
        }

        if (serviceObject.has("40")) {
            JSONArray pages = serviceObject.optJSONArray("40");
            for (int index = 0; index < pages.length(); index++) {
                JSONObject pageJson = pages.getJSONObject(index);
                Profile profile = getPageProfileFromJson(pageJson);
                profile.setProfileType(40);
                pageProfileList.add(profile);
            }
        }

        if (serviceObject.has("6")) {
            JSONArray pages = serviceObject.optJSONArray("6");
            for (int index = 0; index < pages.length(); index++) {
                JSONObject pageJson = pages.getJSONObject(index);
                Profile profile = getPageProfileFromJson(pageJson);
                profile.setProfileType(6);
                pageProfileList.add(profile);
            }
        }

        if (serviceObject.has("30")) {
            JSONArray pages = serviceObject.optJSONArray("30");
            for (int index = 0; index < pages.length(); index++) {
                JSONObject pageJson = pages.getJSONObject(index);
                Profile profile = getPageProfileFromJson(pageJson);
                profile.setProfileType(30);
                pageProfileList.add(profile);
            }
        }

        if (serviceObject.has("35")) {
            JSONArray pages = serviceObject.optJSONArray("35");
            for (int index = 0; index < pages.length(); index++) {
                JSONObject pageJson = pages.getJSONObject(index);
                Profile profile = getPageProfileFromJson(pageJson);
                profile.setProfileType(35);
                pageProfileList.add(profile);
            }
        }

        if (serviceObject.has("20")) {
            JSONArray pages = serviceObject.optJSONArray("20");
            for (int index = 0; index < pages.length(); index++) {
                JSONObject pageJson = pages.getJSONObject(index);
                Profile profile = getPageProfileFromJson(pageJson);
                profile.setProfileType(20);
                pageProfileList.add(profile);
            }
        }

        if (serviceObject.has("15")) {
            JSONArray pages = serviceObject.optJSONArray("15");
            for (int index = 0; index < pages.length(); index++) {
                JSONObject pageJson = pages.getJSONObject(index);
                Profile profile = getPageProfileFromJson(pageJson);
                profile.setProfileType(15);
                pageProfileList.add(profile);
            }
        }

        return pageProfileList;
    }

    /**
     * Nothing is saved unless pt is present. When pt is 1, the prepaid and postpaid texts from the
     * nested ppMsg object and the transaction id are copied as well; any other pt copies only
     * message, amount and currency. The result replaces pref_lst_sgnp_bns_data. A missing field
     * makes get* throw, which skips the put, keeps the earlier stored value and logs through
     * ShareHelper.printStackTrace with TAG.
     */
    public static void parseAndSaveSignUpBonusData(String TAG, int which, JSONObject jsonObj){
        try {
            if (jsonObj.has("pt")){
                int pt = jsonObj.getInt("pt");
                if (pt == 1){
                    String bnsMsg = jsonObj.getString("bnsMsg");
                    String bnsAmnt = jsonObj.getString("bnsAmnt");
                    JSONObject ppObj = jsonObj.getJSONObject("ppMsg");
                    String prepaid = ppObj.getString("prepaid");
                    String postpaid = ppObj.getString("postpaid");
                    String tranId = jsonObj.getString(JsonKeys.tranId);
                    String crncy = jsonObj.getString("crncy");
                    JSONObject obj = new JSONObject();
                    obj.put("pt", pt);
                    obj.put("bnsMsg", bnsMsg);
                    obj.put("bnsAmnt", bnsAmnt);
                    obj.put("prepaid", prepaid);
                    obj.put("postpaid", postpaid);
                    obj.put(JsonKeys.tranId, tranId);
                    obj.put("crncy", crncy);
                    PreferenceUtils.putString("pref_lst_sgnp_bns_data",obj.toString());
                }else {
                    String bnsMsg = jsonObj.getString("bnsMsg");
                    String bnsAmnt = jsonObj.getString("bnsAmnt");
                    String crncy = jsonObj.getString("crncy");
                    JSONObject obj = new JSONObject();
                    obj.put("pt", pt);
                    obj.put("bnsMsg", bnsMsg);
                    obj.put("bnsAmnt", bnsAmnt);
                    obj.put("crncy", crncy);
                    PreferenceUtils.putString("pref_lst_sgnp_bns_data",obj.toString());
                }
            }
        } catch (Exception e) {
            ShareHelper.printStackTrace(TAG, e);
        }
    }

    /**
     * The flag is reset to false before scanning, so a response without permLst, or without a 1 in
     * it, clears a value left from an earlier call. Example: permLst [4, 1, 7] sets it to true,
     * while [4, 7] leaves it false.
     */
    public static void parseAndSaveUserPermission(String TAG, int actionId, JSONObject jsonObject) {
        try {
            PreferenceUtils.putBoolean("pref_usr_prmssn_rprt_cmmnt", false);
            if (jsonObject.has("permLst")) {
                JSONArray jsonArray = jsonObject.getJSONArray("permLst");
                for (int i = 0; i < jsonArray.length(); i++) {
                    if (jsonArray.getInt(i) == 1) {
                        PreferenceUtils.putBoolean("pref_usr_prmssn_rprt_cmmnt", true);
                    }
                }
            }
        } catch (Exception e) {
            ShareHelper.printStackTrace(TAG, e);
        }
    }

    /**
     * Each position goes to its own preference key, in the order given by the *_PRIVACY_INDEX
     * constants in JsonKeys. A shorter array leaves the later preferences unchanged, and positions
     * past 10 are ignored. A non-integer element throws JSONException to the caller after the
     * earlier positions have already been saved.
     */
    public static void parseAndSaveUserPrivacy(String TAG, int actionId, JSONArray array) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            if (i == 0) {
                PreferenceUtils.putInt("shareemial", array.getInt(i));
            } else if (i == 1) {
                PreferenceUtils.putInt("sharemobile", array.getInt(i));
            } else if (i == 2) {
                PreferenceUtils.putInt("sharebirthday", array.getInt(i));
            } else if (i == 3) {
                PreferenceUtils.putInt("sharephoto", array.getInt(i));
            } else if (i == 4) {
                PreferenceUtils.putInt("sharecoverimage", array.getInt(i));
            } else if (i == 5) {
                PreferenceUtils.putInt("sharebirthyear", array.getInt(i));
            } else if (i == 6) {
                PreferenceUtils.putInt("shareweddingday", array.getInt(i));
            } else if (i == 7) {
                PreferenceUtils.putInt("shareweddingyear", array.getInt(i));
            } else if (i == 8) {
                PreferenceUtils.putInt("pref_pvc_frindlst_vsblt", array.getInt(i));
            } else if (i == 9) {
                PreferenceUtils.putInt("pref_pvc_fllwlst_vsblt", array.getInt(i));
            } else if (i == 10) {
                PreferenceUtils.putInt("pref_pvc_gift_received_vsblt", array.getInt(i));
            }
        }
    }

    /**
     * callRateHashMap records the ids already seen across calls: an id found in it is skipped, and
     * each new entry goes into both the returned list and the map. Example: with map {7} and
     * tariff ids [7, 9, 9], one entry for 9 is returned and the map becomes {7, 9}. Any exception
     * stops parsing, but entries created before it are still returned and stay in the map.
     */
    public static ArrayList<CallRate> parseCallRateDTO(JSONObject obj, HashMap<Integer,CallRate> callRateHashMap) {
        ArrayList<CallRate> callRateList = new ArrayList<>();
        try {
            JSONArray jsonArray = obj.getJSONArray("tariff");
            if (jsonArray.length()>0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    CallRate callRate = new CallRate();
                    JSONObject callRateObj = jsonArray.getJSONObject(i);
                    callRate.setId(callRateObj.getInt(JsonKeys.identifier));
                    if (!callRateHashMap.containsKey(callRate.getId())) {
                        // The currency name comes from gcn on the outer object and is shared by
                        // all entries, while the rate is read as a double from each tariff
                        // element's own gcn.
                        callRate.setCurrencyName(obj.getString("gcn"));
                        callRate.setCallRate(callRateObj.getDouble("gcn"));
                        callRateList.add(callRate);
                        callRateHashMap.put(callRate.getId() , callRate);
                    }

                }
            }
        } catch (Exception ex) {
            ShareHelper.printStackTrace("ParserUtility", ex);
        }

        return callRateList;
    }
}
