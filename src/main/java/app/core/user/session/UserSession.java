/*
 * Keeps the signed-in user's state in one process-wide object: the own profile, owned pages,
 * friend profiles, favorites, per-account block lists and pending purchase confirmations. The
 * first getInstance call builds it, and load fills the in-memory maps from serialized,
 * Base64-encoded strings in the preferences. Mutators change the maps and then call saveProfile,
 * savePages or saveFriends, so the preferences follow the memory copy. Block lists, purchase
 * queues and chat counters live only in memory and are gone once clearInstance drops the object.
 * PageHelper reads the outer pages map directly, so it always sees the current pages.
 */
package app.core.user.session;

import android.content.Context;
import android.util.Base64;

import app.core.data.helper.FriendListHelper;

import com.lantazo.baseclasses.LoginProfile;
import com.lantazo.baseclasses.Profile;
import com.lantazo.ring.ShareHelper;
import com.lantazo.utils.PreferenceUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The signed-in user: own profile, pages, friends and block list. Profiles are kept in the
 * settings (serialized), so a restart finds the same session; "pref_is_loggedin" tells whether
 * someone is signed in.
 */
public class UserSession {

    private static final String TAG = "UserSession";
    private static final String PREF_PROFILE = "pref_user_profile";
    private static final String PREF_PAGES = "pref_user_pages";
    private static final String PREF_DEFAULT_PAGE = "pref_default_page_id";
    private static final String PREF_FRIENDS = "pref_friend_profiles";
    private static final String PREF_FAVORITES = "pref_favorite_friends";

    /**
     * Single shared session; guarded by the synchronized getInstance and clearInstance.
     */
    private static UserSession instance;

    /**
     * Application context when there is one, so the session does not hold an activity alive for
     * the life of the process.
     */
    private final Context context;
    private Profile userProfile;
    /**
     * Owned pages by table id; insertion order matters because getDefaultPage falls back to the
     * first entry.
     */
    private final LinkedHashMap<Long, Profile> pages = new LinkedHashMap<>();
    /**
     * Two indexes over the same Profile objects: by table id (every friend) and by identity (only
     * friends with a non-empty identity). Every friend mutator updates both.
     */
    private final ConcurrentHashMap<Long, Profile> friendsByUtid = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, Profile> friendsByUid = new ConcurrentHashMap<>();
    /**
     * Per-friend counts kept only in memory; never written by saveFriends.
     */
    private final HashMap<Long, Integer> friendChatCounter = new HashMap<>();
    private final PageHelper pageHelper = new PageHelper();
    private final BlockListHelper blockListHelper = new BlockListHelper();
    private final PurchaseHelper googleWalletPurchaseHelper = new PurchaseHelper();
    private final PurchaseHelper sslPurchaseHelper = new PurchaseHelper();

    private UserSession(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        load();
    }

    /**
     * Only the first caller's context is used; later calls return the existing object whatever
     * context they pass.
     */
    public static synchronized UserSession getInstance(Context context) {
        if (instance == null) {
            instance = new UserSession(context);
        }
        return instance;
    }

    /** Forgets the in-memory session; the next getInstance reads the settings again. */
    public static synchronized void clearInstance() {
        // Leaves the stored preferences in place, so a new instance reloads the same profile,
        // pages and friends.
        instance = null;
    }

    public static boolean isLoogedIn(Context context) {
        return PreferenceUtils.getBoolean("pref_is_loggedin", false);
    }

    /**
     * Stores a successful sign-in: the own profile, the pages (the given one becomes the default
     * page) and marks the user signed in.
     */
    public static void handleLogin(Context context, Profile profile, Profile currentPage, ArrayList<Profile> pageList) {
        // The list is stored first and currentPage after it, so if currentPage shares an id with a
        // list entry, currentPage wins. The default page id is written only when currentPage is
        // non-null; otherwise the earlier stored id stays.
        UserSession session = getInstance(context);
        session.userProfile = profile;
        session.pages.clear();
        if (pageList != null) {
            for (Profile page : pageList) {
                session.pages.put(page.getUserTableId(), page);
            }
        }
        if (currentPage != null) {
            session.pages.put(currentPage.getUserTableId(), currentPage);
            PreferenceUtils.putLong(PREF_DEFAULT_PAGE, currentPage.getUserTableId());
        }
        PreferenceUtils.putBoolean("pref_is_loggedin", true);
        session.saveProfile();
        session.savePages();
    }

    /** Sets the settings back to their defaults for a signed-in user; true when someone was signed in. */
    public static boolean resetSettingsIfLoggedin(Context context) {
        if (isLoogedIn(context)) {
            PreferenceUtils.removePref("prefWelcomeViewed");
            PreferenceUtils.removePref("pref_def_feed_exp_tm");
            return true;
        }
        return false;
    }

    // ------------------------------------------------------------------ own profile

    public Profile getUserProfile() {
        // Creates an empty LoginProfile when nothing was loaded, so callers never get null; this
        // placeholder is not saved until a save method runs.
        if (userProfile == null) {
            userProfile = new LoginProfile();
        }
        return userProfile;
    }

    public Profile getOwnerProfile() {
        return getUserProfile();
    }

    public void updateUserProfile(Profile profile) {
        userProfile = profile;
        saveProfile();
    }

    public void saveUserProfile(Profile profile) {
        updateUserProfile(profile);
    }

    public long getUserTableId() {
        return getUserProfile().getUserTableId();
    }

    public long getOwnerUserTableId() {
        return getUserTableId();
    }

    /** The own table id; 0 while nobody is signed in. */
    public long getUserTableIdWithChannelCreationCheck() {
        return isLoogedIn(context) ? getUserTableId() : 0;
    }

    public String getUserIdentity() {
        String identity = getUserProfile().getUserIdentity();
        return identity == null ? "" : identity;
    }

    public String getOwnerUserIdentity() {
        String identity = getUserIdentity();
        // Falls back to the "prefRingID" setting only when the profile has no identity (null or
        // empty).
        return identity.length() > 0 ? identity : PreferenceUtils.getString("prefRingID", "");
    }

    public String getUserFullName() {
        return getUserProfile().getFullName();
    }

    public String getOwnerFullName() {
        return getUserFullName();
    }

    public int getUserProfileType() {
        return getUserProfile().getProfileType();
    }

    /** Whether the id is the user's own or, acting as a page (role), that page's. */
    public boolean isMySelf(int role, long userTableId) {
        // Role 0 means acting as the user, so only the own id matches; any other role also accepts
        // an owned page id.
        return role == 0 ? isMySelf(userTableId) : isMySelfOrPage(userTableId);
    }

    public boolean isMySelf(long userTableId) {
        // An id of 0 never matches, even when the own profile's id is 0, so an unset id is not
        // taken for the user.
        return userTableId != 0 && userTableId == getUserTableId();
    }

    /** By ring id (user identity). */
    public boolean isMySelf(String userIdentity) {
        return userIdentity != null && userIdentity.length() > 0 && userIdentity.equals(getUserIdentity());
    }

    public boolean isMySelfOrPage(long userTableId) {
        return isMySelf(userTableId) || pageHelper.isMyPage(userTableId);
    }

    public Profile getMyProfileOrPageProfile(long userTableId) {
        // An owned page takes precedence; any other id, including unknown ones, yields the own
        // profile.
        if (pageHelper.isMyPage(userTableId)) {
            return pageHelper.getPageProfile(userTableId);
        }
        return getUserProfile();
    }

    // ------------------------------------------------------------------ pages

    public PageHelper getPageHelper() {
        return pageHelper;
    }

    public void savePageProfile(Profile page) {
        if (page != null) {
            // Replaces a stored page with the same table id, then rewrites the whole page list.
            pages.put(page.getUserTableId(), page);
            savePages();
        }
    }

    public void savePageList(ArrayList<Profile> pageList) {
        // Merges into the existing pages rather than replacing them; pages missing from the list
        // are kept.
        if (pageList != null) {
            for (Profile page : pageList) {
                pages.put(page.getUserTableId(), page);
            }
            savePages();
        }
    }

    /** The pages the user owns. */
    public class PageHelper {

        public boolean isMyPage(long userTableId) {
            return pages.containsKey(userTableId);
        }

        public boolean isAnyPageExist() {
            return !pages.isEmpty();
        }

        public Profile getPageProfile(long userTableId) {
            return pages.get(userTableId);
        }

        /** The default page, or the own profile when there is no page. */
        public Profile getDefaultPage() {
            // The stored id is read on every call. Example: stored id 0 and pages inserted as 5
            // then 9: lookup of 0 fails, so page 5 (first in insertion order) is returned; with no
            // pages at all the own profile comes back.
            Profile page = pages.get(PreferenceUtils.getLong(PREF_DEFAULT_PAGE, 0));
            if (page == null && !pages.isEmpty()) {
                page = pages.values().iterator().next();
            }
            return page != null ? page : getUserProfile();
        }

        public void setDefaultPage(long userTableId) {
            PreferenceUtils.putLong(PREF_DEFAULT_PAGE, userTableId);
        }

        public boolean isMyDefaultPage(long userTableId) {
            // With no pages, getDefaultPage returns the own profile, so the user's own non-zero id
            // then counts as the default page.
            return userTableId != 0 && getDefaultPage().getUserTableId() == userTableId;
        }

        /** A page's profile type; the user's own for the user's own id; else 0. */
        public int myPageProfileType(long userTableId) {
            // A page entry is checked first; the own profile type is used only when the id is not
            // a page but is the user's.
            Profile page = pages.get(userTableId);
            if (page == null && isMySelf(userTableId)) {
                return getUserProfileType();
            }
            return page != null ? page.getProfileType() : 0;
        }

        public ArrayList<Profile> getAllStorePageList() {
            // A copy, so callers can change it without touching the stored pages.
            return new ArrayList<>(pages.values());
        }
    }

    // ------------------------------------------------------------------ friends

    public FriendListHelper getFriendListHelper() {
        // Built from a snapshot of the friend values; later friend changes do not reach an
        // existing helper.
        return new FriendListHelper(new ArrayList<>(friendsByUtid.values()));
    }

    public Map<Long, Profile> getFriendUtidMap() {
        // The live map: writes through it skip saveFriends and are not persisted, and they do not
        // update the identity index.
        return friendsByUtid;
    }

    public Map<String, Profile> getFriendUidMap() {
        return friendsByUid;
    }

    public Profile getFriendProfile(long userTableId) {
        return friendsByUtid.get(userTableId);
    }

    public Profile getFriendProfile(String userIdentity) {
        return userIdentity == null ? null : friendsByUid.get(userIdentity);
    }

    public boolean hasProfile(long userTableId) {
        return friendsByUtid.containsKey(userTableId);
    }

    /** A friend: a stored profile with friendship status 1 (accepted). */
    public boolean isFriend(long userTableId) {
        Profile profile = friendsByUtid.get(userTableId);
        return profile != null && profile.getFriendShipStatus() == 1;
    }

    public boolean isFriend(String userIdentity) {
        Profile profile = getFriendProfile(userIdentity);
        return profile != null && profile.getFriendShipStatus() == 1;
    }

    /** Incoming requests: friendship status 2. */
    public int getIncomingFriendListSize() {
        int count = 0;
        // Walks every stored profile; friends (status 1) and others share the same map.
        for (Profile profile : friendsByUtid.values()) {
            if (profile.getFriendShipStatus() == 2) {
                count++;
            }
        }
        return count;
    }

    public void addOrUpdateFriendProfile(Profile profile) {
        if (profile == null) {
            return;
        }
        // Both indexes get the same object; an empty identity leaves only the table-id entry.
        friendsByUtid.put(profile.getUserTableId(), profile);
        if (profile.getUserIdentity() != null && profile.getUserIdentity().length() > 0) {
            friendsByUid.put(profile.getUserIdentity(), profile);
        }
        saveFriends();
    }

    public void deleteFriendProfileWithUtid(long userTableId) {
        // The identity entry is removed using the removed profile's identity, keeping the two
        // indexes in step.
        Profile removed = friendsByUtid.remove(userTableId);
        if (removed != null && removed.getUserIdentity() != null) {
            friendsByUid.remove(removed.getUserIdentity());
        }
        saveFriends();
    }

    /** sn 6 call, 7 chat, 8 feed access. */
    public void changeFriendAccessProperties(int settingNumber, int value, long userTableId) {
        // An unknown friend id returns before saving; any setting number other than 6, 7 or 8
        // changes nothing but still rewrites the friend list.
        Profile profile = friendsByUtid.get(userTableId);
        if (profile == null) {
            return;
        }
        if (settingNumber == 6) {
            profile.setCallAccess(value);
        } else if (settingNumber == 7) {
            profile.setChatAccess(value);
        } else if (settingNumber == 8) {
            profile.setFeedAccess(value);
        }
        saveFriends();
    }

    public void incrementFriendChatCounter(long userTableId) {
        Integer count = friendChatCounter.get(userTableId);
        // A missing entry starts at 1.
        friendChatCounter.put(userTableId, count == null ? 1 : count + 1);
    }

    public void addFriendToFavorite(String userIdentity) {
        String favorites = PreferenceUtils.getString(PREF_FAVORITES, "");
        // Both the list and the id are wrapped in commas so only whole entries match. Example:
        // favorites "12,345" and id "34": ",12,345," does not contain ",34,", so "12,345,34" is
        // stored; on an empty list the id is stored alone.
        if (!("," + favorites + ",").contains("," + userIdentity + ",")) {
            PreferenceUtils.putString(PREF_FAVORITES, favorites.length() == 0 ? userIdentity : favorites + "," + userIdentity);
        }
    }

    public void deleteFriendFromFavorite(String userIdentity) {
        List<String> kept = new ArrayList<>();
        // Splitting "" gives one empty string, which the length check skips; every copy of the id
        // is dropped, not just the first.
        for (String id : PreferenceUtils.getString(PREF_FAVORITES, "").split(",")) {
            if (id.length() > 0 && !id.equals(userIdentity)) {
                kept.add(id);
            }
        }
        PreferenceUtils.putString(PREF_FAVORITES, android.text.TextUtils.join(",", kept));
    }

    // ------------------------------------------------------------------ block list and purchases

    public BlockListHelper getBlockListHelper() {
        return blockListHelper;
    }

    /** Blocked profiles per own account (user or page). */
    public static class BlockListHelper {
        /**
         * Keyed by the owning account id (user or page), then by the blocked profile's table id.
         */
        private final HashMap<Long, HashMap<Long, Profile>> blockMaps = new HashMap<>();

        public void addToBlockList(Profile profile, long ownerId) {
            if (profile != null) {
                getBlockMap(ownerId).put(profile.getUserTableId(), profile);
            }
        }

        public void removeFromBlockList(long userTableId, long ownerId) {
            getBlockMap(ownerId).remove(userTableId);
        }

        public HashMap<Long, Profile> getBlockMap(long ownerId) {
            // Creates and stores an empty map for an unknown owner, so even removeFromBlockList
            // leaves an entry behind; the returned map is live.
            HashMap<Long, Profile> map = blockMaps.get(ownerId);
            if (map == null) {
                map = new HashMap<>();
                blockMaps.put(ownerId, map);
            }
            return map;
        }
    }

    public PurchaseHelper getGoogleWalletPurchaseHelper() {
        return googleWalletPurchaseHelper;
    }

    public PurchaseHelper getSslPurchaseHelper() {
        return sslPurchaseHelper;
    }

    /**
     * Purchase confirmations sent and not answered yet, by packet id. callNextIfPossible tells
     * whether one is still waiting.
     */
    public static class PurchaseHelper {
        /**
         * Concurrent map, so packets can be added and removed from different threads.
         */
        private final Map<String, Object> pending = new ConcurrentHashMap<>();

        public void addResponse(String packetId, Object purchase) {
            // A null packet id is ignored and a null purchase is stored as "", because
            // ConcurrentHashMap rejects null keys and values.
            if (packetId != null) {
                pending.put(packetId, purchase == null ? "" : purchase);
            }
        }

        public void removeResponse(String packetId) {
            if (packetId != null) {
                pending.remove(packetId);
            }
        }

        public boolean callNextIfPossible() {
            // True while any confirmation is still unanswered.
            return !pending.isEmpty();
        }
    }

    // ------------------------------------------------------------------ storage

    private void load() {
        Object profile = readObject(PREF_PROFILE);
        // A missing or unreadable value leaves the field null, and getUserProfile then creates the
        // placeholder.
        if (profile instanceof Profile) {
            userProfile = (Profile) profile;
        }
        Object pageList = readObject(PREF_PAGES);
        if (pageList instanceof ArrayList) {
            for (Object page : (ArrayList<?>) pageList) {
                // Pages are re-inserted in their saved order, which keeps the getDefaultPage
                // fallback the same after a restart.
                pages.put(((Profile) page).getUserTableId(), (Profile) page);
            }
        }
        Object friends = readObject(PREF_FRIENDS);
        if (friends instanceof ArrayList) {
            for (Object friend : (ArrayList<?>) friends) {
                Profile p = (Profile) friend;
                friendsByUtid.put(p.getUserTableId(), p);
                // Rebuilds the identity index with the same rule as addOrUpdateFriendProfile.
                if (p.getUserIdentity() != null && p.getUserIdentity().length() > 0) {
                    friendsByUid.put(p.getUserIdentity(), p);
                }
            }
        }
    }

    private void saveProfile() {
        writeObject(PREF_PROFILE, userProfile);
    }

    private void savePages() {
        // Saves a copy of the values in current insertion order.
        writeObject(PREF_PAGES, new ArrayList<>(pages.values()));
    }

    private void saveFriends() {
        // Only the table-id map is saved; the identity index is rebuilt on load.
        writeObject(PREF_FRIENDS, new ArrayList<>(friendsByUtid.values()));
    }

    private static void writeObject(String key, Serializable value) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            out.close();
            // NO_WRAP keeps the encoding on one line with no line breaks. On any failure the error
            // is logged and the previous stored value stays.
            PreferenceUtils.putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
        } catch (Exception e) {
            ShareHelper.printStackTrace(TAG, e);
        }
    }

    private static Object readObject(String key) {
        String text = PreferenceUtils.getString(key, "");
        // An empty or missing preference means nothing was saved; null is returned without trying
        // to decode.
        if (text.length() == 0) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
            return in.readObject();
        } catch (Exception e) {
            ShareHelper.printStackTrace(TAG, e);
            return null;
        }
    }
}
