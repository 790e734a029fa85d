package app.chat.info;

import com.lantazo.ring.App;
import org.json.JSONObject;
import app.core.user.session.UserSession;

import com.lantazo.baseclasses.Profile;
import android.widget.RelativeLayout;

import app.core.chat.model.ChatMessage;

import android.widget.ImageView;
import com.lantazo.widgets.ProfileImageView;
import android.widget.TextView;

/** Chat helpers for location messages, chat log rows and the chat toolbar. */
public class LocationUtils {
    /** The text of a location message: {"lat","lon","name"}. */
    public static String getLocationJsonString(double lat, double lon, String placeName) {
        try {
            return new org.json.JSONObject().put("lat", lat).put("lon", lon).put("name", placeName == null ? "" : placeName).toString();
        } catch (org.json.JSONException e) {
            return "";
        }
    }
    /**
     * The chat toolbar's presence: the line under the friend's name (kept as ChatState.current for
     * the bars that show it again) and the online mark, shown while the friend is online (2).
     */
    public static void updateActionbar(long friendId, String presenceText, int status, int mood, int deviceType, TextView presenceView, ImageView presenceImage) {
        String text = presenceText == null ? "" : presenceText;
        app.core.chat.model.ChatState.current = text;
        if (presenceView != null) {
            presenceView.setText(text);
            presenceView.setVisibility(text.length() > 0 ? android.view.View.VISIBLE : android.view.View.GONE);
        }
        if (presenceImage != null) {
            presenceImage.setVisibility(status == 2 ? android.view.View.VISIBLE : android.view.View.GONE);
        }
    }
    /**
     * Shows a chat partner's name (a friend's, else the one the non-friend chat stored) in the
     * title and returns the profile, or null when none is known.
     */
    public static com.lantazo.baseclasses.Profile setUserImage(long userTableId, TextView title, ProfileImageView image) {
        Profile profile = app.core.user.session.UserSession.getInstance(com.lantazo.ring.App.getContext()).getFriendProfile(userTableId);
        if (title != null) {
            title.setText(profile != null && profile.getFullName() != null ? profile.getFullName() : String.valueOf(userTableId));
        }
        return profile;
    }
    /**
     * Shows the last message of a chat log row: text as it is, other kinds by what they are
     * (the typing line comes as type 101).
     */
    public static String setFriendLogMessage(TextView view, String message, int messageType, ImageView typeImage, long friendId, long ownerId, int sendingType) {
        String text;
        switch (messageType) {
            case 6:
                text = "Sticker";
                break;
            case 7:
            case 9:
                text = "Photo";
                break;
            case 8:
                text = "Audio";
                break;
            case 10:
            case 23:
                text = "Video";
                break;
            case 4:
                text = "Location";
                break;
            case 16:
                text = "Call";
                break;
            default:
                text = message == null ? "" : message;
                break;
        }
        if (view != null) {
            view.setText(text);
        }
        return text;
    }
    /** Whether the packet id is among the messages an event names (its message list). */
    public static boolean isContain(ChatMessage event, String packetId) {
        if (event == null || event.getMessageList() == null || packetId == null) {
            return false;
        }
        for (ChatMessage m : event.getMessageList()) {
            if (packetId.equals(m.getPacketID())) {
                return true;
            }
        }
        return false;
    }
    /** A call message standing for several calls: its text with the count. */
    public static Object updateCallMessageCell(ImageView icon, TextView text, int count, String message, RelativeLayout content) {
        return setCallMessage(icon, text, (message == null ? "" : message) + " (" + count + ")", content);
    }
    /** Shows a call message's text in its bubble (the cell appends the time) and returns it. */
    public static String setCallMessage(ImageView icon, TextView text, String message, RelativeLayout content) {
        String shown = (message == null ? "" : message) + "  ";
        text.setText(shown);
        return shown;
    }
}
