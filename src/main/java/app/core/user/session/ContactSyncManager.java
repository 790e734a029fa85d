package app.core.user.session;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;

import app.messaging.DataPacketQueueProcessor;
import app.packet.CommonPacket;

import com.lantazo.baseclasses.Profile;
import com.lantazo.ring.App;
import com.lantazo.ring.ShareHelper;
import com.lantazo.utils.JsonKeys;
import com.lantazo.utils.PreferenceUtils;

import external.data.packet.CommonPacketAttributes;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps the friend list in step with the server: the contact list (23, binary reply), single
 * contacts (24), the list of contact ids (29) and the phone-book match (284). Listeners hear 5001
 * when the friend list changed.
 */
public class ContactSyncManager {

    private static final String TAG = "ContactSyncManager";
    private static ContactSyncManager instance;

    private ExecutorService worker = Executors.newSingleThreadExecutor();
    private boolean shouldSyncPhoneContacts;

    public static synchronized ContactSyncManager getInstance() {
        if (instance == null) {
            instance = new ContactSyncManager();
        }
        return instance;
    }

    /** Asks for the contacts changed since the last sync (all of them when forced). */
    public String syncContact(boolean force) {
        long since = force ? 0 : PreferenceUtils.getLong("pref_contact_update_time", 0);
        JSONObject json = FriendRequestSender.newRequest(23);
        try {
            json.put("ut", since);
        } catch (Exception ignored) {
        }
        return FriendRequestSender.send(4, json);
    }

    public boolean isShouldSyncPhoneContacts() {
        return shouldSyncPhoneContacts;
    }

    public void setShouldSyncPhoneContacts() {
        shouldSyncPhoneContacts = true;
    }

    public void resetShouldSyncPhoneContacts() {
        shouldSyncPhoneContacts = false;
    }

    /** Sends the phone numbers of the device's contacts (284); the reply names those on the app. */
    public String syncPhoneContacts(ContentResolver resolver) {
        JSONArray numbers = new JSONArray();
        Cursor cursor = null;
        try {
            cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                String number = cursor.getString(0);
                if (number != null) {
                    numbers.put(number.replaceAll("[^0-9+]", ""));
                }
            }
        } catch (Exception e) {
            ShareHelper.printStackTrace(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        PreferenceUtils.putLong("phone_contact_sync_time", System.currentTimeMillis());
        JSONObject json = FriendRequestSender.newRequest(284);
        try {
            json.put(JsonKeys.contactList, numbers);
        } catch (Exception ignored) {
        }
        return FriendRequestSender.send(4, json);
    }

    /** The phone-book match: fetches each matched person's details (24). */
    public void processPhoneContactSyncResponse(JSONArray friendIds) {
        for (int i = 0; i < friendIds.length(); i++) {
            long id = friendIds.optLong(i);
            if (id != 0 && !UserSession.getInstance(App.getContext()).hasProfile(id)) {
                FriendRequestSender.sendFetchSingleContactRequest(id);
            }
        }
    }

    /** A contact list (23): stores every record, then tells the listeners. */
    public void processContactList(CommonPacket packet) {
        long newest = PreferenceUtils.getLong("pref_contact_update_time", 0);
        for (CommonPacketAttributes record : packet.getRecords()) {
            Profile profile = Profile.getProfileFromCommonPacketAttributes(TAG, null, record);
            if (profile != null) {
                store(profile, record);
                if (record.isHasContactUpdateTime() && record.getContactUpdateTime() > newest) {
                    newest = record.getContactUpdateTime();
                }
            }
        }
        PreferenceUtils.putLong("pref_contact_update_time", newest);
        DataPacketQueueProcessor.getInstance().notifyDataReceiveListener(5001, null);
    }

    /** One contact (24), its attributes in the packet itself. */
    public static void processSingleContact(CommonPacket packet) {
        Profile profile = Profile.getProfileFromCommonPacketAttributes(TAG, null, packet);
        if (profile != null) {
            store(profile, packet);
            DataPacketQueueProcessor.getInstance().notifyDataReceiveListener(5001, null);
        }
    }

    /** The ids of the contacts (29): fetches those not stored yet. */
    public void processUtidList(CommonPacket packet) {
        for (CommonPacketAttributes record : packet.getRecords()) {
            if (record.isHasUserID() && !UserSession.getInstance(App.getContext()).hasProfile(record.getUserID())) {
                FriendRequestSender.sendFetchSingleContactRequest(record.getUserID());
            }
        }
    }

    private static void store(Profile profile, CommonPacketAttributes record) {
        UserSession session = UserSession.getInstance(App.getContext());
        if (record.isHasDeleted() && record.getDeleted() == 1) {
            session.deleteFriendProfileWithUtid(profile.getUserTableId());
        } else {
            session.addOrUpdateFriendProfile(profile);
        }
    }

    /** Stops the background work (on sign-out or when the app goes idle). */
    public void stopAllThread() {
        worker.shutdownNow();
        worker = Executors.newSingleThreadExecutor();
    }
}
