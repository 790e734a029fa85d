package app.chat.info;

import com.lantazo.baseclasses.Profile;
import android.widget.RelativeLayout;

import app.core.chat.model.ChatMessage;

import android.widget.ImageView;
import com.lantazo.widgets.ProfileImageView;
import android.widget.TextView;

public class LocationUtils {
    public static String getLocationJsonString(double lat, double lon, String placeName) { return null; }
    public static void updateActionbar(long arg0, String arg1, int arg2, int arg3, int arg4, TextView arg5, ImageView arg6) {}
    public static com.lantazo.baseclasses.Profile setUserImage(long arg0, TextView arg1, ProfileImageView arg2) { return null; }
    public static String setFriendLogMessage(TextView arg0, String arg1, int arg2, ImageView arg3, long arg4, long arg5, int arg6) { return null; }
    public static boolean isContain(ChatMessage arg0, String arg1) { return false; }
    public static Object updateCallMessageCell(ImageView arg0, TextView arg1, int arg2, String arg3, RelativeLayout arg4) { return null; }
    public static String setCallMessage(ImageView arg0, TextView arg1, String arg2, RelativeLayout arg3) { return null; }
}
